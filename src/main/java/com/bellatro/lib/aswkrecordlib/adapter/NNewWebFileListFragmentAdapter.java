/*
 * A list adapter that shows recorded lesson items from a shared list and tracks which items the
 * user has checked. getView fills each row from its WeiKeModel and routes the send, share, delete
 * and expand controls to one shared listener. It also keeps the checkbox state in two maps and
 * reports the checked count to the management fragment. The scroll callbacks drive a separate path
 * that decodes images from zip files on AsyncTasks into an LRU memory cache. That path loads only
 * the visible window when scrolling stops, and cancels pending work while scrolling.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.fragment.WeikeUploadManagementFragment;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.text.ParseException;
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

public class NNewWebFileListFragmentAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	/**
	 * Static, so every instance of this adapter shares one list, and the last constructor or
	 * updateData call replaces it for all of them.
	 */
	private static  List<WeiKeModel> li_weike;
	/**
	 * Static map from item model to its last checkbox state; it can hold false entries, so
	 * getSelectItems filters on the value.
	 */
	private static HashMap<Object, Boolean> mSelectMap;
	private Context mContext;
	private ItemOnClickListener mListener;
	private LinkedList<String> imgFileList;
	private XListView mListView;
	private Set<BitmapWorkerTask> taskCollection;
	/**
	 * Byte-sized cache of decoded zip images, keyed by zip path.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Lets onScroll start the first image load once rows are visible, before any scroll-state
	 * change has happened.
	 */
	private boolean isFirstEnter = true;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	boolean isCheck;
	private SimpleDateFormat sdf;
	private WeikeUploadManagementFragment.SendShareButtonListener mySendShareButtonListener;
	private boolean isCloseAllChildrenItem;
	/**
	 * Holds only the models that are currently checked, so its size is the selection count shown
	 * by the fragment.
	 */
	private HashMap<Object, Boolean> mSelectSingleMap;

	public NNewWebFileListFragmentAdapter(List<WeiKeModel> fileInfoList,  Activity mAct, XListView listView,WeikeUploadManagementFragment.SendShareButtonListener mySendShareButtonListener,boolean isCheck) {
		super();
		this.li_weike = fileInfoList;
		this.mContext = mAct;
		this.mListView=listView;
		this.mySendShareButtonListener = mySendShareButtonListener;
		this.isCheck = isCheck;
		mSelectMap = new HashMap<Object, Boolean>();
		mSelectSingleMap = new HashMap<Object, Boolean>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		imgFileList= new LinkedList<String>();
		taskCollection= new HashSet<BitmapWorkerTask>();
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache budget is a twelfth of the maximum heap in bytes; for example, a 192 MB heap
		// gives a cache of 16 MB.
		int cacheSize=maxMemory/12;
		mMemoryCache= new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed by their pixel byte count, so eviction follows memory use
				// rather than the number of entries.
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public int getCount() {
		return li_weike.size();
	}

	@Override
	public Object getItem(int position) {
		return li_weike.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder=null;
		WeiKeModel dataTag = li_weike.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_web_new_weike_file, null);
			holder = new Holder();
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.wk_time_tx = (TextView) view.findViewById(R.id.wk_time_tx);
			holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.wk_iv_hide_show_operate= (ImageView) view.findViewById(R.id.wk_iv_hide_show_operate);
			holder.wk_rl_single_operate= (LinearLayout) view.findViewById(R.id.wk_rl_single_operate);
			holder.wk_upload_manager_file_send_wk_parent = (LinearLayout) view.findViewById(R.id.wk_upload_manager_file_send_wk_parent);
			holder.wk_upload_manager_file_send_wk= (LinearLayout) view.findViewById(R.id.wk_upload_manager_file_send_wk);
			holder.wk_upload_manager_file_share= (LinearLayout) view.findViewById(R.id.wk_upload_manager_file_share);
			holder.wk_upload_manager_file_delete= (LinearLayout) view.findViewById(R.id.wk_upload_manager_file_delete);
			// The same fragment listener handles all four controls; the expand button carries the
			// row's model as its tag so the listener can tell which item was tapped.
			holder.wk_iv_hide_show_operate.setOnClickListener(mySendShareButtonListener);
			holder.wk_upload_manager_file_send_wk.setOnClickListener(mySendShareButtonListener);
			holder.wk_upload_manager_file_share.setOnClickListener(mySendShareButtonListener);
			holder.wk_upload_manager_file_delete.setOnClickListener(mySendShareButtonListener);
			holder.cb_checkbox_receiver = (CheckBox)view.findViewById(R.id.file_checkbox_receiver);
			view.setTag(holder);
			holder.wk_iv_hide_show_operate.setTag(dataTag);
		}else{
			holder= (Holder) view.getTag();
			// The tag is reset on every bind because a recycled row may now show a different item.
			holder.wk_iv_hide_show_operate.setTag(dataTag);
		}
		holder.position = position;
		holder.tv_title.setText(li_weike.get(position).getTitle());
		if(!TextUtils.isEmpty(li_weike.get(position).getDescription())){
			@SuppressWarnings("unused")
			String description = ""+li_weike.get(position).getDescription();
		}
		// If the duration cannot be formatted, the exception is swallowed and a recycled row keeps
		// its previous duration text.
		try {
			String second = TimeUtil.timeMillisToString(li_weike.get(position).getLessonLength());
			holder.wk_time_tx.setText(second);
		} catch (Exception e) {
		}
		// This local formatter uses a date-and-time pattern that differs from the field's; the
		// create date must match it or the date text is left unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateTime = null;
		try {
			dateTime = sdf.parse(li_weike.get(position).getCreateDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateTime != null) {
			holder.tv_date.setText(Tool.getDateCha(dateTime));
		}
		
		String nameSrc = li_weike.get(position).getHttpUrl() == null ? "" : li_weike.get(position).getHttpUrl().trim();
		String fileName = nameSrc.substring(nameSrc.lastIndexOf("/")+1);
		// Thumbnails here come from the item's thumb URL through the image loader, with a default
		// drawable, independent of the zip-image cache.
		ImageLoader.getInstance().displayImage(getImgUrl(position), holder.iv_img,BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));
		
		if (isCheck) {
			holder.cb_checkbox_receiver.setVisibility(View.VISIBLE);
		}else {
			holder.cb_checkbox_receiver.setVisibility(View.GONE);
		}
		// The listener is attached before setChecked below, so restoring the state can fire it for
		// this row's own item, writing the same value back and recounting.
		holder.cb_checkbox_receiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				mSelectMap.put(li_weike.get(position), isChecked);
				if (isChecked) {
					mSelectSingleMap.put(li_weike.get(position), isChecked);
				}else {
					// Unchecking removes the item from the checked-only map, so a later check
					// followed by an uncheck brings the count back to where it was.
					if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_weike.get(position))) {
						mSelectSingleMap.remove(li_weike.get(position));
					}
				}
				setSelectItemNum(mSelectSingleMap.size());
			}
		});
		// Items never toggled default to unchecked, so a recycled checkbox does not carry over
		// another item's state.
		holder.cb_checkbox_receiver.setChecked(mSelectMap.containsKey(li_weike.get(position))?mSelectMap.get(li_weike.get(position)).booleanValue():false);
		// The close-all flag overrides each item's own open state and hides every operation panel.
		if (!isCloseAllChildrenItem) {
			if (dataTag.isOpen()) {
				holder.wk_rl_single_operate.setVisibility(View.VISIBLE);
			}else{//隐藏
				holder.wk_rl_single_operate.setVisibility(View.GONE);
			}
		}else{
			holder.wk_rl_single_operate.setVisibility(View.GONE);
		}
		// The send panel is hidden when role permissions are loaded and the release flag is not 1;
		// this method only hides it and never makes it visible again.
		if (BaseData.getInstance().getCurrentRolePms() != null && BaseData.getInstance().getCurrentRolePms().getRelease() != 1) {
			holder.wk_upload_manager_file_send_wk_parent.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * Shows the cached zip image for the path, or the default drawable when the cache has no
	 * entry.
	 */
	private void setImageView(String zipFile,ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setImageResource(R.drawable.default_img);
		}
	}
	
	/**
	 * Caches the row's child views on the row so recycled rows skip the view lookups.
	 */
	public class Holder{
		public TextView tv_title;
		public TextView tv_date;
		public ImageView iv_img;
		public ImageView iv_downloadOrPlay;
		public LinearLayout ll_click;
		public int position;
		public TextView wk_time_tx;
		public ImageView iv_weike_share_icon;
		public LinearLayout wk_upload_manager_file_send_wk_parent;
		private LinearLayout wk_upload_manager_file_send_wk;
		private LinearLayout wk_upload_manager_file_share;
		private LinearLayout wk_upload_manager_file_delete;
		private LinearLayout wk_rl_single_operate;
		public ImageView wk_iv_hide_show_operate;
		private CheckBox cb_checkbox_receiver;
	}
	
	public void setItemOnClickListener(ItemOnClickListener mListener) {
		this.mListener=mListener;
	}
	
	public  interface ItemOnClickListener {
        void itemOnClick(String zipPath);
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until the list is idle so that a fling does not start one task per row
		// that passes by.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		}else{
			cancelAllTasks();
		}
	}

	private void cancelAllTasks() {
		if (taskCollection!=null) {
			for (BitmapWorkerTask task : taskCollection) {
				// cancel(false) does not interrupt a decode that is already running, so its bitmap
				// can still reach the cache.
				task.cancel(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem=firstVisibleItem;
		mVisibleItemCount=visibleItemCount;
		// The list reports a visible count of 0 before layout, so the first load is deferred until
		// rows exist.
		if (isFirstEnter&&visibleItemCount>0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter=false;
		}
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap){
		// The first bitmap stored for a key is kept, so a second task that decodes the same path
		// does not replace it.
		if (getBitmapFromMemoryCache(key)==null) {
			mMemoryCache.put(key, bitmap);
		}
	}
	public Bitmap getBitmapFromMemoryCache(String key){
		return mMemoryCache.get(key);
	}
	
	/**启动BitmapWorker线程*/
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			// List positions are used as indexes into imgFileList; positions past its end are
			// skipped.
			for (int i = firstVisibleItem; i < firstVisibleItem+visibleItemCount; i++) {
				if (i<=imgFileList.size()-1) {
					String zipFile=imgFileList.get(i);
					Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
					if (bitmap==null) {
						BitmapWorkerTask task = new BitmapWorkerTask();
						taskCollection.add(task);
						task.execute(zipFile);
					}else{
						// A cached image is applied straight away to whatever view in the list has
						// the zip path as its tag.
						ImageView imageView = (ImageView) mListView.findViewWithTag(zipFile);
						if (imageView!=null&&bitmap!=null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**从zip包异步读取图片的任务*/
	class BitmapWorkerTask  extends AsyncTask<String, Void, Bitmap>{
		private String zipFile;
		@Override
		protected Bitmap doInBackground(String... params) {
			// The path is kept in a field because onPostExecute receives only the bitmap.
			zipFile=params[0];
			Bitmap bitmap = getBitmapForZip(params[0]);	
			if (bitmap!=null) {
				addBitmapToMemoryCache(params[0], bitmap);
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The view is looked up by tag at completion time, so a row that was recycled or
			// scrolled away in the meantime is simply not updated.
			ImageView imageView = (ImageView) mListView.findViewWithTag(zipFile);
			if (imageView!=null&&bitmap!=null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
		/**从zip包读取图片*/
		private Bitmap getBitmapForZip(String zipFile) {
			Bitmap bitmap= ScaleBitmapUtil.readScaleBackGroundFromZipFile(mContext, zipFile);
			return bitmap;
		}
	}
	
	/**
	 * Returns true only when the path was present; only its first occurrence is removed.
	 */
	public boolean removeImgList(String zipPath) {
		boolean isRemove =false;
		if(imgFileList.contains(zipPath)){
			imgFileList.remove(zipPath);
			isRemove = true;
		}
		return isRemove;
	}

	/**
	 * Looks up the last URL segment in the database; for example, "dir/sub/lesson.zip" gives
	 * "lesson.zip". A null URL or any other exception yields false.
	 */
	private boolean fileIsExisit(int position) {
		boolean isExisit = false;
		try {
			String nameSrc = li_weike.get(position).getHttpUrl().trim();
			String fileName = nameSrc.substring(nameSrc.lastIndexOf("/")+1);
			if (MySQLiteMannager.getInstance().getFileInfo(fileName)!=null) {
				isExisit =true;
			}
		} catch (Exception e) {
		}
		return isExisit;
	}
	
	/**
	 * Builds the local zip path from the configured directory and the URL's last segment; it
	 * returns an empty string when the URL is null.
	 */
	private String getExistFilePath(int position) {
		String zipPath="";
 		try {
 			String nameSrc = li_weike.get(position).getHttpUrl().trim();
 			String fileName = nameSrc.substring(nameSrc.lastIndexOf("/")+1);
 			zipPath = Constants.zipFileDir + fileName;
		} catch (Exception e) {
		}
		return zipPath;
	} 
	private String getZipUrl(int position) {
		// The raw URL is returned untrimmed and may be null.
		String nameSrc = li_weike.get(position).getHttpUrl();
		System.out.println("zipUrl-->"+nameSrc);
		return nameSrc;
	}
	
	private String getImgUrl(int position) {
		String imgSrc="";
		try {
			 // An out-of-range position or other exception yields an empty string.
			 imgSrc = li_weike.get(position).getThumbUrl();
		} catch (Exception e) {
		}
		return imgSrc;
	}

	/**
	 * 记录选中的数量并显示
	 */
	private void setSelectItemNum(int i) {
		// The count goes to the fragment through a static call, so it reaches whichever fragment
		// state is current.
		WeikeUploadManagementFragment.setSelectCount(i);
	}
	
	/**
	 * 返回当前选项
	 */
	public ArrayList<Object> getSelectItems() {
		ArrayList<Object> list = new ArrayList<Object>();
		Iterator<Map.Entry<Object, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<Object, Boolean> entry = iterator.next();
			// Only entries whose value is true are returned; their order follows HashMap iteration
			// and not list order.
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
	/**更新数据*/ 
	public void updateData(List<WeiKeModel> mFileInfoList) {
		// Selection maps are keyed by model objects and are not cleared, so selections survive
		// only for models that appear again in the new list.
		this.li_weike = mFileInfoList;
		this.notifyDataSetChanged();
	}

	public void refreshData(boolean isCheck) {
		this.isCheck = isCheck;
		this.notifyDataSetInvalidated();
	}
	
	public void removeOneChecked(int ids) {
		for (int i = 0; i < li_weike.size(); i++) {
			// The loop only matches the index equal to ids, so an out-of-range id changes nothing.
			// The checked-only map and the displayed count are left as they are.
			if (ids==i) {
				mSelectMap.put(li_weike.get(i), false);
			}
		}
		this.notifyDataSetInvalidated();
	}
	
	public void removeAllChecked() {
		for (int i = 0; i < li_weike.size(); i++) {
				mSelectMap.put(li_weike.get(i), false);
		}
		// Both maps are emptied after the loop, so the final state has no entries at all.
		mSelectMap.clear();
		mSelectSingleMap.clear();
		this.notifyDataSetInvalidated();
	}

	public void setCloseAllChildrenItem(boolean b) {
		// The flag takes effect on the next getView; nothing here triggers a redraw.
		isCloseAllChildrenItem = b;
	}

	public boolean getCloseAllChildrenItem() {
		return isCloseAllChildrenItem;
	}
	
}
