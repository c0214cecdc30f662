/*
 * Binds a list of SaveFile records to rows that show a title, duration, relative date, subject and
 * grade, a thumbnail and an optional checkbox. Tapping a row opens the player on the file's path,
 * and tapping the thumbnail opens a large image screen. Thumbnails are read from each file by an
 * AsyncTask and kept in an LruCache keyed by file name. Each ImageView is tagged with its file
 * name, so a finished task finds its view through findViewWithTag and skips a recycled row that
 * now shows another file. When the adapter is also the list's scroll listener, it loads the
 * visible range on first display and whenever scrolling stops, and cancels pending tasks while
 * scrolling.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.BigImgActivity;
import com.bellatro.lib.aswkrecordlib.activity.FileListActivity;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeUtil;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Activity mContext;
	private XListView mListView;
	/**
	 * When true, every row shows its checkbox; refreshData switches it and drops all selections.
	 */
	boolean isCheck;
	/**记录全选的单个状态**/
	private HashMap<Object, Boolean> mSelectSingleMap;
	/**记录全选/单选**/
	private HashMap<Object, Boolean> mSelectMap;
	private List<SaveFile> mFileInfoList;
	private SimpleDateFormat sdf;
	private ItemOnClickListener mListener;
	/**
	 * Holds thumbnails by file name, and its capacity is measured in bytes because sizeOf is
	 * overridden.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Set by onScroll and read in onScrollStateChanged, so the range loaded at idle is the last
	 * one reported.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Lets onScroll start a load exactly once, on the first call that reports visible rows,
	 * because no idle state change arrives before the user scrolls.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Tasks that have been started; cancelAllTasks walks this set and onPostExecute removes its
	 * own task.
	 */
	private Set<BitmapWorkerTask> taskCollection;
	/**
	 * Names whose load has already been started from getView; removeImgList takes a name out so
	 * its next bind loads it again.
	 */
	private LinkedList<String> imgFileList;
	// 完成上传
	private FileListActivity.upLoadButtonlistener myUpLoadButtonlistener;

	/**
	 * The cache gets a twelfth of the maximum heap, counted in bytes: with a 268435456-byte heap,
	 * cacheSize is 268435456 / 12 = 22369621 bytes.
	 */
	public FileListAdapter(List<SaveFile> fileInfoList, Activity context,
			XListView lv_filelist, boolean isCheck,
			FileListActivity.upLoadButtonlistener myUpLoadButtonlistener) {
		this.mFileInfoList = fileInfoList;
		this.mContext = context;
		this.mListView = lv_filelist;
		this.isCheck = isCheck;
		// 完成上传
		this.myUpLoadButtonlistener = myUpLoadButtonlistener;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		imgFileList = new LinkedList<String>();
		mSelectSingleMap = new HashMap<Object, Boolean>();
		mSelectMap = new HashMap<Object, Boolean>();
		taskCollection = new HashSet<BitmapWorkerTask>();
		// 获取最大的运行内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 图片缓存大小为程序最大内存的1/12
		int cacheSize = maxMemory / 12;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public int getCount() {
		return mFileInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFileInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the Holder stored in a recycled row's tag and inflates only when there is no row to
	 * recycle. The click and checkbox listeners are set again on every bind, so they capture the
	 * position being shown now rather than the one the row was first built for.
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_filelist, null);
			holder = new Holder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.wk_time_tx = (TextView) convertView.findViewById(R.id.wk_time_tx);
			holder.ll_clickLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_click);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_subjectAndGrade = (TextView) convertView
					.findViewById(R.id.tv_subjectAndGrade);
			holder.checkbox_notif = (CheckBox) convertView
					.findViewById(R.id.file_checkbox_receiver);
			
			//  完成上传
			holder.file_upload = (LinearLayout) convertView.findViewById(R.id.file_upload);
			// Set only when the row is inflated, because the same listener object serves every
			// row.
			holder.file_upload.setOnClickListener(myUpLoadButtonlistener);
			
			convertView.setTag(holder);
		}
		holder.position = position;
		holder.tv_title.setText(mFileInfoList.get(position).getTitle());
		
		Date date = mFileInfoList.get(position).getPublishDate();
		// With no publish date, the duration and date texts are not set, so a recycled row keeps
		// the texts of the item it showed before.
		if (date != null) {
			sdf.format(date);
			
			String timesstr=TimeUtil.timeMillisToString( mFileInfoList.get(position).getTimeSpace());
			holder.wk_time_tx.setText(timesstr);
			
		holder.tv_date.setText(Tool.getDateCha(date));
			
		}
		// The literal text "null" counts as missing; subject "Math" with grade "Grade 3" gives
		// "Math>Grade 3", and an empty subject with the same grade gives ">Grade 3".
		String gradeAndSubject = "";
		if(!TextUtils.isEmpty(mFileInfoList.get(position).getSubjectName())&&!mFileInfoList.get(position).getSubjectName().equals("null")){
			gradeAndSubject+=mFileInfoList.get(position).getSubjectName();
		}
		if(!TextUtils.isEmpty(mFileInfoList.get(position).getGradeName())&&!mFileInfoList.get(position).getGradeName().equals("null")){
			gradeAndSubject+=">"+mFileInfoList.get(position).getGradeName();
		}
		holder.tv_subjectAndGrade.setText(gradeAndSubject);
		holder.ll_clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player receives the directory and the file name joined with "/" in the
				// "path" extra.
				String temp=  mFileInfoList.get(position).getFilrDir()+"/"+ mFileInfoList.get(position).getFileName();
				Intent  intent=new Intent(mContext,WKPlayActivity.class);
				intent.putExtra("path",temp);
				mContext.startActivity(intent);
			}
		});
		String fileName = mFileInfoList.get(position).getFileName();
		// The tag must be set before any load starts, since both loadBitmaps and onPostExecute
		// find this view by this name.
		holder.iv_img.setTag(fileName);
		// Shows the cached bitmap at once or falls back to the default image until a task
		// finishes.
		setImageView(fileName, holder.iv_img);
		// Each file name starts a load only the first time it is bound. After that, scroll-idle
		// loading handles it.
		if (!imgFileList.contains(fileName)) {
			imgFileList.add(fileName);
			loadBitmaps(fileName);
		}

		holder.iv_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BigImgActivity.class);
				intent.putExtra("img_filename", mFileInfoList.get(position)
						.getFileName());
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.lefttop_in,
						R.anim.slide_down_out);
			}
		});

		if (isCheck) {
			holder.checkbox_notif.setVisibility(View.VISIBLE);
		} else {
			holder.checkbox_notif.setVisibility(View.GONE);
		}
		// This listener has to be replaced before the setChecked call below: setChecked fires the
		// current listener, and a listener left over from the row's previous position would record
		// that item instead.
		holder.checkbox_notif
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// mSelectMap keeps false as well as true, while mSelectSingleMap keeps
						// only the checked items.
						mSelectMap.put(mFileInfoList.get(position), isChecked);
						if (isChecked) {
							mSelectSingleMap.put(mFileInfoList.get(position),
									isChecked);
						} else {
							if (mSelectSingleMap.size() > 0
									&& mSelectSingleMap.containsKey(mFileInfoList
											.get(position))) {
								mSelectSingleMap.remove(mFileInfoList
										.get(position));
							}
						}
					}
				});
		// Items never toggled are absent from the map and show unchecked.
		holder.checkbox_notif.setChecked(mSelectMap
				.containsKey(mFileInfoList.get(position)) ? mSelectMap
				.get(mFileInfoList.get(position)) : false);
		return convertView;
	}

	/**
	 * Only reads the cache and never starts a load.
	 */
	private void setImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_img);
		}
	}

	/**
	 * position is updated on every bind, but the listeners use the position captured in getView.
	 */
	public static class Holder {
		public TextView tv_title;
		public TextView tv_date;
		private TextView wk_time_tx;
		public LinearLayout ll_clickLayout;
		public ImageView iv_img;
		public TextView tv_subjectAndGrade;
		public CheckBox checkbox_notif;
		public int position;
		private LinearLayout file_upload;
	}

	/**
	 * Only the list reference changes; both selection maps keep their entries, which are keyed by
	 * the old SaveFile objects.
	 */
	public void updateData(List<SaveFile> mFileInfoList) {
		this.mFileInfoList = mFileInfoList;
		notifyDataSetChanged();
	}

	public void setItemOnClickListener(ItemOnClickListener listener) {
		this.mListener = listener;
	}

	public static interface ItemOnClickListener {
		void itemOnClick(String path);
	}

	public void refreshData(boolean isCheck) {
		this.isCheck = isCheck;
		// Both selection maps are cleared, so getSelectItems starts empty.
		mSelectSingleMap.clear();// 清空之前选中的
		mSelectMap.clear();
		notifyDataSetInvalidated();
	}

	/**
	 * Collects the SaveFile keys whose value is true; the order follows HashMap iteration, not
	 * list order.
	 */
	public ArrayList<Object> getSelectItems() {
		ArrayList<Object> list = new ArrayList<Object>();
		Iterator<Map.Entry<Object, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	/**
	 * At idle the last visible range is loaded. In any other state, cancel(false) lets a task that
	 * is already in doInBackground finish and cache its bitmap, but AsyncTask then skips
	 * onPostExecute.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelAllTasks();
		}
	}

	private void cancelAllTasks() {
		if (taskCollection != null) {
			for (BitmapWorkerTask task : taskCollection) {
				task.cancel(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * 往内存缓存中添加一个Bitmap。
	 * 
	 * @param key
	 *            LruCache的键，这里传入微课文件名。
	 * @param bitmap
	 *            从微课文件中读取的Bitmap对象。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a name stays, and a later one for the same key is dropped.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存中获取一个Bitmap。
	 * 
	 * @param key
	 *            LruCache的键，这里传入微课文件名。
	 * @return 对应传入键的Bitmap对象，或者null。
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	// 加载可见范围内的图片，出错时停止
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// The position i is resolved through the list view, so each row maps to its own item.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			try {
				// Rows that are not saved files, such as header or footer rows, are skipped.
				Object item = mListView.getItemAtPosition(i);
				if (item instanceof SaveFile) {
					String imageUrl = ((SaveFile) item).getFileName();
					Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
					if (bitmap == null) {
						BitmapWorkerTask task = new BitmapWorkerTask();
						taskCollection.add(task);
						task.execute(imageUrl);
					} else {
						ImageView imageView = (ImageView) mListView.findViewWithTag(imageUrl);
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * The single-name form used from getView. It takes a file name directly, so there is no header
	 * check and no range.
	 */
	private void loadBitmaps(String zipFile) {
		try {
				String imageUrl = zipFile;
				Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
				if (bitmap == null) {
					BitmapWorkerTask task = new BitmapWorkerTask();
					taskCollection.add(task);
					task.execute(imageUrl);
				} else {
					ImageView imageView = (ImageView) mListView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground runs off the main thread, reads a scaled image from the file through
	 * ScaleBitmapUtil and caches it, and onPostExecute runs on the main thread and draws it.
	 * zipFile is written in the background and read in onPostExecute, and AsyncTask makes that
	 * write visible to the main thread.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private String zipFile;

		@Override
		protected Bitmap doInBackground(String... params) {
			zipFile = params[0];
			Bitmap bitmap = getBitmapForZip(params[0]);
			if (bitmap != null) {
				addBitmapToMemoryCache(params[0], bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null result means the row is not on screen or now shows another file, so nothing
			// is drawn.
			ImageView imageView = (ImageView) mListView.findViewWithTag(zipFile);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}

		private Bitmap getBitmapForZip(String zipFile) {
			Bitmap bitmap= ScaleBitmapUtil.readScaleBackGroundFromZipFile(mContext, zipFile);
			return bitmap;
		}
	}
	
	/**
	 * Returns true only when the name was present; contains and remove each scan the LinkedList.
	 */
	public boolean removeImgList(String fileName) {
		if (imgFileList.contains(fileName)) {
			imgFileList.remove(fileName);
			return true;
		}
		
		return false;
	}

}
