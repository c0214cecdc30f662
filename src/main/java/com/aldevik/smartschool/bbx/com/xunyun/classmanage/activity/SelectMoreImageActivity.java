/*
 * Lets the user pick images from device storage, either one or several depending on the selectMode
 * extra, and returns the chosen paths to the caller. build() scans on a single background thread:
 * it queries MediaStore for image rows, groups them by parent folder, and lists each folder with
 * fileFilder. Each folder goes to directoryDialog, and the fullest folder's paths are loaded into
 * the adapter. The worker thread never touches views; it posts message codes to mHandler, which
 * updates the UI on the main thread. Choosing a folder in the dialog calls selected(), which
 * re-lists that folder on the same executor.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PictureSelectorAdapter;
import com.aldevik.smartschool.bbx.com.zhy.bean.ImageFloder;
import com.aldevik.smartschool.bbx.com.zhy.imageloader.IFListDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class SelectMoreImageActivity extends BaseActivity implements IFListDialog.IFSelectListener,View.OnClickListener,WaveView.WaveClickListener{
	
	private GridView grid;
	
	private TextView directoryText;
	
	private TextView countText;
	
	private LinearLayout messageContrain;
	
	private TextView titleTxt;
	
	private WaveView backBtn;
	
	private WaveView doneBtn;
	
	private CMProgressDialog proDialog;
	
	private PictureSelectorAdapter adapter;
	
	/**
	 * Message codes handled by mHandler; background tasks send these instead of changing views
	 * directly.
	 */
	private final int SHOW_PRO = 7;
	
	private final int HIDE_PRO = 8;
	
	private final int REFRESH_GRID = 3;
	
	private final int IMAGES_EMPTY = 4;
	
	private final int DELAY_EXIT = 6;
	
	private final int SERCHER_ERROR = 9;
	
	private final int REFRESH_FOLDER_LIST = 10;
	
	private IFListDialog directoryDialog;
	
	public static final int MODE_SINGLE_SELECTION = 0;
	
	public static final int MODE_MULTIPLE_SELECTION = 1;
	
	private int selectMode;
	
	/**
	 * Intent extra keys: mode, selection limit and preselected paths come in, and the chosen paths
	 * go back under URLS_TAG.
	 */
	public static final String MODE_TAG = "selectMode";
	
	public static final String SELECT_LIMIT_TAG = "select_limit";
	
	public static final String SELECTED_TAG = "selected";
	
	public static final String URLS_TAG = "urls";
	
	private int selectLimit;
	
	/**
	 * A single-thread executor runs the first scan and any later folder switches one after
	 * another, so cleanPaths/addPath calls from two tasks never interleave.
	 */
	private Executor executor;
	
	/**
	 * Matches only these ten suffixes with exactly this casing; for example "a.Jpg" is rejected
	 * while "a.jpg" and "a.JPG" are accepted.
	 */
	private FilenameFilter fileFilder;
	
	/**
	 * Receives one entry for each distinct folder found by the scan.
	 */
	private List<ImageFloder> floders;
	
	public SelectMoreImageActivity(){
		super();
		executor = Executors.newSingleThreadExecutor();
		fileFilder = new FilenameFilter() {
			@Override
			public boolean accept(File file, String fileName) {
				return fileName.endsWith(".png") || fileName.endsWith(".gif") || fileName.endsWith(".jpg")
						|| fileName.endsWith(".jpeg") || fileName.endsWith(".bmp") || fileName.endsWith(".PNG")
						|| fileName.endsWith(".JPG") || fileName.endsWith(".GIF") || fileName.endsWith(".JPEG")
						|| fileName.endsWith(".BMP");
			}
		};
		floders = new ArrayList<ImageFloder>();
		selectMode = MODE_SINGLE_SELECTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_more_image);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		selectMode = getIntent().getIntExtra(MODE_TAG, MODE_SINGLE_SELECTION);
		// Any mode value outside 0..1 falls back to single selection.
		if(selectMode < MODE_SINGLE_SELECTION || selectMode > MODE_MULTIPLE_SELECTION)
			selectMode = MODE_SINGLE_SELECTION;
		// A missing, zero or negative limit means no limit; for example 0 becomes
		// Integer.MAX_VALUE.
		selectLimit = getIntent().getIntExtra(SELECT_LIMIT_TAG, Integer.MAX_VALUE);
		if(selectLimit <= 0)
			selectLimit = Integer.MAX_VALUE;
		ArrayList<String> selecteds = getIntent().getStringArrayListExtra(SELECTED_TAG);
		// The last argument is true for single selection and false for multiple selection.
		adapter = new PictureSelectorAdapter(this,selectLimit,null,selecteds, selectMode != MODE_MULTIPLE_SELECTION ? true : false);
		initView();
		build();
	}

	private void initView(){
		grid = (GridView) findViewById(R.id.grid);
		directoryText = (TextView) findViewById(R.id.directory_text);
		countText = (TextView) findViewById(R.id.count_text);
		messageContrain = (LinearLayout) findViewById(R.id.message_contrain);
		titleTxt = (TextView) findViewById(R.id.sub_page_title_textview);
		backBtn = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		doneBtn = (WaveView) findViewById(R.id.sub_page_title_save_btn);
		proDialog = new CMProgressDialog(this);
		titleTxt.setText(getResources().getString(R.string.select_image_tag));
		backBtn.setWaveClickListener(this);
		doneBtn.setWaveClickListener(this);
		messageContrain.setOnClickListener(this);
		grid.setAdapter(adapter);
		proDialog.setPrompt(getResources().getString(R.string.loading));
		directoryDialog = new IFListDialog(this);
		directoryDialog.setIFSelectListener(this);
	}

	private void build() {
		// Without mounted external storage the activity shows a toast and closes before any scan
		// starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.select_image_no_sdcard, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The progress dialog is requested before a one-second pause; if the sleep is
				// interrupted, an error toast is shown and the scan is abandoned.
				mHandler.sendEmptyMessage(SHOW_PRO);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(SERCHER_ERROR);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}
				ArrayList<String> cache = new ArrayList<String>();
				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = SelectMoreImageActivity.this.getContentResolver();
				// The selection matches any of the five MIME types, and rows are sorted by
				// DATE_MODIFIED in ascending order.
				Cursor mCursor = mContentResolver.query(mImageUri, null, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + 
						"=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", 
						new String[] { "image/jpeg", "image/png","image/jpg", "image/bmp", "image/gif" },
						Media.DATE_MODIFIED);
				int maxCount = 0;
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
					if (path == null || TextUtils.isEmpty(path))
						continue;
					File file = new File(path);
					if (file == null || file.getParentFile() == null)
						continue;
					// cache holds the absolute paths of folders already handled, so a folder
					// shared by many rows is listed only once.
					if (cache.contains(file.getParentFile().getAbsolutePath()))
						continue;
					String[] filePaths = file.getParentFile().list(fileFilder);
					// File.list returns null when the parent cannot be listed; such a folder is
					// skipped and never cached.
					if (filePaths == null) continue;
					cache.add(file.getParentFile().getAbsolutePath());
					ImageFloder imageFloder = new ImageFloder();
					// The count is the number of files in the folder that pass fileFilder, not the
					// number of MediaStore rows.
					imageFloder.setCount(filePaths.length);
					imageFloder.setName(file.getParentFile().getName());
					imageFloder.setFolderPath(file.getParentFile().getAbsolutePath());
					imageFloder.setIconPath(file.getAbsolutePath());
					floders.add(imageFloder);
					directoryDialog.addFolder(imageFloder);//添加文件夹
					// Only a strictly larger folder replaces the current one, so ties keep the
					// first found; with counts 3, 7, 7 the second folder wins. Because maxCount
					// starts at 0, a folder with no matching files never becomes current.
					if(filePaths.length > maxCount){
						maxCount = filePaths.length;
						directoryDialog.setCurrentFolder(imageFloder);
						adapter.cleanPaths();
						for(String item : filePaths){
							if(item == null)
								continue;
							// File.list returns bare names, so the folder path is prefixed to
							// build a full path.
							item = file.getParentFile().getAbsolutePath() + File.separator + item;
							adapter.addPath(item);
						}
					}
				}
				mCursor.close();
				cache.clear();
				mHandler.sendEmptyMessage(HIDE_PRO);
				// No current folder means no folder held a matching file, or the query returned no
				// usable rows, so the empty case exits instead.
				if(directoryDialog.getCurrentFolder() != null){
					mHandler.sendEmptyMessage(REFRESH_FOLDER_LIST);
					mHandler.sendEmptyMessage(REFRESH_GRID);
				}
				else
					mHandler.sendEmptyMessage(IMAGES_EMPTY);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}

	@Override
	public void selected(ImageFloder floder) {
		if(directoryDialog != null && directoryDialog.isShowing())
		directoryDialog.dismiss();
		if(floder == null || floder.getFolderPath() == null || TextUtils.isEmpty(floder.getFolderPath()))
			return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SHOW_PRO);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					mHandler.sendEmptyMessage(SERCHER_ERROR);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}
				File folderFile = new File(floder.getFolderPath());
				String[] filePaths = folderFile.list(fileFilder);
				// Paths are cleared before the null check, so an empty or unreadable folder leaves
				// an empty grid.
				adapter.cleanPaths();
				if(filePaths != null && filePaths.length > 0){
					for(String path : filePaths){
						if(path == null || TextUtils.isEmpty(path))
							continue;
						adapter.addPath(floder.getFolderPath()+File.separator+path);
					}
				}
				mHandler.sendEmptyMessage(HIDE_PRO);
				mHandler.sendEmptyMessage(REFRESH_GRID);
			}
		});
	}
	
	/**
	 * Runs every UI change requested by the background tasks; it is created during field
	 * initialisation, so it is bound to the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Disables the folder bar and queues DELAY_EXIT with zero delay, so finish() runs
			// after this message has been handled.
			case IMAGES_EMPTY:
				messageContrain.setClickable(false);
				Toast.makeText(SelectMoreImageActivity.this, 
						getResources().getString(R.string.picture_system_havent_image), 
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(DELAY_EXIT, 0);
				break;
			case SHOW_PRO:
				if (proDialog != null && !proDialog.isShowing())
					proDialog.show();
				break;
			case HIDE_PRO:
				if (proDialog != null
						&& proDialog.isShowing())
					proDialog.dismiss();
				break;
			case SERCHER_ERROR:
				Toast.makeText(SelectMoreImageActivity.this, 
						getResources().getString(R.string.picture_seacher_error), 
						Toast.LENGTH_SHORT).show();
				break;
			case REFRESH_GRID:
				if (proDialog != null
						&& proDialog.isShowing())
					proDialog.dismiss();
				// The header shows the current folder's name, or "unknow" when the name is empty,
				// plus its file count followed by the unit string; for example, 12 files gives
				// "12" plus the unit.
				ImageFloder tmp = directoryDialog.getCurrentFolder();
				String folderName = tmp.getName();
				if(folderName != null && !TextUtils.isEmpty(folderName)){
					directoryText.setText(folderName);
				}
				else
					directoryText.setText("unknow");
				int count = tmp.getCount();
				String unit = getResources().getString(R.string.picture_unit_tag);
				countText.setText(count+unit);
				if (proDialog != null
						&& proDialog.isShowing())
					proDialog.dismiss();
				adapter.redraw();
				break;
			case REFRESH_FOLDER_LIST:
				directoryDialog.refreshContent();
				break;
			case DELAY_EXIT:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The save case has no break and falls through to the back case, so finish() runs in both.
		// When nothing is selected, no result is set, and the caller gets the default canceled
		// result.
		switch (v.getId()) {
		case R.id.sub_page_title_save_btn:
			if(adapter.getSelected().size() > 0){
				Intent intent = new Intent();
				intent.putStringArrayListExtra(URLS_TAG, adapter.getSelected());
				setResult(RESULT_OK, intent);
			}
		case R.id.sub_page_title_back_btn:
			finish();
			break;

		// Tapping the folder bar opens the folder list filled during the scan.
		case R.id.message_contrain:
			directoryDialog.show();
			break;
			
		default:
			break;
		}
	}
	
}
