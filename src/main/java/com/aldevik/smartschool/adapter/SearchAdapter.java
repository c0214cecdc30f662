/*
 * Binds search results that are either ContactsChildEntity or ContactsFavorite items into one row
 * layout. Each row gets an avatar from ImageLoaderUtil with a default head image, the child name,
 * and a call icon. getView records the row position before handing off to CommAdapter, and convert
 * tags the call icon with that position so the single shared click listener can tell which row was
 * tapped.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;

import java.util.List;

/**
 * 搜索列表界面的适配器
 */
public class SearchAdapter extends CommAdapter {
    private View.OnClickListener listener;
    /**
     * Set in getView just before delegating to CommAdapter and read by convert as the call icon's
     * tag, so it holds the position of the row being bound.
     */
    private int position;

    public SearchAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        return super.getView(position, convertView, parent);
    }

    @Override
    public void convert(final ViewHolder helper, Object mDatas) {
        // Items of any other type leave the row's views as they were.
        if (mDatas instanceof ContactsChildEntity) {
            final ContactsChildEntity tmp = (ContactsChildEntity) mDatas;
            if (null != tmp) {
                ImageView imgCall= helper.getView(R.id.imgCall);
                imgCall.setTag(this.position);
                // Rows bound before setListener is called keep the listener that was in the field
                // at that time.
                imgCall.setOnClickListener(listener);
                // Loads the avatar at size 90, with head_image_default as the fallback image.
                ImageLoaderUtil.getInstance(mContext).ImageLoader(tmp.getPcUrl(), (ImageView)helper.getView(R.id.ivContactsHead),
                        90, R.drawable.head_image_default);
                helper.setText(R.id.tvChildName, tmp.getChildName());
            }
        } else if (mDatas instanceof ContactsFavorite) {
            final ContactsFavorite tmp = (ContactsFavorite) mDatas;
            if (null != tmp) {
                ImageView imgCall= helper.getView(R.id.imgCall);
                imgCall.setTag(this.position);
                imgCall.setOnClickListener(listener);
                ImageLoaderUtil.getInstance(mContext).ImageLoader(tmp.getPcUrl(), (ImageView)helper.getView(R.id.ivContactsHead),
                        90, R.drawable.head_image_default);
                helper.setText(R.id.tvChildName, tmp.getChildName());
            }
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
