/*
 * Renders a mixed class roster of students and teachers as list rows, each with a name, a head
 * image and, when the row starts a new first-letter group, a letter header. Teacher rows add a
 * role tag and a coloured subject badge built by setTitleColor. Student rows show a camera icon
 * only when the current user's identity is HEAD_TEACHER. Tapping that icon stores the row's
 * position in currentIndex and opens one image-source dialog that all rows share. Each dialog
 * button passes the student at currentIndex to the registered WindowClickInterFace and then closes
 * the dialog. getFirstLetterPosition(String) lets a caller find where a letter's group begins.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

public class ClassMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Member> dataList = new ArrayList<Member>();
	private Context context;
	/**
	 * Dialog content is inflated once here and reused for every row, so the camera and album
	 * buttons exist before any row is bound.
	 */
	private View sourceView;
	private WaveView photoBtn;
	private WaveView galleryBtn;
	private WindowClickListener mWindowClickListener;
	/**
	 * One dialog serves every student row. A row's camera click shows it, and WindowClickListener
	 * dismisses it after either button.
	 */
	private Dialog sourceDialog;
	private WindowClickInterFace mWindowClickInterFace;
	/**
	 * Written by a row's camera click just before the dialog opens, and read by
	 * WindowClickListener when a dialog button is pressed. It starts at 0.
	 */
	private int currentIndex;// 当前点击的学生编号
	/**
	 * 当前用户身份
	 */
	private Identity.IdentityType mIdentityType = Identity.getInstance().getIdentity();
	
	/**
	 * The dialog and its button listeners are built up front, so a row's camera click only has to
	 * call show().
	 */
	public ClassMemberAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		sourceView = inflater.inflate(R.layout.image_source_dialog, null);
		photoBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		galleryBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		
		mWindowClickListener = new WindowClickListener();
		photoBtn.setWaveClickListener(mWindowClickListener);
		galleryBtn.setWaveClickListener(mWindowClickListener);

		sourceDialog = new Dialog(context, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		// A fully transparent ARGB colour (alpha 0), so only the dialog layout's own drawing is
		// visible.
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	
	public void setData(ArrayList<Member> data) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear on the next redraw. Passing null makes getCount throw.
		dataList = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, which avoids repeating the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_member_list, null);
			holder.tvTag = (TextView)convertView.findViewById(R.id.tvTag);
 			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			holder.ivCamera = (ImageView) convertView.findViewById(R.id.ivCamera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 //设置该成员的姓名和头像
		Member member = dataList.get(position);
		holder.tvName.setText(member.getName());
		
		// imgResId holds the sex-based fallback drawable passed to the loader together with the
		// icon URL. Students and teachers use different sets.
		int imgResId;
		String url;
		if (member instanceof MemberStudent) {
			
			if (Member.Sex.MAN.equals(member.getSex())) {
				imgResId = R.drawable.ic_small_boy_class_optimization;
			} else if (Member.Sex.WOMAN.equals(member.getSex())) {
				imgResId = R.drawable.ic_small_girl_class_optimization;
			} else {
				imgResId = R.drawable.head_image_default;
			}
			
			url = member.getUserIcon();
			ImageLoaderUtil.getInstance(context).ImageLoader(url, holder.ivHead, 90, imgResId);
			
			// Rows are recycled between students and teachers, so each branch hides the views that
			// only the other kind uses: the role tag and subject here, the camera icon in the
			// teacher branch.
			if (holder.tvRole.getVisibility() == View.VISIBLE) {
				holder.tvRole.setVisibility(View.GONE);
			}
			// mIdentityType is read once when the adapter is constructed, so a later identity
			// change does not affect the camera icon until a new adapter is made.
			if (mIdentityType == Identity.IdentityType.HEAD_TEACHER) {
				holder.ivCamera.setVisibility(View.VISIBLE);
			} else {
				holder.ivCamera.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind so the captured position matches the row
			// the recycled view now shows.
			holder.ivCamera.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The index is stored before the dialog opens, because the dialog buttons have
					// no other way to know which student was tapped.
					currentIndex = position;
					// Skips show() while the dialog is already up, so a repeated tap does not open
					// it twice.
					if (sourceDialog != null && !sourceDialog.isShowing()) {
						sourceDialog.show();
					}
					
				}
			});
			holder.tvSubject.setVisibility(View.GONE);
		} else if (member instanceof MemberTeacher) {
			if (Member.Sex.MAN.equals(member.getSex())) {
				imgResId = R.drawable.ic_user_default_head_male;
			} else if (Member.Sex.WOMAN.equals(member.getSex())) {
				imgResId = R.drawable.ic_user_default_head_female;
			} else {
				imgResId = R.drawable.head_image_default;
			}
			
			url = member.getUserIcon();
			ImageLoaderUtil.getInstance(context).ImageLoader(url, holder.ivHead, 90, imgResId);
			if (holder.ivCamera.getVisibility() == View.VISIBLE) {
				holder.ivCamera.setVisibility(View.GONE);
			}
			// The role tag appears only when the teacher's type is exactly the string "1". A null
			// or any other value hides it.
			if (((MemberTeacher) member).getType() != null &&
					((MemberTeacher) member).getType().equals("1")) {
				holder.tvRole.setVisibility(View.VISIBLE);
				holder.tvRole.setText("班主任");
				holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_class_teacher));
				holder.tvRole.setBackgroundResource(R.drawable.bg_class_member_role_class_teacher_drawable);
				
			} else {
				holder.tvRole.setVisibility(View.GONE);
			}
			holder.tvSubject.setVisibility(View.VISIBLE);
			// The subject badge is always made visible for teachers. An empty or null subject
			// still shows, with the fallback label.
			setTitleColor(holder.tvSubject, ((MemberTeacher) member).getSubjectName());
		}
		
		// A header appears only on the first row with a given first letter, and never for "@".
		// Example: letters A, A, B give headers at positions 0 and 2 but none at 1. This relies on
		// the list being grouped by first letter; otherwise a repeated letter gets no second
		// header.
		if (position == getFirstLetterPosition(position) && !dataList.get(position).getFirstLetter().equals("@")) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	//拿到该成员首字母的position。	
	//因为首字母相同的时候实际上返回的position都是所搜到的第一个position,所以获取当前字母的position，只要跟首字母的相同就好了，
	//注意dataList.get(position).getFirstLetter()而不是dataList.get(i).getFirstLetter(),这个是指的当前的item position
	private int getFirstLetterPosition(int position){
		// Linear scan from the top, so each bind costs O(n). The scan reaches this row itself at
		// the latest, so the result is never larger than position and the -1 return is not
		// reached.
		String firstLetter = dataList.get(position).getFirstLetter();
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			if (firstLetter.equals(dataList.get(i).getFirstLetter())) {
				return i;
			}
		}
		return -1;
	}
	//返回首字母与letter首字符相同的第一个成员的position，没有则返回-1
	public int getFirstLetterPosition(String letter) {
		// Compares only the first character, case-sensitively. Example: "a" does not match a
		// member whose first letter is "A". An empty letter, or a member with an empty first
		// letter, throws StringIndexOutOfBoundsException.
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			if (letter.charAt(0) == dataList.get(i).getFirstLetter().charAt(0)) {
				return i;
			}
		}
		return -1;
	}
	
	
	/** <p> 用于点击按钮后的回调接口
	 * @param windowClickListener
	 */
	public void setWindowClickListener(WindowClickInterFace windowClickListener) {
		// Without a listener, the dialog buttons only dismiss the dialog.
		this.mWindowClickInterFace = windowClickListener;
	}

	/**
	 * One instance serves both dialog buttons and tells them apart by view id.
	 */
	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View clickView) {
			switch (clickView.getId()) {
			case R.id.camera_btn:
				// The bounds check covers a list that setData replaced or shrank while the dialog
				// was open. The cast holds because only student rows show the camera icon.
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < dataList.size()) {
					mWindowClickInterFace.onPhoto((MemberStudent)dataList.get(currentIndex));
				}
				break;
			case R.id.ablum_btn:
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < dataList.size()) {
					mWindowClickInterFace.onGallery((MemberStudent)dataList.get(currentIndex));
				}
				break;
			}
			// The dialog closes after any button click, and only after the callback has run.
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface WindowClickInterFace {
		/**
		 * <p> 点击拍照回调
		 * @param student
		 */
		void onPhoto(MemberStudent student);
		/**
		 * <p>点击图库回调
		 */
		void onGallery(MemberStudent student);
	}
	
	private class ViewHolder {
		public ImageView ivHead;
		public TextView tvName;
		public TextView tvSubject;
		public TextView tvRole;
		public TextView tvTag;
		public ImageView ivCamera;
	}
	
	/**
	 * 根据科目的名字去设置TextView上的颜色，用于显示
	 * 
	 * @param titleText 显示科目的TextView
	 * @param subjectName 对应的科目名字
	 */
	private void setTitleColor(TextView titleText, String subjectName) {
		// When the name contains "&", only the last "&" segment is kept, cut at the first
		// full-width or ASCII "(". Example: "x&y(z)" splits into "x" and "y(z)", and "y(z)"
		// becomes "y". A name without "&" keeps any parentheses.
		Resources res = context.getResources();
		if (!TextUtils.isEmpty(subjectName) && subjectName.contains("&")) {
			String [] strings = subjectName.split("&");
			subjectName = strings[strings.length - 1];
			if (subjectName.contains("（")) {
				int index = subjectName.indexOf("（");
				subjectName = subjectName.substring(0, index);
			} else if (subjectName.contains("(")) {
				int index = subjectName.indexOf("(");
				subjectName = subjectName.substring(0, index);
			}
		}
		// The text is set before the emptiness check, so an empty or null name is then overwritten
		// with the fallback label.
		titleText.setText(subjectName);
		if (titleText == null || subjectName == null || TextUtils.isEmpty(subjectName)) {
			titleText.setText("其它");
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
			return;
		}
		// Only exact matches against this fixed list of subject names get their own colours. Any
		// other non-empty name keeps its own text but uses the "other" background and colour.
		if (subjectName.equals("语文")) {
			titleText.setBackgroundResource(R.drawable.subject_yuwen_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yuwen));
		} else if (subjectName.equals("数学")) {
			titleText.setBackgroundResource(R.drawable.subject_shuxue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_shuxue));
		} else if (subjectName.equals("英语")) {
			titleText.setBackgroundResource(R.drawable.subject_yingyu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yingyu));
		} else if (subjectName.equals("政治")) {
			titleText.setBackgroundResource(R.drawable.subject_zhengzhi_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_zhengzhi));
		} else if (subjectName.equals("体育")) {
			titleText.setBackgroundResource(R.drawable.subject_tiyu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_tiyu));
		} else if (subjectName.equals("物理")) {
			titleText.setBackgroundResource(R.drawable.subject_wuli_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_wuli));
		} else if (subjectName.equals("生物")) {
			titleText.setBackgroundResource(R.drawable.subject_shengwu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_shengwu));
		} else if (subjectName.equals("思想品德")) {
			titleText.setBackgroundResource(R.drawable.subject_sixiangpinde_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_sixiangpinde));
		} else if (subjectName.equals("化学")) {
			titleText.setBackgroundResource(R.drawable.subject_huaxue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_huaxue));
		} else if (subjectName.equals("科学")) {
			titleText.setBackgroundResource(R.drawable.subject_kexue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_kexue));
		} else if (subjectName.equals("地理")) {
			titleText.setBackgroundResource(R.drawable.subject_dili_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_dili));
		} else if (subjectName.equals("音乐")) {
			titleText.setBackgroundResource(R.drawable.subject_yinyue_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_yinyue));
		} else if (subjectName.equals("美术")) {
			titleText.setBackgroundResource(R.drawable.subject_meishu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_meishu));
		} else if (subjectName.equals("信息技术")) {
			titleText.setBackgroundResource(R.drawable.subject_xinxijishu_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_xinxijishu));
		} else if (subjectName.equals("历史")) {
			titleText.setBackgroundResource(R.drawable.subject_lishi_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_lishi));
		} else if (subjectName.equals("综合实践")) {
			titleText.setBackgroundResource(R.drawable.subject_zongheshijian_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_zongheshijian));
		} else {
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
		}
	}
}
