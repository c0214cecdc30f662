/*
 * Shows a fixed list of help questions and answers in a ListView. initView inflates the layout and
 * finds the list, and initData then builds the entries and attaches the adapter, so lv_content
 * must already be set when initData runs. The adapter reuses row views through a ViewHolder kept
 * in each row's tag. It passes every title and answer through Tool.toDBC before showing it.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助界面
 *
 */
public class HelperActivity extends BaseFragmentActivity {
private ListView lv_content;
private List<MyHelper> li_content;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_helper);
		lv_content = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void initData() {
		// Entries are added in display order, so each entry's list position is also its row
		// position and item id.
		li_content = new ArrayList<MyHelper>();
		MyHelper kc = new MyHelper();
		kc.title = "微课录制的时间是多长？";
		kc.content = "时间长度在10分钟内。";
		li_content.add(kc);
		MyHelper kc1 = new MyHelper();
		kc1.title = "如何设置片头？";
		kc1.content = "进入微课－〉点击右上角摄像头图标－〉勾选“片头”。";
		li_content.add(kc1);
		MyHelper kc2 = new MyHelper();
		kc2.title = "片头展示的信息有哪些？";
		kc2.content = "微课Logo：所选图片大小在1M以内；\n" +
				"微课标题：30字以内；\n" +
				"主讲人：10字以内；\n" +
				"学习目标：50字以内";
		li_content.add(kc2);
		MyHelper kc3 = new MyHelper();
		kc3.title = "首次设置好背景图和片头后能更改吗？";
		kc3.content = "可以更改，在开始录制微课前，点击左边工具栏的图片选择按钮，即可更换背景及片头。";
		li_content.add(kc3);
		MyHelper kc4 = new MyHelper();
		kc4.title = "笔色可以更换吗？";
		kc4.content = "可以更改,无论是录制前，还是在录制中，选择左边工具栏中更换微课笔的颜色按钮即可更改。";
		li_content.add(kc4);
		MyHelper kc5 = new MyHelper();
		kc5.title = "录制时如何在屏幕上更好地展示书写效果？";
		kc5.content = "要使接收器正常接收到书写笔画线条，请在书写时保持书写力度及握笔角度。";
		li_content.add(kc5);
		MyHelper kc6 = new MyHelper();
		kc6.title = "换了其它手机能使用我录制的微课吗？";
		kc6.content = "可以，只要你的微课录制完成，并且已上传成功，你的账号在其他手机上登录后，同样可以查看您所录制的微课。";
		li_content.add(kc6);
		// The adapter keeps a reference to this same list rather than building its own.
		MyAdapter adapter = new MyAdapter(li_content);
		lv_content.setAdapter(adapter);
		
	}
	
	public class MyAdapter extends BaseAdapter {
		private List<MyHelper> li_myHelper;
		
		public MyAdapter(List<MyHelper> li_myHelper) {
			this.li_myHelper = li_myHelper;
		}

		@Override
		public int getCount() {
			// A null list gives a count of 0, so the ListView shows no rows instead of failing.
			return li_myHelper != null ? li_myHelper.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return li_myHelper.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, since the entries carry no id of their own.
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views are looked up once into a ViewHolder
			// stored as the tag. A recycled row reads the holder back, so findViewById is not
			// repeated on every scroll.
			if (view == null) {
				// 用于存放子条目的一系列控件
				view = LayoutInflater.from(mActivity).inflate(R.layout.item_lv_helper, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				holder.tv_inVisibilityContent = (TextView) view.findViewById(R.id.tv_inVisibilityContent);
				holder.frame_title = (FrameLayout) view.findViewById(R.id.frame_title);
				holder.frame_content = (FrameLayout) view.findViewById(R.id.frame_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.tv_title.setText(Tool.toDBC(li_myHelper.get(i).title));
			holder.tv_content.setText(Tool.toDBC(li_myHelper.get(i).content));
			// The answer text goes into both tv_content and tv_inVisibilityContent, so the two
			// views always hold the same string.
			holder.tv_inVisibilityContent.setText(Tool.toDBC(li_myHelper.get(i).content));
			return view;
		}

		/**
		 * Caches the row's child views so a recycled row can be refilled without new lookups.
		 */
		class ViewHolder {
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_inVisibilityContent;
			public FrameLayout frame_title;
			public FrameLayout frame_content;
		}
	}

	/**
	 * Plain holder for one question and its answer, filled only in initData.
	 */
	class MyHelper {
		public String title;
		public String content;
	}
}
