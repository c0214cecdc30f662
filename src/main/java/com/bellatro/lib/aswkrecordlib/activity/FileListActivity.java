/*
 * Lists the lessons recorded in the local database with pull-to-refresh, and lets the user play,
 * upload or delete them. On creation and on each refresh a background thread imports .wkx archives
 * from an external folder: it reads property.json (and main.json when needed) out of each archive
 * and skips archives whose MD5 is already stored. New ones get a database row and are moved into
 * the zip folder, and then message 0 makes the handler rebuild the list on the UI thread.
 * mFileInfoList is the shared in-memory copy that the adapter, item clicks, upload buttons,
 * deletion and onResume all index into.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.FileListAdapter;
import com.bellatro.lib.aswkrecordlib.adapter.WeikeTestAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.Md5Util;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar buttons and as the pull-to-refresh listener of
 * the XListView.
 */
public class FileListActivity extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Current rows shown by mAdapter, in the order produced by mySort; list positions from the
     * adapter and from the upload holder index straight into it, so it must stay in step with the
     * adapter's data.
     */
    private List<SaveFile> mFileInfoList;
    private List<WeiKeModel> li_weike;
    private XListView lv_filelist;
    private GridView xlv_nodataShow;
    public boolean isPullRefleshing = false; // 判断是否在刷新状态
    public boolean isPullLoading = false; // 判断是否在加载更多状态
    /**
     * Set true in no method shown here.
     */
    public boolean isLoading = false;
    private FrameLayout frame_content;
    private LinearLayout frame_nodataShow;
    private FileListAdapter mAdapter;
    private WeikeTestAdapter mWeikeTestAdapter;
    private ProgressDialog pd_loading;// 上传对话框内容
    private ImageView img_nofile;
    private ImageView iv_searchweb;
    private ImageView iv_gotorecord;// 录制按钮
    /**
     * Index of the row that onResume removes when the database has fewer rows than the list;
     * onNewIntent sets it from the "position" extra, and -1 makes the next onResume skip its sync
     * once.
     */
    private int property_index = 0;
    private boolean isNotRecord = true;
    /**
     * Thumbnail extracted from the archive during an upload; it is renamed to renameFile before
     * being sent.
     */
    private File imgFile;
    /**
     * Thumbnail file sent with the upload; the success callback deletes whatever this field holds
     * when the response arrives.
     */
    private File renameFile;
    private RelativeLayout wk_send_file_rl;
    private LinearLayout line_edit_lin;
    /**
     * True while the selection bar is shown and the adapter is in multi-select mode; toggled by
     * the edit button.
     */
    private boolean isCheck;
    /**
     * One listener instance is shared by every row's upload button, and each adapter built in this
     * class receives it.
     */
    private upLoadButtonlistener myUpLoadButtonlistener = new upLoadButtonlistener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Makes sure the temporary record folder exists; a failure is only printed and startup
            // continues.
            Tool.generatePathAndCheck(Constants.recordTempDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sp.getBoolean("first", true)) {
            sp.edit().putBoolean("first", false).commit();
        }
        // Starts the background import of external archives; its result reaches the list later
        // through handler message 0.
        readFile();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filelist);
        xlv_nodataShow = (GridView) findViewById(R.id.xlv_nodataShow);
        lv_filelist = (XListView) findViewById(R.id.lv_filelist);

        // Paging is off, so onLoadMore is not expected to fire.
        lv_filelist.setPullLoadEnable(false); // 关闭上拉加载
        lv_filelist.setXListViewListener(this); // 设置监听器为this
        lv_filelist.setRefreshTimeText(); // 设置刷新时间
        frame_content = (FrameLayout) findViewById(R.id.frame_content);
        frame_nodataShow = (LinearLayout) findViewById(R.id.frame_nodataShow);
        img_nofile = (ImageView) findViewById(R.id.img_nofile);
        iv_searchweb = (ImageView) findViewById(R.id.iv_web);
        iv_gotorecord = (ImageView) findViewById(R.id.iv_gotorecord);
        wk_send_file_rl = (RelativeLayout) findViewById(R.id.wk_send_file_rl);
        line_edit_lin = (LinearLayout) findViewById(R.id.line_edit_lin);
		/**条目点击事件**/
        lv_filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the archive path as directory plus "/" plus file name; the position is
                // used unchanged as an index into mFileInfoList, so the adapter must be showing
                // that same list.
                String temp = mFileInfoList.get(position).getFilrDir() + "/" + mFileInfoList.get(position).getFileName();
                Intent intent = new Intent(FileListActivity.this, WKPlayActivity.class);
                intent.putExtra("path", temp);
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新操作
     */
    @Override
    public void onRefresh() {
        // The flag is raised only so the check below resets it and stamps the refresh time with
        // mode 0.
        isPullRefleshing = true;
		if (mFileInfoList != null){
			// Clearing first and pushing the empty list to the old adapter leaves the view empty
			// before the reload, since a fresh list replaces this one right after.
			mFileInfoList.clear();
		}
		if(mAdapter != null){
			mAdapter.updateData(mFileInfoList);
		}
        // Reload from the database; mySort then deletes rows whose archive file no longer exists,
        // so the count can shrink here.
        mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
        if (mFileInfoList != null && !mFileInfoList.isEmpty()) {
            mySort(mFileInfoList);
        }else{
            // Only the empty case is handled here: the placeholder is shown but never hidden when
            // rows exist, which is left to the handler and onResume.
            img_nofile.setVisibility(View.VISIBLE);
        }
        // A new adapter is built rather than updated, so any selection state held by the previous
        // adapter is dropped on refresh.
        mAdapter = new FileListAdapter(mFileInfoList, this, lv_filelist, false,myUpLoadButtonlistener);
        lv_filelist.setAdapter(mAdapter);
        if (isPullRefleshing) {
            isPullRefleshing = false;
            lv_filelist.setRefleahTime(0);
        }

        if (isPullLoading) {
            isPullLoading = false;
            lv_filelist.setRefleahTime(1);
        }
        // Importing runs again after each pull so newly copied .wkx archives appear; the list is
        // rebuilt once more when the thread finishes.
        readFile();
    }

    private static final int waitTime = 2000;
    private long touchTime;
    @Override
    public void onLoadMore() {
        // Only records the state; nothing is loaded, and the flag is reset by the next onRefresh.
        isPullLoading = true;

    }
	/**上传**/
    public class upLoadButtonlistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button sits two levels below the row view that carries the adapter's Holder tag,
            // so the row layout must keep that nesting for the lookup to work.
            View view = (View) (v.getParent().getParent());
            FileListAdapter.Holder holder = (FileListAdapter.Holder) view.getTag();
            if (holder != null) {
                    // Holder.position indexes the current mFileInfoList, so the list must not have
                    // been replaced by a different order since the row was bound.
                    uploadFile(mFileInfoList.get(holder.position));
            }else{
                showToast("上传失败！");
            }
        }
    }

    private void uploadFile(SaveFile saveFile) {
        // The dialog is created lazily once and reused for every later upload.
        if (pd_loading == null) {
            pd_loading = new ProgressDialog(mActivity);
            pd_loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd_loading.setMessage("正在上传中...");
            pd_loading.setCancelable(true);
            pd_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog aborts every request the shared HTTP client issued
                    // with this activity as its context, interrupting requests and not only the
                    // upload.
                    HttpUtil.getClient().cancelRequests(FileListActivity.this, true);
                }
            });
        }
        if (!pd_loading.isShowing()) {
            pd_loading.show();
        }
        String fileName = saveFile.getFileName();
        // Unlike playback and deletion, the upload always looks for the archive in
        // Constants.zipFileDir, the folder imports move archives into, not in the row's stored
        // directory.
        String filePath = Constants.zipFileDir + fileName;
        File zipFile = new File(filePath);
        if (zipFile.exists()) {

            // The thumbnail image is pulled out of the archive; if that yields nothing, the else
            // branch reports a missing file and closes the dialog.
            imgFile = ScaleBitmapUtil.readScaleBitmapFileFromZip(this, filePath);
            if (imgFile != null && imgFile.exists()) {
                // The thumbnail is renamed to a name derived from the lesson's publish date before
                // it is sent.
                renameFile = new File(Constants.zipFileDir + DateFormatUtil.getFormatImgName(saveFile.getPublishDate()));
                imgFile.renameTo(renameFile);
                try {

                    // Multipart form: archive, thumbnail, length in the stored time unit as text,
                    // title and current user id; put throws FileNotFoundException when a file
                    // cannot be opened.
                    RequestParams params = new RequestParams();
                    params.put("microFile", zipFile);
                    params.put("thumbFile", renameFile);
                    params.put("lessonLength", saveFile.getTimeSpace() + "");
                    params.put("title", saveFile.getTitle());
                    params.put("userId", BaseData.getInstance().getCurrentUserId());

                    HttpUtil.post(this, ConstantsUrl.getInstance().getWKX_VIDEO_UPLOAD(),
                            params, new JsonHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    // The dialog is closed on every failure and the HTTP status
                                    // code is appended to the toast so the user sees it.
                                    if (pd_loading.isShowing()) {
                                        pd_loading.dismiss();
                                    }
                                    Toast.makeText(FileListActivity.this, "上传失败" + statusCode, Toast.LENGTH_SHORT).show();
                                    Log.d("FileListActivity", "errorNo=" + String.valueOf(errorResponse) + " strMsg="
                                            + statusCode + " throwable" + String.valueOf(throwable));

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        Toast.makeText(FileListActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                        // Only the renamed thumbnail copy is removed after
                                        // success; the archive and its database row stay.
                                        renameFile.delete();

                                    } catch (Exception e) {
                                        Log.d("Sunny", e.getMessage());
                                    } finally {
                                        // Dismissing in finally closes the dialog even when the
                                        // toast or delete throws.
                                        if (pd_loading.isShowing()) {
                                            pd_loading.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(int bytesWritten, int totalSize) {
                                    super.onProgress(bytesWritten, totalSize);

                                }

                            }

                    );
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                if (pd_loading.isShowing()) {
                    pd_loading.dismiss();
                }
                Toast.makeText(this, "上传失败,文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (pd_loading.isShowing()) {
                pd_loading.dismiss();
            }
            Toast.makeText(this, "文件不存在,上传失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a JSON description of a lesson from the property.json inside its archive plus the
     * current user and school. When the properties cannot be read, subject and grade fields are
     * empty and the title serves as the description. The return in finally overrides everything,
     * so any exception still yields the fields put so far as a string.
     */
    private String getJson(SaveFile saveFile) {
        JSONObject object = new JSONObject();
        try {
            String mFilePath = saveFile.getFilrDir() + "/" + saveFile.getFileName();
            // Extracts only property.json from the archive into the temp record folder.
            ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.recordTempDir, "property.json");
            WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile(
                    Constants.propertyFilePath, WeikeProperty.class, this);
            if (weikeProperty != null) {
                object.put("subjectName", weikeProperty.getCourse().subjectName);
                object.put("subjectCode", weikeProperty.getCourse().subjectCode);
                object.put("gradeName", weikeProperty.getCourse().gradeName);
                object.put("gradeCode", weikeProperty.getCourse().gradeCode);
                object.put("description", weikeProperty.getCourse().learnGoal);
            } else {
                object.put("subjectName", "");
                object.put("subjectCode", "");
                object.put("gradeName", "");
                object.put("gradeCode", "");
                object.put("description", saveFile.getTitle());
            }
            object.put("schoolId", BaseData.getInstance().getCurrentSchoolId());// 学校
            object.put("name", saveFile.getTitle());
            object.put("mediaLength", String.valueOf(saveFile.getTimeSpace()));
            object.put("lecture", BaseData.getInstance().currentUserName);
            object.put("posterId", BaseData.getInstance().getCurrentUserId());
            object.put("posterName", BaseData.getInstance().currentUserName);
            object.put("price", "0");
            object.put("md5", saveFile.getMD5code());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return object.toString();
        } finally {
            return object.toString();
        }
    }
	/**删除**/
    private void isReallyDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                // Selection comes from the adapter's multi-select mode, entered via the edit
                // button in onClick.
                ArrayList<Object> list = mAdapter.getSelectItems();
                boolean t = (list != null);
                boolean s = (list.size()>0);
                if(t&s){
                    for (Object ob : list)
                        deleteFile((SaveFile) ob);

                }else{
                    showToast(R.string.wk_delect_object);
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	/**删除单个文件**/
    private void deleteFile(SaveFile saveFile) {
        // A null row is ignored without any toast.
        if (saveFile != null) {
            String fileName = saveFile.getFileName();
            // Builds the path by joining directory and name with no separator, so the archive is
            // found only when the stored directory ends with a slash; the database row is deleted
            // whether or not the file was.
            String filePath = saveFile.getFilrDir() + fileName;
            File zipFile = new File(filePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            int result = MySQLiteMannager.getInstance().delect(saveFile);
            // A result of 1 is treated as success: exactly one row removed. Only then is the row
            // removed from the list and the adapter refreshed; any other count leaves the list
            // untouched and shows the failure toast.
            if (result == 1) {
                mFileInfoList.remove(saveFile);
                mAdapter.notifyDataSetChanged();
                // The placeholder image appears once the last row is gone.
                if (mFileInfoList == null || (mFileInfoList != null && mFileInfoList.isEmpty())) {
                    img_nofile.setVisibility(View.VISIBLE);
                }
            }
            Toast.makeText(this, result == 1 ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // Loaded from preferences.
        isNotRecord = sp.getBoolean("isNotRecord", true);
        iv_searchweb.setOnClickListener(this);
        iv_gotorecord.setOnClickListener(this);
        // Initial load mirrors onRefresh; the adapter also becomes the list's scroll listener,
        // which onRefresh does not reassign.
        mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
        if (mFileInfoList != null && !mFileInfoList.isEmpty()) {
            mySort(mFileInfoList);
        }else{
            img_nofile.setVisibility(View.VISIBLE);
        }
        mAdapter = new FileListAdapter(mFileInfoList, this, lv_filelist, false,myUpLoadButtonlistener);
        lv_filelist.setAdapter(mAdapter);
        lv_filelist.setOnScrollListener(mAdapter);
    }
	/**按照创建时间从新进行排序**/
    private void myWeikeSort(List<WeiKeModel> li_content) {
        Collections.sort(li_content, new Comparator<WeiKeModel>() {
            @Override
            public int compare(WeiKeModel lhs, WeiKeModel rhs) {
                int i = 1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(lhs.getCreateDate());
                    Date date2 = sdf.parse(rhs.getCreateDate());
                    // Example: lhs earlier than rhs gives 1, placing lhs after rhs, which gives
                    // descending order.
                    i = date.before(date2) ? 1 : -1;
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                return i;
            }
        });
    }

    /**
     * Prunes, then sorts in place. Each row whose archive path (directory + "/" + name) is missing
     * on disk is deleted from the database and removed from the list. The removal happens after
     * the scan so the loop index is not disturbed.
     */
    private void mySort(List<SaveFile> li_content) {
        if (li_content != null) {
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

                if (li_mark.size() > 0) {
                    // removeAll relies on SaveFile equality; the marked objects are the same
                    // instances taken from this list.
                    li_content.removeAll(li_mark);
                }
            } catch (Exception f) {
                f.printStackTrace();
            }
            // Newest publish date first; equal dates compare equal and missing dates go last.
            Collections.sort(li_content, new Comparator<SaveFile>() {
                @Override
                public int compare(SaveFile lhs, SaveFile rhs) {
                    Date date = lhs.getPublishDate();
                    Date date2 = rhs.getPublishDate();
                    if (date == null || date2 == null) {
                        // Example: lhs null and rhs dated gives 1 - 0 = 1, so lhs sorts after;
                        // both null gives 0.
                        return (date == null ? 1 : 0) - (date2 == null ? 1 : 0);
                    }
                    return date2.compareTo(date);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Record opens with a fade transition.
        if (v.getId() == R.id.iv_gotorecord) {
            Intent intent = new Intent(this, RecordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else if (v.getId() == R.id.iv_web) {
            Intent i = new Intent(this, WeikeShareActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.iv_setting) {
            Tool.startOtherActivity(mActivity, SettingActivity.class);
        } else if(v.getId() ==  R.id.line_edit_lin){
            // Toggles multi-select mode: the send bar's visibility decides the new state, and the
            // adapter redraws its rows with or without selection.
            if (wk_send_file_rl.isShown()) {
                isCheck = false;
                wk_send_file_rl.setVisibility(View.GONE);
                mAdapter.refreshData(isCheck);
            }else {
                isCheck = true;
                wk_send_file_rl.setVisibility(View.VISIBLE);
                mAdapter.refreshData(isCheck);
                System.out.println(mAdapter.getSelectItems().toString());
            }
        }else if(v.getId() == R.id.wk_btu_to_send){
            // The button in the selection bar triggers the delete confirmation, not a send.
            isReallyDelete();
        }

        // Every click is also passed to the base class handler after local dispatch.
        super.onClick(v);
    }

	/**播放后回到列表刷新动作**/
    @Override
    protected void onResume() {
        super.onResume();
        // -1 is what onNewIntent stores when the incoming intent has no position; the sync is
        // skipped once and the index falls back to 0.
        if (property_index == -1) {
            property_index = 0;
        } else {
            // Syncs by count only: the database is read fresh and compared with the in-memory
            // size.
            List<SaveFile> tempList = MySQLiteMannager.getInstance().getFileListInfo();
            if (tempList.size() != mFileInfoList.size()) {
                if (tempList.size() > mFileInfoList.size()) {
                    // Appends the extra tail of the database list. Example: database 5 rows, list
                    // 3, so i runs 2 then 1 and adds tempList[3] then tempList[4]; mySort below
                    // reorders them.
                    for (int i = tempList.size() - mFileInfoList.size(); i > 0; i--) {
                        mFileInfoList.add(tempList.get(tempList.size() - i));
                    }
                } else {
                    // When the database has fewer rows, the row at property_index is assumed to be
                    // the one removed and is dropped from both the list and the adapter's image
                    // cache.
                    String name = mFileInfoList.get(property_index).getFileName();
                    mFileInfoList.remove(mFileInfoList.get(property_index));
                    mAdapter.removeImgList(name);
                }
                mAdapter.notifyDataSetChanged();
            }

            // Null checks guard against views not yet bound.
            if (mFileInfoList != null && !mFileInfoList.isEmpty()) {
                if (img_nofile != null)
                    img_nofile.setVisibility(View.GONE);
                if (frame_nodataShow != null)
                    frame_nodataShow.setVisibility(View.GONE);
                mySort(mFileInfoList);

            } else {
                if (img_nofile != null) {
                    // The image placeholder is shown only while the no-data frame is not visible,
                    // so the two never show together.
                    if (frame_nodataShow != null && frame_nodataShow.getVisibility() != View.VISIBLE) {
                        img_nofile.setVisibility(View.VISIBLE);
                    } else {
                        img_nofile.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extra yields -1, which the next onResume treats as "skip sync".
        property_index = intent.getIntExtra("position", -1);

    }

	/**从本地解压文件并放到数据库**/
    private void readFile() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Collects files with the "wkx" extension from the external record folder.
                List<String> li_filePath = Tool.getFiles(Constants.otherRecordFileDir, "wkx", true);
                if (li_filePath.size() > 0) {
                    for (String mFilePath : li_filePath) {
                        try {
                            // Tracks whether main.json already sits in the temp folder, so later
                            // steps avoid extracting it again.
                            boolean isUnzipMainJson = false;
                            File oldFile = new File(mFilePath);
                            // property.json is unpacked into a fixed temp subfolder and read back;
                            // a null result skips the file and leaves it in place.
                            ZipUtil.unZipSingleFileWithPassword(mFilePath,
                                    Constants.otherRecordFileDir + "temp", "property.json");
                            WeikeProperty weikeProperty = ReadWriteFileUtil
                                    .readPointDataFromFile(Constants.otherRecordFileDir
                                                    + "temp/property.json", WeikeProperty.class,
                                            mActivity);
                            if (weikeProperty != null) {
                                String md5 = null;
								/**处理老版本未加MD5code的**/
                                if (weikeProperty.getCourse().MD5code == null
                                        || weikeProperty.getCourse().MD5code.equals("")) {
                                    isUnzipMainJson = true;
                                    ZipUtil.unZipSingleFileWithPassword(mFilePath,
                                            Constants.otherRecordFileDir + "temp",
                                            "main.json");
                                    md5 = Md5Util.getFileMd5String(Constants.otherRecordFileDir
                                            + "temp/main.json");
                                } else {
                                    md5 = weikeProperty.getCourse().MD5code;
                                }
                                // The MD5 is the duplicate key: a known MD5 makes the else branch
                                // delete the incoming archive instead of importing it.
                                SaveFile tem = MySQLiteMannager.getInstance().selectFileWithMD5(
                                        md5);
                                if (tem == null) {
                                    int duration;
                                    // A zero duration in the properties is replaced by the one in
                                    // main.json; if main.json cannot be read the archive is
                                    // skipped and left where it is.
                                    if (weikeProperty.getCourse().duration == 0) {
                                        if (isUnzipMainJson == false)
                                            ZipUtil.unZipSingleFileWithPassword(mFilePath,
                                                    Constants.otherRecordFileDir + "temp",
                                                    "main.json");
                                        MyWeikeModel myWeike = ReadWriteFileUtil
                                                .readPointDataFromFile(
                                                        Constants.otherRecordFileDir
                                                                + "temp/main.json",
                                                        MyWeikeModel.class, mActivity);
                                        if (myWeike != null) {
                                            duration = myWeike.getDuration();
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        duration = weikeProperty.getCourse().duration;
                                    }
                                    // Takes the last path segment, extension included, as the
                                    // candidate stored name.
                                    String formatFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
									/** 由文件名解析发布时间 **/
                                    SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                                    Date endDate = null;
                                    try {
                                        endDate = formatBuilder.parse(formatFileName);
                                    } catch (Exception e) {
                                        // Fallback when the name is not such a timestamp: the
                                        // start time comes from createDate in the properties, or
                                        // from main.json's date, and the archive is skipped if
                                        // neither can be read.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        if (TextUtils.isEmpty(weikeProperty.getCourse().createDate)) {
                                            if (isUnzipMainJson == false)
                                                ZipUtil.unZipSingleFileWithPassword(mFilePath,
                                                        Constants.otherRecordFileDir + "temp",
                                                        "main.json");
                                            MyWeikeModel myWeike = ReadWriteFileUtil
                                                    .readPointDataFromFile(
                                                            Constants.otherRecordFileDir
                                                                    + "temp/main.json",
                                                            MyWeikeModel.class, mActivity);
                                            if (myWeike != null) {
                                                endDate = format.parse(myWeike.getDate());
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            endDate = format
                                                    .parse(weikeProperty.getCourse().createDate);
                                        }

                                        long time = endDate.getTime();
                                        // Adds the duration as milliseconds to the start time, so
                                        // the stored publish date marks the end of the recording;
                                        // the file is then renamed from that date.
                                        endDate.setTime(time + duration);
                                        formatFileName = DateFormatUtil.getFormatFileName(endDate);
                                    }

                                    String subjectName = weikeProperty.getCourse().subjectName;
                                    String subjectCode = weikeProperty.getCourse().subjectCode;
                                    String gradeName = weikeProperty.getCourse().gradeName;
                                    String gradeCode = weikeProperty.getCourse().gradeCode;

                                    // The row always records Constants.zipFileDir as the
                                    // directory, matching the move just below.
                                    MySQLiteMannager.getInstance().addItem(
                                            weikeProperty.getCourse().title, // title
                                            weikeProperty.getCourse().ownerId,//poster
                                            Constants.zipFileDir, // FilrDir
                                            endDate, // PublishDate
                                            formatFileName,// FileName
                                            duration, // TimeSpace
                                            null,// remark
                                            md5,//md5code
                                            subjectName,subjectCode,gradeName,gradeCode
                                    );

                                    File newFile = new File(Constants.zipFileDir + formatFileName);
                                    // Moving the archive after inserting means a failed rename
                                    // leaves a row whose file is missing, and mySort later deletes
                                    // such rows.
                                    oldFile.renameTo(newFile);
                                } else {
                                    oldFile.delete();
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one archive is printed and the loop goes on to the
                            // next.
                            e.printStackTrace();
                        }

                    }
                    // Posted only when at least one file was found, even if none was imported; an
                    // empty folder never triggers a rebuild.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        new Thread(run).start();

    }

    private String pageNo = "1";

    private String pageSize = "100";

    private String searchType = "5";

    /**
     * Created during construction on the UI thread, so its messages run on that thread and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Rebuilds from the database after an import, as onRefresh does, and hides
                    // both placeholders when rows exist.
                    mFileInfoList = MySQLiteMannager.getInstance().getFileListInfo();
                    if (mFileInfoList != null && !mFileInfoList.isEmpty()) {
                        img_nofile.setVisibility(View.GONE);
                        frame_nodataShow.setVisibility(View.GONE);
                        mySort(mFileInfoList);
                    }else{
                        img_nofile.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new FileListAdapter(mFileInfoList, mActivity, lv_filelist, false,myUpLoadButtonlistener);
                    lv_filelist.setAdapter(mAdapter);
                    lv_filelist.setOnScrollListener(mAdapter);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
