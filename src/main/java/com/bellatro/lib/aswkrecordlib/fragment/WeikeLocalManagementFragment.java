/*
 * Shows the recorded packages kept in a local SQLite table, and lets the user play, delete, search
 * and upload them; it also imports new .wkx packages found in a drop directory. onActivityCreated
 * runs initView, then initData (load rows, purge missing files, sort, build adapter), then
 * readFile, whose background import ends by posting message 0 to handler, which reloads the list.
 * uploadFile posts a multipart request through HttpUtil; its callbacks report to mainhandler as
 * progress, done or fail messages, while currentUploadNum counts running uploads and keeps
 * pull-to-refresh disabled until it returns to zero. Upload records in DBManager become
 * uploadStateSet, which is handed to every adapter built. The multi-select and search views are
 * static fields, so the static helpers act on whatever the latest initView bound.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.WeikeLocalManagementAdapter;
import com.bellatro.lib.aswkrecordlib.adapter.WeikeTestAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.DBManager;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.DensityUtil;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.Md5Util;
import com.bellatro.lib.aswkrecordlib.util.NetworkUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.ToastUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WeikeLocalManagementFragment extends BaseFragment implements XListView.IXListViewListener,
        View.OnClickListener {

    private static final String RECORD_END_UPLOAD = "recordEndUpload";// 录制结束后上传
    /**
     * Key in the upload settings file; it is read with default false at each upload entry point,
     * so uploads start only on Wi-Fi unless this flag is set.
     */
    private static final String MOBILE_NETWORK_UPLOAD = "mobileNetworkUpload";// 移动网络下上传
    /**
     * Name of the private SharedPreferences file holding the upload flags above.
     */
    private static final String SP_UPLOAD_SETTING_NAME = "UploadSetting";// 上传配置文件名
    private static final String TAG = "UploadManager";
    public static final String contentType = "application/octet-stream";

    private static final int waitTime = 2000;

    /**
     * Message codes handled by mainhandler; progress, done and fail each carry the affected
     * SaveFile in msg.obj.
     */
    private static final int UPDATE_PROGRESS = 0;
    private static final int UPLOAD_DONE = 1;
    private static final int UPLOAD_PAUSE = 2;
    private static final int UPLOAD_FAIL = -1;
    /**
     * Minimum milliseconds between progress-driven redraws; e.g. progress messages arriving every
     * 10 ms produce at most one notifyDataSetChanged per 50 ms.
     */
    protected static final int REFRESH_INTERVAL = 50;

    /**
     * 已上传微课的记录
     */
    private HashSet<String> uploadStateSet = new HashSet<>();


    /**
     * While true, UPDATE_PROGRESS messages skip the redraw entirely.
     */
    protected boolean mBusy = false;
    private com.bellatro.lib.aswkrecordlib.view.XListView lv_filelist;
    /**
     * Static so the static helpers below can reach it; it points at the view bound by the most
     * recent initView.
     */
    private static TextView wk_tv_have_chosen_num;// 已选择的包数目
    private static LinearLayout wk_ll_more_upload_and_del;

    /**
     * Backing list of the current adapter; it is replaced wholesale on every reload, and row
     * positions (holder.position, click position minus one) index into it.
     */
    private List<SaveFile> mFileInfoList;
    private WeikeLocalManagementAdapter mAdapter;
    private WeikeTestAdapter mWeikeTestAdapter;
    private List<WeiKeModel> li_weike;
    private ProgressDialog pd_loading;
    private long touchTime;

    /**
     * Time of the last progress-driven redraw, compared against REFRESH_INTERVAL in mainhandler.
     */
    private long lastupdatetime = 0;// 上次刷新UI的时间
    public boolean isPullRefleshing = false;// 是否正在下拉刷新
    public boolean isPullLoading = false;// 是否正在上拉加载
    public boolean isLoading = false;

    private Button wk_btu_to_delete;
    private Button wk_btu_to_upload;
    private GridView xlv_nodataShow;
    private FrameLayout frame_content;
    private LinearLayout frame_nodataShow;
    private static CheckBox wk_checkbox_choose_more;
    private static CheckBox wk_checkbox_search;

    private LinearLayout wk_ll_nodata;
    private LinearLayout wk_ll_search;
    private View view;
    /**
     * Assigned the same reference as mFileInfoList, not a copy, so clearing one clears the other.
     */
    private List<SaveFile> mFileInfoListTemp = new ArrayList<>();

    private EditText wk_edt_search_keyword;
    private TextView wk_tv_weike_title;
    private View wk_v_search_line;
    private View wk_v_line_vertical;

    private int property_index = 0;
    private boolean isNotRecord = true;
    /**
     * Multi-select mode flag, passed to each new adapter and toggled by the choose-more checkbox.
     */
    private boolean isCheck = false;

    /**
     * Single listener instances reused by every adapter this fragment builds.
     */
    private upLoadButtonlistener myUpLoadButtonlistener = new upLoadButtonlistener();
    private ListViewOnItemClickListener itemClickListener = new ListViewOnItemClickListener();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in view, which initView searches for all child views.
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_weike_upload_manager,
                null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes sure the temp directory exists; a failure is only logged and setup continues.
        try {
            Tool.generatePathAndCheck(Constants.recordTempDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Flips the shared "first" flag to false on the first creation only.
        if (sp.getBoolean("first", true)) {
            sp.edit().putBoolean("first", false).commit();
        }
        executorService = Executors.newCachedThreadPool();
        // initView must come first because initData uses lv_filelist and wk_ll_nodata; readFile
        // runs last so its finishing message rebuilds the list with any imported packages.
        initView();
        initData();

        readFile();
    }

    private void initView() {

        xlv_nodataShow = (GridView) view.findViewById(R.id.xlv_nodataShow);
        lv_filelist = (com.bellatro.lib.aswkrecordlib.view.XListView) view.findViewById(R.id.lv_filelist);
        // Pull-up loading is off; onLoadMore only sets a flag.
        lv_filelist.setPullLoadEnable(false);

        lv_filelist.setXListViewListener(this);
        lv_filelist.setRefreshTimeText();
        lv_filelist.setPadding(0, 0, 0, 0);
        lv_filelist.setOnItemClickListener(itemClickListener);

        frame_content = (FrameLayout) view.findViewById(R.id.frame_content);
        frame_nodataShow = (LinearLayout) view.findViewById(R.id.frame_nodataShow);
        wk_ll_nodata = (LinearLayout) view.findViewById(R.id.wk_ll_nodata);
        // 搜索
        wk_checkbox_search = (CheckBox) view.findViewById(R.id.wk_checkbox_search);
        wk_ll_search = (LinearLayout) view.findViewById(R.id.wk_ll_search);
        wk_tv_weike_title = (TextView) view.findViewById(R.id.wk_tv_weike_title);

        wk_v_search_line = view.findViewById(R.id.wk_v_search_line);
        wk_v_line_vertical = view.findViewById(R.id.wk_v_line_vertical);
        wk_edt_search_keyword = (EditText) view.findViewById(R.id.wk_edt_search_keyword);
        // Handles the search key on the soft keyboard; see MyEditorActionListener.
        wk_edt_search_keyword.setOnEditorActionListener(mMyEditorActionListener);
        wk_checkbox_search.setOnClickListener(this);

        wk_ll_more_upload_and_del = (LinearLayout) view.findViewById(R.id.wk_ll_more_upload_and_del);
        wk_checkbox_choose_more = (CheckBox) view.findViewById(R.id.wk_checkbox_choose_more);
        wk_checkbox_choose_more.setOnClickListener(this);
        wk_tv_have_chosen_num = (TextView) view.findViewById(R.id.wk_tv_have_chosen_num);
        wk_btu_to_upload = (Button) view.findViewById(R.id.wk_btu_to_upload);
        wk_btu_to_upload.setOnClickListener(this);
        wk_btu_to_delete = (Button) view.findViewById(R.id.wk_btu_to_delete);
        wk_btu_to_delete.setOnClickListener(this);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so upload results and
     * redraws are applied there rather than on HTTP callback threads.
     */
    Handler mainhandler = new Handler() {
        public void handleMessage(Message msg) {
            // Milliseconds since the last progress redraw, used only by the UPDATE_PROGRESS
            // throttle.
            long v = System.currentTimeMillis() - lastupdatetime;
            switch (msg.what) {
                case UPLOAD_FAIL:
                    // Each failure decrements the running count; pull-to-refresh comes back only
                    // at zero, e.g. two uploads running give 2, one failure leaves 1 and refresh
                    // stays off.
                    currentUploadNum--;
                    if (currentUploadNum <= 0) {
                        lv_filelist.setPullRefreshEnable(true);
                    }
                    Log.e("UPLOAD", "失败" + currentUploadNum);
                    Toast.makeText(mActivity, "上传失败！", Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_PROGRESS:
                    // Throttles redraws: a message is dropped, not queued, when the last redraw
                    // was within REFRESH_INTERVAL, so only the later progress value is shown.
                    if (!mBusy && v > REFRESH_INTERVAL) {
                        updateListView();
                        lastupdatetime = System.currentTimeMillis();
                    }
                    break;
                case UPLOAD_DONE:
                    currentUploadNum--;
                    if (currentUploadNum <= 0) {
                        lv_filelist.setPullRefreshEnable(true);
                    }
                    Log.e("UPLOAD", "成功" + currentUploadNum);
                    SaveFile saveFile = (SaveFile) msg.obj;
                    saveFile.setUploadSuccess(true);
                    saveFile.setUploading(false);
                    // Stores the upload record, then reloads the whole set so the adapter marks
                    // this row as uploaded on the redraw below.
                    insertDate(saveFile.getId(), saveFile.getFileName());

                    uploadStateSet = getData();
                    if (mAdapter != null) mAdapter.updateUploadStateList(uploadStateSet);
                    updateListView();
                    // Pushes the throttle mark forward by REFRESH_INTERVAL; when the last redraw
                    // was recent, the next progress redraw waits that much longer.
                    lastupdatetime += REFRESH_INTERVAL;
                    Toast.makeText(mActivity, "上传成功！", Toast.LENGTH_SHORT).show();
                    Log.i("AsycnClient", "已完成:" + saveFile.getId() + "  " + saveFile.getFileName() + "  " + currentUploadNum);
                    break;

                default:
                    break;
            }
        }

        // Notifies whichever adapter is current at the time, so mAdapter must already exist when
        // any upload message arrives.
        private synchronized void updateListView() {
            mAdapter.notifyDataSetChanged();
        }
    };

    private String pageNo = "1";
    private String pageSize = "100";
    private String searchType = "5";

    @Override
    public void onRefresh() {
        isPullRefleshing = true;
        // Clearing here also empties mFileInfoListTemp, which shares this list.
        if (mFileInfoList != null) mFileInfoList.clear();
        if (mAdapter != null) mAdapter.updateData(mFileInfoList);
        mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
        mFileInfoListTemp = mFileInfoList;
        if (mFileInfoList != null && (!mFileInfoList.isEmpty())) {
            mySort(mFileInfoList);
            wk_ll_nodata.setVisibility(View.GONE);
        } else
            wk_ll_nodata.setVisibility(View.VISIBLE);
        uploadStateSet = getData();
        mAdapter = new WeikeLocalManagementAdapter(mFileInfoList, mActivity, lv_filelist, isCheck, myUpLoadButtonlistener, uploadStateSet);
        lv_filelist.setAdapter(mAdapter);

        // Resets the selection counter and checked items, then updates the header's refresh time
        // text.
        if (isPullRefleshing) {
            setCount(0);
            mAdapter.removeAllChecked();
            isPullRefleshing = false;
            lv_filelist.setRefleahTime(0);
        }

        // Set only by onLoadMore; cleared here together with a refresh-time update.
        if (isPullLoading) {
            isPullLoading = false;
            lv_filelist.setRefleahTime(1);
        }
        // The import thread posts to handler when done, which rebuilds the adapter once more.
        readFile();
    }

    @Override
    public void onLoadMore() {
        isPullLoading = true;
    }

    /**
     * 正在上传的数目
     */
    private int currentUploadNum;

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * Posts a pooled Message to mainhandler so results from HTTP callbacks are applied on that
     * handler's thread.
     */
    void sendMessageToHandler(int what, Object object) {
        Message message = mainhandler.obtainMessage();
        message.what = what;
        message.obj = object;
        message.sendToTarget();
    }

    /**
     * Thumbnail extracted from the package by the latest uploadFile call.
     */
    private File imgFile;

    /**
     * Starts one upload. It needs the package at zipFileDir plus its file name and a thumbnail
     * that ScaleBitmapUtil can pull out of it; if either is missing, the counter, row state and
     * refresh switch are rolled back and a toast is shown. Otherwise the thumbnail is renamed
     * after the publish date and a multipart POST carries the package, thumbnail, length, title,
     * user id and subject fields.
     */
    private void uploadFile(final SaveFile saveFile) {
        currentUploadNum++;
        Log.i("AsycnClient", "上传  " + currentUploadNum);

        // Pull-to-refresh rebuilds the list and adapter, so it is disabled while uploads run and
        // re-enabled when the count drops back to zero.
        if (lv_filelist.ismEnablePullRefresh()) {
            lv_filelist.setPullRefreshEnable(false);
        }
        // Resets row state: progress to zero, operation panel closed, not yet uploaded, and
        // uploading set, which also blocks the row's panel toggle.
        saveFile.setProgress(0);
        saveFile.setOpen(false);
        saveFile.setUploadSuccess(false);
        saveFile.setUploading(true);
        final String fileName = saveFile.getFileName();
        // Imported packages are moved to zipFileDir by readFile, which also stores that directory
        // in their row.
        final String filePath = Constants.zipFileDir + fileName;
        File zipFile = new File(filePath);
        if (zipFile.exists()) {

            System.out.println("zipFile-->" + zipFile.getAbsolutePath());
            zipFile.getAbsolutePath();
            imgFile = ScaleBitmapUtil.readScaleBitmapFileFromZip(mActivity, filePath);

            if (imgFile != null && imgFile.exists()) {
                // Kept in a field so onSuccess can delete the renamed thumbnail after the server
                // accepts the upload.
                renameFile = new File(Constants.zipFileDir + DateFormatUtil.getFormatImgName(saveFile.getPublishDate()));
                imgFile.renameTo(renameFile);
                try {
                    String url = ConstantsUrl.getInstance().getWKX_VIDEO_UPLOAD();
                    RequestParams params = new RequestParams();
                    // RequestParams.put with a File throws FileNotFoundException, which is why the
                    // request building sits in this try.
                    params.put("microFile", zipFile);//微课文件
                    params.put("thumbFile", renameFile);//缩略图
                    params.put("lessonLength", "" + saveFile.getTimeSpace());//课程时长
                    params.put("title", saveFile.getTitle());//课程标题
                    params.put("userId", BaseData.getInstance().getCurrentUserId());//主讲人id
                    params.put("subjectName", saveFile.getSubjectName());//科目名称
                    params.put("subjectCode", saveFile.getSubjectCode());//科目code

                    HttpUtil.post(mActivity, url, params, new JsonHttpResponseHandler() {


                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Clears the uploading flag on the item, then lets mainhandler do the
                            // counter and toast work.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            saveFile.setUploading(false);
                            sendMessageToHandler(UPLOAD_FAIL, saveFile);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            Log.e("AsycnClient", "onSuccess  " + saveFile.getTitle() + "  onSuccess__statusCode:" + statusCode + "  response:" + response);
                            // An HTTP success is not enough: the body is parsed into BasicObject
                            // and its result code must pass ServerResult.isRequestSuccess; an
                            // empty body or a rejected code posts a failure.
                            if (response != null && !TextUtils.isEmpty(response.toString())) {
                                BasicObject<String> re = new BasicObject<>();
                                re.fromJson(response.toString(), String.class);
                                String code = re.getResult();
                                if (ServerResult.isRequestSuccess(code)) {
                                    insertDate(saveFile.getId(), saveFile.getFileName());
                                    saveFile.setUploading(false);
                                    sendMessageToHandler(UPLOAD_DONE, saveFile);
                                    try {
                                        try {
                                            // Removes the temporary thumbnail; an error here is
                                            // only logged and does not change the outcome.
                                            renameFile.delete();
                                        } catch (Exception e) {
                                            Log.d("DevLog", e.getMessage());
                                        }
                                    } finally {
                                    }
                                } else {
                                    sendMessageToHandler(UPLOAD_FAIL, saveFile);
                                }
                            } else {
                                sendMessageToHandler(UPLOAD_FAIL, saveFile);
                            }

                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            synchronized (saveFile.lock) {
                                int progress = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
                                saveFile.setProgress(progress >= 100 ? 100 : progress);
                                sendMessageToHandler(UPDATE_PROGRESS, saveFile);
                            }
                        }
                    });

                } catch (FileNotFoundException e) {
                    // Only the stack trace is printed; the counter and row state are left as set
                    // above.
                    e.printStackTrace();
                }
            } else {
                // No thumbnail could be extracted: undo the counter and uploading flag, restore
                // refresh when nothing else runs, redraw and tell the user.
                currentUploadNum--;
                saveFile.setUploading(false);
                if (currentUploadNum <= 0) lv_filelist.setPullRefreshEnable(true);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, "上传失败,文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same rollback as above for a package that is not on disk.
            currentUploadNum--;
            saveFile.setUploading(false);
            if (currentUploadNum <= 0) lv_filelist.setPullRefreshEnable(true);
            mAdapter.notifyDataSetChanged();
            Toast.makeText(mActivity, "文件不存在,上传失败!", Toast.LENGTH_SHORT).show();
        }
    }

    private File renameFile;

    /**
     * Builds a metadata JSON string for a package by extracting its property.json into the temp
     * dir and reading it. When the property can't be read, subject and grade fields are empty and
     * the title doubles as description. Because the return sits in finally, any exception from the
     * unzip or read calls is discarded as well, and whatever was put so far is returned.
     */
    private String getJson(SaveFile saveFile) {
        JSONObject object = new JSONObject();
        try {
            String mFilePath = saveFile.getFilrDir() + "/" + saveFile.getFileName();
            ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.recordTempDir, "property.json");
            com.bellatro.lib.aswkrecordlib.bean.WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile(
                    Constants.propertyFilePath,WeikeProperty.class,mActivity);
            if (weikeProperty != null) {
                object.put("subjectName", weikeProperty.getCourse().subjectName);//科目名称
                object.put("subjectCode", weikeProperty.getCourse().subjectCode);//科目code
                object.put("gradeName", weikeProperty.getCourse().gradeName);//年级名称
                object.put("gradeCode", weikeProperty.getCourse().gradeCode);//年级code
                object.put("description", weikeProperty.getCourse().learnGoal);//描述
            } else {
                object.put("subjectName", "");//科目名称
                object.put("subjectCode", "");//科目code
                object.put("gradeName", "");//年级名称
                object.put("gradeCode", "");//年级code
                object.put("description", saveFile.getTitle());//描述
            }
            object.put("schoolId", BaseData.getInstance().getCurrentSchoolId());
            object.put("name", saveFile.getTitle());//名字   标题
            object.put("mediaLength", String.valueOf(saveFile.getTimeSpace()));//时长
            object.put("lecture", BaseData.getInstance().currentUserName);//演讲者名字  name
            object.put("posterId", BaseData.getInstance().getCurrentUserId());//上传者id
            object.put("posterName", BaseData.getInstance().currentUserName);//上传者名字
            object.put("price", "0");//价格
            object.put("md5", saveFile.getMD5code());//MD5的code

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {

            return object.toString();
        }

    }

    /**
     * 确认删除
     */
    private void isReallyDelete() {
        final ArrayList<Object> list = mAdapter.getSelectItems();
        if (list == null || list.isEmpty()) {
            ToastUtil.showToastShort(mActivity, "请选择微课！");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("请确认是否删除？");
        // The negative button does nothing beyond the dialog's default dismissal.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the selection captured when the dialog was built, then clears the
                // checked items and resets the counter to zero.
                if (list != null & list.size() > 0) {
                    for (Object ob : list) {
                        deleteFile((SaveFile) ob);
                    }
                    dimiRlClean();
                    setCount(0);
                } else {
                    showToast(R.string.wk_delect_object);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 确认删除
     */
    private void isReallyDeleteSingle(final SaveFile saveFile) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("请确认是否删除？");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (saveFile != null)
                    deleteFile(saveFile);
                else
                    showToast(R.string.wk_no_exist_object);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletes the package file first, then the database row. Only a database result of exactly 1
     * removes the item from the list and redraws; an emptied list shows the no-data view. The
     * toast reports the database result, not the file deletion.
     */
    private void deleteFile(SaveFile saveFile) {
        if (saveFile != null) {
            String fileName = saveFile.getFileName();
            String filePath = saveFile.getFilrDir() + fileName;
            File zipFile = new File(filePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }

            int result = MySQLiteMannager.getInstance().delect(saveFile);
            if (result == 1) {
                mFileInfoList.remove(saveFile);
                mAdapter.notifyDataSetChanged();
                if(mFileInfoList.size()==0) wk_ll_nodata.setVisibility(View.VISIBLE);
            }
            String s = result == 1 ? "删除成功" : "删除失败";
            Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * One listener for every row button, dispatched by view id. It finds the row root by walking
     * up from the clicked view (two parents for most buttons, five for the panel toggle) and reads
     * the adapter's Holder from that root's tag and the SaveFile from file_upload's tag, so these
     * depths must match the row layout the adapter inflates.
     */
    public class upLoadButtonlistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.file_upload) {

                // Upload starts only when mobile-network upload is enabled or the device is on
                // Wi-Fi; otherwise the click does nothing, without a message.
                SharedPreferences mPeferences = mActivity.getSharedPreferences(SP_UPLOAD_SETTING_NAME, Context.MODE_PRIVATE);
                boolean isMobileNetworkUpload = mPeferences.getBoolean(MOBILE_NETWORK_UPLOAD, false);

                if (isMobileNetworkUpload || NetworkUtil.isWifi(mActivity)) {
                    View view = (View) v.getParent().getParent();
                    RelativeLayout wk_rl_single_operate = (RelativeLayout) view.findViewById(R.id.wk_rl_single_operate);
                    RelativeLayout wk_rl_upload_progress = (RelativeLayout) view.findViewById(R.id.wk_rl_upload_progress);
                    wk_rl_single_operate.setVisibility(View.GONE);
                    wk_rl_upload_progress.setVisibility(View.VISIBLE);

                    WeikeLocalManagementAdapter.Holder holder = (WeikeLocalManagementAdapter.Holder) view.getTag();
                    SaveFile saveFile = (SaveFile) holder.file_upload.getTag();
                    uploadFile(saveFile);
                }
            } else if (v.getId() == R.id.wk_iv_upload_stop) {
                View view = (View) v.getParent().getParent();
                ImageView wk_iv_upload_pause = (ImageView) view.findViewById(R.id.wk_iv_upload_stop);
                ImageView wk_iv_upload_start = (ImageView) view.findViewById(R.id.wk_iv_upload_start);

                wk_iv_upload_pause.setVisibility(View.GONE);
                wk_iv_upload_start.setVisibility(View.VISIBLE);

                // The client cancels by context, so this affects all requests tied to the
                // activity, not just this row's.
                HttpUtil.getClient().cancelRequests(mActivity, true);
            } else if (v.getId() == R.id.wk_iv_upload_start) {

                SharedPreferences mPeferences = mActivity.getSharedPreferences(SP_UPLOAD_SETTING_NAME, Context.MODE_PRIVATE);
                boolean isMobileNetworkUpload = mPeferences.getBoolean(MOBILE_NETWORK_UPLOAD, false);

                if (isMobileNetworkUpload || NetworkUtil.isWifi(mActivity)) {
                    View view = (View) v.getParent().getParent();
                    WeikeLocalManagementAdapter.Holder holder = (WeikeLocalManagementAdapter.Holder) view.getTag();
                    ImageView wk_iv_upload_pause = (ImageView) view.findViewById(R.id.wk_iv_upload_stop);
                    ImageView wk_iv_upload_start = (ImageView) view.findViewById(R.id.wk_iv_upload_start);

                    wk_iv_upload_pause.setVisibility(View.VISIBLE);
                    wk_iv_upload_start.setVisibility(View.GONE);
                    SaveFile saveFile = (SaveFile) holder.file_upload.getTag();
                    // Resets the row's progress views and restarts the upload from zero;
                    // uploadFile sends the whole package again.
                    mAdapter.resetUploadUI(holder);
                    mAdapter.notifyDataSetChanged();
                    uploadFile(saveFile);
                }
            } else if (v.getId() == R.id.wk_iv_upload_hidden) {
                View view = (View) v.getParent().getParent();
                RelativeLayout wk_rl_upload_progress = (RelativeLayout) view.findViewById(R.id.wk_rl_upload_progress);
                wk_rl_upload_progress.setVisibility(View.GONE);
                WeikeLocalManagementAdapter.Holder holder = (WeikeLocalManagementAdapter.Holder) view.getTag();
                ((SaveFile) holder.file_upload.getTag()).setUploading(false);
                HttpUtil.getClient().cancelRequests(mActivity, true);
            } else if (v.getId() == R.id.file_delete) {

                View view = (View) v.getParent().getParent();
                WeikeLocalManagementAdapter.Holder holder = (WeikeLocalManagementAdapter.Holder) view.getTag();

                // holder.position indexes the current mFileInfoList directly.
                isReallyDeleteSingle(mFileInfoList.get(holder.position));
            } else if (v.getId() == R.id.wk_iv_hide_show_operate) {
                // While multi-select mode has set the adapter's close-all flag, the per-row panel
                // cannot be toggled.
                if (mAdapter.getCloseAllChildrenItem()) return;
                View view = (View) v.getParent().getParent().getParent().getParent().getParent();
                WeikeLocalManagementAdapter.Holder holder = (WeikeLocalManagementAdapter.Holder) view.getTag();
                RelativeLayout wk_rl_single_operate = (RelativeLayout) view.findViewById(R.id.wk_rl_single_operate);

                SaveFile dataTag = (SaveFile) holder.wk_iv_hide_show_operate.getTag();
                // Rows that are uploading keep their state; opening the panel hides the progress
                // area if it is showing.
                if (!dataTag.isUploading) {
                    if (dataTag.isOpen()) {
                        dataTag.setOpen(false);
                        wk_rl_single_operate.setVisibility(View.GONE);
                    } else {
                        dataTag.setOpen(true);
                        wk_rl_single_operate.setVisibility(View.VISIBLE);

                        if (holder.wk_rl_upload_progress.isShown())
                            holder.wk_rl_upload_progress.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    /**
     * Opens a row in WKPlayActivity, but only while the multi-select bar is hidden. The list
     * counts one leading row before the data, so 1 is subtracted: the first item arrives as 1 and
     * maps to index 0; out-of-range results are ignored. A missing file shows a toast instead.
     */
    public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!wk_ll_more_upload_and_del.isShown()) {
                position -= 1;
                if (position >= mFileInfoList.size() || position < 0) return;
                File file;
                String temp = mFileInfoList.get(position).getFilrDir() + "/" + mFileInfoList.get(position).getFileName();
                if (TextUtils.isEmpty(temp)) {
                    Toast.makeText(getContext(), R.string.wk_no_exist_object, Toast.LENGTH_LONG).show();
                    return;
                }
                file = new File(temp);
                if (file != null && file.exists()) {

                    Intent intent = new Intent(mActivity, WKPlayActivity.class);
                    intent.putExtra("path", temp);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.wk_no_exist_object, Toast.LENGTH_LONG).show();
                    return;

                }
            }
        }

    }

    /**
     * Static helpers so callers without a fragment reference can drive the multi-select bar; they
     * act on the views bound by the latest initView.
     */
    public static void showRl() {
        wk_ll_more_upload_and_del.setVisibility(View.VISIBLE);
    }

    public static void dimiRl() {
        wk_ll_more_upload_and_del.setVisibility(View.GONE);
    }

    public void dimiRlClean() {
        mAdapter.removeAllChecked();
    }

    public static void setCount(int count) {
        wk_tv_have_chosen_num.setText("已选择" + count + "项");
    }

    /**
     * The checkbox's checked state is inverted relative to the mode: checked means multi-select is
     * off and search is offered again.
     */
    public static void closeMoreChoose() {
        wk_checkbox_choose_more.setChecked(true);
        wk_checkbox_choose_more.setText("多选");
        wk_tv_have_chosen_num.setVisibility(View.GONE);
        wk_checkbox_search.setVisibility(View.VISIBLE);
    }

    public static void openMoreChoose() {
        wk_checkbox_choose_more.setChecked(false);
        wk_checkbox_choose_more.setText("取消选择");
        wk_tv_have_chosen_num.setVisibility(View.VISIBLE);
        wk_checkbox_search.setVisibility(View.GONE);
    }

    /**
     * Leaves search: reloads the full list via initData, clears the keyword, restores the title
     * and choose-more controls, and narrows the bar back to wrap width at 38 dp height.
     */
    private void closeSearch() {
        initData();
        wk_checkbox_search.setChecked(true);
        wk_checkbox_search.setText("搜索");
        wk_edt_search_keyword.setText("");
        wk_edt_search_keyword.setVisibility(View.GONE);
        wk_v_search_line.setVisibility(View.INVISIBLE);
        wk_tv_weike_title.setVisibility(View.VISIBLE);
        wk_v_line_vertical.setVisibility(View.VISIBLE);
        wk_checkbox_choose_more.setVisibility(View.VISIBLE);
        wk_ll_search.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil
                .dip2px(mActivity, 38.0F)));
    }

    /**
     * Enters search: shows the keyword field, hides the title and choose-more box, and stretches
     * the bar to full width.
     */
    private void openSearch() {
        wk_checkbox_search.setChecked(false);
        wk_checkbox_search.setText("取消");
        wk_edt_search_keyword.setVisibility(View.VISIBLE);
        wk_v_search_line.setVisibility(View.VISIBLE);
        wk_tv_weike_title.setVisibility(View.GONE);
        wk_v_line_vertical.setVisibility(View.GONE);
        wk_checkbox_choose_more.setVisibility(View.GONE);
        wk_ll_search.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil
                .dip2px(mActivity, 38.0F)));

    }

    /**
     * Loads rows from the database, purges and sorts them via mySort, and builds a new adapter
     * with the current multi-select flag; the adapter also becomes the scroll listener. Called at
     * startup, when search closes and on an empty search.
     */
    protected void initData() {
        isNotRecord = sp.getBoolean("isNotRecord", true);
        mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();

        mFileInfoListTemp = mFileInfoList;
        if (mFileInfoList != null && (!mFileInfoList.isEmpty())) {
            mySort(mFileInfoList);
            wk_ll_nodata.setVisibility(View.GONE);
        } else
            wk_ll_nodata.setVisibility(View.VISIBLE);
        uploadStateSet = getData();
        mAdapter = new WeikeLocalManagementAdapter(mFileInfoList, mActivity, lv_filelist, isCheck, myUpLoadButtonlistener, uploadStateSet);
        lv_filelist.setAdapter(mAdapter);
        lv_filelist.setOnScrollListener(mAdapter);
    }

    /**
     * Orders models newest first by createDate parsed with the pattern below; an unparsable date
     * leaves the result at 1, and equal dates also return -1 rather than 0.
     */
    private void myWeikeSort(List<WeiKeModel> li_content) {
        Collections.sort(li_content, new Comparator<WeiKeModel>() {
            @Override
            public int compare(WeiKeModel t0, WeiKeModel t1) {
                int ss = 1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date dateTime1 = sdf.parse(t0.getCreateDate());
                    Date dateTime2 = sdf.parse(t1.getCreateDate());
                    ss = (dateTime1.before(dateTime2)) ? 1 : -1;
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                return ss;
            }
        });
    }

    /**
     * First drops entries whose package file no longer exists, deleting their database rows as
     * well. They are collected and removed after the loop so the list isn't changed while being
     * indexed. Then sorts the rest by publish date.
     */
    private void mySort(List<SaveFile> li_content) {
        if (li_content == null) return;
        try {
            List<SaveFile> li_mark = new ArrayList<>();
            for (int i = 0; i < li_content.size(); i++) {
                SaveFile mFile = li_content.get(i);
                String temp = mFile.getFilrDir() + "/" + mFile.getFileName();
                File file = new File(temp);
                if (!file.exists()) {
                    MySQLiteMannager.getInstance().delect(mFile);
                    li_mark.add(mFile);
                }
            }
            if (li_mark.size() > 0) li_content.removeAll(li_mark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(li_content, new Comparator<SaveFile>() {
            @Override
            public int compare(SaveFile t0, SaveFile t1) {
                Date dateTime1 = t0.getPublishDate();
                Date dateTime2 = t1.getPublishDate();
                // Later publish dates sort to the front; equal dates compare equal and a missing
                // date goes last.
                if (dateTime1 == null || dateTime2 == null) {
                    // E.g. t0 missing and t1 present gives 1 - 0 = 1, placing t0 after t1; both
                    // missing gives 0.
                    return (dateTime1 == null ? 1 : 0) - (dateTime2 == null ? 1 : 0);
                }
                return dateTime2.compareTo(dateTime1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Search toggle: an open keyword field means search is active, so the click closes it and
        // reloads the full list.
        if (v.getId() == R.id.wk_checkbox_search) {
            if (wk_edt_search_keyword.isShown()) {
                DBManager.getInstance(mActivity);
                closeSearch();
            } else {
                openSearch();
            }
        } else if (v.getId() == R.id.wk_checkbox_choose_more) {
            // Multi-select toggle: flips the bar, the checkbox labels, isCheck and the adapter's
            // close-all flag, then redraws rows with or without check boxes.
            if (wk_ll_more_upload_and_del.isShown()) {
                dimiRl();
                closeMoreChoose();
                isCheck = false;
                mAdapter.setCloseAllChildrenItem(false);
                mAdapter.refreshData(isCheck);
            } else {
                showRl();
                openMoreChoose();
                isCheck = true;
                mAdapter.setCloseAllChildrenItem(true);
                mAdapter.refreshData(isCheck);
            }
        } else if (v.getId() == R.id.wk_btu_to_upload) {


            // Batch upload: an empty selection shows a toast; without Wi-Fi or the mobile-network
            // flag it returns silently. Otherwise it shows progress areas, starts one upload per
            // selected item, clears the checks, resets the counter and empties the returned list.
            final ArrayList<Object> list = mAdapter.getSelectItems();
            if (list == null || list.isEmpty()) {
                ToastUtil.showToastShort(mActivity, "请选择微课！");
                return;
            }
            SharedPreferences mPeferences = mActivity.getSharedPreferences(SP_UPLOAD_SETTING_NAME, Context.MODE_PRIVATE);
            if (!mPeferences.getBoolean(MOBILE_NETWORK_UPLOAD, false) && !NetworkUtil.isWifi(mActivity)) return;
            mAdapter.showUploadProgress();
            if (list != null & list.size() > 0) {
                for (Object ob : list) {
                    uploadFile((SaveFile) ob);
                }
                dimiRlClean();
                setCount(0);
            }
            list.clear();

        } else if (v.getId() == R.id.wk_btu_to_delete) {
            isReallyDelete();
        }

    }

    /**
     * Imports .wkx packages from otherRecordFileDir on a new thread. For each one it reads
     * property.json, takes the MD5 from it or from main.json, deletes the source if that MD5 is
     * already stored, works out duration and end date, adds a row pointing at zipFileDir and moves
     * the file there. A failing package is logged and the loop goes on.
     */
    private void readFile() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                List<String> li_filePath = Tool.getFiles(Constants.otherRecordFileDir, "wkx", true);
                if (li_filePath.size() > 0) {
                    for (String mFilePath : li_filePath) {
                        try {
                            boolean isUnzipMainJson = false;
                            File oldFile = new File(mFilePath);

                            // Each package is extracted into the same temp subfolder, so its
                            // property.json and main.json replace those of the previous package.
                            ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.otherRecordFileDir + "temp", "property.json");
                            com.bellatro.lib.aswkrecordlib.bean.WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile
                                    (Constants.otherRecordFileDir  + "temp/property.json", WeikeProperty.class,mActivity);

                            if (weikeProperty != null) {
                                String md5;
                                // A missing or empty MD5 in the property falls back to hashing the
                                // extracted main.json; isUnzipMainJson records that it is already
                                // extracted.
                                if (weikeProperty.getCourse().MD5code == null || weikeProperty.getCourse().MD5code.equals("")) {
                                    // property 中没有 MD5 码时，用 main.json 计算
                                    isUnzipMainJson = true;
                                    ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.otherRecordFileDir + "temp", "main.json");
                                    md5 = Md5Util.getFileMd5String(Constants.otherRecordFileDir  + "temp/main.json");
                                } else {
                                    md5 = weikeProperty.getCourse().MD5code;
                                }
                                SaveFile mFile = MySQLiteMannager.getInstance().selectFileWithMD5(md5);
                                //如果该MD5的文件已经存在，则直接删除该微课
                                if (mFile != null) {
                                    // A package whose MD5 is already in the database is deleted
                                    // from the drop directory, not imported twice.
                                    oldFile.delete();
                                    continue;
                                }
                                int duration;
                                //避免property里定义的时长为0
                                if (weikeProperty.getCourse().duration == 0) {
                                    if (!isUnzipMainJson)//main.json 尚未解压时才解压
                                        ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.otherRecordFileDir + "temp", "main.json");
                                    MyWeikeModel myWeike = ReadWriteFileUtil.readPointDataFromFile(Constants.otherRecordFileDir  + "temp/main.json",
                                            MyWeikeModel.class, mActivity);
                                    if (myWeike == null) continue;
                                    duration = myWeike.getDuration();
                                } else {
                                    duration = weikeProperty.getCourse().duration;
                                }


                                Date endDate;
                                // The file name after the last slash is parsed as a timestamp;
                                // parse(String) ignores trailing text, so 17 digits followed by
                                // .wkx parse, while a name starting with letters throws and takes
                                // the catch branch.
                                String formatFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
                                SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                                try {
                                    endDate = formatBuilder.parse(formatFileName);
                                } catch (Exception e) {//文件名不是时间格式时，由创建时间加时长得出
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    if (TextUtils.isEmpty(weikeProperty.getCourse().createDate)) {
                                        if (!isUnzipMainJson)//main.json 尚未解压时才解压
                                            ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.otherRecordFileDir + "temp", "main.json");
                                        MyWeikeModel myWeike = ReadWriteFileUtil.readPointDataFromFile(Constants.otherRecordFileDir  + "temp/main.json",
                                                MyWeikeModel.class, mActivity);
                                        if (myWeike == null) continue;
                                        // Without a createDate in the property, main.json's date
                                        // is used; if main.json can't be read the package is
                                        // skipped.
                                        endDate = format.parse(myWeike.getDate());
                                    } else {
                                        endDate = format.parse(weikeProperty.getCourse().createDate);
                                    }
                                    long time = endDate.getTime();
                                    // Duration is added as milliseconds, e.g. 90000 moves the end
                                    // 90 seconds past the start; a new file name is then derived
                                    // from that end date.
                                    endDate.setTime(duration + time);
                                    formatFileName = DateFormatUtil.getFormatFileName(endDate);
                                }

                                String subjectName = weikeProperty.getCourse().subjectName;
                                String subjectCode = weikeProperty.getCourse().subjectCode;
                                String gradeName = weikeProperty.getCourse().gradeName;
                                String gradeCode = weikeProperty.getCourse().gradeCode;
                                // The row is added with zipFileDir as its directory before the
                                // file is moved there, so listings look for it under the new name.
                                MySQLiteMannager.getInstance().addItem(weikeProperty.getCourse().title,
                                        weikeProperty.getCourse().ownerId, Constants.zipFileDir, endDate, formatFileName, duration, null, md5,
                                        subjectName, subjectCode, gradeName, gradeCode);

                                File newFile = new File(Constants.zipFileDir + formatFileName);
                                oldFile.renameTo(newFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Posted only when at least one package was found, even if every one was
                    // skipped.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        new Thread(run).start();
    }

    /**
     * Receives the import thread's message on the main looper and rebuilds the list: reloads rows,
     * purges and sorts them, and sets a new adapter that is also the scroll listener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
                    if (mFileInfoList != null && (!mFileInfoList.isEmpty())) {
                        wk_ll_nodata.setVisibility(View.GONE);
                        mySort(mFileInfoList);
                    } else
                        wk_ll_nodata.setVisibility(View.VISIBLE);
                    uploadStateSet = getData();
                    mAdapter = new WeikeLocalManagementAdapter(mFileInfoList, mActivity, lv_filelist, isCheck, myUpLoadButtonlistener, uploadStateSet);
                    lv_filelist.setAdapter(mAdapter);
                    lv_filelist.setOnScrollListener(mAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores an upload record for this id and name through DBManager and returns its result.
     */
    public boolean insertDate(int id, String name) {
        DBManager db = DBManager.getInstance(mActivity);
        boolean b = db.insertDate(id, name);
        return b;
    }

    public boolean deleteOrder(String name) {
        DBManager db = DBManager.getInstance(mActivity);
        boolean b = db.deleteOrderByName(name);
        return b;
    }

    /**
     * Returns DBManager's set as is; a null result stays null.
     */
    public HashSet<String> getData() {
        DBManager db = DBManager.getInstance(mActivity);
        new HashSet<String>();
        HashSet<String> searchList = db.getData();
        if (searchList == null) searchList = null;
        return searchList;
    }

    private MyEditorActionListener mMyEditorActionListener = new MyEditorActionListener();

    /**
     * Runs the search on the keyboard's search action or Enter. A non-empty keyword hides the
     * keyboard, reloads all rows and keeps those whose title contains it as a case-sensitive
     * substring; this path skips mySort, so the database order is kept and missing-file rows
     * aren't purged. An empty keyword reloads the full list. Returning true consumes the event.
     */
    class MyEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String searchStr = wk_edt_search_keyword.getText().toString().trim();
            boolean b = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (searchStr != null && !"".equals(searchStr)) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(wk_edt_search_keyword.getWindowToken(), 0);

                    if (mFileInfoList != null) mFileInfoList.clear();
                    if (mAdapter != null) mAdapter.updateData(mFileInfoList);
                    mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
                    Iterator<SaveFile> li = mFileInfoList.iterator();
                    while (li.hasNext()) {
                        SaveFile saveFile = li.next();
                        if(!saveFile.getTitle().contains(searchStr)) li.remove();
                    }

                    if (mFileInfoList != null && (!mFileInfoList.isEmpty())) {
                        wk_ll_nodata.setVisibility(View.GONE);
                    } else
                        wk_ll_nodata.setVisibility(View.VISIBLE);
                    // The new adapter reuses the last loaded uploadStateSet instead of reading it
                    // again.
                    mAdapter = new WeikeLocalManagementAdapter(mFileInfoList, mActivity, lv_filelist, isCheck, myUpLoadButtonlistener, uploadStateSet);
                    lv_filelist.setAdapter(mAdapter);
                    b = true;
                } else {
                    initData();
                    b = true;
                }
            }
            return b;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending HTTP requests are cancelled through HttpUtil when the fragment is destroyed.
        HttpUtil.cancelAllRequests();
    }

}
