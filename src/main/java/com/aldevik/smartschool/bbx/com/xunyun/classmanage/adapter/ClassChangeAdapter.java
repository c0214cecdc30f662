/*
 * Backs a list of class-change messages, newest first, and a pop-up edit/delete menu. Callers fill
 * the list with addData, clearData or deleteData, may call sort, and then call redraw, because
 * none of those methods notify the list view. getView binds each row's team name, content and
 * relative modify time. It reads the shared expandList, so a row's expanded state survives view
 * recycling. A menu click stores its row in currentIndex before showing the pop-up, and the
 * pop-up's edit or delete button later reads that index and passes the matching model to the
 * WindowClickInterface given at construction.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ChangeClassModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.view.WaveView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ClassChangeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChangeClassModel> datas;
    private WindowClickListener mWindowClickListener;
    private WindowClickInterface mWindowClickInterface;
    /**
     * Ids, as strings, of items whose content is expanded. The ids live here rather than in row
     * views because row views are reused for other items.
     */
    private ArrayList<String> expandList;

    // 当前正在编辑的目标
    private int currentIndex;

    private String teamName;
    /**
     * Shown in place of the time when the modify date is missing, empty, the literal "null", or
     * fails to parse.
     */
    private String unknowTime;

    private LayoutInflater inflater;
    private SimpleDateFormat format;

    private CPopupWindow mWindow;
    private View windowView;
    /**
     * Natural width of the pop-up content, measured once in the constructor and used to offset the
     * pop-up against its anchor.
     */
    private int winWidth;
    private WaveView editBtn;
    private WaveView deleteBtn;

    /**
     * Orders items by parsed modify date, latest first, so 10:05 sorts before 09:30 on the same
     * day. Equal dates, and any pair where either date cannot be parsed, compare as 0 and keep
     * their relative order under the stable Collections.sort.
     */
    private Comparator<ChangeClassModel> comparaotr = new Comparator<ChangeClassModel>()
    {
        @Override
        public int compare(ChangeClassModel obj1, ChangeClassModel obj2)
        {
            int result = 0;

            try
            {
                // A null modify date throws NullPointerException here, which is caught below
                // like a parse failure.
                long data1 = format.parse(obj1.getModifyDate()).getTime();
                long data2 = format.parse(obj2.getModifyDate()).getTime();
                if (data1 > data2)
                {
                    // 降序排列
                    result = -1;
                }
                else if (data1 != data2)
                {
                    result = 1;
                }
            }
            catch (ParseException | NullPointerException e)
            {
            }

            return result;
        }
    };

    @SuppressLint("SimpleDateFormat")
    public ClassChangeAdapter(Context context, WindowClickInterface windowClickInterface)
    {
        this.context = context;
        this.datas = new ArrayList<ChangeClassModel>();
        this.expandList = new ArrayList<String>();

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        this.teamName = this.context.getResources().getString(
                R.string.class_name_useless);

        this.unknowTime = context.getResources().getString(R.string.time_useless);

        mWindowClickListener = new WindowClickListener();
        mWindowClickInterface = windowClickInterface;
        mWindow = new CPopupWindow(context);
        windowView = inflater.inflate(R.layout.edit_option_layout, null);
        // Measure specs of 0 mean UNSPECIFIED, so the detached view reports its natural size.
        // winWidth below depends on this call.
        windowView.measure(0, 0);
        winWidth = windowView.getMeasuredWidth();
        editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
        deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
        editBtn.setWaveClickListener(mWindowClickListener);
        deleteBtn.setWaveClickListener(mWindowClickListener);
        mWindow.setContentView(windowView);
    }

    /**
     * 增加一条信息
     *
     * @param data
     * @param index
     */
    public void addData(ChangeClassModel data, int index)
    {
        // Null items are skipped. index must lie in 0..size or ArrayList throws
        // IndexOutOfBoundsException. The list view is not told until redraw is called.
        if (data != null)
        {
            datas.add(index, data);
        }
    }

    /**
     * 清空列表
     *
     */
    public void clearData()
    {
        datas.clear();
    }

    /**
     * 删除一条信息
     *
     * @param index
     * @return
     */
    public boolean deleteData(int index)
    {
        boolean result = false;

        // An out-of-range index returns false instead of throwing, so callers can test the result.
        if (datas != null && index >= 0 && index < datas.size())
        {
            datas.remove(index);
            result = true;
        }

        return result;
    }

    /**
     * 排序
     */
    public void sort()
    {
        // Sorts in place. Call redraw afterwards so the view shows the new order.
        if (datas != null && comparaotr != null && datas.size() > 0)
        {
            Collections.sort(datas, comparaotr);
        }
    }

    /**
     * 刷新界面
     */
    public void redraw()
    {
        notifyDataSetChanged();
    }

    /**
     * Same effect as clearData; the view is not notified.
     */
    public void release()
    {
        datas.clear();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        Object result = null;

        // Returns null for positions outside the list rather than throwing.
        if (datas != null && position >= 0 && position < datas.size())
        {
            result = datas.get(position);
        }

        return result;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever items are inserted, removed or
        // sorted.
        return position;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent)
    {
        Cache cache = null;
        // A recycled row already carries its Cache and listener in the tag, so inflation and view
        // lookups happen once per row view.
        if (covertView == null)
        {
            covertView = inflater.inflate(R.layout.change_class_message_item_layout,
                    null);
            cache = new Cache();
            cache.classText = (TextView) covertView.findViewById(R.id.class_text);
            cache.timeText = (TextView) covertView.findViewById(R.id.time_text);
            cache.contentText = (MoreTextView) covertView
                    .findViewById(R.id.content_text);

            cache.expandListener = new TextExpandListener();
            cache.contentText.setExpandListener(cache.expandListener);

            covertView.setTag(cache);
        }
        else
        {
            cache = (Cache) covertView.getTag();
        }

        String content = null;
        ChangeClassModel data = datas.get(position);
        // Null or empty content is replaced by the error_content_is_empty string, so the content
        // text is never set blank.
        if (data != null && data.getContent() != null
                && !TextUtils.isEmpty(data.getContent()))
        {
            content = data.getContent();
        }
        else
        {

            content = this.context.getResources().getString(
                    R.string.error_content_is_empty);
        }

        // The second setText argument opens the text already expanded when the listener has
        // recorded this item's id in expandList.
        if (data != null && expandList.contains(String.valueOf(data.getId())))
        {
            // 是已经展开的
            cache.contentText.setText(content, true);
        }
        else
        {
            cache.contentText.setText(content, false);

        }

        // Retargets the row's listener to the current item, so expanding or collapsing a reused
        // row updates the right id in expandList.
        cache.expandListener.setId(String.valueOf(data.getId()));

        cache.classText.setText(data.getTeamName());

        try
        {
            // Missing, empty or literal "null" dates show unknowTime. Parse errors fall to the
            // catch below and show the same text.
            if (data == null || data.getModifyDate() == null
                    || TextUtils.isEmpty(data.getModifyDate())
                    || data.getModifyDate().equals("null"))
            {
                cache.timeText.setText(this.unknowTime);
            }
            else
            {
                cache.timeText.setText(getTimeInterval(format.parse(data
                        .getModifyDate())));
            }
        }
        catch (Exception exception)
        {
            cache.timeText.setText(this.unknowTime);
        }

        return covertView;
    }

    /**
     * 时间描述文字
     *
     * @param tag 要对比的时间
     * @return
     */
    public String getTimeInterval(Date tag)
    {
        // Returns null for a null date. Otherwise the elapsed milliseconds pick the first unit
        // whose threshold is not yet reached, and integer division truncates. For example, 150000
        // ms gives 2分钟前, 5 hours gives 5小时前, and 7 days or more shows the full yyyy-MM-dd HH:mm:ss
        // date. A future date gives a negative interval and so reads 刚刚.
        String result = null;
        if (tag == null)
        {

        }
        else
        {
            Date current = new Date();
            long interval = current.getTime() - tag.getTime();
            if (interval < 1 * 60 * 1000)
            {

                // 刚刚
                result = "刚刚";
            }
            else if (interval < 60 * 60 * 1000)
            {

                // 分钟前
                result = interval / (60 * 1000) + "分钟前";
            }
            else if (interval < 24 * 60 * 60 * 1000)
            {

                // 小时前
                result = interval / (60 * 60 * 1000) + "小时前";
            }

            else if (interval < 7 * 24 * 60 * 60 * 1000)
            {

                // 天前
                result = interval / (24 * 60 * 60 * 1000) + "天前";
            }
            else
            {

                // 发表的日期
                result = format.format(tag);
            }
        }

        return result;
    }

    /**
     * Per-row holder stored in the row view's tag. Its expandListener belongs to the row and is
     * retargeted on each bind.
     */
    private class Cache
    {
        public TextView classText;
        public TextView timeText;
        public MoreTextView contentText;
        public TextExpandListener expandListener;
    }

    private class TextExpandListener
            implements
                com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView.ExpandListener
    {
        /**
         * Empty until setId is called. expand ignores events while the id is null or empty.
         */
        private String id = "";

        public TextExpandListener()
        {

        }

        public void setId(String id)
        {
            this.id = id;
        }

        @Override
        public void expand(boolean isExpand)
        {
            // Adds the id on expand and removes it on collapse. The contains checks keep
            // expandList free of duplicates.
            if (id != null && !TextUtils.isEmpty(id))
            {
                if (isExpand)
                {
                    if (!expandList.contains(id))
                    {
                        expandList.add(id);
                    }
                }
                else
                {
                    if (expandList.contains(id))
                    {
                        expandList.remove(id);
                    }
                }
            }
        }
    }

    /**
     * Null or empty input resets teamName to the class_name_useless string.
     */
    public void setTeamName(String teamName)
    {
        if (teamName != null && !TextUtils.isEmpty(teamName))
        {
            this.teamName = teamName;
        }
        else
        {
            this.teamName = this.context.getResources().getString(
                    R.string.class_name_useless);
        }
    }

    /**
     * 菜单点击事件监听器
     *
     */
    private class MenuClickListener implements View.OnClickListener
    {

        private int position;

        public void setPosition(int value)
        {
            this.position = value;
        }

        @Override
        public void onClick(View clickView)
        {
            // Records the row before showing the pop-up so its buttons act on that row. A click
            // while the pop-up is already open only updates currentIndex.
            currentIndex = position;
            if (!mWindow.isShowing())
            {
                // The width difference, negated: a 300 px pop-up on a 100 px anchor gives an xoff
                // of -200. yoff lifts the pop-up by half the anchor's height.
                int xoff = -(winWidth - clickView.getWidth());
                int yoff = -clickView.getHeight() / 2;
                mWindow.onShowDropDown(clickView, xoff, yoff);
            }
        }
    }

    private class WindowClickListener implements WaveView.WaveClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.edit_btn:
                    // Bounds are checked again because the list may have changed while the pop-up
                    // was open.
                    if (mWindowClickInterface != null && currentIndex >= 0
                            && currentIndex < datas.size())
                    {
                        mWindowClickInterface.edit(datas.get(currentIndex));
                    }
                    break;

                case R.id.delete_btn:
                    if (mWindowClickInterface != null && currentIndex >= 0
                            && currentIndex < datas.size())
                    {
                        mWindowClickInterface.delete(datas.get(currentIndex));
                    }
                    break;

                default:
                    break;
            }

            // The pop-up closes after any button click, whether or not a callback ran.
            if (mWindow.isShowing())
            {
                mWindow.dismiss();
            }
        }
    }

    /**
     * 窗口Wave点击事件监听接口
     *
     */
    public interface WindowClickInterface
    {
        /**
         * Receives the model at currentIndex when the edit button is clicked.
         */
        void edit(ChangeClassModel data);

        /**
         * Receives the model at currentIndex when the delete button is clicked. The adapter does
         * not remove the item itself.
         */
        void delete(ChangeClassModel data);
    }
}
