/*
 * Fills a home screen with three count labels, an image carousel, a text carousel and a grid of
 * lessons, all taken from one model that is read first from a local cache and then from the
 * server. init reads cache row 1 of HomeData; if it is valid, init parses it and posts
 * REQUES_SUCCESS so cached content shows at once, and in both cases it then calls getDate. getDate
 * posts the user and school ids, writes the JSON reply back into row 1, parses it into
 * weiKeMainModel and posts the same message. The handler copies the model's lists into fields and
 * rebuilds the carousels and grid. While attached, a broadcast receiver stores a new head URL in
 * BaseData.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.RecordActivity;
import com.bellatro.lib.aswkrecordlib.activity.WeiKeManageActivity;
import com.bellatro.lib.aswkrecordlib.activity.WeikeMyActivity;
import com.bellatro.lib.aswkrecordlib.adapter.RMWeiKeAdapter;
import com.bellatro.lib.aswkrecordlib.bean.CatalogList;
import com.bellatro.lib.aswkrecordlib.bean.HotLessons;
import com.bellatro.lib.aswkrecordlib.bean.MicroBanners;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeMainModel;
import com.bellatro.lib.aswkrecordlib.convenientbanner.BannerTextViewHolderView;
import com.bellatro.lib.aswkrecordlib.convenientbanner.CBViewHolderCreator;
import com.bellatro.lib.aswkrecordlib.convenientbanner.ConvenientBanner;
import com.bellatro.lib.aswkrecordlib.convenientbanner.NetworkImageHolderView;
import com.bellatro.lib.aswkrecordlib.database.table.HomeData;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class WeikeMainFragment extends BaseXListViewFragment {
    private Context mContext;
    private String TAG = "WeikeMainActivity";
    private ConvenientBanner convenientBanner,wk_zs_convenientbanner;
    private TextView wk_tv_index_today_num, wk_tv_index_month_num, wk_tv_index_total_num;
    /**
     * Starts as an empty model and is replaced by each parse of cached or fetched JSON. The
     * handler reads it on every REQUES_SUCCESS.
     */
    private WeiKeMainModel weiKeMainModel = new WeiKeMainModel();
    private NoScrollGridView wk_rmwk_gtidview;
    private List<HotLessons> hotLessons = new ArrayList<>();
    /**
     * Only this message code makes the handler update the views; any other what value is ignored.
     */
    private int REQUES_SUCCESS = 1;
    /**
     * Auto-turn interval in milliseconds for the image carousel; the text carousel uses 10000
     * instead.
     */
    private int AUTOTURNINGTIME = 5000;
    private int request = 0;
    private List<MicroBanners> bannerList;
    private List<CatalogList> catalogList;
    private RMWeiKeAdapter myRMWeiKeAdapter;
    /**
     * Holds the cache row read in init. The getDate callback checks it to choose between update
     * and save, and the null checks cover the case where no row with id 1 exists.
     */
    private HomeData data = new HomeData();
    private RelativeLayout wk_lk_rela;
    private RBroadcastReceiver msgReceiver;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment. Both
     * the cache path and the network callback post REQUES_SUCCESS here, so all view updates run on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgs = msg.what;
            if (msgs == REQUES_SUCCESS) {
                bannerList = weiKeMainModel.getMicroBanners();
                catalogList = weiKeMainModel.getCatalogList();
                hotLessons = weiKeMainModel.getHotLessons();
                // The labels are set before the carousels and grid are rebuilt from the lists just
                // copied out of the model.
                wk_tv_index_today_num.setText(weiKeMainModel.getCurrentDayCount());
                wk_tv_index_month_num.setText(weiKeMainModel.getCurrentMonthCount());
                wk_tv_index_total_num.setText(weiKeMainModel.getAllCount());
                initConvenientBanner();
                iniGridView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wk_home, null);
        mContext = inflater.getContext();
        init(view);
        return view;
    }


    public void init(View view) {
        wk_tv_index_today_num = ((TextView) view.findViewById(R.id.wk_tv_index_today_num));
        wk_tv_index_month_num = ((TextView) view.findViewById(R.id.wk_tv_index_month_num));
        wk_tv_index_total_num = ((TextView) view.findViewById(R.id.wk_tv_index_total_num));
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.wk_convenientbanner);
        wk_zs_convenientbanner = (ConvenientBanner) view.findViewById(R.id.wk_zs_convenientbanner);
        wk_rmwk_gtidview = (NoScrollGridView) view.findViewById(R.id.wk_rmwk_gtidview);
        wk_rmwk_gtidview.setFocusable(false);
        // Row id 1 is the only cache slot, and its ids field must also equal 1 before the cached
        // JSON is used.
        data = DataSupport.find(HomeData.class, 1L);
        if (data != null && data.getIds() == 1) {
            weiKeMainModel = ResolveJsonHelper.getModel(data.getData(), WeiKeMainModel.class);
            // The cached content is posted through the same handler path as a network reply, and
            // getDate then refreshes it, so the screen can update twice: first from the cache,
            // then from the server.
            handler.sendEmptyMessage(REQUES_SUCCESS);
            getDate();
        } else {
            getDate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The receiver is registered on the Activity here and unregistered from it in onDetach.
        msgReceiver = new RBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        // Only the head-photo update action reaches this receiver.
        iFilter.addAction("com.yaojian.studyStarForTeacher.updateHeadPhoto");
        activity.registerReceiver(msgReceiver, iFilter);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregistration pairs with the registration in onAttach, so it runs once per attach.
        getActivity().unregisterReceiver(msgReceiver);
        super.onDetach();
    }

    /**
     * 监听广播
     */
    private class RBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yaojian.studyStarForTeacher.updateHeadPhoto")) {//更新头像
                // The head URL is replaced only when the broadcast carries a non-empty one.
                if (!TextUtils.isEmpty(intent.getStringExtra("currentHeadUrl"))) {
                    BaseData.getInstance().currentHeadUrl = intent.getStringExtra("currentHeadUrl");
                }
            }
        }
    }

    /**
     * 获取数据
     */
    private void getDate() {
        RequestParams params = new RequestParams();
        // Both ids are read from the BaseData singleton when the request is built.
        params.put("userId", BaseData.getInstance().getCurrentUserId());
        params.put("schoolId", BaseData.getInstance().getCurrentSchoolId());
        HttpUtil.post(mContext, ConstantsUrl.getInstance().getGET_WEIKE_HOME(), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // A failure only logs the status code, so the screen keeps what the cache showed,
                // or stays empty if there was no cache.
                Log.d(TAG, "onFailure" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d(TAG, "onSuccess" + response);
                if (response != null) {
                    HomeData dates = new HomeData();
                    // The check uses the row read in init and does not read it again. If a cache
                    // row existed then, it is overwritten with update(1L); otherwise a new row is
                    // saved with ids set to 1 so the next init accepts it.
                    if (data != null && data.getIds() == 1) {
                        dates.setIds(1);
                        dates.setData(response.toString());
                        dates.update(1L);
                    } else {
                        dates.setIds(1);
                        dates.setData(response.toString());
                        dates.save();
                    }

                    // The model is replaced only after the reply is stored, so the cache and the
                    // screen hold the same JSON.
                    weiKeMainModel = ResolveJsonHelper.getModel(response.toString(), WeiKeMainModel.class);
                    handler.sendEmptyMessage(REQUES_SUCCESS);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d(TAG, "onProgress" + bytesWritten + "/" + totalSize);
            }
        });
    }

    /**
     * 初始化轮播图
     */
    public void initConvenientBanner() {
        // Each carousel is set up only when its list is non-empty, so an empty or missing list
        // leaves its earlier pages as they were.
        if (bannerList != null && bannerList.size() > 0) {
            // The holder creator makes a NetworkImageHolderView for each page, and the two
            // drawables are used for the unselected and selected indicator dots.
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, bannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            convenientBanner.startTurning(AUTOTURNINGTIME);
        }
        if (catalogList != null && catalogList.size() > 0) {
            // The text carousel hides its dots and turns every 10000 ms, twice the 5000 ms image
            // interval.
            wk_zs_convenientbanner.setPages(new CBViewHolderCreator<BannerTextViewHolderView>() {
                @Override
                public BannerTextViewHolderView createHolder() {
                    return new BannerTextViewHolderView();
                }
            }, catalogList).setPointViewVisible(false);
            wk_zs_convenientbanner.startTurning(10000L);
        }
    }

    /**
     * 初始化主页的GridView
     */
    public void iniGridView() {
        // Each refresh builds a new adapter over the current hotLessons list and replaces the old
        // one.
        myRMWeiKeAdapter = new RMWeiKeAdapter(mContext, hotLessons);
        wk_rmwk_gtidview.setAdapter(myRMWeiKeAdapter);
    }

    @Override
    public void onClickListener(View view) {
        int id = view.getId();
        // library resource ids are not constants, so no switch here
        if (id != R.id.wk_more_rela) {
            // Each branch starts its screen and then casts mContext to Activity to set the
            // fade/hold transition, so the inflater's context has to be an Activity or the cast
            // throws.
            if (id == R.id.wk_rl_main_guide_record) {
                Intent intent = new Intent();
                intent.setClass(mContext, RecordActivity.class);
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.fade,
                        R.anim.hold);
            } else if (id == R.id.wk_rl_main_guide_myres) {
                Intent intent1 = new Intent();
                intent1.setClass(mContext, WeikeMyActivity.class);
                startActivity(intent1);
                ((Activity) mContext).overridePendingTransition(R.anim.fade,
                        R.anim.hold);
            } else if (id == R.id.wk_rl_main_guide_post) {
                Intent intent2 = new Intent();
                intent2.setClass(mContext, WeiKeManageActivity.class);
                startActivity(intent2);
                ((Activity) mContext).overridePendingTransition(R.anim.fade,
                        R.anim.hold);
            }
        }
    }


}
