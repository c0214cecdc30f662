/*
 * Lets the user pick images from external storage, either one at a time or several up to a limit
 * read from the starting Intent. build queries MediaStore on a single background thread for five
 * image MIME types and groups the rows by parent folder into ImageFloderOptimize entries, which
 * are fed to the folder dialog. It also loads the paths of the folder with the most matching files
 * into the adapter, and selected rescans one chosen folder the same way. Both background tasks
 * report only by posting message codes to mHandler, which shows or hides progress, refreshes the
 * labels and grid, or exits when nothing was found. The done button returns the adapter's last
 * selection under DATA_TAG.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.temp.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.temp.IFListDialog;
import com.bellatro.lib.aswkrecordlib.temp.ImageFloderOptimize;
import com.bellatro.lib.aswkrecordlib.temp.PictureSelectorAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 查找本地存储上图片
 *
 * 采用ListDialog列表展现图片文件夹
 */
public class SelectMoreImageOptimizeActivity extends BaseActivity implements
        IFListDialog.IFSelectListener, View.OnClickListener {
    /**
     * 从Intent获取，单选还是多选的模式条件
     * */
    public static final String MODE_TAG = "selectMode";
    /**
     * 从Intent获取，可选择图片的上限数
     * */
    public static final String SELECT_LIMIT_TAG = "select_limit";
    /**
     * 从Intent获取，多选操作中，已经选择的图片集合列表
     * */
    public static final String SELECTED_TAG = "selected";
    /**
     * 当操作完成后的回传数据
     * */
    public static final String DATA_TAG = "data";
    /**
     * 单选模式 Value
     * */
    public static final int MODE_SINGLE_SELECTION = 0;
    /**
     * 多选模式 Value
     * */
    public static final int MODE_MULTIPLE_SELECTION = 1;

    /**
     * Message codes handled by mHandler; they only need to be distinct from each other.
     */
    private final int SHOW_PRO = 7;// 显示进度条
    private final int HIDE_PRO = 8;// 隐藏进度条
    private final int REFRESH_GRID = 3;// 刷新图片数据
    private final int IMAGES_EMPTY = 4;// 没有扫描到图片文件
    private final int DELAY_EXIT = 6;// 结束当前Activity
    private final int SERCHER_ERROR = 9;// 扫描出错
    private final int REFRESH_FOLDER_LIST = 10;// 刷新目录列表


    private GridView grid;
    private TextView countText;// 张数
    private TextView tvTitle;
    private ImageView btnTitleRight;// 完成
    private RelativeLayout wk_rl_titleLeft;
    private TextView directoryText;// 当前目录

    private LinearLayout messageContrain;// 消息容器区域
    private PictureSelectorAdapter adapter;// 图片容器适配器
    private int selectMode;// 选择模式
    private int selectLimit;// 选择上限
    private CMProgressDialog proDialog;
    private IFListDialog directoryDialog;

    /**
     * The single thread runs the scans one after another, so a folder chosen while the first scan
     * is still running waits for it to finish.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The suffix match is case-sensitive, so only all-lowercase or all-uppercase extensions pass:
     * "a.jpg" and "a.JPG" are accepted, "a.Jpg" is not.
     */
    private FilenameFilter fileFilder = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".png") ||
                    filename.endsWith(".gif") ||
                    filename.endsWith(".jpg") ||
                    filename.endsWith(".jpeg") ||
                    filename.endsWith(".bmp") ||
                    filename.endsWith(".PNG") ||
                    filename.endsWith(".JPG") ||
                    filename.endsWith(".GIF") ||
                    filename.endsWith(".JPEG") ||
                    filename.endsWith(".BMP");
        }
    };
    /**
     * Every folder found by build, in discovery order; the same entries are also added to
     * directoryDialog.
     */
    private List<ImageFloderOptimize> floders = new ArrayList<ImageFloderOptimize>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_GRID:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    // When build sends this message, it has checked that the current folder is
                    // non-null.
                    ImageFloderOptimize currentFloder = directoryDialog
                            .getCurrentFolder();
                    String folderName = currentFloder.getName();
                    // A null or empty folder name is shown as a fixed placeholder.
                    if (null == folderName
                            || TextUtils.isEmpty(folderName)) {
                        folderName = "unknow";
                    }
                    directoryText.setText(folderName);
                    int count = currentFloder.getCount();
                    String tag = getResources().getString(
                            R.string.wk_temp_picture_unit_tag);
                    // The count comes from the folder entry, not the adapter: a folder with 12
                    // matching files shows 12 followed by the unit string.
                    countText.setText(count + tag);
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    adapter.redraw();
                    break;
                case IMAGES_EMPTY:
                    // The folder label stops responding to taps, and DELAY_EXIT is queued with
                    // zero delay, so the activity closes right after the toast is shown.
                    messageContrain.setClickable(false);
                    Toast.makeText(
                            SelectMoreImageOptimizeActivity.this,
                            getResources().getString(
                                    R.string.wk_temp_picture_system_havent_image),
                            Toast.LENGTH_SHORT).show();
                    sendEmptyMessageDelayed(DELAY_EXIT, 0);
                    break;
                case DELAY_EXIT:
                    SelectMoreImageOptimizeActivity.this.finish();
                    break;
                case SHOW_PRO:
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                case HIDE_PRO:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                case SERCHER_ERROR:
                    Toast.makeText(
                            SelectMoreImageOptimizeActivity.this,
                            getResources().getString(
                                    R.string.wk_temp_picture_seacher_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Sent before REFRESH_GRID, so the folder list is filled in before the grid and
                // labels are updated.
                case REFRESH_FOLDER_LIST:{
                    directoryDialog.refreshContent();
                    break;
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wk_temp_activity_select_more_image_local);
        // 判断屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 选择模式
        selectMode = getIntent().getIntExtra(MODE_TAG,
                MODE_SINGLE_SELECTION);
        // A missing or out-of-range mode falls back to single selection.
        if (selectMode < MODE_SINGLE_SELECTION
                || selectMode > MODE_MULTIPLE_SELECTION) {
            selectMode = MODE_SINGLE_SELECTION;
        }
        // 选择上限数
        selectLimit = getIntent().getIntExtra(SELECT_LIMIT_TAG,
                Integer.MAX_VALUE);
        // A missing, zero or negative limit means no limit; for example, 0 becomes
        // Integer.MAX_VALUE.
        if (selectLimit <= 0) {
            selectLimit = Integer.MAX_VALUE;
        }
        // 首次显示时的已选择列表
        ArrayList<String> selecteds = getIntent().getStringArrayListExtra(
                SELECTED_TAG);
        // The adapter must exist before initView, which attaches it to the grid. The last argument
        // is true for every mode other than multiple selection.
        adapter = new PictureSelectorAdapter(
                SelectMoreImageOptimizeActivity.this, selectLimit, null,
                selecteds, selectMode != MODE_MULTIPLE_SELECTION);
        initView();
        build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    /**
     * Called by the folder dialog. The dialog is closed first, and a null folder or a folder with
     * no path is ignored.
     */
    @Override
    public void selected(ImageFloderOptimize floder) {
        if (directoryDialog != null && directoryDialog.isShowing()) {
            directoryDialog.dismiss();
        }
        if (null == floder || null == floder.getFolderPath()
                || TextUtils.isEmpty(floder.getFolderPath())) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SHOW_PRO);
                try {
                    // The pause follows SHOW_PRO. If the thread is interrupted, an error toast is
                    // shown, progress is hidden, and the grid keeps its old paths.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    mHandler.sendEmptyMessage(SERCHER_ERROR);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                    return;
                }
                // 扫描所选目录下的图片
                File preferdFolder = new File(floder.getFolderPath());
                // list returns null when the path is not a readable directory. In that case the
                // adapter has already been cleared, so the grid ends up empty.
                String[] fileNames = preferdFolder
                        .list(fileFilder);
                // The paths are cleared before adding, so images from the previously shown folder
                // do not stay in the grid.
                adapter.cleanPaths();
                if (null != fileNames && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (null != fileName
                                && !TextUtils.isEmpty(fileName)) {
                            // 文件路径
                            String path = floder.getFolderPath()
                                    + File.separator + fileName;
                            adapter.addPath(path);
                        }
                    }
                }
                mHandler.sendEmptyMessage(HIDE_PRO);
                mHandler.sendEmptyMessage(REFRESH_GRID);
            }
        });
    }

    // 初始化View控件
    private void initView() {
        grid = (GridView) findViewById(R.id.grid);
        directoryText = (TextView) findViewById(R.id.directory_text);
        countText = (TextView) findViewById(R.id.count_text);
        messageContrain = (LinearLayout) findViewById(R.id.message_contrain);
        tvTitle = (TextView) findViewById(R.id.wk_tv_title);
        wk_rl_titleLeft = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
        btnTitleRight = (ImageView) findViewById(R.id.wk_iv_title_right);
        // 等待加载进度条
        proDialog = new CMProgressDialog(this);
        // 设置文本
        tvTitle.setText(R.string.wk_temp_phone_album);
        btnTitleRight.setVisibility(View.VISIBLE);
        wk_rl_titleLeft.setOnClickListener(this);
        btnTitleRight.setOnClickListener(this);
        messageContrain.setOnClickListener(this);
        // 设置适配器
        grid.setAdapter(adapter);
        proDialog.setPrompt(getResources().getString(R.string.wk_temp_loading));
        // 初始化目录选择对话框
        directoryDialog = new IFListDialog(
                SelectMoreImageOptimizeActivity.this);
        directoryDialog.setIFSelectListener(SelectMoreImageOptimizeActivity.this);
    }

    // 手机外存上的图片文件扫描过程
    private void build() {
        // Without mounted external storage, no scan is started and the activity closes after a
        // toast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(
                    SelectMoreImageOptimizeActivity.this,
                    R.string.wk_temp_select_image_no_sdcard,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SHOW_PRO);
                    try {
                        // A fixed one-second pause after SHOW_PRO; any exception here reports a
                        // scan error and stops the task.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(SERCHER_ERROR);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                        return;
                    }
                    ArrayList<String> floderPaths = new ArrayList<String>();
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = SelectMoreImageOptimizeActivity.this
                            .getContentResolver();
                    // 只查询jpeg、png、jpg、bmp和gif的图片
                    Cursor mCursor = mContentResolver
                            .query(mImageUri,
                                    null,
                                    MediaStore.Images.Media.MIME_TYPE
                                            + "=? or "
                                            + MediaStore.Images.Media.MIME_TYPE
                                            + "=? or "
                                            + MediaStore.Images.Media.MIME_TYPE
                                            + "=? or "
                                            + MediaStore.Images.Media.MIME_TYPE
                                            + "=? or "
                                            + MediaStore.Images.Media.MIME_TYPE
                                            + "=?",
                                    new String[] { "image/jpeg", "image/png",
                                            "image/jpg", "image/bmp",
                                            "image/gif" },
                                    MediaStore.Images.Media.DATE_MODIFIED);
                    // A null cursor is reported as a scan error, and the activity stays open with
                    // an empty grid.
                    if (mCursor == null) {
                        mHandler.sendEmptyMessage(SERCHER_ERROR);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                        return;
                    }
                    int mMaxCount = 0;
                    // 循环手机存储上所有图片文件，根据父文件路径进行分类，获取每个目录及对应显示的图片
                    while (mCursor.moveToNext()) {
                        String path = mCursor
                                .getString(mCursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        if (null == path || TextUtils.isEmpty(path)) {
                            continue;
                        }
                        File file = new File(path);
                        // A path with no parent directory, such as one directly under the root, is
                        // skipped.
                        if (null == file || null == file.getParentFile()) {
                            continue;
                        }
                        // Each folder is processed only once, at its first cursor row. It is
                        // skipped if listing its files returns null, and floderPaths prevents
                        // duplicate entries for folders that hold many images.
                        if (!floderPaths.contains(file.getParentFile()
                                .getAbsolutePath())
                                && null != file.getParentFile().list(fileFilder)) {
                            // 文件目录下全部图片文件
                            String[] fileNames = null;
                            fileNames = file.getParentFile().list(fileFilder);
                            if (null != fileNames) {
                                floderPaths.add(file.getParentFile()
                                        .getAbsolutePath());
                                // 目录
                                final ImageFloderOptimize imageFloder = new ImageFloderOptimize();
                                // The count is the number of file names that pass fileFilder in
                                // the whole directory, not the number of cursor rows for it.
                                imageFloder.setCount(fileNames.length);
                                imageFloder.setName(file.getParentFile().getName());
                                imageFloder.setFolderPath(file.getParentFile()
                                        .getAbsolutePath());
                                // The cover is the cursor row that first reached this folder,
                                // which is its earliest-modified image because of the sort order.
                                imageFloder.setIconPath(file.getAbsolutePath()); // 选择封皮
                                floders.add(imageFloder);
                                directoryDialog.addFolder(imageFloder);
                                // Only a strictly larger count takes over. With folders A=5, B=5
                                // and C=8 found in that order, A is chosen, B is skipped on the
                                // tie, and C replaces A. A folder whose files all fail the suffix
                                // filter has length 0 and never becomes current.
                                if (fileNames.length > mMaxCount) {
                                    mMaxCount = fileNames.length;
                                    directoryDialog.setCurrentFolder(imageFloder);
                                    // 默认显示图片最多的目录
                                    adapter.cleanPaths();
                                    // 默认显示的目录文件路径
                                    for (String fileName : fileNames) {
                                        if (null != fileName) {
                                            String path1 = file.getParentFile()
                                                    .getAbsolutePath()
                                                    + File.separator + fileName;
                                            adapter.addPath(path1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The cursor is closed before the results are reported, and the set of seen
                    // paths is dropped once all rows are read.
                    mCursor.close();
                    floderPaths.clear();
                    mHandler.sendEmptyMessage(HIDE_PRO);
                    // A null current folder means no folder had a file passing fileFilder, so the
                    // activity reports no images and exits.
                    if (directoryDialog.getCurrentFolder() != null) {
                        mHandler.sendEmptyMessage(REFRESH_FOLDER_LIST);
                        mHandler.sendEmptyMessage(REFRESH_GRID);
                    } else {
                        mHandler.sendEmptyMessage(IMAGES_EMPTY);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View clickView) {
        int id = clickView.getId();
        if (id==R.id.wk_iv_title_right){
            // The done tap does nothing until at least one image is selected. It then returns only
            // getLastSelected with RESULT_OK.
            if (adapter.getSelected().size() > 0) {
                Intent data = new Intent();
                data.putExtra(DATA_TAG, adapter.getLastSelected());
                setResult(RESULT_OK, data);
                finish();
            }


        }else if(id==R.id.wk_rl_titleLeft){
            // Closes without calling setResult, so the caller receives Activity's default
            // RESULT_CANCELED.
            finish();
        }else if(id==R.id.message_contrain){
            // This tap stops working once IMAGES_EMPTY has made the container non-clickable.
            directoryDialog.show();
        }

    }

}
