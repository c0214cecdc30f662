/*
 * Shows one homework entry and its list of micro-lesson videos for a selected child, and plays,
 * downloads and reports progress for each video. A tap on a grid item streams an .mp4 URL in a
 * fullscreen player; any other URL is played from a local copy if one exists, or is downloaded
 * first through DLManager, whose listener reports to the shared handler. The handler then opens
 * the player. When the player returns, the study progress is uploaded and the tapped row is
 * updated. The fields weikeUrl, saveName, playPosition and playTime are set on each tap and read
 * later by onEnsure, the handler and onActivityResult.
 */
package com.bellatro.lib.aswkrecordlib.parent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkplaylib.util.CheckPermission;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.BaseActivity;
import com.bellatro.lib.aswkrecordlib.activity.JCVideoPlayerStandardAutoComplete;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.parent.adapter.WkHomeworkDetailAdapter;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkHomeworkListBean;
import com.bellatro.lib.aswkrecordlib.parent.utils.Constants;
import com.bellatro.lib.aswkrecordlib.temp.CMConfirmationDialog;
import com.bellatro.lib.aswkrecordlib.temp.CMProgressDialog;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: WkHomeworkDetailActivity
 * @Description: 家长作业列表（作业详情）页面
 */
public class WkHomeworkDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CheckPermission.IPermissionDialogListener, CMConfirmationDialog.ConfirmationListener, View.OnClickListener {
    /**
     * Download messages use what = DOWNLOAD_WEIKE, with the stage carried in arg1 (start, finish,
     * progress or error) and the percentage in arg2.
     */
    public final int DOWNLOAD_WEIKE=0;
    public final int DOWNLOAD_WEIKE_START=0;
    public final int DOWNLOAD_WEIKE_FINISH=1;
    public final int DOWNLOAD_WEIKE_PROGRESS=2;
    public final int DOWNLOAD_WEIKE_ERROR=3;
    /**
     * Upload messages use what = UPLOAD_STUDY_PROGRESS, with arg1 holding success or failure. The
     * values only need to be distinct from the download what-value, not from the download stage
     * codes.
     */
    public final int UPLOAD_STUDY_PROGRESS=1;
    public final int UPLOAD_STUDY_PROGRESS_SUCCESS=1;
    public final int UPLOAD_STUDY_PROGRESS_FAIL=0;

    /**
     * These keys serve both the launching Intent extras and the saved-instance Bundle, so onCreate
     * can read either source the same way.
     */
    public final static String ENTITY = "entity";
    public final static String CHILDREN_ID = "childrenId";
    public final static String PLAY_POSITION = "play_position";

    /**
     * onActivityResult matches this code to know that the result came from the video player.
     */
    private final int START_PLAY_REQUEST_CODE=1;
    private WkHomeworkListBean bean;
    private WkHomeworkDetailAdapter adapter;
    /**
     * The deadline arrives in dateFormat's pattern and is shown with the year dropped, using this
     * shorter pattern.
     */
    private SimpleDateFormat deadlineDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private CMConfirmationDialog mCMConfirmationDialog;
    private String weikeUrl;
    private String saveName;
    private String currentChildrenId;
    /**
     * Holds the grid id of the last tapped video. -1 means nothing was tapped, and
     * uploadStudyProgress ignores negative positions.
     */
    private int playPosition=-1;
    /**
     * Resume offset in whole seconds, parsed from the tapped item's last play time and passed to
     * the player as "play_time".
     */
    private int playTime=0;

    private SharedPreferences mSharedPreferences;
    private CheckPermission mCheckPermission;
    private CMProgressDialog progressDialog;
    private TextView tvTitle;
    private RelativeLayout wk_rl_titleLeft;//返回键,

    /**************************
     * 观看微课
     ***********************************/
    private GridView wkListGridView;
    /**
     * On a fresh start the data comes from the Intent. After recreation it comes from the saved
     * Bundle, which also restores playPosition so a player result arriving later still targets the
     * right row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_detail_layout);
        if(savedInstanceState==null){
            bean = (WkHomeworkListBean) getIntent().getSerializableExtra(ENTITY);
            currentChildrenId = getIntent().getStringExtra(CHILDREN_ID);
        }else{
            playPosition=savedInstanceState.getInt(PLAY_POSITION,-1);
            bean = (WkHomeworkListBean) savedInstanceState.getSerializable(ENTITY);
            currentChildrenId =savedInstanceState.getString(CHILDREN_ID);
        }
        // Without a homework bean nothing can be shown, so the user sees a toast and the activity
        // closes before any view setup.
        if (bean == null) {
            Toast.makeText(WkHomeworkDetailActivity.this, R.string.hw_data_invalid_tag, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets RESULT_OK as the result for the activity that launched this screen.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves exactly the three values that onCreate reads back when savedInstanceState is not
        // null.
        super.onSaveInstanceState(outState);
        outState.putSerializable(ENTITY, bean);
        outState.putString(CHILDREN_ID,currentChildrenId);
        outState.putInt(PLAY_POSITION,playPosition);
    }

    /**
     * Sets up the confirmation dialog, the header texts and the video grid. It then asks for write
     * access to external storage with request code 0, which onRequestPermissionsResult handles.
     */
    private void initView(){
        mSharedPreferences = this.getSharedPreferences("com.bellatro.szxystudent.check", Context.MODE_PRIVATE);
        mCMConfirmationDialog = new CMConfirmationDialog(WkHomeworkDetailActivity.this);
        mCMConfirmationDialog.setCanceledOnTouchOutside(true);
        // The confirmation dialog's listener is this activity, so confirming runs onEnsure and
        // dismissing runs onCancel.
        mCMConfirmationDialog.setPrompt(this.getResources().getText(R.string.ismobileplay_text).toString());
        mCMConfirmationDialog.setConfirmationListener(this);

        tvTitle = (TextView) findViewById(R.id.wk_tv_title);
        wk_rl_titleLeft = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
        tvTitle.setText(R.string.wk_activity_index_title);
        wk_rl_titleLeft.setOnClickListener(this);

        TextView titleTextView=(TextView)findViewById(R.id.item_hw_title_textview);
        TextView authorTextView=(TextView)findViewById(R.id.item_hw_author_textview);
        TextView deadlineTextView=(TextView)findViewById(R.id.item_hw_deadline_textview);
        final Resources resources = getResources();
        String title=bean.getTitle();
        // A null or empty title falls back to a placeholder string. Publisher name and deadline
        // are handled the same way.
        if (title==null||title.equals("")) {
            titleTextView.setText(R.string.hw_item_unknown_title_tag);
        }else {
            titleTextView.setText(bean.getTitle());
        }
        String name=bean.getPublisherName();
        if (bean.getPublisherName()==null||bean.getPublisherName().equals("")) {
            authorTextView.setText(R.string.hw_item_unknown_author_tag);
        } else{
            authorTextView.setText(name + resources.getString(R.string.teacher));
        }
        String deadline=bean.getFmtFinishedDate();
        if (deadline==null||deadline.equals("")) {
            deadlineTextView.setText(R.string.hw_item_unknown_time_tag);
        }else {
            try {
                // If the deadline cannot be parsed in the long pattern, the exception is caught
                // and the unknown-time placeholder is shown instead.
                Date date = dateFormat.parse(deadline);
                deadlineTextView.setText(deadlineDateFormat.format(date));
            }catch (Exception e){
                deadlineTextView.setText(R.string.hw_item_unknown_time_tag);
            }

        }
        progressDialog=new CMProgressDialog(this);
        /**************************
         * 观看微课
         ***********************************/
        wkListGridView = (GridView) findViewById(R.id.hw_weike_list_gridview);
        adapter=new WkHomeworkDetailAdapter(this);
        wkListGridView.setAdapter(adapter);
        wkListGridView.setOnItemClickListener(this);
        // The adapter gets the bean's micro list directly. Grid positions therefore match indexes
        // into bean.getMicroArray(), which uploadStudyProgress relies on.
        adapter.addAll(bean.getMicroArray());
        adapter.reDraw();
        /**************************
         * 检测权限
         ***********************************/
        mCheckPermission=new CheckPermission();
        mCheckPermission.setPermissionDialogListener(this);
        // Request code 0 here must match the case in onRequestPermissionsResult.
        mCheckPermission.requestPermission(this,getResources().getString(R.string.storage_permission_needed),Manifest.permission.WRITE_EXTERNAL_STORAGE,0);

    }


    /**
     * Starts the download using weikeUrl and saveName as set by the most recent onItemClick. The
     * result goes through a new WeikeDownLoadListener, just as in the direct download path.
     */
    @Override
    public void onEnsure() {
        if (mCMConfirmationDialog != null) {
            mCMConfirmationDialog.dismiss();
        }
        DLManager.getInstance(this).dlStart(weikeUrl, Constants.WEIKE_SAVE_DIR, saveName,false,new WeikeDownLoadListener());
    }

    @Override
    public void onCancel() {
        if (mCMConfirmationDialog !=null) {
            mCMConfirmationDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The local bean is a single video entry and hides the homework-level field of the same
        // name inside this method.
        WkHomeworkListBean.MicroArray bean=(WkHomeworkListBean.MicroArray)adapter.getItem(position);
        if (bean==null) {
            Toast.makeText(this, R.string.hw_data_invalid_tag, Toast.LENGTH_LONG).show();
            return;
        }
        weikeUrl=bean.getHttpUrl();
        if (weikeUrl==null||weikeUrl.equals("")) {
            Toast.makeText(this, R.string.hw_data_invalid_tag, Toast.LENGTH_LONG).show();
            return;
        }
        // .mp4 URLs are streamed straight into the fullscreen player. No SD card check, cache
        // lookup or resume offset applies to them.
        if (weikeUrl.endsWith(".mp4")) {
            JCVideoPlayerStandardAutoComplete.startFullscreen(this,JCVideoPlayerStandardAutoComplete.class,weikeUrl,bean.getTitle());
            return;
        }
        /*
           微课播放逻辑：
           【1】检测sdcard是否存在；
           【2】在指定地址查找是否有该视频，若存在，播放；否则，从服务器下载并保存；
        */
        if (!Tool.isSdcardExist()) {
            Toast.makeText(WkHomeworkDetailActivity.this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
            return;
        }
        try{
            playTime=0;
            // The last play time may have one, two or three colon-separated parts, read as
            // seconds, minutes:seconds or hours:minutes:seconds. For example, "1:02:03" gives
            // 1*3600 + 2*60 + 3 = 3723 seconds.
            String playTimeStr=bean.getFormatLastPlayTime();
            if (playTimeStr!=null&&!TextUtils.isEmpty(playTimeStr)) {
                String[] times = playTimeStr.split(":");
                int len=times.length;
                switch (len){
                    case 1:
                        playTime=Integer.parseInt(times[0]);
                        break;
                    case 2:
                        playTime=Integer.parseInt(times[0])*60+Integer.parseInt(times[1]);
                        break;
                    case 3:
                        playTime=Integer.parseInt(times[0])*60*60+Integer.parseInt(times[1])*60+Integer.parseInt(times[2]);
                        break;
                    default:
                        playTime=0;
                        break;
                }
            }
        }catch (Exception e){

        }
        // The row id is stored as the position that onActivityResult later uses to index the
        // adapter and the bean list.
        playPosition=(int)id;
        // The local file name is everything after the last slash. A URL ending in /lesson.flv
        // saves as lesson.flv.
        saveName= weikeUrl.substring(weikeUrl.lastIndexOf("/") + 1, weikeUrl.length());
        // Makes sure the save directory exists before the file is checked or downloaded into it.
        Tool.isExistAndMakeFile(Constants.WEIKE_SAVE_DIR);
        File weikeFile=new File(Constants.WEIKE_SAVE_DIR+File.separator+saveName);

        String pathFile=weikeFile.toString();
        // A file already in the save directory is played at once with the resume offset. Otherwise
        // the download runs, and the handler opens the player when it finishes.
        if (weikeFile.exists()) {
            startActivityForResult(new Intent(
                    this,
                    WKPlayActivity.class).putExtra("path",
                    pathFile).putExtra("play_time",playTime),START_PLAY_REQUEST_CODE);
        }else {
            DLManager.getInstance(this).dlStart(weikeUrl, Constants.WEIKE_SAVE_DIR, saveName,false,new WeikeDownLoadListener());
        }
    }

    @Override
    public void permissionReqConfirm(String permission) {

    }

    /**
     * Only storage permissions end the screen. The toast and finish are posted to the handler so
     * they run on the UI thread.
     */
    @Override
    public void permissionReqDeny(String permission) {
        if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WkHomeworkDetailActivity.this,getResources().getString(R.string.storage_permisiion_denied),Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * A denied result for request code 0 takes one of two paths. If the CheckPermission check
     * returns true, it goes through permissionReqDeny, which closes the screen. Otherwise the
     * dialog that points the user to the app's details settings is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 0://内存读写权限
                if(grantResults.length>=1&&grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                    if(mCheckPermission.shouleShowRequestPersissionDialog(this,permissions[0])){
                        permissionReqDeny(permissions[0]);
                    }else{
                        mCheckPermission.showJumpToDetailsDialog(this,permissions[0]);
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Only a RESULT_OK from the player is processed. Any other result leaves the row and the
     * server untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!= Activity.RESULT_OK) return;
        if(requestCode==START_PLAY_REQUEST_CODE){
            //1.发广播刷新未看微课状态
            sendBroadcast(new Intent("com.bellatro.szxystudent.hx.user.error"));

            //2.观看完成后回传值，初始为0，观看完成为1
            int flag=Integer.parseInt(data.getStringExtra("VOIDE_LOOK"));
            // Milliseconds become whole seconds. For example, 125000 ms gives 125.
            int playTime=data.getIntExtra("play_time", 0)/1000;
            /*
            上传服务器，当完成进度为0
            且播放时间不等于最后播放时间时，上传；
            完成进度为1、
            且播放时间不等于最后播放时间时，上传；
             */
            uploadStudyProgress(playPosition,flag,playTime,currentChildrenId);
            //3.刷新界面UI
            if(adapter!=null){
                // The same list object backs the adapter and the bean, so changing this item also
                // changes what uploadStudyProgress sees on the next call.
                WkHomeworkListBean.MicroArray bean=(WkHomeworkListBean.MicroArray)adapter.getItem(playPosition);
                if(flag==1) bean.setFinishedFlag("1");//完成的更改已完成UI
                // Splits seconds back into hours, minutes and seconds. For example, 3723 gives 1,
                // (3723-3600)/60 = 2 and 3723-3600-120 = 3, stored as "1:2:3".
                int hour=playTime/3600;
                int minut=(playTime-hour*3600)/60;
                int sec=playTime-hour*3600-minut*60;
                bean.setFormatLastPlayTime(hour+":"+ minut+":"+sec);//时间进度的更改
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 上传学习进度
     * 判断已完成状态时间是否有更改，已完成的不上传
     *
     * @param position  单个微课位置
     * @param finishFlag  (0:未完成 1：完成)
     * @param playTime 学习位置
     * @param userId 用户Id（家长：CurrentSelectChildrenId，学生：studentId）
     */
    public void uploadStudyProgress(int position,int finishFlag,int playTime,String userId){
        // Each guard returns quietly for an invalid position, missing data or an out-of-range
        // index, so no request is sent.
        if(position<0) return;
        if(bean==null) return;
        List<WkHomeworkListBean.MicroArray> lists=bean.getMicroArray();
        if(lists==null||lists.isEmpty()) return;
        if(position>=lists.size()) return;
        WkHomeworkListBean.MicroArray weike=lists.get(position);
        if(weike==null) return;
        int lastPlayTime=0;
        try {
            // The stored value is parsed as a plain integer. A colon-separated value throws, the
            // exception is caught, and the value is compared as 0.
            lastPlayTime = Integer.parseInt(weike.getFormatLastPlayTime());
        }catch (Exception e){

        }
        int flag=Integer.valueOf(weike.getFinishedFlag());
        // Nothing is sent when both the flag and the time are unchanged, or when the item is
        // already marked finished ("1").
        if((flag==finishFlag&&lastPlayTime==playTime)||flag==1) return;
        final String microId=weike.getId();
        // The publisher id is sent as an int, so a non-numeric value throws here before any
        // request is made.
        final int publisherId=Integer.valueOf(bean.getPublisherId());
        final String publishLessonId=bean.getPublishMicroLessonId();
        final String url=ConstantsUrl.getInstance().getHOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT();
        //得到post参数
        final RequestParams params = new RequestParams();
        params.put("microId", microId);
        params.put("userId", userId);
        params.put("publisherId",publisherId);
        params.put("publishLessonId",publishLessonId);
        params.put("lastPlayTime", playTime);
        params.put("finishedFlag", finishFlag);
        // Every outcome, whether any success variant or any failure variant, ends as a single
        // UPLOAD_STUDY_PROGRESS message. The toast and the list refresh therefore happen in one
        // place, in the handler.
        HttpUtil.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A status other than 200 or an empty body counts as failure before any parsing.
                if(statusCode!=200||response.toString()==null||TextUtils.isEmpty(response.toString())){
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                BasicObject<String> result = new BasicObject<>();
                // The body is parsed into a BasicObject, and its result code decides success
                // through ServerResult.isRequestSuccess.
                result.fromJson(response.toString(), String.class);
                String code = result.getResult();
                if (!ServerResult.isRequestSuccess(code)) {
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_SUCCESS,0));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode!=200||response.toString()==null||TextUtils.isEmpty(response.toString())){
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                BasicObject<String> result = new BasicObject<>();
                result.fromJson(response.toString(), String.class);
                String code = result.getResult();
                if (!ServerResult.isRequestSuccess(code)) {
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_SUCCESS,0));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if(statusCode!=200||responseString==null||TextUtils.isEmpty(responseString)){
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                BasicObject<String> result = new BasicObject<>();
                result.fromJson(responseString, String.class);
                String code = result.getResult();
                if (!ServerResult.isRequestSuccess(code)) {
                    handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_SUCCESS,0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(handler.obtainMessage(UPLOAD_STUDY_PROGRESS,UPLOAD_STUDY_PROGRESS_FAIL,0));
            }
        });
    }
    /**
     * Created while the activity is being constructed, on the main thread, so its callback runs on
     * the UI thread. That lets download and HTTP callbacks change dialogs and start activities
     * through it.
     */
    Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case DOWNLOAD_WEIKE:
                    switch (msg.arg1){
                        case DOWNLOAD_WEIKE_START:
                            // The progress dialog opens when the download starts. Progress updates
                            // and the closing steps only act on it while it is showing.
                            if(progressDialog!=null){//显示下载等待框
                                progressDialog.show();
                            }
                            break;
                        case DOWNLOAD_WEIKE_FINISH:
                            if(progressDialog!=null&&progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // Opens the downloaded file, using the path carried in msg.obj and the
                            // resume offset from the last tap.
                            startActivityForResult(new Intent(WkHomeworkDetailActivity.this,
                                    WKPlayActivity.class).putExtra("path",
                                            (String)msg.obj).putExtra("play_time",playTime),START_PLAY_REQUEST_CODE);
                            break;
                        case DOWNLOAD_WEIKE_PROGRESS:
                            if(progressDialog!=null&&progressDialog.isShowing()){
                                // arg2 carries the whole-number percentage worked out in
                                // onProgress.
                                progressDialog.setPrompt(getResources().getString(R.string.downloading)+msg.arg2+"%");
                            }
                            break;
                        case DOWNLOAD_WEIKE_ERROR:
                            if(progressDialog!=null&&progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            Toast.makeText(WkHomeworkDetailActivity.this,R.string.hw_weike_download_fail_tag,Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    break;
                case UPLOAD_STUDY_PROGRESS:
                    switch (msg.arg1){
                        case UPLOAD_STUDY_PROGRESS_SUCCESS:
                            Toast.makeText(WkHomeworkDetailActivity.this,R.string.hw_weike_upload_study_progress_success_tag,Toast.LENGTH_LONG).show();
                            // After a successful upload, a broadcast asks the homework list screen
                            // to reload.
                            sendBroadcast(new Intent("com.bellatro.szxystudent.ui.WkHomeworkListActivity.REFLESH_LIST"));
                            break;
                        case  UPLOAD_STUDY_PROGRESS_FAIL:
                            Toast.makeText(WkHomeworkDetailActivity.this,R.string.hw_weike_upload_study_progress_fail_tag,Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * A new listener is created for each download, so fileLength always belongs to the current
     * file.
     */
    private class WeikeDownLoadListener extends SimpleDListener {
        private int fileLength=0;
        @Override
        public void onPrepare() {
            // 准备下载时回调
            super.onPrepare();
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            // fileName（原文件名）
            // realUrl（文件真实下载地址）
            // fileLength（文件长度 byte）
            super.onStart(fileName, realUrl, fileLength);
            // The total length is kept so onProgress can turn bytes into a percentage.
            this.fileLength=fileLength;
            handler.sendMessage(handler.obtainMessage(DOWNLOAD_WEIKE,DOWNLOAD_WEIKE_START,0));
        }

        @Override
        public void onProgress(int progress) {
            // progress（已下载文件长度 byte）
            super.onProgress(progress);
            Log.d("progress",progress+"");
            // A length of zero or less, which is possible if the size is unknown, skips progress
            // messages and avoids dividing by zero.
            if(fileLength>0){
                // Float division stops the result from truncating to 0. For example, 512 of 2048
                // bytes gives 0.25 * 100 = 25.
                int p=(int)(((float)progress/(float)fileLength)*100);
                handler.sendMessage(handler.obtainMessage(DOWNLOAD_WEIKE,DOWNLOAD_WEIKE_PROGRESS,p));
            }
        }

        @Override
        public void onStop(int progress) {
            // progress（已下载文件长度 byte）
            super.onStop(progress);
        }

        @Override
        public void onFinish(File file) {
            // file（最终下载的文件）
            super.onFinish(file);
            // The absolute path of the finished file travels in msg.obj to the handler, which
            // starts playback.
            handler.sendMessage(handler.obtainMessage(DOWNLOAD_WEIKE,DOWNLOAD_WEIKE_FINISH,100,file.getAbsolutePath()));
        }

        @Override
        public void onError(int status, String error) {
            // status（状态码）
            // error（错误信息）
            super.onError(status, error);
            // Errors only close the dialog and show a toast. Nothing is retried.
            handler.sendMessage(handler.obtainMessage(DOWNLOAD_WEIKE,DOWNLOAD_WEIKE_ERROR,100));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wk_rl_titleLeft) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A fullscreen video player gets the back key first. The activity only goes back when the
        // player does not consume it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any streaming player when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
