/*
 * Fills one list row per micro-lesson of a homework: getLayoutId names the row layout, and
 * initItem binds a WkHomeworkListBean.MicroArray item to that row. initItem finds the row's views
 * once and keeps them in a ViewHolder set as the view's tag. It then shows the thumbnail, a title
 * with a fallback, and a finished or unfinished label.
 */
package com.bellatro.lib.aswkrecordlib.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkHomeworkListBean;
import com.bellatro.lib.aswkrecordlib.temp.ImageLoaderUtil;

public class WkHomeworkDetailAdapter extends WkBaseListAdapter{

    private Context context;

    public WkHomeworkDetailAdapter(Context context){
        super(context);
        // The application context, not the given one, is kept for the image loader, so the adapter
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hw_weike_detail_layout;
    }

    @Override
    public void initItem(View item_view, int position, boolean just_create) {
        ViewHolder viewHolder = null;
        // just_create true means the row is new, so its views are looked up once and stored as the
        // tag; with false the row must already carry a ViewHolder stored by this method.
        if (just_create){
            viewHolder = new ViewHolder();
            viewHolder.weikeIconImageView = (ImageView)item_view.findViewById(R.id.item_hw_weike_detail_icon_imageview);
            viewHolder.titleTextView = (TextView) item_view.findViewById(R.id.item_hw_weike_detail_title_textview);
            viewHolder.finishStateTextView = (TextView) item_view.findViewById(R.id.item_hw_weike_detail_finish_state_textview);
            item_view.setTag(viewHolder);
        } else {
            viewHolder  = (ViewHolder)item_view.getTag();
        }

        //显示数据绑定 -----------------------------------------
        WkHomeworkListBean.MicroArray bean = (WkHomeworkListBean.MicroArray)getItem(position);
        //图标
        if (bean != null){
            // A null item leaves the row's views as they were last bound.
            String image = bean.getThumbUrl();//图片
            ImageLoaderUtil.getInstance(context).ImageLoader(image,
                    viewHolder.weikeIconImageView,
                    0,
                    R.drawable.default_img);

            //标题
            String title = bean.getTitle();
            if (title != null && !title.equals("")){
                viewHolder.titleTextView.setText(title);
            } else {
                viewHolder.titleTextView.setText(R.string.hw_item_unknown_title_tag);
            }

            //状态
            int finishedFlag = (Integer.valueOf(bean.getFinishedFlag())).intValue();
            //finishedFlag==1:已完成/白色//finishedFlag!=1:未完成/蓝色
            if (finishedFlag == 1){
                viewHolder.finishStateTextView.setText(R.string.finished);
                // The background is set in both branches because a reused row would otherwise keep
                // the previous item's color.
                viewHolder.finishStateTextView.setBackgroundResource(R.color.white);

            } else {
                // Any flag other than 1, such as 0, counts as unfinished.
                viewHolder.finishStateTextView.setText(R.string.unfinished);
                viewHolder.finishStateTextView.setBackgroundResource(R.color.blue);
            }
        }
    }

    private class ViewHolder {
        //图标
        public ImageView weikeIconImageView;
        //标题
        public TextView titleTextView;
        //完成状态
        public TextView finishStateTextView;

    }
}
