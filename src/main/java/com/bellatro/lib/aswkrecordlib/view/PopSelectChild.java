/*
 * Shows a full-screen popup with a grid of children's names; the adapter highlights one position,
 * the first by default. Tapping a name reports that child's user id and name to the listener,
 * marks it selected and closes the popup, and tapping the popup's root view closes it too.
 * showPopupWindow toggles between showing the popup below an anchor and dismissing it.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择孩子pop
 */
public class PopSelectChild extends PopupWindow {
    private Context mContext;
    private OnPopSelectChildListener popSelectChildListener;    //监听
    private GridView gridView;
    /**
     * May be null; then initData creates no adapter and the grid stays empty.
     */
    private List<ChildrenWithSchool> childrenList;    //孩子列表数据
    private View contentView;
    private NameAdapter adapter;

    public PopSelectChild(Context mContext, List<ChildrenWithSchool> childrenList,
                          OnPopSelectChildListener onPopSelectChildListener) {
        super(mContext);
        this.mContext = mContext;
        this.popSelectChildListener = onPopSelectChildListener;

        this.childrenList = childrenList;

        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.wk_pop_select_child, null);
        gridView = (GridView) contentView.findViewById(R.id.wk_pop_gv_select_child);
        // The adapter is built from this same list, so the clicked position indexes the same
        // child. The adapter exists whenever a click can happen, since the grid only has items
        // once initData has set it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popSelectChildListener != null && childrenList != null && !childrenList.isEmpty()) {
                    popSelectChildListener.onItemClick(childrenList.get(position).getUserId(), childrenList.get(position).getName());
                }
                adapter.setClickId(position);
                dismiss();
            }
        });

        // Taps on the root view, outside any grid item, close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体触摸
        this.setTouchable(true);
        // Together with focusable, touches outside the window dismiss it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (childrenList != null) {
            adapter = new NameAdapter(mContext, childrenList);
            gridView.setAdapter(adapter);

            // Only highlights position 0; the listener is not called until a real click.
            adapter.setClickId(0);//默认选择第一个
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(Activity activity, View parent) {
        // Calling again while showing dismisses instead. The x offset is half the anchor's layout
        // width, e.g. 200 px gives 100; a MATCH_PARENT (-1) or WRAP_CONTENT (-2) width gives 0 or
        // -1. The y offset is 18 px.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            this.dismiss();
        }
    }

    //pop弹出时界面背景变暗
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Sets the whole activity window's alpha (0.0 to 1.0) and turns on dimming behind it; the
        // dim flag stays added after this call.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private class NameAdapter extends BaseAdapter {
        private List<ChildrenWithSchool> childrenList;
        private LayoutInflater inflater;
        /**
         * -1 means no item is highlighted.
         */
        private int clickId = -1;

        public NameAdapter(Context context, List<ChildrenWithSchool> childrenList) {
            this.childrenList = childrenList;
            this.inflater = LayoutInflater.from(context);
        }

        public void setClickId(int clickId) {
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        public void setData(ArrayList<ChildrenWithSchool> list) {
            this.childrenList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero items, so getView is never asked for a position.
            return childrenList == null || childrenList.isEmpty() ? 0 : childrenList.size();
        }

        @Override
        public Object getItem(int i) {
            return childrenList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view, keeping its TextView in a holder
            // stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.wk_item_select_team_grid, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.wk_tv_selectChild);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(childrenList.get(position).getName());

            // Selected state is set both ways because recycled rows keep the state of the position
            // they showed before.
            if (clickId != -1 && clickId == position) {
                holder.tvName.setSelected(true);
            } else {
                holder.tvName.setSelected(false);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tvName;
        }
    }

    public interface OnPopSelectChildListener {
        public void onItemClick(int userId, String name);
    }

    public void setPopSelectChildListener(OnPopSelectChildListener onPopSelectChildListener) {
        this.popSelectChildListener = onPopSelectChildListener;
    }
}
