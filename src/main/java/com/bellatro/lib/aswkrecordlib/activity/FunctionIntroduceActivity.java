/*
 * Shows a scrolling list of five usage tips, each a caption paired with a picture. initView sets
 * the layout and finds the ListView, and initData builds the MyHelper entries in display order and
 * binds them through MyAdapter, so initView must run first. MyAdapter reuses recycled rows through
 * a ViewHolder kept in each row's tag.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class FunctionIntroduceActivity extends BaseFragmentActivity {
    private ListView lv_content;
    /**
     * Entries in display order; the adapter keeps this same list reference rather than its own
     * list.
     */
    private List<MyHelper> li_content;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_function_introduce);
        lv_content = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    protected void initData() {
        // This relies on lv_content already being set by initView; if it were still null,
        // setAdapter below would throw a NullPointerException.
        li_content = new ArrayList<>();
        // One variable is reused, but each block assigns a new MyHelper before adding it, so the
        // five entries are separate objects, shown in this order (pic1 to pic5).
        MyHelper helper;

        //点击右上角摄像头图标，进入录制编辑界面
        helper = new MyHelper();
        helper.title = "点击右上角摄像头图标，进入录制编辑界面";
        helper.imageId = R.drawable.function_pic1;
        li_content.add(helper);

        //点击小按钮打勾即可添加片头同时编辑片头
        helper = new MyHelper();
        helper.title = "点击小按钮打勾即可添加片头同时编辑片头";
        helper.imageId = R.drawable.function_pic2;
        li_content.add(helper);

        //点击红色按钮录制微课
        helper = new MyHelper();
        helper.title = "点击红色按钮录制微课，蓝色按钮保存微课";
        helper.imageId = R.drawable.function_pic3;
        li_content.add(helper);

        //点击右边下拉箭头，上传或删除微课
        helper = new MyHelper();
        helper.title = "点击右边下拉箭头，上传或删除微课";
        helper.imageId = R.drawable.function_pic4;
        li_content.add(helper);

        //点击右上角中间的图标，进入查看网络文件，微课共享界面
        helper = new MyHelper();
        helper.title = "点击右上角中间的图标，进入查看网络文件，微课共享界面";
        helper.imageId = R.drawable.function_pic5;
        li_content.add(helper);

        MyAdapter adapter = new MyAdapter(li_content);
        lv_content.setAdapter(adapter);
    }

    /**
     * One row's data: caption text plus a drawable resource id.
     */
    class MyHelper {
        public String title;
        public int imageId;
    }

    public class MyAdapter extends BaseAdapter {
        private List<MyHelper> li_myHelper;

        public MyAdapter(List<MyHelper> li_myHelper) {
            this.li_myHelper = li_myHelper;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the ListView asks for no positions.
            return li_myHelper != null ? li_myHelper.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return li_myHelper.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the list does not change after initData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row, so inflate one and look up its children
            // once; a recycled row takes them from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_lv_function_introduce, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both fields are set on every call because a recycled row still shows the content of
            // its previous position.
            holder.tv_title.setText(Tool.toDBC(li_myHelper.get(position).title));
            holder.img_content.setImageResource(li_myHelper.get(position).imageId);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_title;
            public ImageView img_content;
        }
    }
}
