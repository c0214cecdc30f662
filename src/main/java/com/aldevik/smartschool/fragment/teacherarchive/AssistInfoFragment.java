/*
 * Shows and edits one section of a teacher archive record, made of free-text fields, date fields
 * and one coded choice, all bound to a TeacherArchiveDetail.AssistBean. A host calls fillData or
 * updateUI to push a bean and the code lists into the views and to switch editing on or off. It
 * then calls commitAssistTeacherArchive to copy the view contents back into a
 * TeacherArchiveDetail, and noticeWhichNeedInput or isAssistComplete to check the required
 * entries. Dates are stored as millisecond strings in the bean and shown as yyyy年MM月dd日 text, and
 * the two covent helpers convert between the two forms. Date fields open a shared DatePicker and
 * the coded field opens ArchiveSelectConditionActivity; both write back through curEditView, the
 * view tapped last.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.view.ArrowTextView;
import com.aldevik.smartschool.view.CMConfirmationDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.ClearEditText;
import com.aldevik.smartschool.view.pickerview.DatePicker;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AssistInfoFragment extends BaseFragment {
    /**
     * Key into the code-list maps for the examination result list. It is public and not final, and
     * both the lookup in fillData and the picker launch only work if it equals a BaseCode code.
     */
    public static String XY_JY_KHJG = "XY-JY-KHJG";
    /**
     * Inflated once in onCreateView and returned again on later calls, so the widget fields stay
     * bound to the same views for the life of the instance.
     */
    private View view;
    /**
     * Captured in onCreate and used as the context for the date picker, the dialogs and the
     * intents, so those calls require onCreate to have run first.
     */
    private Activity mActivity;

    /**
     * Maps each BaseCode code to its GeneralCode entries. It is static, so the first fillData call
     * that receives codes fills it and every later instance reuses it without refreshing.
     */
    private static HashMap<String, ArrayList<GeneralCode>> baseCodeMapList = new HashMap<String, ArrayList<GeneralCode>>();
    /**
     * Holds the same codes as name-to-value maps that keep list order. It is filled in the same
     * loop as baseCodeMapList, so the two maps are either both empty or both filled.
     */
    private static HashMap<String, LinkedHashMap<String, String>> baseCodeMapMap = new HashMap<String, LinkedHashMap<String, String>>();

    /**
     * Built once through initDatePicker and shared by all four date fields; its listener writes
     * into curEditView.
     */
    private DatePicker datePicker;
    /**
     * Target for the next picker result. showDatePicker and start2SelectActivity set it just
     * before opening a picker, and the date listener and onActivityResult read it. Only one target
     * is pending at a time, so the field tapped last receives the result.
     */
    private TextView curEditView;
    private CMProgressDialog cmpDialog;
    /**
     * Replaced by a new dialog on every noticeWhichNeedInput call.
     */
    private CMConfirmationDialog noticeDlg;

    /**
     * Free-text fields; initView gives each of them a length filter.
     */
    private ClearEditText reason_for_entry, //入党原因
            identity, //入党时身份
            post_type;//岗位类型
    private ImageButton reason_for_entryIb,
            identityIb,
            post_typeIb;
    private ClearEditText managerment_style;//管理体制
    private ImageButton managerment_styleIb;
    private ClearEditText personnel_expenditure_form;//人事经费形式
    private ImageButton personnel_expenditure_formIb;
    /**
     * Date fields are ArrowTextViews rather than edit fields. Their text is set only by the date
     * picker or fillData, always in yyyy年MM月dd日 form, so coventStr2MilSeconds can parse it back.
     */
    private ArrowTextView party_tiem;  //入党时间
    private ImageButton party_tiemIb;
    private ClearEditText check_interrupt;//是否年限中断
    private ImageButton check_interruptIb;
    private ClearEditText interrupt_seniority;//工龄中断年数
    private ImageButton interrupt_seniorityIb;
    private ClearEditText working_years; //工作总年限
    private ImageButton working_yearsIb;
    private ClearEditText length_of_service; //累计教龄
    private ImageButton length_of_serviceIb;

    private ClearEditText first_degree;//第一学历
    private ImageButton first_degreeIb;
    private ClearEditText first_graduate_school;//第一学历毕业学校
    private ImageButton first_graduate_schoolIb;
    private ClearEditText first_degree_major;//第一学历专业
    private ImageButton first_degree_majorIb;
    private ClearEditText highest_education;//最高学历
    private ImageButton highest_educationIb;
    private ClearEditText academic_degree; //学位
    private ImageButton academic_degreeIb;
    private ClearEditText his_post;//现任岗位
    private ImageButton his_postIb;
    private ClearEditText saraly;//工资档次
    private ImageButton saralyIb;
    private ArrowTextView current_appointment_time; //现岗位任职时间
    private ImageButton current_appointment_timeIb;
    private ArrowTextView current_appointment_period; //现岗位聘期
    private ImageButton current_appointment_periodIb;
    private ClearEditText first_job;//首个管理岗位
    private ImageButton first_jobIb;
    private ArrowTextView first_appointment_time; //首个管理岗位上任时间
    private ImageButton first_appointment_timeIb;

    private ClearEditText cadre_post_mingc;//中层干部岗位名称
    private ImageButton cadre_post_mingcIb;
    private ClearEditText rank_classification; //职务级别分类
    private ImageButton rank_classificationIb;
    private ArrowTextView job_change_time;//职级变更时间
    private ImageButton job_change_timeIb;
    private ClearEditText technical_position; //专技岗位
    private ImageButton technical_positionIb;
    private ClearEditText non_leadership_mark;//干部中层标志
    private ImageButton non_leadership_markIb;
    private ClearEditText post;//岗位
    private ImageButton postIb;
    /**
     * Shows the name of the chosen code, while its tag holds the code value that
     * commitAssistTeacherArchive saves.
     */
    private ArrowTextView examination_result; //考核结果
    private ImageButton examination_resultIb;

    private String[] examination_results = {"优秀", "称职", "基本称职", "不称职", "不确定等次"};
    /**
     * Set to true once the layout is inflated. updateUI and commitAssistTeacherArchive check it
     * because the widget fields are null before that point.
     */
    private boolean isInit = false;//各个fragment界面是否已经填充到activity里了
    public TeacherArchiveDetail teacherArchiveDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Inflates the layout only on the first call and keeps it in view. Later calls return the same
     * view, so field contents and listeners survive when the fragment's view is rebuilt. Because
     * null is passed as the parent, the inflater does not apply the root's XML layout params.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // isInit is set before initView runs, so any method gated on it finds every widget
            // already bound.
            isInit = true;
            view = inflater.inflate(R.layout.fragment_assist_info, null);
            initView();

        }
        return view;
    }

    /**
     * Binds every widget and caps the free-text lengths: 50 characters for the join reason and 20
     * for every other field. It also wires the date fields to showDatePicker and the examination
     * result to the code picker. initDatePicker runs first so that datePicker exists before any
     * click can reach showDatePicker.
     */
    private void initView() {
        initDatePicker();
        reason_for_entry = (ClearEditText) view.findViewById(R.id.reason_for_entry);//入党原因
        // setFilters replaces any filters declared in the layout, and LengthFilter drops
        // characters past the limit whether they are typed or pasted.
        reason_for_entry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        identity = (ClearEditText) view.findViewById(R.id.identity);//入党时的身份
        identity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        post_type = (ClearEditText) view.findViewById(R.id.post_type);//岗位类型
        post_type.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        managerment_style = (ClearEditText) view.findViewById(R.id.managerment_style);//管理体制
        managerment_style.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        personnel_expenditure_form = (ClearEditText) view.findViewById(R.id.personnel_expenditure_form);//人事经费形式
        personnel_expenditure_form.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        party_tiem = (ArrowTextView) view.findViewById(R.id.party_tiem);//入党时间
        // All four date fields share this handler. The tapped view is passed through, so the
        // chosen date lands in the field that was clicked.
        party_tiem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        check_interrupt = (ClearEditText) view.findViewById(R.id.check_interrupt);//年限是否中断
        check_interrupt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        interrupt_seniority = (ClearEditText) view.findViewById(R.id.interrupt_seniority);//中断工龄
        interrupt_seniority.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        working_years = (ClearEditText) view.findViewById(R.id.working_years);//工作年限
        working_years.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        length_of_service = (ClearEditText) view.findViewById(R.id.length_of_service);//累计教龄
        length_of_service.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        first_degree = (ClearEditText) view.findViewById(R.id.first_degree);//第一学历
        first_degree.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        first_graduate_school = (ClearEditText) view.findViewById(R.id.first_graduate_school);//第一学历毕业学校
        first_graduate_school.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        first_degree_major = (ClearEditText) view.findViewById(R.id.first_degree_major);//第一学历专业
        first_degree_major.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        highest_education = (ClearEditText) view.findViewById(R.id.highest_education);//最高学历
        highest_education.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        academic_degree = (ClearEditText) view.findViewById(R.id.academic_degree);//学位
        academic_degree.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        his_post = (ClearEditText) view.findViewById(R.id.his_post);//现任岗位
        his_post.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        saraly = (ClearEditText) view.findViewById(R.id.saraly);//工资档次
        saraly.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        current_appointment_time = (ArrowTextView) view.findViewById(R.id.current_appointment_time);//现岗位任职时间
        current_appointment_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        current_appointment_period = (ArrowTextView) view.findViewById(R.id.current_appointment_period);//现岗位聘期
        current_appointment_period.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        first_job = (ClearEditText) view.findViewById(R.id.first_job);//首个管理岗位
        first_job.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // This is bound to the id ib_first_appointment_time and cast to ArrowTextView, so the view
        // with that id in the layout must be an ArrowTextView.
        first_appointment_time = (ArrowTextView) view.findViewById(R.id.ib_first_appointment_time);//首个管理岗位上任时间
        first_appointment_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        cadre_post_mingc = (ClearEditText) view.findViewById(R.id.cadre_post_mingc);//中层干部岗位名称
        cadre_post_mingc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        rank_classification = (ClearEditText) view.findViewById(R.id.rank_classification);//职务级别分类
        rank_classification.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        job_change_time = (ArrowTextView) view.findViewById(R.id.job_change_time);//职级变更时间
        job_change_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        technical_position = (ClearEditText) view.findViewById(R.id.technical_position);//专技岗位
        technical_position.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        non_leadership_mark = (ClearEditText) view.findViewById(R.id.non_leadership_mark);//干部中层标志
        non_leadership_mark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        post = (ClearEditText) view.findViewById(R.id.post);//岗位
        post.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        examination_result = (ArrowTextView) view.findViewById(R.id.examination_result);//考核结果
        // Opens the picker with the list stored under XY_JY_KHJG. If fillData has not loaded any
        // codes yet, the list passed is null.
        examination_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, XY_JY_KHJG, getString(R.string.examination_result));
            }
        });
    }

    /**
     * Resolves a code key to its list in baseCodeMapList and delegates to the other overload; an
     * unknown key passes null as the extra.
     */
    private void start2SelectActivity(View v, String baseCode, String title) {
        start2SelectActivity(v, baseCodeMapList.get(baseCode), title);
    }

    /**
     * Records v as the target, then starts the selection activity with the list under "base_data"
     * and the title under "title". onActivityResult only routes a result back into curEditView
     * when its request code is 2003.
     */
    private void start2SelectActivity(View v, ArrayList<?> selectDatas, String title) {
        curEditView = (TextView) v;
        Intent intent = new Intent(mActivity, ArchiveSelectConditionActivity.class);
        // An ArrayList is Serializable, so the list is sent through the Serializable overload of
        // putExtra.
        intent.putExtra("base_data", selectDatas);
        intent.putExtra("title", title);
        startActivityForResult(intent, 2003);
    }

    /**
     * Points curEditView at v and opens the picker preset to today. Each opening therefore starts
     * at the current date, not at the last pick or the field's current value.
     */
    private void showDatePicker(View v) {
        curEditView = (TextView) v;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based while the picker takes 1 to 12, hence the +1: in March
        // MONTH is 2 and the picker receives 3.
        datePicker.setSelectedItem(year, month + 1, day);
        datePicker.show();
    }

    /**
     * Loads data and sets edit mode only once the view exists. Calls made before onCreateView are
     * dropped rather than queued, so the host must call again after inflation. The raw ArrayList
     * is handed to fillData's ArrayList<BaseCode> parameter without a check.
     */
    public void updateUI(boolean isEditState, TeacherArchiveDetail.AssistBean assistBean, ArrayList baseCode) {
        if (isInit) {
            fillData(assistBean, baseCode);
            setAllViewEnable(isEditState);
        }
    }

    /**
     * Toggles editing without reloading any data. Like the other overload, it does nothing before
     * inflation.
     */
    public void updateUI(boolean iseditState) {
        if (isInit) {
            setAllViewEnable(iseditState);
        }
    }

    /**
     * Enables or disables every input, including the date fields and the examination result. A
     * disabled view gets no click from touch, so the pickers only open in edit mode.
     */
    private void setAllViewEnable(boolean enable) {
        reason_for_entry.setEnabled(enable);
        identity.setEnabled(enable);
        post_type.setEnabled(enable);
        managerment_style.setEnabled(enable);
        personnel_expenditure_form.setEnabled(enable);
        party_tiem.setEnabled(enable);
        check_interrupt.setEnabled(enable);
        interrupt_seniority.setEnabled(enable);
        working_years.setEnabled(enable);
        length_of_service.setEnabled(enable);
        first_degree.setEnabled(enable);
        first_graduate_school.setEnabled(enable);
        first_degree_major.setEnabled(enable);
        highest_education.setEnabled(enable);
        academic_degree.setEnabled(enable);
        his_post.setEnabled(enable);
        saraly.setEnabled(enable);
        current_appointment_time.setEnabled(enable);
        current_appointment_period.setEnabled(enable);
        first_job.setEnabled(enable);
        first_appointment_time.setEnabled(enable);
        cadre_post_mingc.setEnabled(enable);
        rank_classification.setEnabled(enable);
        job_change_time.setEnabled(enable);
        technical_position.setEnabled(enable);
        non_leadership_mark.setEnabled(enable);
        post.setEnabled(enable);
        examination_result.setEnabled(enable);
    }

    /**
     * Turns a millisecond string from the bean into display text; for example, the value for 5
     * March 2021 at local time becomes 2021年03月05日. Empty or null input gives "". Formatting uses
     * the device's default time zone, so the day shown depends on that zone. A non-numeric string
     * makes parseLong throw NumberFormatException.
     */
    private String coventMilSeconds2Str(String milSeconds) {
        return TextUtils.isEmpty(milSeconds) ? "" : new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(milSeconds)));
    }

    /**
     * Reverses coventMilSeconds2Str: it parses yyyy年MM月dd日 as local midnight and returns the epoch
     * milliseconds as a string. Empty input, or text that fails to parse, gives "", so such a date
     * is saved as blank. A round trip drops the time of day: a stored value for 15:00 comes back
     * as midnight of that day.
     */
    private String coventStr2MilSeconds(String str) {
        if (TextUtils.isEmpty(str)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
        }
        return date == null ? "" : date.getTime() + "";
    }

    /**
     * Fills the static code maps on first use, then copies the bean's fields into the views. The
     * maps are filled only when codes are given and both maps are empty, so later calls ignore any
     * new code list. A null bean leaves the views as they are.
     */
    public void fillData(TeacherArchiveDetail.AssistBean assistBean, ArrayList<BaseCode> baseCode) {
        if (baseCode != null && baseCodeMapMap.size() <= 0 && baseCodeMapList.size() <= 0) {
            // Each BaseCode becomes one entry in each map under its code, and a later duplicate
            // code replaces the earlier one. If two entries in one list share a name, the name map
            // keeps the last value while the list keeps both entries.
            for (int i = 0; i != baseCode.size(); i++) {
                LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
                ArrayList<GeneralCode> generalCodeTemp;
                // A code with no entries is stored as an empty list, so later lookups under that
                // key find an empty list rather than null.
                if (baseCode.get(i).getGeneralCode() == null)
                    generalCodeTemp = new ArrayList<GeneralCode>();
                else
                    generalCodeTemp = baseCode.get(i).getGeneralCode();

                for (int j = 0; j != generalCodeTemp.size(); j++) {
                    item.put(generalCodeTemp.get(j).getName(), generalCodeTemp.get(j).getValue());
                }
                baseCodeMapMap.put(baseCode.get(i).getCode(), item);
                baseCodeMapList.put(baseCode.get(i).getCode(), generalCodeTemp);
            }
        }
        if (assistBean != null) {
            reason_for_entry.setText(assistBean.getJoinReason());//入党原因
            identity.setText(assistBean.getIdentity());//入党时身份
            // The post type text is always set from a fixed string resource, whatever the bean
            // holds.
            post_type.setText(R.string.post_teacher);//岗位类型
            managerment_style.setText(assistBean.getManagementType());//管理体制
            personnel_expenditure_form.setText(assistBean.getPersonnelFundsType());//人事经费形式
            // Date fields go through coventMilSeconds2Str so they show the same form that the
            // picker writes and that commit parses.
            party_tiem.setText(coventMilSeconds2Str(assistBean.getJoinPartyDate()));//入党时间
            check_interrupt.setText(assistBean.getCheckInterrupt());//年限是否中断
            interrupt_seniority.setText(assistBean.getInterruptworkYears());//中断工龄
            working_years.setText(assistBean.getWorkYears());//工作年限
            length_of_service.setText(assistBean.getAccruedAge());//累计教龄
            first_degree.setText(assistBean.getFirstDegree());//第一学历
            first_graduate_school.setText(assistBean.getFristDegreeGraduateSchool());//第一学历毕业学校
            first_degree_major.setText(assistBean.getFirstDegreeMajor());//第一学历所学专业
            highest_education.setText(assistBean.getHighestDegree());//最高学历
            academic_degree.setText(assistBean.getDegree());//学位
            his_post.setText(assistBean.getActualPosition());//现任岗位
            saraly.setText(assistBean.getWages());//工资档次
            current_appointment_time.setText(coventMilSeconds2Str(assistBean.getCurrentPositionDate()));//现岗位任职时间
            current_appointment_period.setText(coventMilSeconds2Str(assistBean.getCurrentPositionPeriod()));//现岗位聘期
            first_job.setText(assistBean.getLowPost());//首个管理岗位
            first_appointment_time.setText(coventMilSeconds2Str(assistBean.getLowPostDate()));//首个岗位上任时间
            cadre_post_mingc.setText(assistBean.getCadrePosts());//中层干部岗位名称
            rank_classification.setText(assistBean.getRankType());//职务级别分类
            job_change_time.setText(coventMilSeconds2Str(assistBean.getRankChangeDate()));//职级变更时间
            technical_position.setText(assistBean.getTechnicalPosition());//专技岗位
            non_leadership_mark.setText(assistBean.getNonLeadershipFlag());//干部中层标记
            post.setText(assistBean.getPostType());//岗位

            // Looks up the bean's examination result value in the code list. On a match, the name
            // is shown and the value is kept as the tag. With no match, or no list loaded, the
            // text and tag keep whatever they held before, for example from an earlier fill. The
            // equals call requires every entry in the list to have a non-null value.
            if (baseCodeMapList.get(XY_JY_KHJG) != null) {
                for (int i = 0; i != baseCodeMapList.get(XY_JY_KHJG).size(); i++) {
                    if (baseCodeMapList.get(XY_JY_KHJG).get(i).getValue().equals(assistBean.getExaminationResult())) {
                        examination_result.setText(baseCodeMapList.get(XY_JY_KHJG).get(i).getName());//考核结果
                        examination_result.setTag(assistBean.getExaminationResult());
                        break;
                    }
                }
            }

        }
    }

    /**
     * Copies the view contents into the given detail's assist bean, which must be non-null. Date
     * texts are converted back to millisecond strings, and PostType is taken from the post field.
     * Before inflation, every field is set to "" instead, so isAssistComplete returns false for a
     * detail committed from an unopened section.
     */
    public void commitAssistTeacherArchive(Context mContext, TeacherArchiveDetail teacherArchiveDetail) {
        if (isInit) {
            // Field text is copied as shown; the length filters set in initView are the only limit
            // on these values.
            String s = reason_for_entry.getText().toString();
            teacherArchiveDetail.getAssist().setJoinReason(s);//入党原因
            teacherArchiveDetail.getAssist().setIdentity(identity.getText().toString());//入党时身份
            teacherArchiveDetail.getAssist().setManagementType(managerment_style.getText().toString());//管理体制
            teacherArchiveDetail.getAssist().setPersonnelFundsType(personnel_expenditure_form.getText().toString());//人事经费形式
            teacherArchiveDetail.getAssist().setJoinPartyDate(coventStr2MilSeconds(party_tiem.getText().toString()));//入党时间
            teacherArchiveDetail.getAssist().setCheckInterrupt(check_interrupt.getText().toString());//年限是否中断
            teacherArchiveDetail.getAssist().setInterruptworkYears(interrupt_seniority.getText().toString());//中断工龄
            teacherArchiveDetail.getAssist().setWorkYears(working_years.getText().toString());//工作年限
            teacherArchiveDetail.getAssist().setAccruedAge(length_of_service.getText().toString());//累计教龄
            teacherArchiveDetail.getAssist().setFirstDegree(first_degree.getText().toString());//第一学历
            teacherArchiveDetail.getAssist().setFristDegreeGraduateSchool(first_graduate_school.getText().toString());//第一学历毕业院校
            teacherArchiveDetail.getAssist().setFirstDegreeMajor(first_degree_major.getText().toString());//第一学历所学专业
            teacherArchiveDetail.getAssist().setHighestDegree(highest_education.getText().toString());//最高学历
            teacherArchiveDetail.getAssist().setDegree(academic_degree.getText().toString());//学位
            teacherArchiveDetail.getAssist().setActualPosition(his_post.getText().toString());//现任岗位
            teacherArchiveDetail.getAssist().setWages(saraly.getText().toString());//工资档次
            teacherArchiveDetail.getAssist().setCurrentPositionDate(coventStr2MilSeconds(current_appointment_time.getText().toString()));//现岗位任职时间
            teacherArchiveDetail.getAssist().setCurrentPositionPeriod(coventStr2MilSeconds(current_appointment_period.getText().toString()));//现岗位聘期
            teacherArchiveDetail.getAssist().setLowPost(first_job.getText().toString());//首个管理岗位
            teacherArchiveDetail.getAssist().setLowPostDate(coventStr2MilSeconds(first_appointment_time.getText().toString()));//首个管理岗位的上任时间
            teacherArchiveDetail.getAssist().setCadrePosts(cadre_post_mingc.getText().toString());//中层干部岗位名称
            teacherArchiveDetail.getAssist().setRankType(rank_classification.getText().toString());//职务级别分类
            teacherArchiveDetail.getAssist().setRankChangeDate(coventStr2MilSeconds(job_change_time.getText().toString()));//职级变更时间
            teacherArchiveDetail.getAssist().setTechnicalPosition(technical_position.getText().toString());//专技岗位
            teacherArchiveDetail.getAssist().setNonLeadershipFlag(non_leadership_mark.getText().toString());//干部中层标记
            teacherArchiveDetail.getAssist().setPostType(post.getText().toString());//岗位
            // Saves the tag set by fillData or onActivityResult, not the name shown on screen. If
            // neither has run, the tag is null and null is stored.
            teacherArchiveDetail.getAssist().setExaminationResult((String) examination_result.getTag());//考核结果
        } else {
            // Every field is overwritten with "", including the dates and the examination result,
            // so nothing already in the detail's assist bean is kept.
            teacherArchiveDetail.getAssist().setJoinReason("");//入党原因
            teacherArchiveDetail.getAssist().setIdentity("");//入党时身份
            teacherArchiveDetail.getAssist().setManagementType("");//管理体制
            teacherArchiveDetail.getAssist().setPersonnelFundsType("");//人事经费形式
            teacherArchiveDetail.getAssist().setJoinPartyDate("");//入党时间
            teacherArchiveDetail.getAssist().setCheckInterrupt("");//年限是否中断
            teacherArchiveDetail.getAssist().setInterruptworkYears("");//中断工龄
            teacherArchiveDetail.getAssist().setWorkYears("");//工作年限
            teacherArchiveDetail.getAssist().setAccruedAge("");//累计教龄
            teacherArchiveDetail.getAssist().setFirstDegree("");//第一学历
            teacherArchiveDetail.getAssist().setFristDegreeGraduateSchool("");//第一学历毕业院校
            teacherArchiveDetail.getAssist().setFirstDegreeMajor("");//第一学历所学专业
            teacherArchiveDetail.getAssist().setHighestDegree("");//最高学历
            teacherArchiveDetail.getAssist().setDegree("");//学位
            teacherArchiveDetail.getAssist().setActualPosition("");//现任岗位
            teacherArchiveDetail.getAssist().setWages("");//工资档次
            teacherArchiveDetail.getAssist().setCurrentPositionDate("");//现岗位任职时间
            teacherArchiveDetail.getAssist().setCurrentPositionPeriod("");//现岗位聘期
            teacherArchiveDetail.getAssist().setLowPost("");//首个管理岗位
            teacherArchiveDetail.getAssist().setLowPostDate("");//首个管理岗位的上任时间
            teacherArchiveDetail.getAssist().setCadrePosts("");//中层干部岗位名称
            teacherArchiveDetail.getAssist().setRankType("");//职务级别分类
            teacherArchiveDetail.getAssist().setRankChangeDate("");//职级变更时间
            teacherArchiveDetail.getAssist().setTechnicalPosition("");//专技岗位
            teacherArchiveDetail.getAssist().setNonLeadershipFlag("");//干部中层标记
            teacherArchiveDetail.getAssist().setPostType("");//岗位
            teacherArchiveDetail.getAssist().setExaminationResult("");//考核结果
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first empty one. It shows a
     * single dialog naming this section and that field, and returns false; it returns true when
     * all are filled. For example, if both identity and saraly are empty, only identity is
     * reported. Only text fields and the examination result are checked here, and it reads widgets
     * without checking isInit, so it requires inflation.
     */
    public boolean noticeWhichNeedInput() {
        noticeDlg = new CMConfirmationDialog(mActivity);
        boolean isCurrentLinkComplete = true;
        // Each branch formats the same notice resource with the section name first and the field
        // name second.
        if (TextUtils.isEmpty(reason_for_entry.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.reason_for_entry)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(identity.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.identity)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(post_type.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.post_type)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(managerment_style.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.managerment_style)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(personnel_expenditure_form.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.personnel_expenditure_form)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(check_interrupt.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.check_interrupt)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(interrupt_seniority.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.interrupt_seniority)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(working_years.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.working_years)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(length_of_service.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.length_of_service)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(first_degree.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.first_degree)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(first_graduate_school.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.first_graduate_school)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(first_degree_major.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.first_degree_major)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(highest_education.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.highest_education)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(academic_degree.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.academic_degree)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(his_post.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.his_post)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(saraly.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.saraly)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(first_job.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.first_job)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(cadre_post_mingc.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.cadre_post_mingc)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(rank_classification.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.rank_classification)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(technical_position.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.technical_position)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(non_leadership_mark.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.non_leadership_mark)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(post.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.post)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        } else if (TextUtils.isEmpty(examination_result.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.assist_info), getString(R.string.examination_result)));
            noticeDlg.show();
            isCurrentLinkComplete = false;
        }
        return isCurrentLinkComplete;
    }

    /**
     * Checks the bean rather than the views, so it reflects the last commit. It returns true only
     * if every listed getter returns a non-empty string, including the date fields and the
     * examination result. A commit made before inflation blanks every field, so such a detail
     * always fails this check.
     */
    public boolean isAssistComplete(TeacherArchiveDetail teacherArchiveDetail) {
        return !(TextUtils.isEmpty(teacherArchiveDetail.getAssist().getJoinReason()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getIdentity()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getPostType()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getManagementType()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getPersonnelFundsType()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getJoinPartyDate()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getCheckInterrupt()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getInterruptworkYears()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getWorkYears()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getAccruedAge()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getFirstDegree()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getFristDegreeGraduateSchool()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getFirstDegreeMajor()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getHighestDegree()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getDegree()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getActualPosition()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getWages()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getCurrentPositionDate()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getCurrentPositionPeriod()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getLowPost()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getLowPostDate()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getCadrePosts()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getRankType()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getRankChangeDate()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getTechnicalPosition()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getNonLeadershipFlag()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getPostType()) ||
                TextUtils.isEmpty(teacherArchiveDetail.getAssist().getExaminationResult()));
    }

    /**
     * 初始化日期控件
     */
    public void initDatePicker() {
        // Configures the shared picker: years 1950 to 2050, half-screen mode, colours taken from
        // resources, empty unit labels, and a preset of today. The listener writes each pick into
        // curEditView, so showDatePicker must set curEditView before the picker is shown.
        datePicker = new DatePicker(mActivity, 0);
        datePicker.setRange(1950, 2050);
        datePicker.setHalfScreen(true);
        datePicker.setTopLineVisible(true);
        datePicker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        datePicker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setTitleText("选择日期");
        datePicker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setLabel("", "", "");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Uses the same zero-based month correction as showDatePicker; in March the preset month
        // is 3.
        datePicker.setSelectedItem(year, month + 1, day);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The text is built from the picker's strings as given; year 2021, month 03 and
                // day 05 give 2021年03月05日, which coventStr2MilSeconds parses back at commit.
                curEditView.setText(year + "年" + month + "月" + day + "日");
            }
        });
    }

    /**
     * Accepts only OK results for request 2003 that carry data. A GeneralCode result sets the name
     * as the text and the value as the tag; a CityCode result sets the name and the code. Any
     * other result type is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2003) {
            if (data != null) {
                Serializable result = data.getSerializableExtra("result");
                if (result instanceof GeneralCode) {
                    // curEditView is the view passed to start2SelectActivity, so the tag lands on
                    // the examination result field that commit reads.
                    curEditView.setText(((GeneralCode) result).getName());
                    curEditView.setTag(((GeneralCode) result).getValue());
                } else if (result instanceof CityCode) {
                    curEditView.setText(((CityCode) result).getName());
                    curEditView.setTag(((CityCode) result).getCode());
                }

            }
        }
    }
}
