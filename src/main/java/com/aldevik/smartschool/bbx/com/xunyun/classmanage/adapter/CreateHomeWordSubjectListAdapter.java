/*
 * Shows each subject as a tappable tag in a grid and tracks the selected one. The constructor
 * installs a click listener on the grid. That listener reports a new selection through CheckEvent,
 * moves selectIndex and redraws. getView colours the selected tag by its subject code and the rest
 * gray, then sets text size and padding from the length of the subject name.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.TabIds;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;

import java.util.List;

public class CreateHomeWordSubjectListAdapter extends BaseAdapter{
	
	private List<SubjectModel> listDate;
	private NoScrollGridView mHomeword_subject_gv;
	private Context mContext;
	private int mBackgroundResId;
	private CheckEvent mCheckEvent;

	public CreateHomeWordSubjectListAdapter(Context mContext, List<SubjectModel> subjectList, NoScrollGridView mHomeword_subject_gv,
			CheckEvent checkEvent) {
		this.listDate = subjectList;
		this.mContext = mContext;
		this.mHomeword_subject_gv = mHomeword_subject_gv;
		this.mCheckEvent = checkEvent;
		mHomeword_subject_gv.setOnItemClickListener(new SubjectClickEvent());
	}
	
	/**
	 * Receives the position and view of a newly selected subject; it runs before selectIndex
	 * moves.
	 */
	public  interface CheckEvent{	
		void onSubjectTextCheck(int position, View view);
	}
	
	/**
	 * Position of the highlighted tag; it starts at 0, so the first subject is highlighted before
	 * any click, and updateDate does not reset it.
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
		// The selected tag's background comes from TabIds, using the subject code turned into a
		// string; unselected tags use the gray drawable and color_808080 text.
		if (position == 0) {
			if (position == this.selectIndex) {
				TabIds.resetBackground(viewHolder.rl_homeword_create_rela, "" + this.listDate.get(position).getCode());
				viewHolder.homeword_create_text.setTextColor(0xffffffff);
			}else {
				resetBackgroundWhite(viewHolder.rl_homeword_create_rela);
				viewHolder.homeword_create_text.setTextColor(mContext.getResources().getColor(R.color.color_808080));
			}
		} else {
			if (position == this.selectIndex) {
				TabIds.resetBackground(viewHolder.rl_homeword_create_rela, "" + this.listDate.get(position).getCode());
				viewHolder.homeword_create_text.setTextColor(0xffffffff);
			}else {
				resetBackgroundWhite(viewHolder.rl_homeword_create_rela);
				viewHolder.homeword_create_text.setTextColor(mContext.getResources().getColor(R.color.color_808080));
			}
		}
		viewHolder.homeword_create_text.setText(this.listDate.get(position).getName());
		
		// The character count of the name just set decides the style. Under 4 gives 12sp with 16dp
		// side padding, 4 to 5 gives 12sp with 8dp, exactly 6 gives 10sp with 5dp, and over 6
		// gives 10sp with 2dp. For example, a 3-character name gets 12sp and 16dp.
		int textSize = viewHolder.homeword_create_text.length();
		
		if (textSize >= 4 && textSize < 6) {
			viewHolder.homeword_create_text.setTextSize(12);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(8), 0, pixelsToDip(8), 0);
		} else if (textSize == 6) {
			viewHolder.homeword_create_text.setTextSize(10);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(5), 0, pixelsToDip(5), 0);
		} else if (textSize > 6) {
			viewHolder.homeword_create_text.setTextSize(10);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(2), 0, pixelsToDip(2), 0);
		} else {
			viewHolder.homeword_create_text.setTextSize(12);
			viewHolder.homeword_create_text.setPadding(pixelsToDip(16), 0, pixelsToDip(16), 0);
		}
		return convertView;
	}

	private class ViewHolder {
        private TextView homeword_create_text;
		private RelativeLayout rl_homeword_create_rela;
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
     * The cast is unchecked: the elements must be SubjectModel, or getView fails when it reads
     * them. The grid redraws at once.
     */
    public <T> void updateDate(List<T> listDate){
    	this.listDate = (List<SubjectModel>) listDate;
    	this.notifyDataSetChanged();
    }
	
	public class SubjectClickEvent implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Clicking the tag that is already selected does nothing; otherwise the callback runs,
			// the selection moves, and the grid's adapter is told to redraw so the highlight
			// follows.
			if (selectIndex != position) {
				mCheckEvent.onSubjectTextCheck(position, view);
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
