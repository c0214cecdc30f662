/*
 * A RelativeLayout whose TouchView children are shown, hidden, placed or removed to match a list
 * of ImageBeans for one page and playback time. imageViewPlayStatu turns the raw list into beans
 * through ImageFactory.repeat. For each bean it walks the children: a matching hidden TouchView
 * whose bean time has passed is restored through checkView, and TouchViews matching no bean on the
 * page are removed. Only children whose exact class is TouchView are touched; other views and
 * subclasses are left alone. An empty bean list hides those views instead of removing them.
 */
package com.bellatro.lib.aswkplaylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkplaylib.image.ImageFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WKImagePlayView extends RelativeLayout {

	private String TAG = WKImagePlayView.class.getSimpleName();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	public WKImagePlayView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WKImagePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WKImagePlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}


	public void init(){
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	/**
	 * 隐藏图片
	 */
	public void goneImage() {
		// Hides TouchView children but keeps them, so they can be shown again later.
		Log.d(TAG, "goneImage 移除图片");
		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			final View view = (View) this.getChildAt(i);
			if (view.getClass().equals(TouchView.class)) {
				view.setVisibility(GONE);
			}
		}
	}

	public void removeViewImage(){
		int count = this.getChildCount();
		// 倒序遍历，移除时不会跳过后面的view
		for (int i = count - 1; i >= 0; i--){
			final View view = (View) this.getChildAt(i);
			if (view != null && view.getClass().equals(TouchView.class)) {
				removeView(view);
				Log.d(TAG, "removeViewImage 移除图片 "+i);
			}
		}
	}
	
	/**
	 * A null view is ignored.
	 */
	public void removeImageView(View view){
		if (view != null) {
			removeView(view);
		}
	}
	
	/**
	 * Removes every child, not only TouchViews.
	 */
	public void removeAllImageView(){
		removeAllViews();
	}

	/**
	 * 开始调整view的位置
	 * 
	 * @param listO
	 * @param currentPage
	 * @param time
	 */
	public void imageViewPlayStatu(ArrayList<Object> listO, int currentPage,
			long time) {
		Log.d(TAG, "开始隐藏");
		// Removals inside the loop shrink the child list while this count stays fixed; getChildAt
		// returns null past the end, and the null check below skips those indexes.
		int childCount = this.getChildCount();
		List<ImageBean> listB = ImageFactory.repeat(listO);
		// Ids of views already matched to a bean on this page; later beans in the loop will not
		// remove them.
		HashMap<Integer, View> pageView = new HashMap<Integer, View>();
		if (listB.size() > 0) {
			for (ImageBean object : listB) {

				if (object != null) {

					// Walking backwards means removing index i does not shift the lower indexes
					// still to be visited.
					for (int i = childCount - 1; i >= 0; i--) {
						final View view = (View) this.getChildAt(i);
						if (view != null && view.getClass().equals(TouchView.class)) {

							if (view.getId() == object.getId()
									&& object.getPage() == currentPage) {
								// Only hidden views are restored, and only when the bean's time is
								// before the playback time, for example 3000 before 5000; visible
								// views are left as they are.
								if (!view.isShown()) {
									if (object.getTime() < time) {
										checkView(object.getId(),
												object.getPage(),
												object.getEventType(),
												object.getX(), object.getY(),
												object.getWidth(),
												object.getHeight(),
												object.getSource(),
												object.getAngle(),
												object.getScale(),
												object.getTime());
									}
								}

								pageView.put(view.getId(), view);
							} else {

								// A view whose id matches any bean for this page is not
								// removed, even when it mismatches the current bean.
								if (!pageView.containsKey(view.getId())
										&& !hasPageBean(listB, view.getId(), currentPage)) {
									this.removeView(view);
								}
							}
						}
					}

				}

			}
		} else {

			// With no beans, TouchViews are hidden, not removed.
			setGoneView(childCount);
		}
	}

	/**
	 * Linear scan; true when any non-null bean has this id on this page.
	 */
	private boolean hasPageBean(List<ImageBean> listB, int id, int currentPage) {
		for (ImageBean bean : listB) {
			if (bean != null && bean.getId() == id && bean.getPage() == currentPage) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏所有的view
	 * 
	 * @param childCount
	 */
	public void setGoneView(int childCount) {
		Log.d(TAG, "隐藏view");
		for (int i = 0; i < childCount; i++) {
			final View view = (View) this.getChildAt(i);
			if (view.getClass().equals(TouchView.class)) {
				view.setVisibility(GONE);
			}
		}
	}

	/**
	 * Places and shows the first TouchView whose id matches, then returns true; returns false when
	 * none matches.
	 */
	public boolean checkView(int id, int pageNum, int evntType, float x,
			float y, float width, float height, String source, float angle,
			double scale, float time) {
		/**
		 * 获取所有的view
		 * */
		int c = this.getChildCount();
		/**
		 * 将所有的view 和传过来的数据进行id比较
		 * */
		for (int i = 0; i < c; i++) {
			View veiw = this.getChildAt(i);
			if (veiw.getClass().equals(TouchView.class)) {
				TouchView tView = (TouchView) veiw;
				if (tView.getId() == id) {
					tView.setXY(x, y, (int) width, (int) height);
					// setXY has just stored width and height as the baseline, so the edge offsets
					// here truncate to zero; the call only re-saves the frame and size.
					tView.setImageScale(scale, width, height);
					// 设置状态 将隐藏的view显示出来
					tView.setVisibility(VISIBLE);
					return true;
				}

			}
		}
		return false;
	}
}
