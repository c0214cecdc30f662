/*
 * Binds a list of saved recordings (SaveFile) to rows that show a title, a duration, an uploaded
 * or pending label, a subject and grade line, a thumbnail read from each file's zip, a
 * multi-select checkbox, a per-item operations panel and an upload progress area. getView fills
 * each row and queues a thumbnail load. The adapter also acts as the list's scroll listener: it
 * cancels pending AsyncTasks while the list scrolls and loads the visible thumbnails once it
 * stops, and finished bitmaps go into an LruCache that every row reads from. Checked items are
 * tracked in two maps, and the number of checked items is pushed to the fragment through its
 * static setCount. Upload, delete, start, stop and hide clicks all go to one fragment listener,
 * which finds the row's item through the SaveFile set as tag on file_upload and on the hide/show
 * icon.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.fragment.WeikeLocalManagementFragment;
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

/**
 * Scroll-gated loading only runs if this instance is set as the XListView's scroll listener;
 * without that, only the per-file loads started from getView happen.
 */
public class WeikeLocalManagementAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private Activity myContext;
    private SimpleDateFormat sdf;
    private ItemOnClickListener myListener;
    private List<SaveFile> myFileInfoList;
    private boolean myCheck;
    private XListView myListview;
    /**
     * Holds only checked items, because unchecking removes the entry, so its size is the selected
     * count sent to the fragment.
     */
    private HashMap<Object, Boolean> mSelectSingleMap;// 用于单选时的标识（用于记录非单选列表的选中状态）
    /**
     * Keys are SaveFile instances, so a row finds its saved check state only when lookups use the
     * same instance or one equal to it under SaveFile.equals.
     */
    private HashMap<Object, Boolean> mSelectMap;// 所有条目的选中状态，如果选中为true，不选为false
    /**
     * Lets onScroll start one load pass, because onScrollStateChanged is not called on first
     * display.
     */
    private boolean isFirstEnter = true;
    /**
     * File names in the order getView first bound them; loadBitmaps(int, int) indexes this list by
     * list position, so the two line up only when rows were first shown in positional order.
     */
    private LinkedList<String> imgFileList;
    /**
     * Holders of rows checked through the checkbox; holders are reused across positions, so
     * entries point at row views rather than at items.
     */
    private HashSet<Holder> holderSet;
    private WeikeLocalManagementFragment.upLoadButtonlistener myUpLoadButtonlistener;
    private boolean isCloseAllChildrenItem;

    /**
     * Thumbnails keyed by file name; sizeOf below makes the capacity a byte budget rather than an
     * entry count.
     */
    private LruCache<String, Bitmap> myMemoryCache;

    /**
     * Last values reported by onScroll, used when scrolling stops.
     */
    private int myFirstVisibleItem;

    private int myVisibleItemCount;

    /**
     * Tasks added on start and removed in onPostExecute; cancelAllTasks walks this set.
     */
    private Set<BitmapWorkerTask> taskCollection;

    /**
     * Names of files already uploaded; getView shows 已上传 for these and 待上传 otherwise.
     */
    private HashSet<String> uploadStateSet;

    public WeikeLocalManagementAdapter(List<SaveFile> fileInfoList, Activity context, XListView lv_filelist,
            boolean check, WeikeLocalManagementFragment.upLoadButtonlistener upLoadButtonlistener,
            HashSet<String> uploadStateSet) {
        this.myFileInfoList = fileInfoList;
        this.myContext = context;
        this.myListview = lv_filelist;
        this.myCheck = check;
        this.myUpLoadButtonlistener = upLoadButtonlistener;
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        imgFileList = new LinkedList<String>();
        holderSet = new HashSet<Holder>();
        mSelectSingleMap = new HashMap<Object, Boolean>();
        mSelectMap = new HashMap<Object, Boolean>();
        taskCollection = new HashSet<BitmapWorkerTask>();
        // Example: a 192 MB heap limit gives 192 / 12 = 16 MB of cached bitmap bytes.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 12;
        myMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The second assignment replaces the new set with the caller's, so later additions through
        // addUploadStateList are visible to the caller; getView tolerates null here,
        // addUploadStateList does not.
        this.uploadStateSet = new HashSet<String>();
        this.uploadStateSet = uploadStateSet;
    }

    @Override
    public int getCount() {
        return myFileInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return myFileInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder = null;
        final SaveFile fileInfo = myFileInfoList.get(position);
        // A reused row keeps its holder but gets the current item as tag again, so the shared
        // click listener acts on the item now shown rather than the old one.
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();
            holder.file_upload.setTag(fileInfo);
            holder.wk_iv_hide_show_operate.setTag(fileInfo);
        } else {
            // 填充 item_lv_filelist
            view = LayoutInflater.from(myContext).inflate(R.layout.item_lv_filelist, null);
            holder = new Holder();
            // 找id
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.wk_time_tx = (TextView) view.findViewById(R.id.wk_time_tx);
            holder.ll_clickLayout = (LinearLayout) view.findViewById(R.id.ll_click);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_subjectAndGrade = (TextView) view.findViewById(R.id.tv_subjectAndGrade);
            holder.wk_iv_hide_show_operate = (ImageView) view.findViewById(R.id.wk_iv_hide_show_operate);
            // All these controls share one listener, which tells rows apart only through the view
            // tags set in this method.
            holder.wk_iv_hide_show_operate.setOnClickListener(myUpLoadButtonlistener);
            holder.checkbox_notif = (CheckBox) view.findViewById(R.id.file_checkbox_receiver);
            holder.wk_rl_single_operate = (RelativeLayout) view.findViewById(R.id.wk_rl_single_operate);

            holder.file_upload = (LinearLayout) view.findViewById(R.id.file_upload);
            holder.file_upload.setOnClickListener(myUpLoadButtonlistener);
            holder.file_delete = (LinearLayout) view.findViewById(R.id.file_delete);
            holder.file_delete.setOnClickListener(myUpLoadButtonlistener);
            holder.wk_rl_upload_progress = (RelativeLayout) view.findViewById(R.id.wk_rl_upload_progress);
            holder.wk_pb_upload_pb = (ProgressBar) view.findViewById(R.id.wk_pb_upload_pb);
            holder.wk_iv_upload_start = (ImageView) view.findViewById(R.id.wk_iv_upload_start);
            holder.wk_iv_upload_stop = (ImageView) view.findViewById(R.id.wk_iv_upload_stop);
            holder.wk_tv_upload_progress = (TextView) view.findViewById(R.id.wk_tv_upload_progress);
            holder.wk_iv_upload_hidden = (ImageView) view.findViewById(R.id.wk_iv_upload_hidden);

            holder.wk_iv_upload_start.setOnClickListener(myUpLoadButtonlistener);
            holder.wk_iv_upload_stop.setOnClickListener(myUpLoadButtonlistener);
            holder.wk_iv_upload_hidden.setOnClickListener(myUpLoadButtonlistener);
            view.setTag(holder);
            holder.file_upload.setTag(fileInfo);
            holder.wk_iv_hide_show_operate.setTag(fileInfo);
        }
        holder.position = position;
        // 节目名称
        String title = fileInfo.getTitle();
        holder.tv_title.setText(title);
        // 日期
        Date publishDate = fileInfo.getPublishDate();
        // The duration and relative date are written only when a publish date exists; the upload
        // status below then overwrites tv_date in every case.
        if (publishDate != null) {
            String tiemByMillig = TimeUtil.timeMillisToString(Math.abs(fileInfo.getTimeSpace()));
            holder.wk_time_tx.setText(tiemByMillig);
            holder.tv_date.setText(Tool.getDateCha(publishDate));
        }

        // The upload label always replaces the date text, and a null set counts as not uploaded.
        if (uploadStateSet != null) {
            if (uploadStateSet.contains(fileInfo.getFileName())) {
                holder.tv_date.setText("已上传");
            } else {
                holder.tv_date.setText("待上传");
            }
        } else {
            holder.tv_date.setText("待上传");
        }

        String subjectAndGrade = "";

        // Skips empty values and the literal text "null". Example: subject "Math" and grade "Grade
        // 3" give "Math>Grade 3"; a missing subject gives ">Grade 3".
        if (!TextUtils.isEmpty(fileInfo.getSubjectName()) && !fileInfo.getSubjectName().equals("null")) {
            String subjectName = fileInfo.getSubjectName();
            subjectAndGrade = subjectAndGrade + subjectName;
        }

        if (!TextUtils.isEmpty(fileInfo.getGradeName()) && !fileInfo.getGradeName().equals("null")) {
            String gradeName = fileInfo.getGradeName();
            subjectAndGrade = subjectAndGrade + ">" + gradeName;
        }

        holder.tv_subjectAndGrade.setText(subjectAndGrade);

        // 播放节目的event
        holder.ll_clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is blocked while all item panels are closed; otherwise the activity
                // gets directory + "/" + file name as the "path" extra.
                if (!isCloseAllChildrenItem) {
                    String temp = fileInfo.getFilrDir() + "/" + fileInfo.getFileName();
                    Intent intent = new Intent(myContext, WKPlayActivity.class);
                    intent.putExtra("path", temp);
                    myContext.startActivity(intent);
                }
            }
        });

        // 异步加载默认背景图片
        String fileName = fileInfo.getFileName();
        // 使用tag防止错位
        holder.iv_img.setTag(fileName);

        // A cache hit is shown at once; otherwise the default image stays until a load completes.
        setImageView(fileName, holder.iv_img);

        // Each file name is queued only once; removeImgList makes the name loadable again.
        if (!imgFileList.contains(fileName)) {

            imgFileList.add(fileName);
            loadBitmaps(fileName);
        }
        // 多选
        if (myCheck) {
            holder.checkbox_notif.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox_notif.setVisibility(View.GONE);
        }

        final Holder holderTemp = holder;
        // The listener is attached before the state is restored below, so the restore may fire it;
        // it then writes this item's own value again and recounts.
        holder.checkbox_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 标识出现在哪个item被点击
                mSelectMap.put(fileInfo, isChecked);
                if (isChecked) {
                    mSelectSingleMap.put(fileInfo, isChecked);
                    holderSet.add(holderTemp);
                } else {
                    holderSet.remove(holderTemp);
                    // Looks the item up again by position; this is the same as fileInfo while the
                    // list has not been replaced.
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(myFileInfoList.get(position))) {
                        mSelectSingleMap.remove(myFileInfoList.get(position));
                    }
                }
                setSelectItemNum();

            }
        });

        // Items never toggled have no key and show unchecked.
        if (mSelectMap.size() > 0) {
            holder.checkbox_notif.setChecked(
                    mSelectMap.containsKey(myFileInfoList.get(position)) ? mSelectMap.get(fileInfo) : false);

        } else {
            holder.checkbox_notif.setChecked(false);
        }

        // 显示单独的删除添加
        if (!isCloseAllChildrenItem) {
            if (fileInfo.isOpen()) {
                holder.wk_rl_single_operate.setVisibility(View.VISIBLE);
            } else {
                holder.wk_rl_single_operate.setVisibility(View.GONE);
            }
        } else {
            holder.wk_rl_single_operate.setVisibility(View.GONE);
        }

        // The progress area is visible only while uploading and before success.
        if (fileInfo.isUploading() && !fileInfo.isUploadSuccess()) {
            holder.wk_rl_upload_progress.setVisibility(View.VISIBLE);
        } else {
            holder.wk_rl_upload_progress.setVisibility(View.GONE);
        }

        if (fileInfo.isUploadSuccess()) {
            resetUploadUI(holder);
        }

        // The thresholds only switch colours to white; gray comes back only through resetUploadUI.
        // Example: progress 60 turns the text and the start/stop icons white, but not the cancel
        // icon.
        if (fileInfo.getProgress() > 50) {
            holder.wk_tv_upload_progress.setTextColor(Color.WHITE);
        }
        holder.wk_pb_upload_pb.setProgress(fileInfo.getProgress());
        holder.wk_tv_upload_progress.setText(fileInfo.getProgress() + "%");
        if (fileInfo.getProgress() > 10) {
            holder.wk_iv_upload_start.setImageResource(R.drawable.ic_weike_my_upload_start_white);
            holder.wk_iv_upload_stop.setImageResource(R.drawable.ic_weike_my_upload_pause_white);
        }
        if (fileInfo.getProgress() > 95) {
            holder.wk_iv_upload_hidden.setImageResource(R.drawable.ic_weike_my_upload_cancle_white);
        }
        // Exactly one of start and stop is visible, chosen by isUploading.
        if (fileInfo.isUploading()) {
            holder.wk_iv_upload_start.setVisibility(View.GONE);
            holder.wk_iv_upload_stop.setVisibility(View.VISIBLE);
        } else {
            holder.wk_iv_upload_start.setVisibility(View.VISIBLE);
            holder.wk_iv_upload_stop.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reads only the cache; it never starts a load itself.
     */
    private void setImageView(String imagefile, ImageView iv_img) {
        // 先从内存缓存中获取bitmap
        Bitmap bitmap = getBitmapFromMemoryCache(imagefile);
        if (bitmap != null) {
            iv_img.setImageBitmap(bitmap);
        } else {
            iv_img.setImageResource(R.drawable.default_img);
        }
    }

    /**
     * 重置文件上传时的状态
     *
     * @param holder
     */
    public void resetUploadUI(Holder holder) {
        // Restores the gray text and icons that the progress thresholds in getView changed to
        // white.
        holder.wk_tv_upload_progress.setTextColor(myContext.getResources().getColor(R.color.drawm_gray));
        holder.wk_iv_upload_start.setImageResource(R.drawable.ic_weike_my_upload_start_gray);
        holder.wk_iv_upload_stop.setImageResource(R.drawable.ic_weike_my_upload_pause_gray);
        holder.wk_iv_upload_hidden.setImageResource(R.drawable.ic_weike_my_upload_cancle_gray);
    }

    /**
     *
     * 停止滚动时开始加载可见项的图片，滚动时停止加载图片来提高效率
     *
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading restarts only when scrolling has fully stopped; any other scroll state cancels
        // pending work.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 开始加载可见项
            loadBitmaps(myFirstVisibleItem, myVisibleItemCount);
        } else {
            // 取消全部加载
            cancelAllTasks();
        }
    }

    /**
     * 取消所有正在加载或等待加载的任务。
     */
    private void cancelAllTasks() {
        if (taskCollection != null) {
            for (BitmapWorkerTask task : taskCollection) {
                // cancel(false) lets a running doInBackground finish and cache its bitmap, but
                // AsyncTask skips onPostExecute for a cancelled task, so the image appears on the
                // next bind.
                task.cancel(false);
            }
        }
    }

    /**
     *
     * 对滚动事件进行记录但是不加载
     *
    */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored so onScrollStateChanged can load this range once scrolling stops.
        myFirstVisibleItem = firstVisibleItem;
        myVisibleItemCount = visibleItemCount;
        // 加载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
        // 因此在这里为首次进入程序开启加载任务。
        if (isFirstEnter && visibleItemCount > 0) {
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
        }
    }

    /**
     * 将一张图片存储到LruCache中。
     *
     * @param key
     *            LruCache的键，这里传入zip文件名。
     * @param bitmap
     *            从zip文件中读取的Bitmap对象。
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is kept, so a second decode of the same file does not replace it.
        if (getBitmapFromMemoryCache(key) == null) {
            myMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 从LruCache中获取一张图片，如果不存在就返回null。
     *
     * @param key
     *            LruCache的键，这里传入zip文件名。
     * @return 对应传入键的Bitmap对象，或者null。
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        return myMemoryCache.get(key);
    }

    /**
     * 加载Bitmap对象。此方法会在LruCache中检查所有屏幕中可见的ImageView的Bitmap对象，
     * 如果发现任何一个ImageView的Bitmap对象不在缓存中，就会开启异步线程去读取图片。
     *
     * @param firstVisibleItem
     *            第一个可见的ImageView的下标。
     * @param visibleItemCount
     *            屏幕中总共可见的元素数。
     */
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        try {
            // Example: first 3 and count 5 visit i = 3 to 7; indices past the end of imgFileList
            // are skipped.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                if (i <= imgFileList.size() - 1) {
                    String zipFile = imgFileList.get(i);
                    Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
                    if (bitmap == null) {
                        BitmapWorkerTask task = new BitmapWorkerTask();
                        taskCollection.add(task);
                        task.execute(zipFile);
                    } else {
                        // A cached bitmap is applied straight to the tagged view without starting
                        // a task.
                        ImageView imageView = (ImageView) myListview.findViewWithTag(zipFile);
                        if (imageView != null && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single-file form called from getView for names not seen before.
     */
    private void loadBitmaps(String zipFile) {
        try {
            Bitmap bitmap = getBitmapFromMemoryCache(zipFile);
            if (bitmap == null) {
                BitmapWorkerTask task = new BitmapWorkerTask();
                taskCollection.add(task);
                task.execute(zipFile);
            } else {
                ImageView imageView = (ImageView) myListview.findViewWithTag(zipFile);
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the name was present and has been removed.
     */
    public boolean removeImgList(String fileName) {
        boolean isHave = false;
        if (imgFileList.contains(fileName)) {
            imgFileList.remove(fileName);
            isHave = true;
        }
        return isHave;
    }

    /**
     * 异步从zip文件读取图片的任务。
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * 图片所在的zip文件
         */
        private String zipFile;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept in a field because onPostExecute gets only the bitmap and needs the name to
            // find the view.
            zipFile = params[0];
            Bitmap bitmap = getBitmapForZip(params[0]);
            // Caching happens on the background thread, so the bitmap is cached even if the task
            // is cancelled before onPostExecute.
            if (bitmap != null) {
                // 图片读取完成后缓存到LruCache中
                addBitmapToMemoryCache(params[0], bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // 根据Tag找到相应的ImageView控件，将读取好的图片显示出来。
            ImageView imageView = (ImageView) myListview.findViewWithTag(zipFile);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // Removed here, so only tasks that complete normally leave the set.
            taskCollection.remove(this);
        }

        /**
         * 从zip文件中读取缩放后的背景图。
         *
         * @param zipFile
         *            zip文件名
         * @return 解析后的Bitmap对象
         */
        private Bitmap getBitmapForZip(String zipFile) {
            Bitmap bitmap = null;
            // All decoding and scaling happen in ScaleBitmapUtil.
            bitmap = ScaleBitmapUtil.readScaleBackGroundFromZipFile(myContext, zipFile);
            return bitmap;
        }
    }

    public interface ItemOnClickListener {
        void itemOnClick(String item);
    }

    /**
     * 给item设置点击事件
     * @param listener
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        myListener = listener;
    }

    /**
     * Returns the items whose value is true, in HashMap order, not list order.
     */
    public ArrayList<Object> getSelectItems() {
        ArrayList<Object> mNames = new ArrayList<Object>();
        Set<Map.Entry<Object, Boolean>> nameSet = mSelectMap.entrySet();
        Iterator<Map.Entry<Object, Boolean>> mso = nameSet.iterator();
        while (mso.hasNext()) {
            Map.Entry<Object, Boolean> me = mso.next();
            if (me.getValue()) {
                mNames.add(me.getKey());
            }
        }
        return mNames;
    }

    // 显示选中条目的个数，
    private void setSelectItemNum() {
        // mSelectSingleMap存放选中条目
        int mp_size = mSelectSingleMap.size();

        // 通知Fragment更新选中个数
        WeikeLocalManagementFragment.setCount(mp_size);
    }

    /**
     * Only the list reference changes; selection maps, imgFileList and the cache keep their
     * entries.
     */
    public void updateData(List<SaveFile> fileInfoList) {
        this.myFileInfoList = fileInfoList;
        this.notifyDataSetChanged();
    }

    /**
     * Changes checkbox visibility for every row on the next redraw.
     */
    public void refreshData(boolean check) {
        myCheck = check;
        this.notifyDataSetInvalidated();
    }

    /**
     * Writes false only in mSelectMap; if that row is on screen, the rebind's setChecked(false)
     * fires the listener, which removes it from mSelectSingleMap and updates the count.
     */
    public void removeOneChecked(int ids) {
        for (int i = 0; i < myFileInfoList.size(); i++) {
            // 判断传进来的 下标 是不是item的下标，如果是将其标注为未选中
            if (ids == i) {
                mSelectMap.put(myFileInfoList.get(i), false);

            }
        }
        this.notifyDataSetInvalidated();
    }

    public void removeAllChecked() {

        for (int i = 0; i < myFileInfoList.size(); i++) {
            // The loop's writes are erased by clear() below, so after this call every lookup
            // misses and every row shows unchecked.
            mSelectMap.put(myFileInfoList.get(i), false);
        }
        mSelectMap.clear();
        mSelectSingleMap.clear();
        this.notifyDataSetInvalidated();
    }

    // 显示选中条目的上传进度
    public void showUploadProgress() {
        // Shows the progress area on every checked row's holder, whichever item it now shows.
        Iterator it = holderSet.iterator();
        while (it.hasNext()) {
            Holder holder = (Holder) it.next();
            holder.wk_rl_upload_progress.setVisibility(View.VISIBLE);
        }

    }

    public void setCloseAllChildrenItem(boolean isCloseAllChildrenItem) {
        this.isCloseAllChildrenItem = isCloseAllChildrenItem;
    }

    public boolean getCloseAllChildrenItem() {
        return isCloseAllChildrenItem;
    }

    public void updateUploadStateList(HashSet<String> uploadedList) {
        // Replaces the shared set; later addUploadStateList calls write into this new set.
        this.uploadStateSet = uploadedList;
        this.notifyDataSetInvalidated();
    }

    public void addUploadStateList(String fileName) {
        // Requires a non-null set; the redraw then relabels the row as uploaded.
        if (!uploadStateSet.contains(fileName)) {
            uploadStateSet.add(fileName);
        }
        this.notifyDataSetInvalidated();

    }

    public static class Holder {
        public TextView tv_title, tv_date;
        public CheckBox checkbox_notif;
        public LinearLayout ll_clickLayout;
        public ImageView iv_img;
        public TextView tv_subjectAndGrade;
        /**
         * Row index written on every bind.
         */
        public int position;
        public LinearLayout file_upload, file_delete;
        public RelativeLayout wk_rl_single_operate, wk_rl_upload_progress;
        public ImageView wk_iv_upload_start, wk_iv_upload_stop, wk_iv_upload_hidden;
        public ProgressBar wk_pb_upload_pb;
        public TextView wk_tv_upload_progress;
        public ImageView wk_iv_hide_show_operate;
        /**
         * Private, but the outer adapter can still set it because it is a nested class.
         */
        private TextView wk_time_tx;

    }

}
