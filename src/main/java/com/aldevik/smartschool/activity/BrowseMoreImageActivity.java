/*
 * Shows a full-screen, swipeable set of images whose paths or URLs come from the launching intent,
 * with a "current/total" label. In edit mode a delete button opens a confirmation dialog, and
 * confirming removes the image on screen. When the activity exits in edit mode, the remaining list
 * goes back to the caller as the result. init reads the extras and wires the views, dialog and
 * empty adapter, and build then fills the adapter. The position field links onPageSelected, which
 * updates it, to onEnsure, which deletes at it.
 */
package com.aldevik.smartschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMConfirmationDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.uk.co.senab.photoview.HackyViewPager;
import com.aldevik.smartschool.bbx.uk.co.senab.photoview.PhotoView;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

public class BrowseMoreImageActivity extends BaseActivity implements
		WaveView.WaveClickListener, CMConfirmationDialog.ConfirmationListener, ViewPager.OnPageChangeListener {
	public static final String BROWSE_MODE_TAG = "browse_mode";
	/**
	 * BROWSE and EDIT are the values for the BROWSE_MODE_TAG extra. Only EDIT shows the delete
	 * button and returns the edited list on exit.
	 */
	public static final int BROWSE = 0x01;
	public static final int EDIT = 0x02;
	public static final String URLS_TAG = "urls";
	public static final String POSITION_TAG = "position";

	private HackyViewPager pager;
	private WaveView deleteBtn;
	private TextView indexText;
	private int mode = BROWSE;

	private PageAdapter pagerAdapter;

	private CMConfirmationDialog conDialog;

	/**
	 * Index of the page on screen. It starts from the POSITION_TAG extra, is reset to 0 by build
	 * when out of range, is updated by onPageSelected and is read by onEnsure to pick the URL to
	 * remove.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams. FLAG_FULLSCREEN);
		setContentView(R.layout.activity_browse_more_image);
		init();
		build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onEnsure() {
		// Runs when the delete confirmation is accepted, and only acts if the index is still
		// within the adapter. The index is kept, so the following image slides into it: deleting
		// the 2nd of 3 images shows "2/2". When the last image is removed, exit closes the screen
		// and, in edit mode, returns an empty list.
		if (pagerAdapter != null && position >= 0 && position < pagerAdapter.getCount()) {
			pagerAdapter.delete(position);
			pagerAdapter.redraw();
			if (pagerAdapter.getCount() == 0) {
				exit();
			} else {
				indexText.setText((position + 1) + "/" + pagerAdapter.getCount());
			}
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The label is 1-based, so page index 0 of 4 reads "1/4".
		indexText.setText((position + 1) + "/" + pagerAdapter.getCount());
		this.position = position;
	}

	private void init() {
		mode = getIntent().getIntExtra(BROWSE_MODE_TAG, BROWSE);
		// A mode value outside BROWSE..EDIT, such as 5, is treated as EDIT.
		if (mode < BROWSE || mode > EDIT) {
			mode = EDIT;
		}

		position = getIntent().getIntExtra(POSITION_TAG, 0);
		pager = (HackyViewPager) findViewById(R.id.pager);
		deleteBtn = (WaveView) findViewById(R.id.app_delete_btn);
		indexText = (TextView) findViewById(R.id.index_text);

		// Mode and position are read a second time. This read of mode defaults to EDIT when the
		// extra is absent, and its value is the one used from here on.
		mode = getIntent().getIntExtra(BROWSE_MODE_TAG, EDIT);
		position = getIntent().getIntExtra(POSITION_TAG, 0);
		conDialog = new CMConfirmationDialog(this);
		conDialog.setPrompt(getResources().getString(R.string.whether_to_delete_image));
		conDialog.setConfirmationListener(this);
		
		// The adapter starts empty and is filled by build, which must run after init.
		pagerAdapter = new PageAdapter(this);
		pager.addOnPageChangeListener(this);
		pager.setAdapter(pagerAdapter);

		// INVISIBLE rather than GONE hides the button but keeps its space in the layout.
		deleteBtn.setVisibility(mode == EDIT ? View.VISIBLE : View.INVISIBLE);
		WaveView waveView = (WaveView) this.findViewById(R.id.app_delete_btn);
		waveView.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View view) {
				// Showing the dialog only when it is not already visible stops repeated taps from
				// stacking dialogs.
				if (conDialog != null && !conDialog.isShowing()) {
					conDialog.show();
				}
			}
		});
	}

	private void build() {
		// Null or empty entries are skipped, so the page count can be smaller than the list passed
		// in.
		ArrayList<String> cahceUrls = getIntent().getStringArrayListExtra(URLS_TAG);
		pagerAdapter.clean();
		if (cahceUrls != null && cahceUrls.size() > 0) {
			for (String url : cahceUrls) {
				if (url != null && !TextUtils.isEmpty(url)) {
					pagerAdapter.add(url);
				}
			}
		}

		// A starting index beyond the list falls back to the first page, for example position 5
		// with 3 URLs becomes 0.
		if (position < 0 || position >= pagerAdapter.getCount()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		indexText.setText((position + 1) + "/" + pagerAdapter.getCount());
		pagerAdapter.redraw();
	}

	@Override
	public void onBackPressed() {
		// exit sets the result before the activity finishes. Because of this order, the caller
		// receives the edited list when the user leaves with Back.
		exit();
		super.onBackPressed();
	}

	private void exit() {
		// In browse mode no result is set, so the caller gets the default cancelled result.
		if (mode == EDIT) {
			Intent intent = new Intent();
			intent.putExtra(URLS_TAG, pagerAdapter.getUrls());
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Builds one zoomable PhotoView per page on demand from the list of URL strings it owns.
	 */
	private class PageAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<String> urls;
		private ImageLoaderUtil loader;

		public PageAdapter(Context context) {
			this.context = context;
			this.urls = new ArrayList<String>();
			this.loader = ImageLoaderUtil.getInstance(context);
		}

		@Override
		public int getCount() {
			return urls != null ? urls.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(context);
			view.setZoomable(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = urls.get(position);
			if (url != null && !TextUtils.isEmpty(url)) {
				String link = url;
				if (!link.startsWith("http://") && !link.startsWith("https://")
						&& !link.startsWith("file://")) {
					link = "file://" + url;
				}
				loader.ImageLoader(link, view, 0, R.drawable.ablum__pictures_none);
			} else {
				view.setImageResource(R.drawable.ablum__pictures_none);
			}

			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager drop and rebuild every page on
			// notifyDataSetChanged. Without it, a deleted image would stay on screen.
			return POSITION_NONE;
		}

		public void add(String url) {
			if (url != null && !TextUtils.isEmpty(url)) {
				urls.add(url);
			}
		}

		public void clean() {
			if (urls != null) {
				urls.clear();
			}
		}

		public void delete(int position) {
			if (urls != null && position >= 0 && position < urls.size()) {
				urls.remove(position);
			}
			// Listeners are notified even when the index was out of range and nothing was removed.
			this.notifyDataSetChanged();
		}

		public void redraw() {
			notifyDataSetChanged();
		}

		public ArrayList<String> getUrls() {
			// Returns the adapter's own list, not a copy.
			return urls;
		}
	}
}
