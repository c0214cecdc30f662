/*
 * Binds a list of WeiKeModel records to list rows that show a title, the lesson length, a relative
 * creation date and a thumbnail loaded through ImageLoader, with an optional checkbox on each row.
 * Each checkbox change is recorded in two maps keyed by the model object: mSelectMap stores every
 * toggled item as true or false, and mSelectSingleMap holds only the items that are currently
 * checked. The size of mSelectSingleMap drives the share panel of WeikeShareActivity through
 * updateRl. The adapter is also a scroll listener: when scrolling stops, loadBitmaps covers the
 * remembered visible range, either setting a cached bitmap or starting a BitmapWorkerTask that
 * reads a scaled image from a zip file and caches it. Any other scroll state cancels pending
 * tasks.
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
import com.bellatro.lib.aswkrecordlib.activity.WeikeShareActivity;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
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

/**
 * The scroll callbacks run only if this adapter is also registered as the list view's scroll
 * listener, which AbsListView keeps separate from the adapter.
 */
public class NNewWebFileListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Per instance like mSelectMap: a second adapter's constructor or updateData changes only its
     * own list.
     */
    private List<WeiKeModel> li_weike;//网络学习所有的集合
    private Context mContext;//上下文对象
    private ItemOnClickListener mListener;//条目监听器
    private XListView mListView;//网络学习列表
    private Set<BitmapWorkerTask> taskCollection;//异步加载图片的任务集合
    /**
     * Keyed by zip file path; capacity is measured in bytes because sizeOf returns the bitmap's
     * byte count.
     */
    private LruCache<String, Bitmap> mMemoryCache;//图片缓存技术必要条件之一
    /**
     * loadBitmaps reads this list by row position, so entry i is treated as the image path for row
     * i; removeImgList deletes entries by name.
     */
    private LinkedList<String> imgFileList;//下载完成的图片文件的集合

    /**
     * Per instance, so each adapter keeps its own map, and a constructor call affects no earlier
     * instance.
     */
    private HashMap<Object, Boolean> mSelectMap;//全选成员集合
    /**
     * Holds only items whose checkbox is currently on; its size is the count passed to
     * WeikeShareActivity.
     */
    private HashMap<Object, Boolean> mSelectSingleMap;//单选成员集合

    private View.OnClickListener mySendShareButtonListener;//自定义的多选点击回调监听
    /**
     * Package-private; it controls checkbox visibility in getView and is replaced by refreshData.
     */
    boolean isCheck;//是否显示勾选框
    /**
     * Saved by onScroll because onScrollStateChanged receives no range, yet it needs one to load
     * images once scrolling stops.
     */
    private int mFirstVisibleItem;//第一项可见的position
    private int mVisibleItemCount;//一屏可见项数的总量
    /**
     * The first load comes from onScroll instead of an idle state change, which does not happen
     * until the user scrolls; the flag keeps that load to one call.
     */
    private boolean isFirstEnter = true;//是否第一次进入的标志
    private SimpleDateFormat sdf;//简单的时间格式化对象

    /**
     * The list reference is stored without copying, so updateData or notifyDataSetChanged is
     * needed for the caller's changes to appear. The Activity listener is assigned to a
     * View.OnClickListener field, so it must implement that interface.
     */
    public NNewWebFileListAdapter(List<WeiKeModel> fileInfoList, Activity c, XListView list, WeikeShareActivity.SendShareButtonListener listener, boolean isCheck) {
        li_weike = fileInfoList;
        mContext = c;
        mListView = list;
        this.mySendShareButtonListener = listener;
        this.isCheck = isCheck;
        mSelectMap = new HashMap<Object, Boolean>();
        mSelectSingleMap = new HashMap<Object, Boolean>();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        imgFileList = new LinkedList<String>();
        taskCollection = new HashSet<BitmapWorkerTask>();
        // 获取应用程序最大可用内存，取其1/12作为缓存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Example: with a 192 MiB heap limit, maxMemory is 201326592 and cacheSize is 16777216
        // bytes, so 16 MiB.
        int cacheSize = maxMemory / 12;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }

        };
    }

    /**
     * Same setup as the other constructor, but it accepts any Context and any click listener.
     */
    public NNewWebFileListAdapter(List<WeiKeModel> fileInfoList, Context c, XListView list, View.OnClickListener listener, boolean isCheck) {

        li_weike = fileInfoList;
        mContext = c;
        mListView = list;
        this.mySendShareButtonListener = listener;
        this.isCheck = isCheck;
        mSelectMap = new HashMap<Object, Boolean>();
        mSelectSingleMap = new HashMap<Object, Boolean>();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        imgFileList = new LinkedList<String>();
        taskCollection = new HashSet<BitmapWorkerTask>();
        // 获取应用程序最大可用内存，取其1/12作为缓存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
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
        return li_weike.size();
    }

    @Override
    public Object getItem(int position) {
        return li_weike.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when updateData
        // swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        Holder holder = null;
        // The send and share click listeners are set only when a row is inflated; recycled rows
        // keep them because every row uses the same listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_lv_web_new_weike_file, null);
            holder = new Holder();
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);// 微课名称
            holder.wk_time_tx = (TextView) convertView.findViewById(R.id.wk_time_tx);// 时长
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);// 日期
            // 发送微课
            holder.file_send_wk = (LinearLayout) convertView.findViewById(R.id.wk_upload_manager_file_send_wk);
            holder.file_share = (LinearLayout) convertView.findViewById(R.id.wk_upload_manager_file_share);
            holder.file_send_wk.setOnClickListener(mySendShareButtonListener);
            holder.file_share.setOnClickListener(mySendShareButtonListener);

            holder.cb_checkbox_receiver = (CheckBox) convertView.findViewById(R.id.file_checkbox_receiver);// 选择发送给哪个老师的选择框
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        // Refreshed on every bind because a recycled view may have shown another position before.
        holder.position = position;

        holder.tv_title.setText(li_weike.get(position).getTitle());

        String description = "";
        if (!TextUtils.isEmpty(li_weike.get(position).getDescription())){
            description = ""+li_weike.get(position).getDescription();

        }
        // If formatting fails, the exception is swallowed and a recycled row keeps its previous
        // length text.
        try {
            String sign = TimeUtil.timeMillisToString(li_weike.get(position).getLessonLength());
            holder.wk_time_tx.setText(sign);
        }catch (Exception e){

        }
        // This local formatter expects minutes as well as the date. If parsing fails, date stays
        // null and tv_date keeps the text it already had.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date=null;
        try {
            date=sdf.parse(li_weike.get(position).getCreateDate());
        }catch (ParseException e){

            e.printStackTrace();
        }

        if (date!=null){
            // The parsed date is passed to Tool.getDateCha, and the returned text is shown.
            holder.tv_date.setText(Tool.getDateCha(date));
        }

        // A null URL is treated as empty here, since this path has no try/catch.
        String httpUrl = li_weike.get(position).getHttpUrl() == null ? "" : li_weike.get(position).getHttpUrl().trim();
        String zipFileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
        // The thumbnail URL comes from getImgUrl; default_img is given to the display options as
        // the fallback image.
        ImageLoader.getInstance().displayImage(getImgUrl(position),
                holder.iv_img, BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));


        if (isCheck) {
            holder.cb_checkbox_receiver.setVisibility(View.VISIBLE);
        } else {
            holder.cb_checkbox_receiver.setVisibility(View.GONE);
        }

        // *************勾选**************
        holder.cb_checkbox_receiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Selection is keyed by the model object and not by its position, so it depends on
                // how WeiKeModel compares for equality.
                mSelectMap.put(li_weike.get(position), isChecked);
                if (isChecked){
                    mSelectSingleMap.put(li_weike.get(position), isChecked);
                }else {
                    // Unchecking removes the item from the checked-only map, so its size drops and
                    // updateRl can hide the panel when it reaches zero.
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_weike.get(position))){
                        mSelectSingleMap.remove(li_weike.get(position));
                    }
                }
                updateRl();
            }
        });


        // The listener is set before this call, so any change of state here is recorded for this
        // row's item. The write repeats the stored value, or stores false for an item that was
        // never toggled.
        holder.cb_checkbox_receiver.setChecked(mSelectMap.containsKey(li_weike.get(position)) ? mSelectMap.get(li_weike.get(position)) : false);

        return convertView;
    }

    /**
     * Shows the bitmap cached under the zip path, or the default image when the cache has none.
     */
    private void setImageView(String zipFile, ImageView imageView) {
        Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.default_img);
        }
    }

    /**
     * 更新数据
     * @param mFileInfoList
     */
    public void updateData(List<WeiKeModel> mFileInfoList) {
        // Only the list is replaced; both selection maps keep their entries for earlier items.
        li_weike = mFileInfoList;
        this.notifyDataSetChanged();
    }


    /**
     * 设置监听事件
     *
     * @param listener
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        // Stores the listener; nothing else in this class reads mListener.
        mListener = listener;
    }

    /**
     * 条目监听器
     */
    public interface ItemOnClickListener {
        void itemOnClick(String str);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle means scrolling has stopped, so images load for the range onScroll last reported.
        if (scrollState == SCROLL_STATE_IDLE) {
            //停止滚动，加载图片
            loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        } else {
            //取消加载
            cancelAllTasks();
        }
    }

    private void cancelAllTasks() {
        if (taskCollection != null) {
            for (BitmapWorkerTask task : taskCollection) {
                // cancel(false) does not interrupt a doInBackground that is already running; a
                // cancelled task gets onCancelled instead of onPostExecute, so its bitmap is not
                // set on a view.
                task.cancel(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // The list may report zero visible items before layout, so the first load waits for a call
        // with rows on screen.
        if (isFirstEnter && visibleItemCount > 0) {
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
        }
    }


    /**
     * 将一张图片存储到LruCache中
     *
     * @param appiconUrl appiconUrl为LruCache的键
     * @param bitmap     图片
     */
    public void addBitmapToMemoryCache(String appiconUrl, Bitmap bitmap) {
        // Writes only when the key is absent, so the first bitmap cached for a path stays.
        if (getBitmapFromMemoryCache(appiconUrl) == null) {
            mMemoryCache.put(appiconUrl, bitmap);
        }
    }

    /**
     * 从LruCache中获取一张图片，如果不存在就返回null
     *
     * @param appiconUrl appiconUrl为LruCache的键
     * @return 图片或者null
     */
    public Bitmap getBitmapFromMemoryCache(String appiconUrl) {
        return mMemoryCache.get(appiconUrl);
    }


    /**
     * 加载Bitmap对象, 此方法会在LruCache中查找以zip文件路径作为键的图片，如果有就将图片设置给imageView,
     * 没有就开启异步线程去加载图片
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        try {
            // Example: first item 3 and count 5 give i from 3 to 7; any index past the end of
            // imgFileList is skipped.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                if (i <= imgFileList.size() - 1) {
                    String zipFile = imgFileList.get(i);
                    Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
                    if (bitmap == null) {
                        BitmapWorkerTask task = new BitmapWorkerTask();
                        taskCollection.add(task);
                        task.execute(zipFile);
                    } else {
                        // The target is the view tagged with the path; if no such view is on
                        // screen, the cached bitmap is not set.
                        ImageView imageView = (ImageView) mListView.findViewWithTag(zipFile);
                        if (imageView == null) {
                            continue;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the whole pass, and the remaining indices are not handled.
            e.printStackTrace();
        }

    }

    /**
     * Loads one bitmap per zip path off the UI thread, caches it, then sets it on the matching
     * tagged view.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        //zipFile为Zip文件的路径
        private String zipFile;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept in a field because onPostExecute receives only the bitmap, not the path.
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
            // The view is looked up after the load, so a row that scrolled off or was rebound with
            // another tag is not updated.
            ImageView imageView = (ImageView) mListView.findViewWithTag(zipFile);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // Runs on the UI thread, the same thread that loadBitmaps and cancelAllTasks use to
            // read the set.
            taskCollection.remove(this);
        }

        private Bitmap getBitmapForZip(String zipFile) {
            Bitmap bitmap = ScaleBitmapUtil.readScaleBackGroundFromZipFile(mContext, zipFile);
            return bitmap;
        }
    }


    /**
     * 从集合中移除已经下载好的图片项
     *
     * @param fileName
     * @return 如果存在，移除并返回true,反之，不做操作返回false
     */
    public boolean removeImgList(String fileName) {
        // LinkedList.remove(Object) removes only the first match, so a duplicate name stays in the
        // list.
        if (imgFileList.contains(fileName)) {
            imgFileList.remove(fileName);
            return true;
        }
        return false;
    }


    /**
     * 判断文件是否已经存在于数据库记录中
     *
     * @param position
     * @return true存在，false不存在
     */
    private boolean fileIsExisit(int position) {
        // Any failure, such as a null URL, a bad position or a database error, gives false.
        boolean flag = false;
        try {
            String httpUrl = li_weike.get(position).getHttpUrl().trim();
            String zipFileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
            flag = MySQLiteMannager.getInstance().getFileInfo(zipFileName) != null;
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 获取位置为position项的文件在zipFileDir中的路径
     *
     * @param position
     * @return 文件路径，出错时为空字符串
     */
    private String getExistFilePath(int position) {
        // Example: a URL ending in /x/lesson.zip gives Constants.zipFileDir followed by
        // lesson.zip; with no slash, lastIndexOf returns -1 and the whole URL is used.
        String path = "";
        try {
            String httpUrl = li_weike.get(position).getHttpUrl().trim();
            String zipFileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
            path = Constants.zipFileDir + zipFileName;
        } catch (Exception e) {

        }
        return path;
    }

	/*
     * 获取位置为position项的文件url路径
	 */

    private String getZipUrl(int position) {
        // Returns the URL untrimmed, so it can be null.
        String zipUrl = "";
        zipUrl = li_weike.get(position).getHttpUrl();
        System.out.println("zipUrl-->" + zipUrl);
        return zipUrl;
    }

    /**
     * A bad position or another exception gives an empty string.
     */
    private String getImgUrl(int position){
        String path = "";
        try {
            path = li_weike.get(position).getThumbUrl();
        }catch (Exception e){

        }

        return path;
    }

    /**
     * 更新Relativelayout
     */
    public void updateRl() {
        // The count is the number of currently checked items; WeikeShareActivity is reached
        // through static calls.
        int mpSize = mSelectSingleMap.size();
        if (mpSize > 0) {
            WeikeShareActivity.showRl();
            WeikeShareActivity.setCount(mpSize);
        } else if (mpSize == 0) {
            WeikeShareActivity.dimiRl();
        }
    }

    /**
     * Cached in the row view's tag so that a recycled row skips findViewById.
     */
    public class Holder {
        public int position;
        public TextView tv_title;
        public TextView wk_time_tx;//录制时长
        public ImageView iv_img;
        public ImageView iv_downloadOrPlay;
        private LinearLayout file_send_wk;//发送微课
        private LinearLayout file_share;//分享

        public TextView tv_date;
        public LinearLayout ll_click;

        public ImageView iv_weike_share_icon;//分享图标
        private CheckBox cb_checkbox_receiver;//选项框
    }

    /**
     * 得到选中的Items
     *
     * @return
     */
    public ArrayList<Object> getSelectItems() {
        // Only entries whose value is true are returned, in HashMap iteration order, which does
        // not follow list order.
        ArrayList<Object> selectIds = new ArrayList<Object>();
        Iterator<Map.Entry<Object, Boolean>> it = mSelectMap.entrySet().iterator();
        Map.Entry<Object, Boolean> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getValue()) {
                selectIds.add(entry.getKey());
            }
        }
        return selectIds;
    }

    /**
     * 删除一条勾选
     */
    public void removeOneChecked(int ids) {
        // Only the index equal to ids matches; an index out of range changes nothing. The rebind
        // then calls setChecked(false), whose listener removes the item from mSelectSingleMap and
        // refreshes the count.
        for (int i = 0; i < li_weike.size(); i++) {
            if (ids == i) {
                mSelectMap.put(li_weike.get(i), false);
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * 删除全部勾选
     */
    public void removeAllChecked() {
        // Entries are set to false and not removed, so getSelectItems leaves them out while
        // mSelectMap keeps the keys.
        for (int i = 0; i < li_weike.size(); i++) {
            mSelectMap.put(li_weike.get(i), false);
        }
        notifyDataSetInvalidated();
    }

    /**
     * Switches checkbox visibility for all rows and starts again with no selection.
     */
    public void refreshData(boolean isChecked) {
        isCheck = isChecked;
        // Clearing both maps resets the count shown by updateRl and the checkboxes, so no past
        // choice stays selected.
        mSelectSingleMap.clear();
        mSelectMap.clear();
        // Invalidation rebinds every visible row, so the new visibility and the cleared checks
        // show at once.
        notifyDataSetInvalidated();
    }

}
