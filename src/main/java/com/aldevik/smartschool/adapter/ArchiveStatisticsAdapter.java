/*
 * Binds ArchiveSummaryItem rows with an avatar, name and number label. A letter header appears
 * above the first row that carries each first letter, giving an alphabetical grouped list. The
 * public getFirstLetterPosition(String) finds the first row for a given letter. Both lookups cast
 * items to BasePerson, so each entry must be usable as both types.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.archive.ArchiveSummaryItem;
import com.aldevik.smartschool.view.sidebarview.BasePerson;

import java.util.List;

public class ArchiveStatisticsAdapter extends CommAdapter {

    public ArchiveStatisticsAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        ArchiveSummaryItem tmp = (ArchiveSummaryItem) item;
        //头像
        ImageView iv = (ImageView) helper.getView(R.id.ivHead);
        ImageLoaderUtil.getInstance(mContext).ImageLoader(
                tmp.getUserIcon(),
                iv,
                90, R.drawable.head_image_default);
        //名字
        helper.setText(R.id.tvName, tmp.getName());
        //学号
        helper.setText(R.id.tvJobNum, mContext.getResources().getString(R.string.school_number) + "："
                + (tmp.getNumber() == null ? "" : tmp.getNumber()));
        // The header shows only when this row is the first in the list with its letter, and never
        // for "@". For letters A, A, B, rows 0 and 2 show headers and row 1 does not.
        int position = helper.getPosition();
        int selection = getFirstLetterPosition(position);
        if (position == selection && !tmp.getFirstLetter().equals("@")) {
            helper.getView(R.id.tvTag).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tvTag)).setText(tmp.getFirstLetter().toUpperCase());//显示首字母
        } else {
            helper.getView(R.id.tvTag).setVisibility(View.GONE);
        }


    }

    /**
     * 拼音首字母
     */
    private int getFirstLetterPosition(int position) {
        // Compares whole letter strings from the top. The row itself always matches, so a valid
        // position never yields -1 and the result is at most the position.
        String letter = ((BasePerson) mDatas.get(position)).getFirstLetter();
        final int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (letter.equals(((BasePerson) mDatas.get(i)).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据字母定位
     */
    public int getFirstLetterPosition(String letter) {
        // Compares only first characters, case-sensitively, so the argument's case must match the
        // stored letters. Returns -1 when no row starts with it. An empty argument or empty stored
        // letter throws at charAt(0).
        final int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (letter.charAt(0) == ((BasePerson) mDatas.get(i)).getFirstLetter().charAt(0)) {
                return i;
            }

        }
        return -1;
    }
}
