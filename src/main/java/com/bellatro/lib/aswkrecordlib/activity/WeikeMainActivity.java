/*
 * Shows the micro-lesson home screen for the role named in the launching intent: a picture banner,
 * a text banner of catalog entries, three lesson counters and a grid of hot lessons. init() shows
 * the guide panel for that role and paints the copy cached in the local HomeData row with primary
 * key 1. getDate() then posts the user and school ids to the server, rewrites that row with the
 * returned data object and paints again. Both paths put the parsed model in weiKeMainModel and
 * send REQUES_SUCCESS to the handler, which copies the model's lists into fields and rebuilds the
 * banners and the grid. onPause and onResume stop and restart banner turning around those lists.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.RMWeiKeAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.CatalogList;
import com.bellatro.lib.aswkrecordlib.bean.HotLessons;
import com.bellatro.lib.aswkrecordlib.bean.MicroBanners;
import com.bellatro.lib.aswkrecordlib.bean.RolePermissionsBean;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeMainModel;
import com.bellatro.lib.aswkrecordlib.convenientbanner.BannerTextViewHolderView;
import com.bellatro.lib.aswkrecordlib.convenientbanner.CBViewHolderCreator;
import com.bellatro.lib.aswkrecordlib.convenientbanner.ConvenientBanner;
import com.bellatro.lib.aswkrecordlib.convenientbanner.NetworkImageHolderView;
import com.bellatro.lib.aswkrecordlib.database.DBHelper;
import com.bellatro.lib.aswkrecordlib.database.table.HomeData;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class WeikeMainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "WeikeMainActivity";
    private TextView tvTitle;
    private RelativeLayout wk_rl_titleLeft;
    private LinearLayout wk_main_guide_president;
    private LinearLayout wk_main_guide_headteache;
    private TextView wk_tv_index_today_num;
    private TextView wk_tv_index_month_num;
    private TextView wk_tv_index_total_num;
    private ConvenientBanner convenientBanner;
    private ConvenientBanner wk_zs_convenientbanner;
    private NoScrollGridView wk_rmwk_gtidview;
    /**
     * Filled only by the handler from weiKeMainModel; onResume reads them to decide whether the
     * banners should turn again.
     */
    private List<MicroBanners> bannerList;
    private List<CatalogList> catalogList;
    private RMWeiKeAdapter myRMWeiKeAdapter;

    /**
     * Starts as an empty model and is replaced by the cached parse in init() or by the server
     * result in getDate(); the handler reads whichever was set last.
     */
    private WeiKeMainModel weiKeMainModel = new WeiKeMainModel();
    private List<HotLessons> hotLessons = new ArrayList<>();
    private final int REQUES_SUCCESS = 1;
    private final int REQUEST_FALSE = -1;
    /**
     * Auto-turn interval in milliseconds: 3 * 1000 = 3000, so each banner advances every three
     * seconds.
     */
    private int AUTOTURNINGTIME = 3 * 1000;
    /**
     * Created on the main thread during construction, so it uses the main looper and handleMessage
     * runs there; cache and network results go through it before they touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Can run twice per launch, once for the cached copy and once for the network
                // reply; each run resets the counters and rebuilds both banners and the grid
                // adapter from the current model.
                case REQUES_SUCCESS:
                    bannerList = weiKeMainModel.getMicroBanners();
                    catalogList = weiKeMainModel.getCatalogList();
                    hotLessons = weiKeMainModel.getHotLessons();
                    wk_tv_index_today_num.setText(weiKeMainModel.getCurrentDayCount());
                    wk_tv_index_month_num.setText(weiKeMainModel.getCurrentMonthCount());
                    wk_tv_index_total_num.setText(weiKeMainModel.getAllCount());
                    initConvenientBanner();
                    iniGridView();

                    break;
                case REQUEST_FALSE:
                    Toast.makeText(WeikeMainActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() runs before getDate() so the cached copy is painted first and the field data
        // holds the cached row, which the network callback later uses to choose between update and
        // insert.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_home);
        init();
        getDate();
        new DBHelper(mContext).getReadableDatabase();
    }


    public void init() {
        tvTitle = (TextView) findViewById(R.id.wk_tv_title);
        wk_rl_titleLeft = (RelativeLayout) findViewById(R.id.wk_rl_titleLeft);
        wk_main_guide_president = (LinearLayout) findViewById(R.id.wk_main_guide_president);
        wk_main_guide_headteache = (LinearLayout) findViewById(R.id.wk_main_guide_headteache);
        wk_tv_index_today_num = (TextView) findViewById(R.id.wk_tv_index_today_num);
        wk_tv_index_month_num = (TextView) findViewById(R.id.wk_tv_index_month_num);
        wk_tv_index_total_num = (TextView) findViewById(R.id.wk_tv_index_total_num);
        convenientBanner = (ConvenientBanner) findViewById(R.id.wk_convenientbanner);
        wk_zs_convenientbanner = (ConvenientBanner) findViewById(R.id.wk_zs_convenientbanner);
        wk_rmwk_gtidview = (NoScrollGridView) findViewById(R.id.wk_rmwk_gtidview);
        tvTitle.setText(R.string.wk_activity_index_title);
        // The "role" extra selects the permission bean; a key with no entry gives null, which
        // sends init() to the else branch that closes the screen.
        RolePermissionsBean rolePmsBean = BaseData.getInstance().rolePmsMap.get(getIntent().getStringExtra("role"));
        BaseData.getInstance().setCurrentRolePms(rolePmsBean);
        if (BaseData.getInstance().getCurrentRolePms() != null) {
            // A release flag other than 1 shows the leader guide panel and exactly 1 shows the
            // grade-director panel, so only one of the two is made visible.
            if (BaseData.getInstance().getCurrentRolePms().getRelease() != 1) {//校领导
                wk_main_guide_president.setVisibility(View.VISIBLE);
            } else {
                wk_main_guide_headteache.setVisibility(View.VISIBLE);//年级主任
            }
            wk_rl_titleLeft.setOnClickListener(this);
            //取数据库存在的缓存
            data = DataSupport.find(HomeData.class, 1L);
            if (data != null && data.getIds() == 1) {//如果存在
                // The cached text is the data object that getDate() stored, so it parses into the
                // same WeiKeMainModel type as the server reply.
                weiKeMainModel = ResolveJsonHelper.getModel(data.getData(), WeiKeMainModel.class);
                handler.sendEmptyMessage(REQUES_SUCCESS);
            }
        } else {
            // Without a role bean no panel can be chosen, so the screen calls
            // BaseData.exception(false) and closes.
            BaseData.getInstance().exception(false);
            finish();
        }


    }

    /**
     * 获取微课主页的数据
     */
    private void getDate() {
        // The callback parses the whole reply into BasicObject to get the result code and the
        // model, and separately keeps the raw data object for the cache.
        RequestParams params = new RequestParams();
        params.put("userId", BaseData.getInstance().getCurrentUserId());
        params.put("schoolId", BaseData.getInstance().getCurrentSchoolId());
        HttpUtil.post(mContext, ConstantsUrl.getInstance().getGET_WEIKE_HOME(), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.toString() != null && !TextUtils.isEmpty(response.toString())) {
                    BasicObject<WeiKeMainModel> result = new BasicObject<WeiKeMainModel>();
                    result.fromJson(response.toString(), WeiKeMainModel.class);

                    String code = result.getResult();
                    // Only a success code stores the cache and updates the screen; any other code
                    // goes to the failure path with the code parsed into arg1.
                    if (ServerResult.isRequestSuccess(code)) {
                        JSONObject js = null;
                        try {
                            // If the reply has no data object, js stays null and the cache is left
                            // as it was, but the parsed model below is still used.
                            js = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (js != null) {
                            HomeData homeData = new HomeData();
                            // data holds the row read in init(); when that row existed, row 1 is
                            // overwritten in place, otherwise a new row with ids 1 is saved.
                            if (data != null && data.getIds() == 1) {



                                homeData.setIds(1);
                                homeData.setData(js.toString());
                                homeData.update(1L);
                            } else {
                                homeData.setIds(1);
                                homeData.setData(js.toString());
                                homeData.save();
                            }
                        }
                        // The model from this reply replaces the cached one; a null model is
                        // handled as a failure even after a success code.
                        weiKeMainModel = result.getData();
                        if (weiKeMainModel != null) {
                            handler.sendEmptyMessage(REQUES_SUCCESS);
                        } else {
                            sendMessageByFalse(REQUEST_FALSE, Integer.valueOf(code));
                        }

                    } else {
                        sendMessageByFalse(REQUEST_FALSE, Integer.valueOf(code));
                    }


                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Logs the bytes transferred against the total size; no progress appears on
                // screen.
                Log.d(TAG, "onProgress" + bytesWritten + "/" + totalSize);
            }
        });

    }

    /**
     * 数据请求失败发送信息
     *
     * @param whatInt
     * @param arg1
     */
    private void sendMessageByFalse(int whatInt, int arg1) {
        // Carries the server result code in arg1 along with the failure what-code.
        Message msg = new Message();
        msg.what = whatInt;
        msg.arg1 = arg1;
        handler.sendMessage(msg);


    }

    /**
     * 加载轮播图
     */
    public void initConvenientBanner() {
        // Each banner is filled only when its list has entries, so a null or empty list leaves
        // that banner unset and not turning.
        if (bannerList != null && bannerList.size() > 0) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerList)
                    //设置指示器的图标
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            convenientBanner.startTurning(AUTOTURNINGTIME);
        }
        if (catalogList != null && catalogList.size() > 0) {
            // The text banner pages through catalog entries and has no page indicator.
            wk_zs_convenientbanner.setPages(
                    new CBViewHolderCreator<BannerTextViewHolderView>() {
                        @Override
                        public BannerTextViewHolderView createHolder() {
                            return new BannerTextViewHolderView();
                        }
                    }, catalogList);
            wk_zs_convenientbanner.startTurning(AUTOTURNINGTIME);

        }

    }

    /**
     * 加载热门课程
     */
    public void iniGridView() {
        // A new adapter over the current hotLessons list is built on every success message,
        // replacing the grid's previous adapter.
        myRMWeiKeAdapter = new RMWeiKeAdapter(this, hotLessons);
        wk_rmwk_gtidview.setAdapter(myRMWeiKeAdapter);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs first; then the view id picks the target screen.
        super.onClick(view);
        int id = view.getId();
        // Either of two view ids opens the recording screen, and the same pairing is used for the
        // resource screen below.
        if (id == R.id.wk_ll_main_guide_record || id == R.id.wk_rl_main_guide_record) {//指导授课
            Intent intent = new Intent();
            intent.setClass(WeikeMainActivity.this, RecordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (id == R.id.wk_ll_main_guide_myres || id == R.id.wk_rl_main_guide_myres) {//我的资源
            Intent intent2 = new Intent();
            intent2.setClass(WeikeMainActivity.this, WeikeMyActivity.class);
            startActivity(intent2);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (id == R.id.wk_rl_main_guide_post) {
            Intent intent3 = new Intent();
            intent3.setClass(WeikeMainActivity.this, WeiKeManageActivity.class);
            startActivity(intent3);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (id == R.id.wk_rl_titleLeft) {//返回
            finish();
        }


    }

    /**
     * Turning stops here and restarts in onResume, so banners do not advance while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        //停止翻页
        convenientBanner.stopTurning();
        wk_zs_convenientbanner.stopTurning();
        super.onPause();

    }

    // 开始自动翻页
    @Override
    protected void onResume() {
        // Restart uses the same non-empty checks as initConvenientBanner, so a banner that was
        // never filled is never started.
        if (bannerList != null && bannerList.size() > 0) {
            convenientBanner.startTurning(AUTOTURNINGTIME);
        }
        if (catalogList != null && catalogList.size() > 0) {
            wk_zs_convenientbanner.startTurning(AUTOTURNINGTIME);
        }
        super.onResume();
    }

    /**
     * Initialized before onCreate runs, then replaced in init() by the cached row or by null; the
     * network callback reads it to choose between update and save.
     */
    private HomeData data = new HomeData();
}
