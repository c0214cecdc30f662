/*
 * Binds one homework per list row: getLayoutId names the row layout, and initItem caches the row's
 * views in a ViewHolder tag. It then shows the micro-lesson count, finished count, title,
 * publisher with a teacher suffix and a shortened deadline. The two date formats work as a pair:
 * the deadline string is parsed with the full pattern and shown again without the year. Each
 * missing or unreadable field falls back to an unknown-tag string resource.
 */
package com.bellatro.lib.aswkrecordlib.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkHomeworkListBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WkHomeworkListAdapter  extends WkBaseListAdapter{

    private Context context;
    private SimpleDateFormat deadlineDateFormat;
    private SimpleDateFormat dateFormat;

    public WkHomeworkListAdapter(Context context){
        super(context);
        // Both formats use the default locale and are kept per adapter; dateFormat reads the
        // stored deadline and deadlineDateFormat writes it, so text in yyyy-MM-dd HH:mm form comes
        // back as its MM-dd HH:mm part.
        deadlineDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The application context is kept, and later only used to read string resources.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hw_list_layout;
    }

    @Override
    public void initItem(View item_view, int position, boolean just_create) {
        ViewHolder viewHolder = null;
        // With just_create false the row must already carry a ViewHolder stored by this method.
        if (just_create){
            viewHolder = new ViewHolder();
            viewHolder.wk_item_tv_hw_wk_count = (TextView) item_view.findViewById(R.id.wk_item_tv_hw_wk_count);
            viewHolder.wk_item_tv_hw_finished = (TextView) item_view.findViewById(R.id.wk_item_tv_hw_finished);
            viewHolder.titleTextView = (TextView) item_view.findViewById(R.id.item_hw_title_textview);
            viewHolder.authorTextView = (TextView) item_view.findViewById(R.id.item_hw_author_textview);
            viewHolder.deadlineTextView = (TextView)item_view.findViewById(R.id.item_hw_deadline_textview);
            item_view.setTag(viewHolder);
        } else {
            viewHolder  = (ViewHolder)item_view.getTag();
        }

        //显示数据绑定 -----------------------------------------
        WkHomeworkListBean bean = (WkHomeworkListBean)getItem(position);
        if (bean != null) {
            Resources res = context.getResources();

            int weikeCount = 0;
            // A null or empty micro-lesson list gives a count of 0; a list of 3 shows "3".
            if (bean.getMicroArray() != null && !bean.getMicroArray().isEmpty()) {
                weikeCount = bean.getMicroArray().size();
            }

            viewHolder.wk_item_tv_hw_wk_count.setText(String.valueOf(weikeCount));
            int fcnt = 0;
            // The finished count is read only when there is at least one micro-lesson, so a
            // homework without any always shows 0 finished.
            if (weikeCount != 0) {
                fcnt = Integer.valueOf(bean.getFinishedCount());
            }
            viewHolder.wk_item_tv_hw_finished.setText(String.valueOf(fcnt));

            //标题
            String title = bean.getTitle();
            if (title != null && !title.equals("")) {
                viewHolder.titleTextView.setText(bean.getTitle());
            } else {
                viewHolder.titleTextView.setText(R.string.hw_item_unknown_title_tag);
            }
            //作者
            String authorName = bean.getPublisherName();
            if (bean.getPublisherName() != null && !bean.getPublisherName().equals("")){
                // The teacher suffix string is appended straight to the name, with no separator
                // added here.
                viewHolder.authorTextView.setText(authorName + res.getString(R.string.teacher));
            } else {
                viewHolder.authorTextView.setText(R.string.hw_item_unknown_author_tag);
            }
            //截止时间
            String dlineStr = bean.getFmtFinishedDate();
            if (dlineStr != null && !dlineStr.equals("")){
                Date dline = null;
                try {
                    dline = dateFormat.parse(dlineStr);
                    viewHolder.deadlineTextView.setText(deadlineDateFormat.format(dline));
                } catch (Exception e) {
                    // Any exception from parsing, including one for a string in another pattern,
                    // shows the unknown-time string instead.
                    viewHolder.deadlineTextView.setText(R.string.hw_item_unknown_time_tag);
                }
            } else {
                viewHolder.deadlineTextView.setText(R.string.hw_item_unknown_time_tag);
            }
        }
    }

    private class ViewHolder {

        /* 微课个数 */
        public TextView wk_item_tv_hw_wk_count;
        /* 完成个数 */
        public TextView wk_item_tv_hw_finished;
        //标题
        public TextView titleTextView;
        //作者
        public TextView authorTextView;
        //截止日期
        public TextView deadlineTextView;
    }

}
