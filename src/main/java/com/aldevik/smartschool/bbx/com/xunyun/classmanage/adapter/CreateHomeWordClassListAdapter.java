/*
 * Shows each class as a tappable tag in a grid, labelled with its grade and class name, and tracks
 * which tag is selected. The constructor installs a click listener on the grid, so a click reports
 * the choice through CheckEvent, moves selectIndex and redraws the grid. getView then paints the
 * selected tag with a grade-based background and white text, and every other tag gray. New data
 * arrives through updateDate, which keeps the current selectIndex.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.TabIds;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateHomeWordClassListAdapter extends BaseAdapter{
	
	private ArrayList<ClassSaveModel> listDate;
	private NoScrollGridView mHomeword_subject_gv;
	private Context mContext;
	private int mBackgroundResId;
	private CheckEvent mCheckEvent;

	public CreateHomeWordClassListAdapter(Context mContext, ArrayList<ClassSaveModel> listClass, NoScrollGridView mHomeword_subject_gv,
			CheckEvent checkEvent) {
		this.listDate = listClass;
		this.mContext = mContext;
		this.mHomeword_subject_gv = mHomeword_subject_gv;
		this.mCheckEvent = checkEvent;
		mHomeword_subject_gv.setOnItemClickListener(new SubjectClickEvent());
	}
	
	/**
	 * Receives the position and view of a newly selected class; it runs before selectIndex moves.
	 */
	public  interface CheckEvent{	
		void onClassTextCheck(int position, View view);
	}
	
	/**
	 * Position of the highlighted tag; it starts at 0, so the first class is highlighted before
	 * any click, and nothing resets it when the data changes.
	 */
	private int selectIndex = 0;
	
	@Override
	public int getCount() {
		return this.listDate.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_create_homeword_subject,null);
			viewHolder.homeword_create_text = (TextView) convertView.findViewById(R.id.homeword_create_text);
			viewHolder.rl_homeword_create_rela = (RelativeLayout) convertView.findViewById(R.id.rl_homeword_create_rela);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The selected tag gets a background chosen by TabIds from the class's grade id, plus
		// white text; the others get the gray tag drawable and color_808080 text.
		if (position == 0) {
			if (position == this.selectIndex) {
				TabIds.resetBackground(viewHolder.rl_homeword_create_rela, this.listDate.get(position).getGradeId());
				viewHolder.homeword_create_text.setTextColor(0xffffffff);
			}else {
				resetBackgroundWhite(viewHolder.rl_homeword_create_rela);
				viewHolder.homeword_create_text.setTextColor(mContext.getResources().getColor(R.color.color_808080));
			}
		} else {
			if (position == this.selectIndex) {
				TabIds.resetBackground(viewHolder.rl_homeword_create_rela, this.listDate.get(position).getGradeId());
				viewHolder.homeword_create_text.setTextColor(0xffffffff);
			}else {
				resetBackgroundWhite(viewHolder.rl_homeword_create_rela);
				viewHolder.homeword_create_text.setTextColor(mContext.getResources().getColor(R.color.color_808080));
			}
		}

		String TeamName = this.listDate.get(position).getName();
		viewHolder.homeword_create_text.setText(this.listDate.get(position).getGradeName() + "年级" + TeamName + "班");
		// Team names containing digits get 12sp text, others 10sp: getNumbers returns the first
		// digit run, such as "3", which isNumeric accepts, or "a" when there is none, which it
		// rejects.
		if (!isNumeric(getNumbers(TeamName))) {
			viewHolder.homeword_create_text.setTextSize(10);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(5), 0, pixelsToDip(5), 0);
		} else {
			viewHolder.homeword_create_text.setTextSize(12);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(5), 0, pixelsToDip(5), 0);
		}

		return convertView;
	}

	private class ViewHolder {
        private TextView homeword_create_text;
		private RelativeLayout rl_homeword_create_rela;
    }
	
	/**
	 * True only when the whole string is digits; the pattern also matches an empty string.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
//	提取班级
	public String getNumbers(String content) {
		// Returns the first run of digits found anywhere in content, or "a" when there is none, so
		// the result is never empty.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return "a";
	}
	
	/**
	 * Treats the argument as dp and returns the matching pixel size for the current display
	 * density, truncated to int.
	 */
	private int pixelsToDip(int Pixels){
		int dip = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Pixels,mContext.getResources().getDisplayMetrics());
		return dip;
	}
	
    /**
     * The list is cast to ArrayList, so the caller must pass one; the grid redraws at once.
     */
    public void updateDate(List<ClassSaveModel> listDate){
    	this.listDate = (ArrayList<ClassSaveModel>) listDate;
    	this.notifyDataSetChanged();
    }
	
	public class SubjectClickEvent implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Clicking the tag that is already selected does nothing; otherwise the callback runs,
			// the selection moves, and the grid's adapter is told to redraw so the highlight
			// follows.
			if (selectIndex != position) {
				mCheckEvent.onClassTextCheck(position, view);
				selectIndex = position;
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Applies the gray tag drawable and records its id in mBackgroundResId.
	 */
	private void resetBackgroundWhite(View view) {
		mBackgroundResId = R.drawable.tag_normal_gray;
		view.setBackgroundResource(mBackgroundResId);
	}
	
}
