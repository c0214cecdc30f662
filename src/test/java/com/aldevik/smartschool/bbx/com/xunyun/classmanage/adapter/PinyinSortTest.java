/*
 * Checks the path a contact-style list takes from raw names to letter sections. Names are turned
 * into pinyin, and each model gets an uppercase A–Z first letter, or "#" when its pinyin does not
 * start with a letter. The list is then sorted with CompareSort, and NoticeReadAdapter maps a
 * section index back to the first row of that letter. The models are built from JSON with Gson, so
 * only userName is set until the loop fills in firstLetter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import static org.junit.Assert.assertEquals;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contact-style lists are grouped by the pinyin initial of each name and indexed by letter. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

    @Test
    public void namesSortByPinyinInitialWithOthersLastAndTheIndexFindsEachLetter() {
        assertEquals("zhangsan", CnToSpell.getPinYin("张三"));
        // Digits pass through the conversion unchanged, so this name's pinyin begins with '3',
        // which later fails the letter test.
        assertEquals("3ban", CnToSpell.getPinYin("3班"));

        NoticeReadModel[] models = new Gson().fromJson(
                "[{\"userName\":\"张三\"},{\"userName\":\"3班\"},{\"userName\":\"李四\"},"
                        + "{\"userName\":\"安娜\"},{\"userName\":\"Bob\"},{\"userName\":\"王五\"}]",
                NoticeReadModel[].class);
        List<NoticeReadModel> data = new ArrayList<>(Arrays.asList(models));
        // the read-list fragments set each first letter this way before sorting
        for (NoticeReadModel model : data) {
            String pinyin = CnToSpell.getPinYin(model.getUserName());
            // An empty pinyin gives an empty letter, which fails the [A-Z] match below and so also
            // becomes "#".
            String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
            model.setFirstLetter(letter.matches("[A-Z]") ? letter : "#");
        }
        Collections.sort(data, new CompareSort());
        List<String> names = new ArrayList<>();
        for (NoticeReadModel model : data) {
            names.add(model.getUserName());
        }
        // Expected order by letter: A, B, L, W, Z, then the "#" entry last. The Latin name sorts
        // by its own initial among the converted ones.
        assertEquals(Arrays.asList("安娜", "Bob", "李四", "王五", "张三", "3班"), names);

        NoticeReadAdapter adapter = new NoticeReadAdapter(RuntimeEnvironment.getApplication(), data,
                android.R.layout.simple_list_item_1, 1);
        String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        // The test treats a section as an index into this string. 'L' is index 11 and maps to row
        // 2, the first L name. 'Z' maps to row 4. 'Q' has no rows, so the result is -1.
        assertEquals(2, adapter.getPositionForSection(sections.indexOf('L')));
        assertEquals(4, adapter.getPositionForSection(sections.indexOf('Z')));
        assertEquals(-1, adapter.getPositionForSection(sections.indexOf('Q')));
    }
}
