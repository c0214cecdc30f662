/*
 * Builds the popup where the user sets up a recording. It holds the presenter name, a study goal,
 * an optional logo, whether an opening head is included, and one of four board backgrounds. The
 * three preset boards report changes through onChange, which keeps exactly one of them selected by
 * clearing the others or by re-selecting the one the user tried to clear. The custom-background
 * image and the finish button pass their clicks to the listener from the caller. getSelectPosition
 * turns the selected board into its index in myList. The preview button checks the text lengths
 * and then opens a preview screen with the entered values.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.PreviewVideoHead;
import com.bellatro.lib.aswkrecordlib.activity.SelectMoreImageOptimizeActivity;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPopupWindow extends PopupWindow implements MyChooseImage.ChangeStatusListener, View.OnClickListener {
	private Activity mActivity;
	private View mMenuView;
	private FrameLayout frame_content;
	private EditText et_setteacher;
	private EditText et_setstudygoal;
	private ImageView iv_logo;
	private Button btn_previewHead;
	public MyChooseImage img_blackBoard;
	public MyChooseImage img_greenBoard;
	public MyChooseImage img_whiteBoard;
	public MyChooseImage img_selectSelfbg;
	private CheckBox cb_isHaveHead;
	private Button btn_finish;
	/**
	 * Insertion order defines the indices returned by getSelectPosition: 0 black, 1 green, 2
	 * white, 3 custom.
	 */
	private List<MyChooseImage> myList;

	private String logoImgPath;
	/**
	 * Shows the extra head settings only while the head checkbox is ticked.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				frame_content.setVisibility(View.VISIBLE);
			} else {
				frame_content.setVisibility(View.GONE);
			}
		}
	};

	public MyPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {

		super(activity);
		this.mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_record_select_bg, null);

		frame_content = (FrameLayout) mMenuView.findViewById(R.id.frame_content);

		et_setteacher = (EditText) mMenuView.findViewById(R.id.et_setteacher);
		// The presenter field starts with the current user name from the shared BaseData instance.
		et_setteacher.setText(BaseData.getInstance().currentUserName);

		et_setstudygoal = (EditText) mMenuView.findViewById(R.id.et_setstudygoal);

		iv_logo = (ImageView) mMenuView.findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SelectMoreImageOptimizeActivity.class);// 跳转的Activiy类
				intent.setType("image/png,image/jpg,image/jpeg,image/bmp");
				intent.putExtra("crop", true);
				intent.putExtra("return-data", true);
				// The picked image comes back to the host activity's onActivityResult with request
				// code 100, not to this popup.
				mActivity.startActivityForResult(intent, 100);
			}
		});

		btn_previewHead = (Button) mMenuView.findViewById(R.id.btn_previewHead);
		btn_previewHead.setOnClickListener(this);

		img_blackBoard = (MyChooseImage) mMenuView.findViewById(R.id.img_blackBoard);
		// The black board is the default choice, so one board is selected before the user touches
		// anything.
		img_blackBoard.setIsSelect(true);
		img_blackBoard.setChangeStatusListener(MyPopupWindow.this);

		img_greenBoard = (MyChooseImage) mMenuView.findViewById(R.id.img_greenBoard);
		img_greenBoard.setChangeStatusListener(MyPopupWindow.this);

		img_whiteBoard = (MyChooseImage) mMenuView.findViewById(R.id.img_whiteBoard);
		img_whiteBoard.setChangeStatusListener(MyPopupWindow.this);

		img_selectSelfbg = (MyChooseImage) mMenuView.findViewById(R.id.img_selectSelfbg);
		// The custom background is not registered with onChange; its clicks go to the caller's
		// itemsOnClick, which can pick an image before it is marked as selected.
		img_selectSelfbg.setIsResponseTouchDown(false);
		img_selectSelfbg.setOnClickListener(itemsOnClick);

		cb_isHaveHead = (CheckBox) mMenuView.findViewById(R.id.cb_isHaveHead);
		cb_isHaveHead.setOnCheckedChangeListener(checkListener);

		btn_finish = (Button) mMenuView.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(itemsOnClick);

		myList = new ArrayList<MyChooseImage>();
		myList.add(img_blackBoard);
		myList.add(img_greenBoard);
		myList.add(img_whiteBoard);
		myList.add(img_selectSelfbg);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触屏位置在弹出框外面时拦截该事件
		this.setTouchInterceptor(new View.OnTouchListener() {
			// Consumes any touch whose local coordinates lie outside the content view, so such
			// touches are not passed on through this interceptor.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float x = event.getX();
				final float y = event.getY();
				// For example, a content view 400 wide at x 0 consumes a touch at x -5 or x 450
				// and lets one at x 200 through.
				if ((x < 0) || (x > (v.getX() + (v.getWidth()))) || (y < 0) || (y > (v.getY() + (v.getHeight())))) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Closes the popup through PopupWindow's own dismiss directly.
	 */
	public void myDismiss() {
		super.dismiss();
	}

	/**
	 * 设置Logo
	 * 
	 * @param logoPath
	 */
	public void setLogo(String logoPath) {
		logoImgPath = logoPath;
		// The logo is decoded as a sampled bitmap no larger than a logo_size square, which keeps a
		// large photo from being loaded at full size.
		int width = (int) mActivity.getResources().getDimension(R.dimen.logo_size);
		Bitmap logoBitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(logoImgPath, width, width);
		iv_logo.setImageBitmap(logoBitmap);
	}

	/**
	 * 只能选择其中一个
	 * 
	 * @param id
	 */
	public void onlyCheckOne(int id) {
		// Clears every selected image whose view id differs from the given id, so the one with
		// that id stays as the only selection.
		for (MyChooseImage myChooseImage : myList) {
			if (myChooseImage.getId() != id && myChooseImage.isSelect()) {
				myChooseImage.setIsSelect(false);
			}
		}
	}

	/**
	 * 获得学习目标上的文字
	 * 
	 * @return
	 */
	public String getStudygoal() {
		return et_setstudygoal.getText().toString().trim();
	}

	public String getTeacher() {
		return et_setteacher.getText().toString().trim();
	}

	/**
	 * 获得开场动画是否需要导入头的标记
	 * 
	 * @return
	 */
	public boolean getIsHaveHead() {
		return cb_isHaveHead.isChecked();
	}

	/**
	 * 获得选择标记所在的位置 包括了自己选择的 修改这儿首先修改容器添加的顺序
	 * 
	 * @return
	 */
	public int getSelectPosition() {
		// Returns the index of the first selected image, e.g. 2 when the white board is chosen,
		// and falls back to 0 when none is selected.
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).isSelect()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onChange(MyChooseImage img, int resourceId, boolean isSelect) {
		// A selection clears the others, and a deselection is undone at once, so the user can
		// switch boards but never end up with none.
		if (isSelect) {
			onlyCheckOne(resourceId);
		} else {
			img.setIsSelect(true);
		}
	}

	private long lastClickTimeMillis;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_previewHead) {
			// Ignores taps that come within 1000 ms of the last accepted one, so fast double taps
			// open only one preview.
			if (System.currentTimeMillis() - lastClickTimeMillis >= 1000) {
				lastClickTimeMillis = System.currentTimeMillis();
				String studygoal = et_setstudygoal.getText().toString().trim();
				String teacher = et_setteacher.getText().toString().trim();
				// Limits are 50 characters for the goal and 10 for the presenter, after trimming;
				// a 51-character goal shows a toast with the count 51 and opens nothing.
				if (studygoal.length() > 50) {
					Toast.makeText(mActivity, "学习目标长度不能超过50个字,当前字数" + studygoal.length() + "个", Toast.LENGTH_SHORT).show();
				} else if (teacher.length() > 10) {
					Toast.makeText(mActivity, "主讲人长度不能超过10个字,当前字数" + teacher.length() + "个", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(mActivity, PreviewVideoHead.class);
					// The preview takes the logo path from the shared BaseData instance rather
					// than from logoImgPath set by setLogo.
					i.putExtra("logoPath", BaseData.getInstance().currentLogoPath);
					i.putExtra("teacher", teacher);
					i.putExtra("title", "");
					i.putExtra("studygoal", studygoal);
					Tool.startOtherActivity(mActivity, i);
				}
			}
		}
	}
}
