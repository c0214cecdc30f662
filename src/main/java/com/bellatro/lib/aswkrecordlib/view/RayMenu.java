/*
 * A horizontal layout holding a hint icon followed by a hidden row of item views; tapping the icon
 * toggles the row. Opening first calls IHiddenOtherRayMenu with this menu's flag so the owner can
 * close other menus, then shows the row with an optional 200 ms fade-in. Items with a click
 * listener close the row before running that listener.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellatro.lib.aswkrecordlib.interfaces.IHiddenOtherRayMenu;

/**
 * 工具菜单：显示一个图标，点击后在旁边展开各选项；展开时通知其他菜单收起，选中一项后收起
 */
public class RayMenu extends LinearLayout {
	private final ImageView mHintView;
	private final LinearLayout mItemLayout;
	/**
	 * The fade-in is on by default.
	 */
	private boolean mIsAnimation = true;
	private IHiddenOtherRayMenu mHiddenCallback;
	/**
	 * The flag is passed back unchanged to the callback; its meaning is up to the callback.
	 */
	private int mMenuFlag;

	public RayMenu(Context context) {
		this(context, null);
	}

	public RayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mHintView = new ImageView(context);
		mHintView.setClickable(true);
		addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mItemLayout = new LinearLayout(context);
		mItemLayout.setOrientation(HORIZONTAL);
		mItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		mItemLayout.setVisibility(GONE);
		addView(mItemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open or closed is read from the row's visibility; no separate flag is kept.
				if (isShowingRayMenu()) {
					hiddenThisRayMenu();
				} else {
					showRayMenu();
				}
			}
		});
	}

	public void setHintView(int resId) {
		mHintView.setImageResource(resId);
	}

	public void setIsAnimation(boolean isAnimation) {
		mIsAnimation = isAnimation;
	}

	public void setOnHiddenOtherRayMenuCallback(IHiddenOtherRayMenu callback, int menuFlag) {
		mHiddenCallback = callback;
		mMenuFlag = menuFlag;
	}

	/**
	 * 加入一个选项；listener 为 null 的选项(如滑动条)点击后菜单不收起
	 */
	public void addItem(View item, final OnClickListener listener) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Items are spaced by an 8 dp left margin, which is 16 px at density 2.
		params.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
		mItemLayout.addView(item, params);
		// A null listener leaves the item's own touch handling alone, so using it never closes the
		// row.
		if (listener != null) {
			item.setClickable(true);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is closed before the listener runs.
					hiddenThisRayMenu();
					listener.onClick(v);
				}
			});
		}
	}

	public boolean isShowingRayMenu() {
		return mItemLayout.getVisibility() == VISIBLE;
	}

	private void showRayMenu() {
		// The callback runs before showing, so other menus close first; passing this menu's flag
		// lets the owner skip it.
		if (mHiddenCallback != null) {
			mHiddenCallback.hiddenOtherRayMenu(mMenuFlag);
		}
		mItemLayout.setVisibility(VISIBLE);
		if (mIsAnimation) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(200);
			mItemLayout.startAnimation(anim);
		}
	}

	public void hiddenThisRayMenu() {
		// Clearing the animation stops a running fade, so GONE takes effect at once.
		mItemLayout.clearAnimation();
		mItemLayout.setVisibility(GONE);
	}
}
