/*
 * Shows the students of one class, fetched for a teamId, in a pull-to-refresh list with total,
 * male and female counts in a header row, and lets the user replace a member's avatar. A new
 * avatar comes from the camera or the gallery picker. It is then cropped by the system crop
 * activity, compressed on a background thread, uploaded as a file, and linked to the member by
 * posting the returned uuid, after which the list is fetched again. Network callbacks and the
 * compression job only post codes to mHandler, which makes every view and dialog change.
 * iconUserId and uploadFile carry the avatar flow across activity results and instance-state
 * saves.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberStudentAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.MemberInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 班级成员公共功能界面(学生成员)
 *
 */
public class ClassMemberStudent extends Fragment implements
        MemberInterface, ClassMemberStudentAdapter.WindowClickInterFace,
        BaleRefreshContrain.OnCircleRefreshListener {
    
    /**
     * Message codes handled by mHandler's switch. They must stay distinct from each other;
     * LIST_REFRESH, LIST_LOAD_MORE and PAGE_REFRESH are also passed to getMember as its viewState
     * and sent back once a fetch ends.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int NETWORD_ANOMALY = 3;
    private final int CONTENT_EMPTY = 4;
    private final int UNKNOW_ERROR = 5;
    private final int GET_DATA_NULL = 20;
    private final int REQUEST_SUCCESS = 6;
    private final int UPLOAD_SUCCESS = 7;
    private final int UPLOAD_FALSE = 8;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell camera,
     * gallery and crop results apart.
     */
    private final int ICON_FROM_PHOTO = 200;
    private final int ICON_FROM_GALLERY = 201;
    private final int LIST_REFRESH = 9;
    private final int LIST_LOAD_MORE = 10;
    private final int PAGE_REFRESH = 11;
    private final int CROP_FALSE = 12;
    
    /**
     * Request code for the crop activity started by startPhotoZoom, whose bitmap comes back in the
     * "data" extra.
     */
    private final int ICON_PHOTO_OK = 202;
    private final String SAVE_INSTANCE_ICON_ID = "icon_id"; // 用来保存获取成员头像的成员userId
    private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file"; // 用来保存获取照相头像的文件对象
    private String iconUserId; // 用来保存更换头像成员的userId
    private File uploadFile; // 用来保存相机照片
    private File uploadCroppedFile; // 用来保存裁剪过之后的图片
    /**
     * Non-cancelable progress dialog, shown by SHOW_PRO and dismissed by HIDE_PRO or PAGE_REFRESH;
     * repeat show or dismiss messages are ignored by the isShowing checks.
     */
    private CMProgressDialog cmpDialog;
    
    private ListView list;
    private RelativeLayout contrain2;
    private BaleRefreshContrain contrain;
    private ClassMemberStudentAdapter adapter;
    private TextView warmText;
    private WaveView reconnectBtn;
    private View warmView;
    private View nullDataView;
    
    private View countView;
    private TextView totalCountText;
    private TextView manCountText;
    private TextView womanCountText;
    /**
     * Filled in by the getMember success callback and read when REQUEST_SUCCESS is handled, so the
     * header shows the counts of the latest successful fetch.
     */
    private int memberTotal;
    private int manCount;
    private int womanCount;
    /**
     * Marks the data as stale. It is set by setTeamId, the reconnect button and a successful
     * avatar change, and cleared by requestServer before it fetches, so repeated calls send only
     * one request.
     */
    private boolean isNeedRequest;
    
    /**
     * Stays null until setTeamId is called and is sent unchanged as the teamId request parameter.
     */
    private String teamId = null;
    
    /**
     * One worker thread, so image compression jobs run one at a time and off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the member being edited and the camera target file after the fragment is
        // recreated, so a camera result that arrives afterwards can still find its file.
        if (savedInstanceState != null) {
            iconUserId = savedInstanceState.getString(SAVE_INSTANCE_ICON_ID);
            uploadFile = (File) savedInstanceState
                    .getSerializable(SAVE_INSTANCE_CAMERA_FILE);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.v("onCreateView", "onCreateView");
        // The view tree is built once and kept in contrain. On later calls it is reused and first
        // detached from its old parent, because a view with a parent cannot be added to another
        // container.
        if (contrain == null) {
            contrain = new BaleRefreshContrain(getActivity());
            contrain.setOnRefreshListener(this);
            contrain.setUseFooter(false);
            contrain.setUseHeader(true);
            contrain.setHeaderBackColor(getResources().getColor(R.color.app_color));
            contrain.setHeaderForeColor(Color.WHITE);
            contrain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
            contrain.setFooterHiniTextColor(Color.parseColor("#999999"));
            contrain.setFooterProgressColor(getResources().getColor(R.color.app_color));
            
            contrain2 = new RelativeLayout(getActivity());
            contrain2.setBackgroundColor(Color.parseColor("#eeeeee"));
            list = new ListView(getActivity());
            list.setDivider(new ColorDrawable(Color.parseColor("#e6e6e6")));
            // The divider is one dp, converted to pixels by dip2px.
            list.setDividerHeight(dip2px(1));
            // Hidden until the first successful fetch; the REQUEST_SUCCESS message makes it
            // visible.
            list.setVisibility(View.GONE);
            
            countView = inflater.inflate(R.layout.class_member_student_head_layout, null);
            totalCountText = (TextView) countView.findViewById(R.id.member_total_count);
            manCountText = (TextView) countView.findViewById(R.id.member_man_count);
            womanCountText = (TextView) countView.findViewById(R.id.member_woman_count);
            // The count header is added before setAdapter below, which older ListView versions
            // require.
            list.addHeaderView(countView);
            
            warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
            warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
            reconnectBtn = (WaveView) warmView
                    .findViewById(R.id.wait_warm_reconnect_btn);
            reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The flag is set first because requestServer does nothing while isNeedRequest
                    // is false.
                    isNeedRequest = true;
                    requestServer();
                }
            });
            warmView.setVisibility(View.GONE);
            
            nullDataView = inflater.inflate(R.layout.fragment_wait_null_layout, null);
            nullDataView.setVisibility(View.GONE);
            
            cmpDialog = new CMProgressDialog(getActivity());
            cmpDialog.setCanceledOnTouchOutside(false);
            cmpDialog.setCancelable(false);
            
            if (adapter == null) {
                adapter = new ClassMemberStudentAdapter(getActivity(), this);
            }
            list.setAdapter(adapter);
            
            // The list, the warning view and the empty view are stacked at full size in contrain2;
            // the handler toggles their visibility so that one of them is shown at a time.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contrain2.addView(list, params2);
            contrain2.addView(warmView, params2);
            contrain2.addView(nullDataView, params2);
            
            contrain.addView(contrain2, params2);
        }
        else {
            ViewGroup parent = (ViewGroup) contrain.getParent();
            if (parent != null) {
                parent.removeView(contrain);
            }
        }
        return contrain;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("setUserVisibleHint", "setUserVisibleHint");
        Log.v("setUserVisibleHint", isVisibleToUser + "");
        // A visible page fetches only when the data has been marked stale, so switching back to an
        // up-to-date page sends no request.
        if (isVisibleToUser) { // 当本fragment对用户可见时
            if (isNeedRequest) { // 如果知道需要从服务器重新请求数据时
                requestServer();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only values that are set are saved; onCreate reads both keys back when a saved Bundle is
        // present.
        if (iconUserId != null) {
            outState.putString(SAVE_INSTANCE_ICON_ID, iconUserId);
        }
        if (uploadFile != null) {
            outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
        }
    }
    
    @Override
    public void setTeamId(String teamId) {
        // Compares references. Passing a teamId object other than the stored one replaces it and
        // marks the list stale, so the next requestServer call or visible hint fetches for the new
        // class.
        if (this.teamId != teamId) {
            this.teamId = teamId;
            isNeedRequest = true;
        }
    }
    
    @Override
    public void requestServer() {
        // Clearing the flag before the request means a second call made while the fetch is running
        // returns at once.
        if (isNeedRequest) {
            isNeedRequest = false;
            // Shows the dialog; PAGE_REFRESH is passed as viewState so the dialog is dismissed
            // when the fetch succeeds or fails.
            mHandler.sendEmptyMessage(SHOW_PRO);
            getMember(PAGE_REFRESH);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK, such as a cancelled camera, gallery or crop, hides the dialog
        // and drops both pending files.
        if (resultCode == Activity.RESULT_OK) {
            // The camera wrote straight into uploadFile, which onPhoto passed as EXTRA_OUTPUT, so
            // that file goes to the crop step.
            if (requestCode == ICON_FROM_PHOTO) { // 多图片由相机拍照返回
                // 向服务器上传拍骚的图片
                if (uploadFile != null && uploadFile.length() >= 0) {
                    startPhotoZoom(Uri.fromFile(uploadFile));
                }
            }
            else if (requestCode == ICON_FROM_GALLERY) { // 多图片由多图界面返回
                // 从多图片获取文件的路径
                List<String> paths = data
                        .getStringArrayListExtra("urls");
                // 向服务器上传图片
                if (paths != null && paths.size() > 0 && paths.get(0) != null) {
                    uploadFile = new File(paths.get(0));
                    if (uploadFile.exists() && uploadFile.length() >= 0) {
                        startPhotoZoom(Uri.fromFile(uploadFile));
                    }
                }
            }
            else if (requestCode == ICON_PHOTO_OK) {
                // Because return-data was requested, the crop result arrives as a Bitmap extra
                // rather than as a file.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        // Gives a path of the form FILE_ZOOM_DIR/<millis>cropped.png; the
                        // timestamp keeps repeated crops from overwriting one another, and
                        // saveMyBitmap is called with 80 as its last argument.
                        String path = Constants.FILE_ZOOM_DIR + "/"
                                + System.currentTimeMillis() + "cropped.png";
                        File file = new File(path);
                        if (!file.exists()) {
                            FormatTools.getInstance().saveMyBitmap(path, photo, 80);
                        }
                        if (path != null) {
                            uploadCroppedFile = new File(path);
                            if (uploadCroppedFile.exists()) {
                                // Shows the dialog before the compression job is queued.
                                // ZoomRunnable sends SHOW_PRO again, and that repeat is ignored
                                // because the dialog is already showing.
                                mHandler.sendEmptyMessage(SHOW_PRO);
                                executor.execute(new ZoomRunnable(uploadCroppedFile,
                                        zoomListener));
                            }
                            else {
                                // If the bitmap was not written, the dialog is closed and the
                                // crop-failure toast is shown; nothing is uploaded.
                                mHandler.sendEmptyMessage(HIDE_PRO);
                                mHandler.sendEmptyMessage(CROP_FALSE);
                            }
                        }
                        else {
                            mHandler.sendEmptyMessage(HIDE_PRO);
                            mHandler.sendEmptyMessage(CROP_FALSE);
                        }
                        
                    }
                }
            }
        }
        else {
            mHandler.sendEmptyMessage(HIDE_PRO);
            uploadFile = null;
            uploadCroppedFile = null;
        }
    }
    
    /**
     * Starts the system crop activity with a 1:1 aspect ratio and a 320x320 output size; the
     * result returns to onActivityResult under ICON_PHOTO_OK.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ICON_PHOTO_OK);
    }
    
    @Override
    public void onPhoto(MemberStudent data) {
        if (data != null) {
            // Records which member is being changed; changeIcon later sends this as userId after
            // the upload finishes.
            iconUserId = data.getId() + "";
            uploadFile = new File(Constants.FILE_ZOOM_DIR,
                    System.currentTimeMillis() + ".png");
            // The target directory and an empty file are created before the camera is launched; if
            // creating the file throws, the method logs it and returns without starting the
            // camera.
            if (!uploadFile.getParentFile().exists()) {
                uploadFile.getParentFile().mkdirs();
            }
            if (!uploadFile.exists()) {
                try {
                    uploadFile.createNewFile();
                } catch (IOException e) {
                    Log.e("onPhoto error", e.toString());
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadFile));
            startActivityForResult(intent, ICON_FROM_PHOTO);
        }
    }
    
    @Override
    public void onGallery(MemberStudent data) {
        if (data != null) {
            iconUserId = data.getId() + "";
            // Records the member first for the same reason as onPhoto, then opens the picker in
            // single-select mode.
            Intent intent = new Intent(getActivity(), SelectMoreImageActivity.class);
            intent.putExtra("selectMode", 0);
            startActivityForResult(intent, ICON_FROM_GALLERY);
        }
    }
    
    @Override
    public void completeRefresh() {
        
    }
    
    @Override
    public boolean checkRefresh() {
        // Gates the pull refresh on network availability; when offline it shows a toast and
        // returns false.
        if (Tool.isNetworkAvailable(getActivity())) {
            return true;
        }
        else {
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.please_connect_netword),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    
    @Override
    public void onRefresh() {
        // Pull refresh fetches again with LIST_REFRESH as viewState, so the refresh animation
        // stops when the fetch ends.
        getMember(LIST_REFRESH);
    }
    
    @Override
    public boolean checkLoadMore() {
        // Same network gate as checkRefresh, used for load-more.
        if (Tool.isNetworkAvailable(getActivity())) {
            return true;
        }
        else {
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.please_connect_netword),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    
    @Override
    public void onLoadMore() {
        // The full list is fetched again; LIST_LOAD_MORE only tells the handler to end the loading
        // state.
        getMember(LIST_LOAD_MORE);
    }
    
    /**
     * 获取学生成员
     */
    private void getMember(final int viewState) {
        // Posts teamId to the student-member URL. On a success code with a non-empty list, it
        // clears the adapter, recounts from zero and appends each student at the end of the
        // adapter.
        String url = URLManageUtil.getInstance().getStudentMemberUrl();
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
            
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<MemberStudent> object = new BasicList<>();
                        object.fromJson(response, MemberStudent.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            ArrayList<MemberStudent> datas = (ArrayList<MemberStudent>) object
                                    .getData();
                            // An empty or missing list leaves the adapter as it is and sends
                            // GET_DATA_NULL, which hides the list and shows the empty view.
                            if (datas != null && !datas.isEmpty()) {
                                adapter.clearData();
                                memberTotal = 0;
                                manCount = 0;
                                womanCount = 0;
                                for (MemberStudent item : datas) {
                                    String sex = item.getSex();
                                    // A sex that is null or matches neither constant counts only
                                    // toward the total. For example, items MAN, WOMAN and null
                                    // give total 3, man 1 and woman 1.
                                    if (sex != null) {
                                        if (sex.equals(Member.Sex.MAN)) {
                                            manCount++;
                                        }
                                        else if (sex.equals(Member.Sex.WOMAN)) {
                                            womanCount++;
                                        }
                                    }
                                    memberTotal++;
                                    adapter.addData(item, adapter.getCount());
                                }
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            }
                            else {
                                mHandler.sendEmptyMessage(GET_DATA_NULL);
                            }
                        }
                        else {
                            // A server result code that is not a success is shown in the same way
                            // as a transport failure or a parse exception.
                            mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                        }
                    }
                    else {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }
                
                // Sent after the outcome message on every path, so the refresh animation or page
                // dialog is always closed, whatever the fetch result.
                mHandler.sendEmptyMessage(viewState);
            }
            
            @Override
            public void onFailure(int state, Header[] header, String response,
                    Throwable throwable) {
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(viewState);
            }
        });
    }
    
    /**
     * 上传照相岁图片
     * 
     * @param iconFile
     */
    private void uploadIconFile(File iconFile) {
        // 向服务器上传拍骚的图片
        if (iconFile != null) {
            // Uploads the compressed image as a multipart "file" field. If the server returns a
            // uuid, changeIcon links it to iconUserId; otherwise an upload failure is reported and
            // the dialog is hidden.
            String url = URLManageUtil.getInstance().getFileUploadUrl();
            RequestParams params = new RequestParams();
            try {
                params.put("file", iconFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 设置请求头
            HttpUtil.getClient().removeHeader("Content-Type");
            HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
                
                @Override
                public void onSuccess(int state, Header[] header, String response) {
                    // 重置请求头
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                    // 解析数据
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<String> object = new BasicObject<String>();
                        object.fromJson(response, String.class);
                        String code = object.getResult();
                        // 判断返回数据的内容是否正常
                        if (ServerResult.isRequestSuccess(code)) {
                            // The response data is the uuid of the stored file. The dialog stays
                            // open on this path because changeIcon sends its own HIDE_PRO when it
                            // finishes.
                            String uuid = object.getData();
                            if (uuid != null && !TextUtils.isEmpty(uuid)) {
                                // 更换成员头像
                                changeIcon(uuid);
                            }
                            else {
                                mHandler.sendEmptyMessage(UPLOAD_FALSE);
                                mHandler.sendEmptyMessage(HIDE_PRO);
                            }
                        }
                        else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    }
                    else { // 异常
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    }
                };
                
                @Override
                public void onFailure(int state, Header[] header, String response,
                        Throwable throwable) {
                    // 重置请求头
                    HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
                    // 服务器错误
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }
                
                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the dialog when the request starts; it is already showing if the
                    // request came from the compression path.
                    mHandler.sendEmptyMessage(SHOW_PRO);
                };
            });
        }
        else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }
    
    /**
     * 更换成员头像
     * 
     * @param uuid
     */
    private void changeIcon(String uuid) {
        // 向服务器上传uuid然后更改成员头像
        if (uuid != null) {
            // Posts the member id and the file uuid to the change-icon URL. On a success code,
            // UPLOAD_SUCCESS shows a toast and fetches the list again; on a failure code, an empty
            // body or a failed request, an upload-failure toast is shown.
            String url = URLManageUtil.getInstance().getChangeIconUrl();
            RequestParams params = new RequestParams();
            params.put("userId", iconUserId);
            params.put("iconUuid", uuid);
            Log.v("userId", iconUserId);
            Log.v("uuid", uuid);
            HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
                
                @Override
                public void onSuccess(int state, Header[] header, String response) {
                    Log.v("response", "" + response);
                    // 解析数据
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<ChangeIcon> object = new BasicObject<>();
                        object.fromJson(response, ChangeIcon.class);
                        String code = object.getResult();
                        // 判断返回数据的内容是否正常
                        if (ServerResult.isRequestSuccess(code)) {
                            ChangeIcon data = object.getData();
                            // UPLOAD_SUCCESS runs first and sends SHOW_PRO for the new fetch.
                            // HIDE_PRO then closes the dialog, the queued SHOW_PRO opens it again,
                            // and PAGE_REFRESH closes it when the fetch ends.
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                        else {
                            mHandler.sendEmptyMessage(UPLOAD_FALSE);
                            mHandler.sendEmptyMessage(HIDE_PRO);
                        }
                    }
                    else { // 异常
                        mHandler.sendEmptyMessage(UPLOAD_FALSE);
                        mHandler.sendEmptyMessage(HIDE_PRO);
                    }
                };
                
                @Override
                public void onFailure(int state, Header[] header, String response,
                        Throwable throwable) {
                    Log.v("response", "" + response);
                    // 服务器错误
                    mHandler.sendEmptyMessage(UPLOAD_FALSE);
                    mHandler.sendEmptyMessage(HIDE_PRO);
                }
                
                @Override
                public void onStart() {
                    super.onStart();
                    mHandler.sendEmptyMessage(SHOW_PRO);
                };
            });
        }
        else {
            mHandler.sendEmptyMessage(UPLOAD_FALSE);
            mHandler.sendEmptyMessage(HIDE_PRO);
        }
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PRO:
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO:
                    if ((cmpDialog != null) && (!cmpDialog.isShowing())) {
                        cmpDialog.show();
                    }
                    break;
                // All three error codes share one branch: it sets the matching text, hides the
                // list and shows the warning view with its reconnect button.
                case NETWORD_ANOMALY:
                case CONTENT_EMPTY:
                case UNKNOW_ERROR: {
                    Resources res = warmText.getResources();
                    if (msg.what == NETWORD_ANOMALY) {
                        warmText.setText(res
                                .getString(R.string.prompt_request_falsed));
                    }
                    else if (msg.what == CONTENT_EMPTY) {
                        warmText.setText(res
                                .getString(R.string.prompt_content_is_empty));
                    }
                    else { // 未知错误
                        warmText.setText(res
                                .getString(R.string.prompt_unknow_tag));
                    }
                    list.setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    break;
                }
                case REQUEST_SUCCESS:
                    // Copies the counts from getMember into the header, redraws the rows the
                    // callback added, scrolls to the top and makes the list the only visible
                    // child.
                    totalCountText.setText(memberTotal + "");
                    manCountText.setText(manCount + "");
                    womanCountText.setText(womanCount + "");
                    adapter.notifyDataSetChanged();
                    list.setSelection(0);
                    list.setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    nullDataView.setVisibility(View.GONE);
                    break;
                case UPLOAD_SUCCESS:// 头像修改成功
                    Toast.makeText(warmText.getContext(),
                            warmText.getResources().getString(R.string.upload_success),
                            Toast.LENGTH_SHORT).show();
                    // A changed avatar makes the list stale, so it is fetched again to show the
                    // new icon.
                    isNeedRequest = true;
                    requestServer();
                    break;
                case UPLOAD_FALSE: // 头像修改失败
                    Toast.makeText(warmText.getContext(),
                            warmText.getResources().getString(R.string.upload_false),
                            Toast.LENGTH_SHORT).show();
                    break;
                case LIST_REFRESH:
                case LIST_LOAD_MORE:
                    // Ends the pull-to-refresh or load-more animation once a fetch started by
                    // onRefresh or onLoadMore finishes.
                    if (contrain != null) {
                        contrain.finishRefreshing();
                    }
                    break;
                case PAGE_REFRESH:
                    // Closes the dialog opened by requestServer once the page fetch ends.
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case CROP_FALSE:// 照片裁剪失败
                    Toast.makeText(warmText.getContext(),
                            warmText.getResources().getString(R.string.crop_false),
                            Toast.LENGTH_SHORT).show();
                    break;
                case GET_DATA_NULL:
                    // Shows only the empty view when a successful fetch returns no students.
                    list.setVisibility(View.GONE);
                    warmView.setVisibility(View.GONE);
                    nullDataView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Connects the compression job to the fragment; its methods are called on the executor thread.
     */
    private interface ZoomListener {
        
        void zoomStart();
        
        void zoomFinish(File zoomFile);
    }
    
    private ZoomListener zoomListener = new ZoomListener() {
        
        @Override
        public void zoomStart() {
            // Only posts a message, so the dialog is shown on the handler's thread.
            mHandler.sendEmptyMessage(SHOW_PRO);
        }
        
        @Override
        public void zoomFinish(final File zoomFile) {
            // Posts the upload back to the handler's thread, so the HTTP call and its callbacks do
            // not start from the executor thread.
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    uploadIconFile(zoomFile);
                }
            });
        }
    };
    
    /**
     * Runs on the executor. It compresses the cropped file into a new timestamped .jpeg when
     * isNeedZoom says so, and always calls zoomFinish, with the compressed file if compress
     * returned true and with the original file otherwise.
     */
    public class ZoomRunnable implements Runnable {
        
        private File cacheFile;
        private ZoomListener listener;
        
        public ZoomRunnable(File file, ZoomListener listener) {
            this.cacheFile = file;
            this.listener = listener;
        }
        
        @Override
        public void run() {
            if (listener != null) {
                listener.zoomStart();
            }
            if (ImageCompressTool.isNeedZoom(cacheFile.getAbsolutePath())) { // 是否需要缩小
                File tagFile = new File(Constants.FILE_ZOOM_DIR,
                        System.currentTimeMillis() + ".jpeg");
                boolean flag = false;
                try {
                    // An exception here leaves flag false, so the uncompressed crop is uploaded
                    // instead of failing the change.
                    flag = ImageCompressTool.compress(cacheFile
                            .getAbsolutePath(), tagFile.getAbsolutePath());
                } catch (Exception e) {
                }
                if (flag) {
                    cacheFile = tagFile;
                }
            }
            if (listener != null) {
                listener.zoomFinish(cacheFile);
            }
        }
        
    }
    
    /**
     * Converts dp to pixels, adding 0.5 before truncating so that positive values round to the
     * nearest pixel. For example, 1dp at density 2.0 gives (int) 2.5 = 2, and at density 1.5 gives
     * (int) 2.0 = 2.
     */
    private int dip2px(float dipValue) {
        float scale = getActivity().getResources().getDisplayMetrics()
                .density;
        return (int) (dipValue * scale + 0.5f);
    }
}
