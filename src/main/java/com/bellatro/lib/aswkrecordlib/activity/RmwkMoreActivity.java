/*
 * Shows a list of HotLessons in a pull-to-refresh grid. onCreate inflates the layout, and init
 * turns on both pull gestures on the grid. getData posts the current user's id, parses the reply's
 * "hotLessons" array on the HTTP callback, stores it in li_weike and sends REQUES_SUCCESS. The
 * handler then builds the adapter and attaches it to the grid.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.RMWeiKeAdapter;
import com.bellatro.lib.aswkrecordlib.bean.HotLessons;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.PullGridView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RmwkMoreActivity extends BaseActivity implements PullGridView.OnGridtViewListener {

    private PullGridView pullGridView;
    private RMWeiKeAdapter adapter;
    private List<HotLessons> li_weike;
    private int REQUES_SUCCESS = 1;

    /**
     * The handler is created during activity construction, so it runs on the main thread, and the
     * grid is touched only there. Only the first REQUES_SUCCESS creates and attaches an adapter
     * over li_weike; later messages leave the existing adapter in place.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgs = msg.what;
            if (msgs == REQUES_SUCCESS) {
                if (adapter == null) {
                    adapter = new RMWeiKeAdapter(mContext, li_weike);
                    pullGridView.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmwk);
        init();
    }


    /**
     * Both pull callbacks are empty, so the gestures enabled in init start no request.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    public void init() {
        pullGridView = (PullGridView) findViewById(R.id.rmwk_gridview);
        pullGridView.setPullRefreshEnable(true);
        pullGridView.setPullLoadEnable(true);
    }


    /**
     * Both userId and shoolId carry the current user's id. Each success replaces li_weike before
     * the handler is told.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        params.put("userId", BaseData.getInstance().getCurrentUserId());
        params.put("shoolId", BaseData.getInstance().getCurrentUserId());
        HttpUtil.post(this, ConstantsUrl.getInstance().getGET_WEIKE_RMWK(), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A reply without a "hotLessons" array throws JSONException here. That
                    // exception is only printed, so no message is sent and the grid keeps its
                    // earlier state.
                    li_weike = ResolveJsonHelper.getModelArray(response.getJSONArray("hotLessons").toString(), HotLessons.class);
                    handler.sendEmptyMessage(REQUES_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
