/*
 * Edits and saves the two server addresses the app uses, a base server and an API server, each
 * with an optional port. On open, the four fields are filled from SharedPreferences, with a
 * fallback value for each key. The user can type values, reset them, or pick a school through
 * SearchSchoolActivity, whose returned JSON string fills the fields. Confirming joins each address
 * with its port and pushes both into URLManageUtil and then BaseData. It then stores the four raw
 * values under the same keys read at start and closes the screen.
 */
package com.aldevik.smartschool.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.serveraddress.SchoolUrlBean;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.BaseData;

/**
 * describe: server address setting
 */
public class SetServerAdrActivity extends AppCompatActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Set to this activity in onCreate and used for every SharedPreferences read and write.
     */
    private Context            context;
    private WaveView           btnTitleLeft;
    private TextView           tvTitle;
    private EditText           edt_server_address;
    private EditText           edt_server_port;
    private EditText           edt_api_address;
    private EditText           edt_api_port;
    private TextView           tv_search_by_school;
    private TextView           tv_clear_server_setting;
    private TextView           tv_positive;
    private SharedPreferences  mSharedPreferences;
    /**
     * Intent extra key shared with SearchSchoolActivity. It carries the selected school's server
     * address, which this screen reads as a JSON string.
     */
    public static final String SCHOOL_INFO     = "school_info";
    /**
     * Request code for SearchSchoolActivity. onActivityResult acts only on this code.
     */
    public static final int    QUERY_SCHOOL_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_adr);
        context = this;
        initView();
        initData();
    }

    /**
     * 控件初始化，事件监听
     */
    private void initView() {
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("服务器设置");
        edt_server_address = (EditText) findViewById(R.id.edt_server_address);
        edt_server_port = (EditText) findViewById(R.id.edt_server_port);
        edt_api_address = (EditText) findViewById(R.id.edt_api_address);
        edt_api_port = (EditText) findViewById(R.id.edt_api_port);
        tv_search_by_school = (TextView) findViewById(R.id.tv_search_by_school);
        tv_clear_server_setting = (TextView) findViewById(R.id.tv_clear_server_setting);
        tv_positive = (TextView) findViewById(R.id.tv_positive);

        btnTitleLeft.setWaveClickListener(this);
        tv_search_by_school.setOnClickListener(this);
        tv_clear_server_setting.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The keys here must match those in clear and saveServerAddress. The base port fallback
        // here is "50", while clear stores an empty base port, so after a reset the field reloads
        // as empty.
        String baseUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_url", "https://www.eduhost.example");
        String baseUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_url_port", "50");
        String baseWithApiUrl_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url", "https://api.eduhost.example");
        String baseWithApiUrlPort_bySP = Tool.getStringFromSharedPreferences(context, "base_with_api_url_port", "");
        edt_server_address.setText(baseUrl_bySP);
        edt_server_port.setText(baseUrlPort_bySP);
        edt_api_address.setText(baseWithApiUrl_bySP);
        edt_api_port.setText(baseWithApiUrlPort_bySP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_by_school:
                // Opens the school search. Its result comes back in onActivityResult under
                // QUERY_SCHOOL_CODE.
                Tool.startOtherActivityForResult(this, SearchSchoolActivity.class, QUERY_SCHOOL_CODE);
                break;
            case R.id.tv_clear_server_setting:
                // Resets the stored values and the fields together. It does not touch
                // URLManageUtil or BaseData and does not close the screen.
                clear();
                break;
            case R.id.tv_positive:
                String baseUrl = edt_server_address.getText().toString().trim();
                String baseUrlPort = edt_server_port.getText().toString().trim();
                String baseWithApiUrl = edt_api_address.getText().toString().trim();
                String baseWithApiUrlPort = edt_api_port.getText().toString().trim();
                // Both addresses are required, but ports may be empty. For example, an API address
                // of "  " trims to empty, so only the toast is shown and nothing is saved.
                if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseWithApiUrl)) {
                    Tool.showToast("服务器地址不为空！");
                } else {
                    saveServerAddress(baseUrl, baseUrlPort, baseWithApiUrl, baseWithApiUrlPort);
                }
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 还原
     */
    private void clear() {
        Tool.InsertStringToSharedPreferences(context, "base_url", "https://www.eduhost.example");
        Tool.InsertStringToSharedPreferences(context, "base_url_port", "");
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", "https://api.eduhost.example");
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", "");
        edt_server_address.setText("https://www.eduhost.example");
        edt_server_port.setText("");
        edt_api_address.setText("https://api.eduhost.example");
        edt_api_port.setText("");
    }

    /**
     * 保存服务器的地址
     */
    private void saveServerAddress(String baseUrl, String baseUrlPort, String baseWithApiUrl, String baseWithApiUrlPort) {
        // An empty port adds nothing; otherwise the port is appended after a colon. For example,
        // address "a" with port "8080" becomes "a:8080", and with an empty port it stays "a".
        URLManageUtil.getInstance().updateUrl(baseUrl + (TextUtils.isEmpty(baseUrlPort) ? "" : (":" + baseUrlPort)), baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? "" : (":" + baseWithApiUrlPort)));
        // Runs after updateUrl so that BaseData receives the joined values just placed in
        // URLManageUtil's baseUrl and baseUrlWithApi fields.
        BaseData.getInstance().initUrl(URLManageUtil.getInstance().baseUrl, URLManageUtil.getInstance().baseUrlWithApi);
        // The address and port are stored separately, unjoined, so initData can refill each field
        // on the next visit.
        Tool.InsertStringToSharedPreferences(context, "base_url", baseUrl);
        Tool.InsertStringToSharedPreferences(context, "base_url_port", baseUrlPort);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url", baseWithApiUrl);
        Tool.InsertStringToSharedPreferences(context, "base_with_api_url_port", baseWithApiUrlPort);
        // Finishes without setResult, so the starting screen receives the default canceled result
        // even after a save.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search left through its title back button finishes without a result, so it arrives as
        // canceled and is ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QUERY_SCHOOL_CODE:
                    // SearchSchoolActivity sets RESULT_OK only together with this extra, so data
                    // is not null on this path.
                    String schoolINfo = data.getStringExtra(SCHOOL_INFO);
                    Gson gson = new Gson();
                    // A null extra makes Gson return null, which skips the fill. Malformed JSON
                    // throws a JsonSyntaxException.
                    SchoolUrlBean bean = gson.fromJson(schoolINfo, SchoolUrlBean.class);
                    if (bean != null) {
                        // The four fields are filled, but nothing is saved until the user confirms
                        // with tv_positive.
                        edt_server_address.setText(bean.getEdu_sever());
                        edt_server_port.setText(bean.getEdu_port());
                        edt_api_address.setText(bean.getApi_server());
                        edt_api_port.setText(bean.getApi_port());
                    }
                    break;
                default:
                    break;
            }

        }
    }


}
