/*
 * Shows the current user's uploaded micro-lessons in an XListView, one server page at a time.
 * Pull-to-refresh and load-more both call loadWebFileList, sharing the pageNo counter and the
 * isPullRefleshing/isPullLoading flags that the response handlers clear. Tapping a row plays a
 * local copy of the lesson if one exists, and otherwise downloads it first. Per-row buttons send
 * or share a single lesson. An edit toggle shows a static selection bar and puts the adapter into
 * check mode, from which the selected lessons can be sent together or deleted one request each. A
 * CLEANDATE broadcast clears the selection and hides the bar.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.NNewWebFileListAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

public class WeikeShareActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemLongClickListener {
    private XListView selv_content;
    private NNewWebFileListAdapter mAdapter;
    /**
     * This is the same list instance handed to the adapter, so adding to it or removing from it
     * and then calling notifyDataSetChanged updates the screen. Row positions from both click
     * listeners index into it.
     */
    private List<WeiKeModel> li_weike = new ArrayList<WeiKeModel>();
    /**
     * The page number is 1-based and kept as a string. onLoadMore raises it by one, onRefresh
     * resets it to 1, and a failed load-more lowers it again.
     */
    private String pageNo = "1";
    /**
     * Besides being sent with each request, this field decides whether more pages may exist: a
     * page shorter than this turns load-more off.
     */
    private String pageSize = "10";
    private String searchType = "1";
    private Context mContext;
    private FinalHttp fHttp = null;
    private SelfBroadcastReceiver selfBroadcastReceiver;

    /**
     * These views are static so that showRl, dimiRl and setCount can be called without an
     * instance. initView reassigns them, so they point at the views of the most recently created
     * activity.
     */
    private static RelativeLayout wk_send_rl;
    private static TextView wk_tv_selent_file_s;
    /**
     * This is true while the list is in selection mode. It is passed to the adapter, and row taps
     * do not open playback while it is set.
     */
    boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_web_file);
        fHttp = new FinalHttp();
        mContext = this;
        initMyProgressDialog();
        initView();
        loadWebFileList(pageNo, pageSize);

        selfBroadcastReceiver = new SelfBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantsType.CLEANDATE);
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerReceiver(selfBroadcastReceiver, intentFilter);
    }

    private void initView() {
        initWaitLayout();
        wk_send_rl = (RelativeLayout) findViewById(R.id.wk_send_rl);
        wk_tv_selent_file_s = (TextView) findViewById(R.id.wk_tv_selent_file_s);
        selv_content = (XListView) findViewById(R.id.xlv_content);
        // Load-more starts enabled, and each response then decides whether it stays on.
        selv_content.setPullLoadEnable(true);
        // Field initializers run before onCreate, so mOnItemClickListener is already non-null
        // here.
        selv_content.setOnItemClickListener(mOnItemClickListener);
        selv_content.setXListViewListener(this);
        selv_content.setRefreshTimeText();
        selv_content.setOnItemLongClickListener(this);
        selv_content.setPadding(0, 0, 0, 0);
    }

    /**
     * This returns true when anything exists at the path, whether it is a file or a directory.
     */
    public boolean isExist(String str){
        File file = new File(str);
        return file.exists();
    }

    /** 监听器 **/
    public ListViewOnItemClickListener mOnItemClickListener = new ListViewOnItemClickListener();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The visibility of the selection bar decides which way the edit toggle goes. The adapter
        // is switched only once it exists, that is, after the first non-empty page.
        if (id == R.id.line_edit_lin) {
            if (WeikeShareActivity.wk_send_rl.isShown()) {
                dimiRl();
                isCheck = false;
                if (mAdapter != null)
                    mAdapter.refreshData(isCheck);

            } else {
                showRl();
                isCheck = true;
                if (mAdapter != null)
                    mAdapter.refreshData(isCheck);
            }
        } else if (id == R.id.wk_btu_to_send) {
            // The selected lessons travel under the key weikeList, the same key the per-row send
            // button uses for a one-item list.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("weikeList", mAdapter.getSelectItems());
            intent.putExtras(bundle);
            intent.setClass(mContext, SendWeiKeActivity.class);
            startActivity(intent);
        } else if (id == R.id.line_back){
            AppManager.getAppManager().finishActivity();
        } else if (id == R.id.wk_btu_to_delete){
            // The selection list is passed into the dialog, and each delete response removes its
            // model from that list.
            showComfirmDialog("删除已上传的微课", "是否确认删除该微课?", mAdapter.getSelectItems());
        }
    }

    @Override
    public void isShowNodata(boolean isShow) {
        if (wait_warm_imageview != null) {
            if (isShow) {
                ll_loading.setVisibility(View.VISIBLE);
                wait_warm_imageview.setImageResource(R.drawable.collect_null);
                wait_warm_imageview.setVisibility(View.VISIBLE);
                waitProgressbar.setVisibility(View.GONE);
            } else {
                ll_loading.setVisibility(View.GONE);
                wait_warm_imageview.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                wait_warm_imageview.setVisibility(View.GONE);
                waitProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This puts the newest lessons first. The comparator returns 1 when lhs is dated before rhs,
     * which moves the earlier one after the later one. If either date fails to parse with the
     * year-month-day pattern, the pair compares as 1.
     */
    private void mySort(List<WeiKeModel> li_content) {
        Collections.sort(li_content, new Comparator<WeiKeModel>() {
            @Override
            public int compare(WeiKeModel lhs, WeiKeModel rhs) {
                int result = 1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

                Date mLhs;
                try {
                    mLhs = sdf.parse(lhs.getCreateDate());
                    Date mRhs = sdf.parse(rhs.getCreateDate());
                    if (mLhs.before(mRhs) != false)
                        result = 1;
                    else
                        result = -1;
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                return result;
            }
        });
    }

    /**
     * The page is posted together with the current user id, and the rows are appended to li_weike
     * rather than replacing it, which is why onRefresh clears the list first. The pageSize
     * parameter shadows the field, and the full-page check reads the field.
     */
    public void loadWebFileList(String mPageNo, final String pageSize) {
        AjaxParams params = new AjaxParams();
        params.put("pageNo", mPageNo);
        params.put("pageSize", pageSize);
        params.put("userId", BaseData.getInstance().getCurrentUserId());

        // This timeout is set on the shared FinalHttp instance, so it also applies to the delete
        // requests made later.
        fHttp.configTimeout(10 * 1000);

        fHttp.post(ConstantsUrl.getInstance().getGET_MY_WEIKE(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // A literal empty JSON array means no rows; the empty state shows only when
                // nothing is listed yet.
                if (result.equals("[]")) {
                    if (li_weike.size() == 0)
                        isShowNodata(true);
                    else
                        ll_loading.setVisibility(View.GONE);
                    // An empty page means there is nothing further, so load-more is turned off.
                    selv_content.setPullLoadEnable(false);
                    resetPullState();
                } else {
                    try {
                        List<WeiKeModel> weikes = ResolveJsonHelper.getModelArray(result, WeiKeModel.class);
                        // A null parse result raises the error toast only when nothing is listed
                        // yet. If rows are already shown, a null result changes nothing.
                        if (weikes == null && li_weike.size() == 0) {
                            Toast.makeText(mContext, "获取网络文件失败", Toast.LENGTH_SHORT).show();
                            ll_loading.setVisibility(View.GONE);
                            return;
                        } else if (weikes != null && weikes.size() > 0) {
                            li_weike.addAll(weikes);
                            // The adapter is built once, on the first non-empty page, around
                            // li_weike, and it also serves as the scroll listener. Later pages
                            // only notify it.
                            if (mAdapter == null) {
                                mAdapter = new NNewWebFileListAdapter(li_weike, (Context) mContext,
                                        (XListView) selv_content, mySendShareButtonListener, isCheck);
                                selv_content.setAdapter(mAdapter);
                                selv_content.setOnScrollListener(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            ll_loading.setVisibility(View.GONE);
                            // With pageSize "10", a page of 10 rows keeps load-more on, while a
                            // page of 7 turns it off. If the last page is exactly full, the next
                            // request returns "[]", which turns load-more off instead.
                            if (weikes.size() >= Integer.parseInt(WeikeShareActivity.this.pageSize)) {
                                selv_content.setPullLoadEnable(true); // 加载更多
                            } else {
                                selv_content.setPullLoadEnable(false); // 禁止加载更多
                            }

                            // Argument 0 is used when a refresh ends and 1 when a load-more ends,
                            // the same as in resetPullState.
                            if (isPullRefleshing) {
                                isPullRefleshing = false;
                                selv_content.setRefleahTime(0);
                            }

                            if (isPullLoading) {
                                isPullLoading = false;
                                selv_content.setRefleahTime(1);
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println(ex.toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(mContext, "获取网络文件失败", Toast.LENGTH_SHORT).show();
                ll_loading.setVisibility(View.GONE);
                // A failed next page is requested again on the next pull.
                if (isPullLoading)
                    pageNo = (Integer.parseInt(pageNo) - 1) + "";
                resetPullState();
            }
        });
    }

    /**
     * This clears whichever pull flag is set and ends the matching XListView state. The empty-page
     * and failure paths call it.
     */
    private void resetPullState() {
        if (isPullRefleshing) {
            isPullRefleshing = false;
            selv_content.setRefleahTime(0);
        }
        if (isPullLoading) {
            isPullLoading = false;
            selv_content.setRefleahTime(1);
        }
    }

    /**
     * The position must be a valid index into li_weike; the only check made is that the list is
     * not empty.
     */
    public void removeItemAndRefresh(int position) {
        if (li_weike != null && li_weike.size() > 0) {
            li_weike.remove(position);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The flag is set before the request so that the response knows to end the refresh state.
        isPullRefleshing = true;
        pageNo = "1";
        // Clearing and notifying before the request keeps page 1 from being appended after the old
        // rows.
        if (li_weike != null)
            li_weike.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        loadWebFileList(pageNo, pageSize);
    }

    @Override
    public void onLoadMore() {
        // The flag is set before the increment so that onFailure can tell a load-more failed and
        // roll pageNo back.
        isPullLoading = true;
        pageNo = (Integer.parseInt(pageNo) + 1) + "";
        loadWebFileList(pageNo, pageSize);
    }

    /**
     * This relies on initView having assigned the static bar reference.
     */
    public static void showRl() {
        wk_send_rl.setVisibility(View.VISIBLE);
    }

    public static void dimiRl() {
        wk_send_rl.setVisibility(View.GONE);
    }

    /**
     * Unlike dimiRl, this also unchecks every row, and it needs mAdapter to be non-null.
     */
    public void dimiRlClean() {
        wk_send_rl.setVisibility(View.GONE);
        mAdapter.removeAllChecked();
    }

    public static void setCount(int i) {
        // The label reads as the count of selected micro-lessons, for example "已选定微课3个" for three.
        wk_tv_selent_file_s.setText("已选定微课" + i + "个");
    }

    /**
     * Confirming dismisses the dialog, clears the selection and hides the bar, then sends one
     * delete request for each model in arrayList. Cancelling only dismisses the dialog.
     */
    public void showComfirmDialog(String title, String message, final ArrayList<Object> arrayList) {
        final android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(this);
        build.setTitle(title);
        build.setMessage(message);
        build.setPositiveButton(R.string.wk_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dimiRlClean();
                for (Object obj : arrayList) {
                    WeiKeModel model = (WeiKeModel) obj;
                    deletePulishedWeike(model, arrayList);
                }
            }
        });

        build.setNegativeButton(R.string.wk_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.show();
    }

    /**
     * The lesson uuid is posted as microId together with the user id. The server answers "0" for
     * deleted, "1" for not found and "2" for not allowed; any other answer shows nothing.
     */
    private void deletePulishedWeike(final WeiKeModel model, final ArrayList<Object> arrayList) {
        ll_loading.setVisibility(View.VISIBLE);
        AjaxParams params = new AjaxParams();
        params.put("microId", model.getUuid());
        params.put("userId", BaseData.getInstance().getCurrentUserId());
        // 请求删除已上传的微课
        fHttp.post(ConstantsUrl.getInstance().getDELETE_UPLOADED_WEIKE(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                ll_loading.setVisibility(View.GONE);
                // Every answer removes its model from the shared selection list, so the success
                // toast shows once for a batch: with three selected, only the third answer empties
                // the list, and the toast appears if that answer is "0".
                arrayList.remove(model);
                if (result.equals("0")) {
                    if (arrayList.size() <= 0) {
                        Toast.makeText(mContext, "删除微课成功", Toast.LENGTH_SHORT).show();
                    }
                    // The model is removed from li_weike by equality with the selected object, not
                    // by position.
                    li_weike.remove(model);
                    if (mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                    dimiRlClean();
                } else if (result.equals("1")) {
                    Toast.makeText(mContext, "删除失败,微课资源不存在", Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(mContext, "删除失败,微课资源不允许删除", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On a network failure the model stays in arrayList, so that batch never reaches
                // the size check for the success toast.
                Toast.makeText(mContext, "删除微课失败", Toast.LENGTH_SHORT).show();
                ll_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rows are read at pos - 1, which treats list position 0 as a row above the data.
     */
    public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            System.out.println(li_weike.get(pos - 1).getHttpUrl());
            // In selection mode a tap does nothing here.
            if (!isCheck) {
                WeiKeModel model = new WeiKeModel();
                model = li_weike.get(pos - 1);
                String fileName = model.getHttpUrl();
                // The file name is the URL text after the last '/', so ".../lesson.zip" gives
                // "lesson.zip".
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                // The recording folder is checked first, then the zip folder. Only when the file
                // is in neither is it downloaded into the recording folder.
                if (isExist(Constants.otherRecordFileDir + fileName)) {
                    Intent intent = new Intent(WeikeShareActivity.this, WKPlayActivity.class);
                    intent.putExtra("path", Constants.otherRecordFileDir + fileName);
                    startActivity(intent);
                } else if (isExist(Constants.zipFileDir + fileName)){
                    Intent intent = new Intent(WeikeShareActivity.this, WKPlayActivity.class);
                    intent.putExtra("path", Constants.zipFileDir + fileName);
                    startActivity(intent);
                } else {
                    downloadFile(model.getHttpUrl(), fileName);
                }
            }
        }
    }

    private class SelfBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConstantsType.CLEANDATE)) {
                // This needs mAdapter to be non-null, which holds only after the first non-empty
                // page has loaded.
                WeikeShareActivity.this.mAdapter.removeAllChecked();
                WeikeShareActivity.dimiRl();
            }
        }
    }

    /**
     * The clicked button's grandparent must be the row view tagged with the adapter's Holder.
     * holder.position indexes li_weike directly, with no -1 offset.
     */
    public class SendShareButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            View itemView = (View) v.getParent().getParent();
            NNewWebFileListAdapter.Holder holder = (NNewWebFileListAdapter.Holder) itemView.getTag();
            if (v.getId() == R.id.wk_upload_manager_file_send_wk) {
                // Sending needs a class list. When there is one, the single model is wrapped in a
                // list under weikeList, the same form the bulk send uses.
                if (BaseData.getInstance().getClassList() == null) {
                    showToast(R.string.wk_null_class_cant_use);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(li_weike.get(holder.position));
                    bundle.putSerializable("weikeList", list);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, SendWeiKeActivity.class);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.wk_upload_manager_file_share) {
                showShare(false, null, false, li_weike.get(holder.position));
            }
        }
    }

    /**
     * This one instance is handed to the adapter when the adapter is created.
     */
    public SendShareButtonListener mySendShareButtonListener = new SendShareButtonListener();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no other handling follows it.
        return true;
    }

    /**
     * The share link is the server name, the lessonShare path, the uuid and the current school id,
     * and it is used both as the title link and as the URL. An empty description is replaced by
     * the app name, and a null platform leaves no platform set.
     */
    private void showShare(boolean silent, String platform, boolean captureView, WeiKeModel model) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(model.getTitle());
        oks.setTitleUrl(model.getServerName() + "termial/micro/lessonShare/" + model.getUuid() + "?schoolId="
                + BaseData.getInstance().getCurrentSchoolId());
        oks.setText(model.getDescription().length() == 0 ? getResources().getString(R.string.wk_appName) : model
                .getDescription());
        oks.setImageUrl(model.getThumbUrl());
        oks.setVenueName(getResources().getString(R.string.wk_appName));
        oks.setSilent(silent);
        oks.setUrl(model.getServerName() + "termial/micro/lessonShare/" + model.getUuid() + "?schoolId="
                + BaseData.getInstance().getCurrentSchoolId());
        oks.setVenueName(getResources().getString(R.string.wk_appName));
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setDialogMode();

        oks.disableSSOWhenAuthorize();

        oks.show(mContext);
    }

    /**
     * The whole response is held in memory before being written to the recording folder; playback
     * starts only if the write succeeded.
     */
    public void downloadFile(String url, final String fileName){
        // The progress dialog opens in onStart, and each outcome path dismisses it.
        HttpUtil.get(this, url,
                new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("下载成功");
                        try {
                            InputStream inStream = new ByteArrayInputStream(responseBody);
                            FileOutputStream fs = new FileOutputStream(Constants.otherRecordFileDir + fileName);
                            // The in-memory response is copied to the file in chunks of 1444 bytes
                            // until read returns -1.
                            byte[] buffer = new byte[1444];
                            int byteread = 0;
                            while ((byteread = inStream.read(buffer)) != -1) {
                                fs.write(buffer, 0, byteread);
                            }
                            inStream.close();
                            fs.close();//关闭.
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The partial file is deleted so that a later tap does not find it
                            // through isExist and play a truncated lesson.
                            new File(Constants.otherRecordFileDir + fileName).delete();
                            dismissMyProDialog();
                            Toast.makeText(mContext, "文件保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        dismissMyProDialog();

                        // This plays the path just written, which is the first location the row
                        // click handler checks.
                        Intent intent = new Intent(WeikeShareActivity.this, WKPlayActivity.class);
                        intent.putExtra("path", Constants.otherRecordFileDir + fileName);
                        startActivity(intent);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                        super.onStart();
                        showMyProDialog("加载数据中..");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        System.out.println("下载失败");
                        dismissMyProDialog();
                        // The HTTP status code is appended to the toast text.
                        Toast.makeText(mContext, "资源文件不存在" + statusCode, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // This unregisters the receiver registered in onCreate, before the base teardown runs.
        unregisterReceiver(selfBroadcastReceiver);
        super.onDestroy();
    }
}
