/*
 * Binds the people a notice was sent to into rows, and provides A–Z section indexing over a list
 * of OANoticeReadModel items. The section lookups convert each name through
 * CharacterParser.getSelling and uppercase it. They then compare its first character with a fixed
 * string of 26 letters plus '#'. The readType given at construction decides whether the read-time
 * column is filled.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.aldevik.smartschool.entity.notice.OANoticeReadModel;

import java.util.List;

public class OANoticeReadAdapter extends CommAdapter implements SectionIndexer {
    /**
     * Section order used by all three SectionIndexer methods. '#' is last, and
     * getSectionForPosition puts every name whose first spelled character is not A–Z there.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    // 阅读类型(1:已阅读 0:未阅读)
    private int readType;

    public OANoticeReadAdapter(Context context, List mDatas, int itemLayoutId, int readType) {
        super(context, mDatas, itemLayoutId);
        this.readType = readType;
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        OANoticeReadModel tmp = ((OANoticeReadModel) item);
        helper.setText(R.id.item_name_text, tmp.getName());
        // Only readType 1 shows the read time. Any other value clears the text, so a recycled row
        // never keeps an earlier time.
        if (readType == 1) {
            helper.setText(R.id.item_read_time_text, tmp.getReadTime());
        } else {
            helper.setText(R.id.item_read_time_text, null);
        }
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character string per section, 27 entries in all, where entry i equals
        // mSections.charAt(i).
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first item whose spelled name starts with the section's
        // character. It returns -1 when no item matches. For '#' that happens unless a spelling
        // itself begins with '#'.
        int position = -1;
        for (int i = 0; i < this.getCount(); i++) {
            OANoticeReadModel data = (OANoticeReadModel) mDatas.get(i);
            char firstChar = CharacterParser.getInstance().getSelling(data.getName()).toUpperCase().charAt(0);
            if (firstChar == mSections.charAt(sectionIndex)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        OANoticeReadModel data = (OANoticeReadModel) mDatas.get(position);
        // A first character missing from mSections maps to the last index. For example, a spelling
        // starting with '9' gives indexOf -1, so the method returns 26, the '#' section.
        int index = mSections.indexOf(CharacterParser.getInstance().getSelling(data.getName()).toUpperCase().charAt(0));
        return index < 0 ? mSections.length() - 1 : index;
    }
}
