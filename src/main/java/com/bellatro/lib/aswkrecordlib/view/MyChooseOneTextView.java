/*
 * Shows a list of strings as a three-column grid where exactly one entry is marked as chosen, with
 * red text for the chosen cell and black for the others. The view builds its grid and the inner
 * adapter once at construction. setContent swaps in a new list and resets the choice to the first
 * entry. A tap on a cell stores its position, rebinds every cell so the colours follow, and then
 * reports the change through the optional CheckChangeListener with this view's id.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文字单选GridView
 */
public class MyChooseOneTextView extends LinearLayout{
	/**
	 * 文字内容
	 */
	private List<String> li_content;
	private NoScrollGridView mGridView;
	private Context mContext;
	/**
	 * 绑定的adapter
	 */
	private MyGridAdapter adapter;
	/**
	 * 当前选择的位置 默认第一个为0
	 */
	private int currentPosition=0;
	/**
	 * 回调接口
	 */
	private CheckChangeListener listener;
	public interface CheckChangeListener{
		/**
		 * 选择改变时的回调 
		 * @param id 控件id
		 * @param choose 被选中的文字控件
		 * @param posttion 被选中的位置
		 */
		public void CheckChange(int id, TextView choose,int posttion);
	}
	
	
	
	public MyChooseOneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	public MyChooseOneTextView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 设置监听事件
	 * @param listener
	 */
	public void setOnCheckChangeListener(CheckChangeListener listener){
		this.listener=listener;
	}
	
	
	
	private void initView(Context context){
		mContext=context;
		if(li_content==null){
			li_content=new ArrayList<String>();
		}
		mGridView=new NoScrollGridView(mContext);
		mGridView.setNumColumns(3);
		mGridView.setVerticalSpacing(Tool.dip2px(mContext, 10));
		// A fully transparent selector hides the grid's built-in press highlight, so the text
		// colour is the only selection cue.
		mGridView.setSelector(new ColorDrawable(0));
		// Width fills the parent and height wraps the rows; the weight of 1 only matters along the
		// orientation of this LinearLayout.
		LayoutParams lp=new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		mGridView.setLayoutParams(lp);
		
		adapter=new MyGridAdapter();
		mGridView.setAdapter(adapter);
		
		addView(mGridView);
	}
	
	/**
	 * 设置文字内容
	 * @param li_content
	 */
	public void setContent(List<String> li_content){
		if(li_content!=null){
			// The caller's list is held by reference, not copied, so later edits to that list
			// appear the next time the adapter rebinds.
			this.li_content=li_content;
			// Any new content resets the choice to index 0, so the first string is chosen until
			// the user taps another.
			currentPosition=0;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获得所选的位置
	 * @return
	 */
	public int getSelectPosition(){
		return currentPosition;
	}
	
	
	public class MyGridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return li_content.size();
		}

		@Override
		public Object getItem(int position) {
			return li_content.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			
			if(convertView==null){
				holder=new Holder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_gv_choose_one_textview, null);
				holder.tv_show=(TextView) convertView.findViewById(R.id.tv_show);	
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			
			// Both branches are needed because grid cells are recycled, and a reused view may
			// still carry the red colour from another position.
			if(currentPosition==position){
				holder.tv_show.setTextColor(mContext.getResources().getColor(R.color.red));
			}else{
				holder.tv_show.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			holder.tv_show.setText(""+li_content.get(position));
			
			// A fresh listener is attached on every bind so the captured position matches the item
			// now shown in this possibly recycled cell.
			holder.tv_show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof TextView){
						((TextView)v).setTextColor(mContext.getResources().getColor(R.color.red));
						currentPosition=position;
						// Invalidating makes the grid rebind all cells, which turns the previously
						// chosen cell back to black.
						notifyDataSetInvalidated();
						if(listener!=null){
							listener.CheckChange(MyChooseOneTextView.this.getId(),(TextView)v,position);
						}
					}
				}
			});
			return convertView;
		}
		
		class Holder{
			public TextView tv_show;
		}
	}

}
