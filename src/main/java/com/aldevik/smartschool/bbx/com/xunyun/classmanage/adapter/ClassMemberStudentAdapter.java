/*
 * Renders a student-only roster as rows with a name, a head image and a change-photo button that
 * appears only for a HEAD_TEACHER identity. The button stores the row position and opens one
 * shared image-source dialog. The dialog's buttons hand the student at that position to the
 * WindowClickInterFace passed in at construction. addData, deleteData and clearData edit the list
 * without refreshing the view, so callers follow them with redraw().
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClassMemberStudentAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list and edits it only through addData, deleteData and clearData.
	 */
	private ArrayList<MemberStudent> datas = new ArrayList<MemberStudent>();

	private LayoutInflater inflater;

	private ImageLoaderUtil loader;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	private WindowClickInterFace mWindowClickInterFace;
	private View sourceView;
	private WaveView photoBtn;
	private WaveView galleryBtn;
	private WindowClickListener mWindowClickListener;
	private Dialog sourceDialog;
	/**
	 * Set by a row's change-photo click and read by WindowClickListener. It starts at 0.
	 */
	private int currentIndex;// 当前点击的学生编号
	/**
	 * 当前用户身份
	 */
	private Identity.IdentityType mIdentityType = Identity.getInstance().getIdentity();
	
	/**
	 * The callback is fixed at construction because this class has no setter for it.
	 */
	public ClassMemberStudentAdapter(Context context, WindowClickInterFace windowClickListener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

		mWindowClickInterFace = windowClickListener;
		loader = ImageLoaderUtil.getInstance(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.duty_push_bg) // resource
				.showImageForEmptyUri(R.drawable.duty_push_bg) // resource or
																// drawable
				.showImageOnFail(R.drawable.duty_push_bg) // resource or
															// drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(90)).build();

		// The dialog is built once and shared by all rows, as in the combined roster adapter.
		sourceView = inflater.inflate(R.layout.image_source_dialog, null);
		photoBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		galleryBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		
		mWindowClickListener = new WindowClickListener();
		photoBtn.setWaveClickListener(mWindowClickListener);
		galleryBtn.setWaveClickListener(mWindowClickListener);

		sourceDialog = new Dialog(context, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * A null student is ignored. The index must be between 0 and size, otherwise ArrayList throws
	 * IndexOutOfBoundsException. The view does not change until redraw().
	 */
	public void addData(MemberStudent data, int index) {
		if (data != null) {
			datas.add(index, data);
		}
	}

	/**
	 * Does not notify the list view, so call redraw() afterwards.
	 */
	public void clearData() {
		datas.clear();
	}

	/**
	 * Returns false and leaves the list unchanged when the index is outside 0 to size-1. Call
	 * redraw() to update the view.
	 */
	public boolean deleteData(int index) {
		boolean result = false;
		if (index >= 0 && index < datas.size()) {
			datas.remove(index);
			result = true;
		}
		return result;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * Empties the static list of displayed URIs. Because it is static, this affects every instance
	 * of this adapter.
	 */
	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		VH holder = null;
		// Recycled views reuse their VH from the tag. Fresh rows are inflated without a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.class_member_student_item_layout, null);
			holder = new VH();
			holder.peopleIcon = (ImageView) view.findViewById(R.id.head_icon);
			holder.peopleName = (TextView) view.findViewById(R.id.name_text);
			holder.changeIconBtn = (WaveView) view.findViewById(R.id.change_icon_btn);
			view.setTag(holder);
		} else {
			holder = (VH) view.getTag();
		}

		MemberStudent iMember = datas.get(position);
		//设置姓名
		if (iMember != null) {
			String name = iMember.getName();
			if (name != null && !TextUtils.isEmpty(name)) {
				
				holder.peopleName.setText(name);
				
			}
			// The identity is captured when the adapter is built, so the button's visibility
			// follows that snapshot.
			if (mIdentityType == Identity.IdentityType.HEAD_TEACHER) {
				holder.changeIconBtn.setVisibility(View.VISIBLE);
			} else {
				holder.changeIconBtn.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind so its captured position matches the current
			// row.
			holder.changeIconBtn.setWaveClickListener(new WaveView.WaveClickListener() {
				
				@Override
				public void onClick(View clickView) {
					currentIndex = position;
					if (sourceDialog != null && !sourceDialog.isShowing()) {
						sourceDialog.show();
					}
					
				}
			});
			//设置头像
			String iconUrl = iMember.getUserIcon();
			// With no icon URL the loader shows the default image, replacing a recycled row's photo.
			loader.ImageLoader(iconUrl, holder.peopleIcon, 90, R.drawable.duty_push_bg);
		}
		return view;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class VH {
		public ImageView peopleIcon;
		public TextView peopleName;
		public WaveView changeIconBtn;
	}

	/**
	 * Handles both dialog buttons by id. It always dismisses the dialog, after calling the
	 * matching callback.
	 */
	private class WindowClickListener implements WaveView.WaveClickListener {

		@Override
		public void onClick(View clickView) {
			switch (clickView.getId()) {
			case R.id.camera_btn:
				// The bounds check covers rows removed by deleteData or clearData while the dialog
				// was open.
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < datas.size()) {
					mWindowClickInterFace.onPhoto(datas.get(currentIndex));
				}
				break;
			case R.id.ablum_btn:
				if (mWindowClickInterFace != null && currentIndex >= 0 && currentIndex < datas.size()) {
					mWindowClickInterFace.onGallery(datas.get(currentIndex));
				}
				break;
			}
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
		 * Called when the camera button is pressed, with the student at currentIndex.
		 */
		void onPhoto(MemberStudent student);
		/**
		 * Called when the album button is pressed, with the student at currentIndex.
		 */
		void onGallery(MemberStudent student);
	}
	
}
