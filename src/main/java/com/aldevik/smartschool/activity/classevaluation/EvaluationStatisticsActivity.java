/*
 * Shows a statistics page inside a WebView, chosen by an integer type passed in the launching
 * intent. onCreate sets the header title from the intent, falling back to a default string, and
 * configures the WebView and its progress bar. It then builds a query of school id, user id and
 * role from the shared User and Identity singletons. The type decides which base address from
 * URLManageUtil is put in front of that query, and the result is loaded once at the end of
 * onCreate.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;

public class EvaluationStatisticsActivity extends BaseActivity {

    /**
     * 班级评比 当日良好加分 统计
     */
    public static final int CLASS_EVALUATION = 0;
    /**
     * 红领巾 统计
     */
    public static final int RED_BANNER = 1;

    /**
     * 班级优化 统计
     */
    public static final int CLASS_OPTIMIZATION = 2;

    /**
     * 激励评价
     */
    public static final int INCENTIVE_EVALUATION = 3;
    /**
     * 发展评价
     */
    public static final int DEVELOP_EVALUATION = 4;
    /**
     * 明星人物
     */
    public static final int STAR_PERSON = 5;

    /**
     * 直接访问的地址
     */
    public static final int NORMAL_URL = -1;

    /**
     * 访问地址
     */
    public static final String URL = "url";

    /**
     * 统计类型
     */
    public static final String STATISTICS_TYPE = "type";

    /**
     * 统计标题
     */
    public static final String STATISTICS_TITLE = "title";

    /**
     * 统计年份
     */
    public static final String YEAR_DATA = "year_data";

    /**
     * 统计学期
     */
    public static final String TERM_DATA = "term_data";

    /**
     * 统计周次
     */
    public static final String WEEK_DATA = "week_data";

    /**
     * 统计红领巾的 班级
     */
    public static final String TEAM_CODE = "teamId";


    /**
     * 统计红领巾的 年级
     */
    public static final String GRADE_CODE = "gradeId";


    private TextView tvTitle;
    private WaveView btnTitleLeft;
    private ImageButton ivTitleLeft;
    private ProgressBar mProgressbar;

    private WebView webView;
    /**
     * Full address built in onCreate; for NORMAL_URL it is replaced outright by the URL extra
     * instead of being prefixed.
     */
    private String url;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_statistics);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);

        // The header shows the image back button instead of the wave-style one, and tapping it
        // only finishes the activity.
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        String title = getIntent().getStringExtra(STATISTICS_TITLE);
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.title_class_evaluation_statics) : title);

        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressbar = (ProgressBar) this.findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web_view);

        // JavaScript and file access are switched on for the statistics pages. Wide viewport plus
        // overview mode scale the page to the screen width, and LOAD_NO_CACHE makes each load
        // fetch fresh figures instead of cached ones.
        WebSettings settings = webView.getSettings();

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Links followed inside the page are loaded into this same WebView rather than handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // The bar mirrors load progress: at 100 it is hidden, and any lower value shows it again
        // if hidden and sets its level, so a later navigation brings it back.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (mProgressbar.getVisibility() == View.GONE)
                        mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });


        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        int userId = User.getInstance().getUserInfo().getUserId();

        String role;
        //校长身份按学校领导角色请求统计
        if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
            role = Identity.IdentityType.SCHOOL_LEADER.getId();
        } else {
            // Every role other than principal is sent with its own code unchanged.
            role = Identity.getInstance().getCurrentRoleInfo().getCode();
        }

        // Only the query part is built here; each case below puts its base address in front,
        // giving for example base + "?schoolId=S&userId=7&role=R".
        url = "?schoolId=" + schoolId + "&userId=" + userId + "&role=" + role;

        type = getIntent().getIntExtra(STATISTICS_TYPE, CLASS_EVALUATION);

        switch (type) {
            case CLASS_EVALUATION:
                url = URLManageUtil.getInstance().getEvaluationStatisticsUrl() + url;
                break;
            case RED_BANNER:
                url = URLManageUtil.getInstance().getRedbannerStatisticsUrl() + url;
                // Red-banner statistics can be narrowed to a class, grade, term and week. These
                // filters are appended only when teamId is non-zero and the year, term and week
                // objects are all present; otherwise the page opens with just the school, user and
                // role query. gradeId is not checked and is sent as 0 when the extra is absent.
                int teamCode = getIntent().getIntExtra(TEAM_CODE, 0);

                int gradeCode = getIntent().getIntExtra(GRADE_CODE, 0);

                SchoolYear schoolYear = (SchoolYear) getIntent().getSerializableExtra(YEAR_DATA);
                SchoolTerm schoolTermCode = (SchoolTerm) getIntent().getSerializableExtra(TERM_DATA);
                Week week = (Week) getIntent().getSerializableExtra(WEEK_DATA);

                if (teamCode != 0 && schoolYear != null && schoolTermCode != null && week != null) {

                    // flag=1 is sent only together with this filtered query, never on the
                    // unfiltered red-banner address.
                    url = url + "&teamId=" + teamCode + "&gradeId=" + gradeCode + "&" + "schoolYear=" + schoolYear.getSchoolYear() + "&" + "schoolTermCode=" + schoolTermCode.getSchoolTermCode() + "&" +
                            "weekName=" + week.getPeriodCode() + "&" + "beginDate=" + week.getBeginDate() + "&" + "endDate=" + week.getEndDate() + "&" + "flag=1";
                }

                break;
            case CLASS_OPTIMIZATION:
                url = URLManageUtil.getInstance().getClassOptimizationStatisticsUrl() + url;
                break;
            case INCENTIVE_EVALUATION:
                url = URLManageUtil.getInstance().getIncentiveEvaluationStatisticsUrl() + url;
                break;
            case DEVELOP_EVALUATION:
                url = URLManageUtil.getInstance().getDevelopEvaluationStatisticsUrl() + url;
                break;
            case STAR_PERSON:
                url = URLManageUtil.getInstance().getStarPersonStatisticsUrl() + url;
                break;
            // NORMAL_URL ignores the built query entirely and loads the URL extra exactly as
            // given.
            case NORMAL_URL:
                url = getIntent().getStringExtra(URL);
                break;
            // Unknown type values fall back to the class evaluation page, the same one used when
            // no type is passed.
            default:
                url = URLManageUtil.getInstance().getEvaluationStatisticsUrl() + url;
                break;
        }


        webView.loadUrl(url);
    }
}
