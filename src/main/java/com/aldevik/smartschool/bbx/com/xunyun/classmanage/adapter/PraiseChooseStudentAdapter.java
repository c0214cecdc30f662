/*
 * Lists students so the user can choose the one to praise. Each row shows the student's name, an
 * avatar with a sex-based fallback, a check mark on the single chosen row, and an alphabetical
 * section header. The choice is the row position stored in clickId, set through setClickId, which
 * also redraws; -1 means no choice. Headers assume models is grouped by first letter, since a row
 * shows its letter only when it is the first row carrying that letter. The public
 * getFirstLetterPosition(String) lets a caller find the first row for a letter, for example to
 * jump to it.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class PraiseChooseStudentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * setData replaces this with the caller's own list, so later edits to that list show after a
	 * redraw.
	 */
	private ArrayList<StudentInfoModel> models = new ArrayList<StudentInfoModel>();
	/**
	 * Holds a row position, not a student id, so after setData the same value marks whichever
	 * student now sits at that position.
	 */
	private int clickId = -1;

	public void setClickId(int id) {
		clickId = id;
		notifyDataSetChanged();
	}

	public PraiseChooseStudentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<StudentInfoModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_praise_choose_student_list, null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudentInfoModel model = models.get(position);
		if (clickId != -1 && clickId == position) {
			holder.ivCheck.setSelected(true);
		} else {
			holder.ivCheck.setSelected(false);
		}
		holder.tvName.setText(model.getName());
		int debaultRes = R.drawable.head_image_default;
		// The fallback avatar follows the listed student's sex.
		if (Member.Sex.MAN.equals(model.getSex())) {
			debaultRes = R.drawable.ic_small_boy_class_optimization;
		} else if (Member.Sex.WOMAN.equals(model.getSex())) {
			debaultRes = R.drawable.ic_small_girl_class_optimization;
		}
		String imgUrl = model.getUserIcon();
		ImageLoaderUtil.getInstance(context).ImageLoader(imgUrl, holder.ivHead,
				90, debaultRes);
		// A row gets a header only if it is the first with its letter; with letters A, A, B, rows
		// 0 and 2 get headers A and B. The "@" group never gets a header.
		if (position == getFirstLetterPosition(position)
				&& !models.get(position).getFirstLetter().equals("@")) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(models.get(position).getFirstLetter()
					.toUpperCase());
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Scans from the top on every bind and returns the first index sharing this row's letter; the
	 * loop at least stops at position itself.
	 */
	private int getFirstLetterPosition(int position) {
		String name = models.get(position).getFirstLetter();
		int index = -1, tempSize = models.size();
		for (int i = 0; i < tempSize; i++) {
			if (name.equals(models.get(i).getFirstLetter())) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Compares only the first character, case-sensitively, and returns -1 when no row matches;
	 * letter must be non-empty for charAt(0).
	 */
	public int getFirstLetterPosition(String letter) {
		int index = -1, tempSize = models.size();
		for (int i = 0; i < tempSize; i++) {
			if (letter.charAt(0) == models.get(i).getFirstLetter().charAt(0)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private class ViewHolder {
		public TextView tvTag;
		public TextView tvName;
		public ImageView ivCheck;
		public ImageView ivHead;
	}

}
