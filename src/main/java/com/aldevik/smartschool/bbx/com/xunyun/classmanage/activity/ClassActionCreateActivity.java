/*
 * Shows a form for creating a class activity, or editing one passed in as a serialized
 * ClassActionBean, and posts it to the server. onCreate reads the team id, wires the views and
 * fills the form from the bean, defaulting to today at 00:00 and icon "0". Days are picked in one
 * shared calendar popup and times in a TimePicker. handleDateType and handleTimeType record which
 * side, start or end, the open picker writes to, so onClick sets them before showing it.
 * buildAcion validates the fields, joins each day with its time, and posts to the update URL when
 * the bean has an id or to the create URL otherwise. The HTTP callbacks post messages to handler,
 * which shows toasts, hides the progress dialog and, on success, finishes with RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 创建/编辑班级活动
 */
@SuppressLint("SimpleDateFormat")
public class ClassActionCreateActivity extends BaseActivity implements View.OnClickListener,
        WaveView.WaveClickListener, TextWatcher {
    /**
     * Intent extra keys: ENTITY carries the ClassActionBean to edit and is absent for a new
     * activity, while TEAM carries the class id sent with either request.
     */
    public static final String ENTITY = "entity";
    public static final String TEAM = "team";
    public static final String TAG = "ClassActionCreateActivity";
    /**
     * 布局
     */
    private View root;

    /**
     * 顶部导航
     */
    private WaveView backBtn;
    private TextView titleText;
    private Button btnSure;
    private ImageButton ivTitleLeft;

    /**
     * view
     */
    private ImageView iconImage;
    private ImageButton iconBtn;
    private EditText titleEdit;
    private TextView startDateText;
    private TextView startTimeText;
    private TextView endDateText;
    private TextView endTimeText;
    private EditText addresseEdit;
    private EditText contentEdit;
    private TextView countText;
    private CMProgressDialog waitingDialog;
    private SelectDatePopupWindow selectDatePop;

    /**
     * 参数
     */
    private final int EIDT = 100;
    /**
     * Message codes for handler: build success and failure, then show and hide of the progress
     * dialog. START_DATE through END_TIME are not messages; they tag which date or time field the
     * open picker fills.
     */
    private final int BUILD_ACTION_SUCCESS = 1;
    private final int BUILD_ACTION_FLASE = 2;

    private final int SHOW_PRO_DAILOG = 7;
    private final int HIDE_PRO_DAILOG = 8;
    private final int START_DATE = 9;
    private final int END_DATE = 10;
    private final int START_TIME = 11;
    private final int END_TIME = 12;
    /**
     * Hard cap on the content length; onTextChanged trims the text to it and the counter shows the
     * current length over this value.
     */
    private final int COUNT = 250;

    /**
     * 输入内容日期
     */
    private Date startDate;
    /**
     * Both date fields hold only a day at midnight, while the clock time lives separately in
     * startTime and endTime as HH:mm strings; buildAcion joins the two when it sends them.
     */
    private Date endDate;

    private String startTime;
    private String endTime;

    /**
     * 图标
     */
    private String icon;

    /**
     * 编辑内容
     */
    private ClassActionBean data;

    /**
     * 班级id
     */
    private String teamId;

    /**
     * Created on the main thread while the activity is constructed, so messages sent from the HTTP
     * callbacks run their toasts, dialog changes and finish on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUILD_ACTION_SUCCESS:
                    Toast.makeText(ClassActionCreateActivity.this, R.string.upload_success,
                            Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the screen that started this one that the save went through.
                    ClassActionCreateActivity.this.setResult(RESULT_OK);
                    finish();
                    break;
                case BUILD_ACTION_FLASE:
                    Toast.makeText(ClassActionCreateActivity.this, R.string.upload_false, Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_PRO_DAILOG:
                    // The guards keep show and dismiss from running twice when the dialog is
                    // already in that state.
                    if (waitingDialog != null && !waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                    break;
                case HIDE_PRO_DAILOG:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 日期格式
     */
    private DateFormat basicFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * basicFormat reads the bean's times as yyyy-MM-dd HH:mm, dateFormatHM and dateFormatYMD split
     * them into time and day, and dateFormatYM formats the day label shown on screen.
     */
    private SimpleDateFormat dateFormatHM = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 选取日期
     */
    private Date date = new Date();
    /**
     * Which field the shared date popup writes to. It starts at 0, which the dismiss and
     * day-selected handlers treat as the end date because they only test for START_DATE.
     */
    private int handleDateType = 0;
    /**
     * Which time the picker writes. The initial 1 matches neither START_TIME nor END_TIME, but in
     * this class onClick sets it before every call to onTimePicker.
     */
    private int handleTimeType = 1;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_class_action_create);
        // Read before initData so the id is in place for the request; getStringExtra yields null
        // if the extra is missing.
        teamId = getIntent().getStringExtra(TEAM);
        initView();
        initData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s. The truncating setText fires this method again,
        // but on that pass the length is within COUNT, so it only refreshes the counter.
        Editable editable = contentEdit.getText();
        int len = editable.length();
        if (len > COUNT) {
            // Keeps the caret where it was unless it is now past the end. Pasting up to 260
            // characters with the caret at 260 cuts the text to 250 and moves the caret to 250,
            // while a caret at 100 stays at 100.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, COUNT);
            contentEdit.setText(newStr);
            editable = contentEdit.getText();
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
        // Counter shows the current length in blue over the limit in grey, e.g. 12/250.
        countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + "</font><font color=\"#969696\">/" + COUNT + "</font>"));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_icon_imageview:
            case R.id.action_edit_btn:
                // The icon image and its edit button both open the icon chooser, passing the
                // current icon name as the selection extra.
                Intent intent = new Intent();
                intent.setClass(this, ClassActionImageActivity.class);
                intent.putExtra("selection", icon);
                startActivityForResult(intent, EIDT);
                break;
            case R.id.start_date_text:
                // The type is set before the popup opens so the day-selected and dismiss callbacks
                // know which field to update.
                handleDateType = START_DATE;
                startDateText.setSelected(true);
                // When the popup is already showing, the click only changes the type and the
                // highlight.
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    Date sDate = new Date();
                    if (startDate != null) {
                        sDate = startDate;
                    }
                    // Date.getYear counts from 1900 and getMonth is zero-based, the same split
                    // initDatePickePop passes and that onDayOfMonthSelected turns back with month
                    // + 1.
                    int selectedYear = sDate.getYear() + 1900;
                    int selectedMonth = sDate.getMonth();
                    int selectedDay = sDate.getDate();
                    selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.start_time_text:
                // onTimePicker reads handleTimeType both to preselect the current value and to
                // route the picked time.
                handleTimeType = START_TIME;
                onTimePicker(root);
                break;
            case R.id.end_date_text:
                // Mirrors the start-date branch but opens on endDate, or today when it is unset.
                handleDateType = END_DATE;
                endDateText.setSelected(true);
                if (selectDatePop != null && !selectDatePop.isShowing()) {
                    Date eDate = new Date();
                    if (endDate != null) {
                        eDate = endDate;
                    }
                    int selectedYear = eDate.getYear() + 1900;
                    int selectedMonth = eDate.getMonth();
                    int selectedDay = eDate.getDate();
                    selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
                    selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.end_time_text:
                handleTimeType = END_TIME;
                onTimePicker(root);
                break;
            case R.id.btnSure:
                buildAcion();
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data parameter here is the returned Intent, not the bean field; a chooser that does
        // not return RESULT_OK leaves the icon as it was.
        if (requestCode == EIDT && resultCode == RESULT_OK) {
            icon = data.getStringExtra("selection");
            // The icon name maps to a png under assets. A null name passes null as the path, with
            // the placeholder drawable as the last argument.
            ImageLoaderUtil.getInstance(this).ImageLoader(icon == null ? null : "assets://" + icon + ".png", iconImage, 0, R.drawable.class_action_lable_icon);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);
        root = findViewById(R.id.root);
        iconImage = (ImageView) findViewById(R.id.action_icon_imageview);
        iconBtn = (ImageButton) findViewById(R.id.action_edit_btn);
        titleEdit = (EditText) findViewById(R.id.action_title_text);
        startDateText = (TextView) findViewById(R.id.start_date_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        addresseEdit = (EditText) findViewById(R.id.action_address_text);
        contentEdit = (EditText) findViewById(R.id.action_content_edtitext);
        countText = (TextView) findViewById(R.id.action_content_count_textview);

        titleText.setText(getResources().getString(R.string.send_action_title));
        // The WaveView back button is hidden, and the image button handles going back through
        // onClick instead.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        iconBtn.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        // Only the content field is watched, so only it is length-limited.
        contentEdit.addTextChangedListener(this);

        waitingDialog = new CMProgressDialog(this);
        // Not cancelable, so it stays up until the request's hide message arrives.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        // The one date popup is built here and reused for both the start and the end date.
        initDatePickePop();
    }

    private void initData() {
        // Null when creating. Every later read checks for that except the time parsing, where a
        // missing bean or an unreadable time lands in the catch and yields the fallback.
        data = (ClassActionBean) getIntent().getSerializableExtra(ENTITY);
        // An empty or missing image falls back to icon name "0".
        if (data != null && data.getActivityImage() != null && !TextUtils.isEmpty(data.getActivityImage())) {
            icon = data.getActivityImage();
        } else {
            icon = "0";
        }
        ImageLoaderUtil.getInstance(this).ImageLoader(icon == null ? null : "assets://" + icon + ".png", iconImage, 0, R.drawable.class_action_lable_icon);
        if (data != null && data.getName() != null && !TextUtils.isEmpty(data.getName())) {
            titleEdit.setText(data.getName());
        }
        try {
            // Formatting and reparsing through yyyy-MM-dd drops the clock time: a stored start at
            // 14:30 gives that day at midnight here and "14:30" in startTime below.
            startDate = DateUtils.parsetDateYMD(dateFormatYMD.format(basicFormat.parse(data.getStartTime())));
        } catch (Exception e) {
            // The fallback is the day of the shared field date, with the clock time dropped.
            startDate = DateUtils.parsetDateYMD(dateFormatYMD.format(date));
        }
        String sdt = dateFormatYM.format(startDate);
        startDateText.setText(sdt);
        startTime = "";
        try {
            startTime = dateFormatHM.format(basicFormat.parse(data.getStartTime()));
        } catch (Exception e) {
            // Default for a new activity or an unreadable start time; the end time below uses the
            // same fallback.
            startTime = "00:00";
        }
        startTimeText.setText(startTime);
        try {
            endDate = DateUtils.parsetDateYMD(dateFormatYMD.format(basicFormat.parse(data.getFinishTime())));
        } catch (Exception e) {
            endDate = DateUtils.parsetDateYMD(dateFormatYMD.format(date));
        }
        String edt = dateFormatYM.format(endDate);
        endDateText.setText(edt);

        endTime = "";
        try {
            endTime = dateFormatHM.format(basicFormat.parse(data.getFinishTime()));
        } catch (Exception e) {
            endTime = "00:00";
        }
        endTimeText.setText(endTime);

        if (data != null && data.getPlace() != null) {
            addresseEdit.setText(data.getPlace());
        }

        if (data != null && data.getComment() != null) {
            contentEdit.setText(data.getComment());
            // Sets the counter from the stored comment's length; setText above has already fired
            // onTextChanged once.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + data.getComment().length() + "</font><font color=\"#969696\">/" + COUNT + "</font>"));
        } else {
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">0</font><font color=\"#969696\">/" + COUNT + "</font>"));
        }

    }

    /**
     * Checks run in the order title, address, content, then time. Each failure shows its own toast
     * and returns before any request. Whitespace-only text passes, because TextUtils.isEmpty does
     * not trim.
     */
    private void buildAcion() {
        String title = titleEdit.getText().toString();
        if (title == null || TextUtils.isEmpty(title)) {
            showToast(R.string.action_create_title_null);
            return;
        }
        String address = addresseEdit.getText().toString();
        if (address == null || TextUtils.isEmpty(address)) {
            showToast(R.string.action_create_address_null);
            return;
        }
        String content = contentEdit.getText().toString();
        if (content == null || TextUtils.isEmpty(content)) {
            showToast(R.string.action_create_content_null);
            return;
        }
        try {
            // A start day after the end day is rejected. The same day goes on to the clock checks
            // below, and any later end day skips them.
            if (startDate.getTime() > endDate.getTime()) {
                showToast(R.string.action_create_time_useless);
                return;
            }
            String[] times1 = startTime.split(":");
            String[] times2 = endTime.split(":");
            int h1 = Integer.parseInt(times1[0]);
            int h2 = Integer.parseInt(times2[0]);
            int m1 = Integer.parseInt(times1[1]);
            int m2 = Integer.parseInt(times2[1]);
            // On the same day the end must be strictly later: start 10:30 with end 09:50, 10:15 or
            // 10:30 fails, while 10:30 to 10:45 passes.
            if (h1 > h2 && dateFormatYMD.format(startDate).equals(dateFormatYMD.format(endDate))) {
                showToast(R.string.action_create_time_useless);
                return;
            }
            if (h1 == h2 && m1 >= m2 && dateFormatYMD.format(startDate).equals(dateFormatYMD.format(endDate))) {
                showToast(R.string.action_create_time_useless);
                return;
            }
        } catch (Exception e) {
            showToast(R.string.action_create_time_useless);
            return;
        }
        // The dialog is shown only after validation passes, so a rejected form never leaves it
        // open.
        handler.sendEmptyMessage(SHOW_PRO_DAILOG);
        // Seconds are always sent as zero: a start time of 09:05 becomes "09:05:00" after the day.
        String start = dateFormatYMD.format(startDate) + " " + startTime + ":00";
        String end = dateFormatYMD.format(endDate) + " " + endTime +":00";
        String url = "";
        // A bean with an id means edit, so the update URL is used with the id as a string;
        // otherwise the create URL is used, and it takes no id.
        if (data != null && data.getId() != null) {
            url = URLManageUtil.getInstance().getUpateClassActionUrl();
        } else {
            url = URLManageUtil.getInstance().getCreateClassActionUrl();
        }
        RequestParams params = null;
        if (data != null && data.getId() != null) {
            params = URLManageUtil.getInstance().getUpateClassActionParams(String.valueOf(data.getId()), teamId, title, start, end, address, content, icon);
        } else {
            params = URLManageUtil.getInstance().getCreateClassActionParams(teamId, title, start, end, address, content, icon);
        }
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int state, Header[] header, String response) {
                // An empty body counts as failure; otherwise the result field of the parsed JSON,
                // checked by ServerResult, decides.
                if (response != null && !TextUtils.isEmpty(response)) {
                    BasicObject<Object> object = new BasicObject<Object>();
                    object.fromJson(response, Object.class);
                    if (ServerResult.isRequestSuccess(object.getResult())) {
                        handler.sendEmptyMessage(BUILD_ACTION_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                    }
                } else {
                    handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                }
                // In both callbacks the hide message follows the outcome message on every path.
                handler.sendEmptyMessage(HIDE_PRO_DAILOG);
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                handler.sendEmptyMessage(BUILD_ACTION_FLASE);
                handler.sendEmptyMessage(HIDE_PRO_DAILOG);
            }
        });
    }

    /**
     * Builds a fresh picker on each call and preselects the current time of whichever side
     * handleTimeType names. It uses item 0, 0 when that time is empty or not in hour:minute form,
     * and on a pick writes the new value back to the field and its label.
     */
    public void onTimePicker(View view) {
        TimePicker picker = new TimePicker(this, 0);
        picker.setHalfScreen(true);
        picker.setTopLineVisible(true);
        picker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        picker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        picker.setTextColor(getResources().getColor(R.color.color_333333));
        picker.setTitleText("选择时间");
        picker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        picker.setLabel("", "");
        if (handleTimeType == START_TIME) {
            if (startTime == null || TextUtils.isEmpty(startTime)) {
                picker.setSelectedItem(0, 0);
            } else {
                String[] times = startTime.split(":");
                // A string that does not split into exactly two parts falls back to item 0, 0.
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            }
        } else if (handleTimeType == END_TIME) {
            if (endTime == null || TextUtils.isEmpty(endTime)) {
                picker.setSelectedItem(0, 0);
            } else {
                String[] times = endTime.split(":");
                if (times != null && times.length == 2) {
                    String hour = times[0].trim();
                    String min = times[1].trim();
                    picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
                } else {
                    picker.setSelectedItem(0, 0);
                }
            }
        }
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {

            @Override
            public void onTimePicked(String hour, String minute) {
                if (handleTimeType == START_TIME) {
                    // The picker hands back hour and minute as strings, which are converted to int
                    // for HoursSecond. The result becomes the time string that buildAcion later
                    // splits on a colon.
                    startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    startTimeText.setText(startTime);
                } else if (handleTimeType == END_TIME) {
                    endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
                    endTimeText.setText(endTime);
                }
            }
        });
        picker.show();
    }

    /**
     * 设置日期选择弹窗
     */
    private void initDatePickePop() {
        // Half-screen popup whose dismiss listener clears the highlight on the active date label,
        // however the popup was closed.
        selectDatePop = new SelectDatePopupWindow(mContext);
        selectDatePop.setHalfScreen(true);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (handleDateType == START_DATE) {
                    startDateText.setSelected(false);
                } else {
                    endDateText.setSelected(false);
                }
            }
        });

        // 初始化时间
        Date minDate = DateUtils.parsetDateYMD("1900-01-01");
        // The bounds come from the two literal days, each split into calendar year, zero-based
        // month and day in the same way onClick splits the selected day.
        int minYear = minDate.getYear() + 1900;
        int minMonth = minDate.getMonth();
        int minDay = minDate.getDate();

        Date maxDate = DateUtils.parsetDateYMD("3000-01-01");
        int maxYear = maxDate.getYear() + 1900;
        int maxMonth = maxDate.getMonth();
        int maxDay = maxDate.getDate();

        Date nowDate = new Date();
        int nowYear = nowDate.getYear() + 1900;
        int nowMonth = nowDate.getMonth();
        int nowDay = nowDate.getDate();

        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
        // Starts on today; onClick replaces this with the stored start or end day each time the
        // popup opens.
        selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);
        selectDatePop.showDateTitle(true);
    }

    /**
     * 获取DatePickerController实例
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay) {
        // Returns the bounds captured from the arguments. Only the single-day callback does work,
        // and the range callback is empty.
        return new DatePickerController() {

            @Override
            public int getMaxYear() {
                return maxYear;
            }

            @Override
            public int getMaxMonth() {
                return maxMonth;
            }

            @Override
            public int getMaxDay() {
                return maxDay;
            }

            @Override
            public int getMinYear() {
                return minYear;
            }

            @Override
            public int getMinMonth() {
                return minMonth;
            }

            @Override
            public int getMinDay() {
                return minDay;
            }

            @Override
            public int getChoiceMode() {
                return 1;
            }

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // The month arrives zero-based, so + 1 rebuilds the calendar month. Nothing is
                // zero-padded, so month 2 and day 7 give "-3-7" after the year.
                String tmp = year + "-" + (month + 1) + "-" + day;
                Date dateForWeek = DateUtils.parsetDateYMD(tmp);
                // Any type other than START_DATE, including the initial 0, writes the end date.
                if (handleDateType == START_DATE) {
                    startDate = dateForWeek;
                    startDateText.setText(dateFormatYM.format(startDate));
                } else {
                    endDate = dateForWeek;
                    endDateText.setText(dateFormatYM.format(endDate));
                }
                // Dismissing here also fires the dismiss listener, which clears the label
                // highlight.
                selectDatePop.dismiss();
            }
        };
    }

}
