/*
 * A ListView of conversations whose rows are built in code, not inflated from layouts. init stores
 * the caller's list and attaches an adapter that reads that list directly on every call. After the
 * list changes, the caller calls refresh to redraw. Each row shows an avatar, name, last content,
 * time and an unread badge. Module entries supply their own content, while chat entries fall back
 * to their last message's body.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.message.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息页的会话列表：每行显示会话名、最后一条内容、时间和未读数
 */
public class MessageListview extends ListView {
    /**
     * The caller's list itself is stored, so changes to it show up after refresh. init must run
     * before getItem, or this is still null.
     */
    private List<MessageEntity> conversationList;
    private ConversationAdapter adapter;

    public MessageListview(Context context) {
        super(context);
    }

    public MessageListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 绑定会话列表；之后列表内容变化时调用 refresh */
    public void init(List<MessageEntity> conversationList) {
        this.conversationList = conversationList;
        adapter = new ConversationAdapter();
        setAdapter(adapter);
    }

    public MessageEntity getItem(int position) {
        return conversationList.get(position);
    }

    /**
     * Does nothing before init.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        /**
         * One formatter per adapter, used only from getView on the UI thread; it shows month-day
         * hour:minute in the default time zone.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            // Reports 0 rows before init, so an unbound list draws empty.
            return conversationList == null ? 0 : conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews row;
            // Recycles rows: a new RowViews is built only when there is no view to reuse, and it
            // is kept in the tag for later lookup.
            if (convertView == null) {
                row = new RowViews(parent.getContext());
                convertView = row.root;
                convertView.setTag(row);
            } else {
                row = (RowViews) convertView.getTag();
            }
            MessageEntity entity = conversationList.get(position);
            row.name.setText(entity.getNickName());
            // Passes 150 and the default head image to ImageLoaderUtil together with the row's
            // avatar view.
            ImageLoaderUtil.getInstance(getContext()).ImageLoader(entity.getAvatar(), row.avatar, 150, R.drawable.head_image_default);
            String content = entity.getMsgContent();
            if (content == null && entity.getLastMessage() != null && entity.getLastMessage().getBody() != null) {
                // a chat entry carries its text in the conversation's last message
                content = entity.getLastMessage().getBody().getMessage();
            }
            row.content.setText(content == null ? "" : content);
            // A time of 0 or less leaves the time blank.
            row.time.setText(entity.getMsgTime() > 0 ? timeFormat.format(new Date(entity.getMsgTime())) : "");
            int unread = entity.getUnreadMsgCount();
            // The badge is hidden at 0 and capped in text, so 120 unread shows "99+".
            row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            row.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }
    }

    /**
     * Holds one row's views, built once per row and reused through the tag.
     */
    private static class RowViews {
        final LinearLayout root;
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        RowViews(Context context) {
            // 12 dp in pixels; it serves as the row padding and as the unit for the other sizes.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            avatar = new ImageView(context);
            // The avatar is a 48 dp square (4 × 12 dp).
            root.addView(avatar, new LinearLayout.LayoutParams(pad * 4, pad * 4));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(16);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setSingleLine(true);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#999999"));
            content.setTextSize(14);
            content.setSingleLine(true);
            texts.addView(name);
            texts.addView(content);
            // Width 0 with weight 1 lets the text column take whatever space the avatar and the
            // right column leave.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            // Right-aligns the time above the red unread badge.
            right.setGravity(Gravity.RIGHT);
            time = new TextView(context);
            time.setTextColor(Color.parseColor("#999999"));
            time.setTextSize(12);
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setTextSize(12);
            unread.setBackgroundColor(Color.parseColor("#F44336"));
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            right.addView(time);
            right.addView(unread);
            root.addView(right);
        }
    }
}
