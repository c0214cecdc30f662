/*
 * Binds student members into list rows through the shared CommAdapter, showing an avatar, the name
 * with a colored sex marker, and a number label. It also acts as a SectionIndexer over a "#" plus
 * A to Z alphabet. Each row's letter comes from converting the member's name with
 * CharacterParser.getSelling and upper-casing the first character. getPositionForSection returns
 * the first row whose letter matches.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.List;

public class ArchiveAdapter extends CommAdapter implements SectionIndexer {

    // 索引字母表
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ArchiveAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        // Items are cast without a check, so the list must hold MemberStudent objects. A null item
        // leaves the row's views untouched.
        MemberStudent tmp = (MemberStudent) item;
        if (null != tmp) {
            /*
             * 头像
             */
            ImageView iv = (ImageView) helper.getView(R.id.head_icon);
            ImageLoaderUtil.getInstance(mContext).ImageLoader(
                    tmp.getUserIcon(),
                    iv,
                    90, R.drawable.head_image_default);
             /*
             * 名称
             */
            String name = tmp.getName();
            // When the sex matches neither constant, the plain name is shown without color.
            SpannableString spString = new SpannableString(name);
            // The marker string is appended and only its final character is colored. For example,
            // a two-character name plus a one-character marker has length 3, so the span covers
            // index 2 to 3.
            if (Member.Sex.MAN.equals(tmp.getSex())) {
                name += mContext.getResources().getString(R.string.sex_male);
                spString = new SpannableString(name);
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#03a9f7")), name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (Member.Sex.WOMAN.equals(tmp.getSex())) {
                name += mContext.getResources().getString(R.string.sex_female);
                spString = new SpannableString(name);
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#e44444")), name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.name_text, spString);
            /*
            * 学号
             */
            helper.setText(R.id.school_num,
                    mContext.getResources().getString(R.string.school_number) + "："
                            + (tmp.getNumber() == null ? "" : tmp.getNumber()));
        }
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character string per alphabet entry, 27 in all.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that converts each name until one matches. Returns the first matching row,
        // or -1 when no row's converted first letter equals mSections.charAt(sectionIndex).
        for (int i = 0; i < getCount(); i++) {
            MemberStudent item = (MemberStudent) mDatas.get(i);
            // 得到汉字首字母
            char firstChar = CharacterParser.getInstance().getSelling(item.getName()).toUpperCase().charAt(0);
            if (firstChar == mSections.charAt(sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the upper-cased first letter as an int character code, for example 65 for 'A',
        // not a position in mSections.
        MemberStudent item = (MemberStudent) mDatas.get(position);
        // 得到汉字首字母
        return CharacterParser.getInstance().getSelling(item.getName()).toUpperCase().charAt(0);
    }
}
