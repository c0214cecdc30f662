/*
 * Displays a teacher's basic archive data as a form of free-text fields, date fields and code-list
 * selection fields, and writes the edited values back into the archive entity. onCreateView
 * inflates the layout once and binds every field; updateUI then loads a record through fillData
 * and switches the fields between read-only and editable. Code lists arrive with the first
 * fillData call and are kept in two static maps shared by all instances of the fragment. Selection
 * fields keep the chosen code in the view's tag and show its name as text, while date fields show
 * a year年month月day日 string that is converted to and from a millisecond string at load and commit.
 * Both the date picker and the selection screen write their result into curEditView, the field
 * clicked last.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;
import com.aldevik.smartschool.tool.Tool;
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

/**
 * 教师基本信息
 */
public class BasicInfoFragment extends BaseFragment {

    /**
     * Root of the inflated layout, kept across view re-creation so the fields are inflated and
     * bound only once and keep their contents when the fragment's view is rebuilt.
     */
    private View view;

    // 需要与UI相关变量

    /** 姓名 */
    private ClearEditText name;

    private EditText nameEt;

    private ImageButton nameIb;// 信息框中的删除按钮

    /** 性别 */
    private ArrowTextView sex;

    private EditText sexEt;

    private ImageButton sexIb;// 信息框中的删除按钮

    /** 工号 */
    private ClearEditText job_number;

    private EditText job_numberEt;

    private ImageButton job_numberIb;// 信息框中的删除按钮

    /** 手机号码 */
    private ClearEditText phone_number;

    private EditText phone_numberEt;

    private ImageButton phone_numberIb;// 信息框中的删除按钮

    /** 参加工作日期 */
    private ArrowTextView work_date;

    private EditText work_dateEt;

    private ImageButton work_dateIb;// 信息框中的删除按钮

    /** 入职时间 */
    private ArrowTextView induction_time;

    private EditText induction_timeEt;

    private ImageButton induction_timeIb;// 信息框中的删除按钮

    /** 离职时间 */
    private ArrowTextView departure_time;

    private EditText departure_timeEt;

    private ImageButton departure_timeIb;// 信息框中的删除按钮

    /** 职务 */
    private ClearEditText function;

    private EditText functionEt;

    private ImageButton functionIb;// 信息框中的删除按钮

    /** 岗位职业 */
    private ArrowTextView post_occupation;

    private EditText post_occupationEt;

    private ImageButton post_occupationIb;// 信息框中的删除按钮

    /** 学历 */
    private ArrowTextView education;

    private EditText educationEt;

    private ImageButton educationIb;// 信息框中的删除按钮

    /** 专业 */
    private ClearEditText specialty;

    private EditText specialtyEt;

    private ImageButton specialtyIb;// 信息框中的删除按钮

    /** 岗位编制 */
    private ArrowTextView post_establishment;

    private EditText post_establishmentEt;

    private ImageButton post_establishmentIb;// 信息框中的删除按钮

    /** 教职工当前状态 */
    private ArrowTextView incumbency;

    private EditText incumbencyEt;

    private ImageButton incumbencyIb;// 信息框中的删除按钮

    /** 单位电话 */
    private ClearEditText telephone_company;

    private EditText telephone_companyEt;

    private ImageButton telephone_companyIb;// 信息框中的删除按钮

    /** 邮箱 */
    private ClearEditText mail;

    private EditText mailEt;

    private ImageButton mailIb;// 信息框中的删除按钮

    /** 英文名 */
    private ClearEditText english_name;

    private EditText english_nameEt;

    private ImageButton english_nameIb;// 信息框中的删除按钮

    /** 出生日期 */
    private ArrowTextView birthday;

    private EditText birthdayEt;

    private ImageButton birthdayIb;// 信息框中的删除按钮

    /** 证件类型 */
    private ArrowTextView document_type;

    private EditText document_typeEt;

    private ImageButton document_typeIb;// 信息框中的删除按钮

    /** 证件号码 */
    private ClearEditText document_number;

    private EditText document_numberEt;

    private ImageButton document_numberIb;// 信息框中的删除按钮

    /** 国籍 */
    private ArrowTextView nationality;

    private EditText nationalityEt;

    private ImageButton nationalityIb;// 信息框中的删除按钮

    /** 民族 */
    private ArrowTextView nation;

    private EditText nationEt;

    private ImageButton nationIb;// 信息框中的删除按钮

    /** 籍贯 */
    private ClearEditText place_of_origin;

    private EditText place_of_originEt;

    private ImageButton place_of_originIb;// 信息框中的删除按钮

    /** 出生地 */
    private ClearEditText native_plact;

    private EditText native_plactEt;

    private ImageButton native_plactIb;// 信息框中的删除按钮

    /** 健康状况(婚姻状况) */
    private ArrowTextView health_status;

    private EditText health_statusEt;

    private ImageButton health_statusIb;// 信息框中的删除按钮

    /** 政治面貌 */
    private ArrowTextView political_outlook;

    private EditText political_outlookEt;

    private ImageButton political_outlookIb;// 信息框中的删除按钮

    /** 宗教信仰 */
    private ArrowTextView religious_belief;

    private EditText religious_beliefEt;

    private ImageButton religious_beliefIb;// 信息框中的删除按钮

    /** 户口性质 */
    private ArrowTextView account_nature;

    private EditText account_natureEt;

    private ImageButton account_natureIb;// 信息框中的删除按钮

    /** 户籍所在地 */
    private ClearEditText registered_residence;

    /** 现在住址 */
    private ClearEditText present_address;

    private EditText present_addressEt;

    private ImageButton present_addressIb;// 信息框中的删除按钮

    /** 居住地址 */
    private ClearEditText residential_address;

    private EditText residential_addressEt;

    private ImageButton residential_addressIb;// 信息框中的删除按钮

    /**
     * Prompt used by noticeWhichNeedInput; a new dialog is built on each call of that method.
     */
    private CMConfirmationDialog noticeDlg;

    /**
     * Host activity captured in onCreate, which runs before onCreateView, so it is set by the time
     * initDatePicker, the prompt dialog and the selection intent use it.
     */
    private Activity mActivity;

    /**
     * Set once the view has been inflated and bound; both updateUI overloads do nothing until
     * then, because every field reference is still null before initView.
     */
    private boolean isInit = false;

    private CMProgressDialog cmpDialog;

    /** 时间选择控件 */
    private DatePicker datePicker;

    /** 记录当前最后一次点击的时间控件， 选择控件 */
    public TextView curEditView;

    public TeacherArchiveDetail teacherArchiveDetail;

    /**
     * Code lists keyed by code-group key such as GB_XB, filled once by fillData. Being static, the
     * map is shared by every instance of this fragment for the life of the process. Its lists feed
     * the selection screen and the code-to-name lookups in fillData.
     */
    private static HashMap<String, ArrayList<GeneralCode>> baseCodeMapList = new HashMap<String, ArrayList<GeneralCode>>();
    /**
     * Per-group map from display name to code, filled in the same pass as baseCodeMapList; a
     * LinkedHashMap keeps the order of the source list.
     */
    private static HashMap<String, LinkedHashMap<String, String>> baseCodeMapMap = new HashMap<String, LinkedHashMap<String, String>>();
    /**
     * Code-group keys: each selects one list in the static caches and is passed by a field's click
     * listener so the selection screen offers that group.
     */
    public static String GB_XB = "GB-XB";// 性別
    public static String JY_SFZJLX = "JY-SFZJLX";// 证件名称
    public static String GB_GJ = "GB-GJ";// 国籍地区
    public static String GB_MZ = "GB-MZ";// 民族
    public static String GB_XL = "GB-XL";// 学历
    public static String GB_HKLB = "GB-HKLB";// 户口类别
    public static String GB_ZZMM = "GB-ZZMM";// 政治面貌
    public static String GB_ZJXY = "GB-ZJXY";// 宗教信仰
    public static String GB_HYZK = "GB-HYZK";// 婚姻状况
    public static String JY_GWZY = "JY-GWZY";// 岗位职业
    public static String JY_BZLB = "JY-BZLB";// 岗位编制
    public static String JY_JZGDQZT = "JY-JZGDQZT";// 教师当前状态（任职状态）
    public static String JY_KHJG = "JY-KHJG";

    /**
     * Only the activity reference is captured here; all view work waits for onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated only when no cached root exists; on later calls the same root
        // with its bound and filled fields is returned, so initView runs once per fragment
        // instance.
        if (view == null) {
            isInit = true;
            // Inflated without a parent; the fragment framework attaches the returned view itself.
            view = inflater.inflate(R.layout.fragment_basic_info, null);
            initView();
        }
        return view;
    }

    /**
     * Binds each field from the layout and gives it its behaviour: free-text fields get a maximum
     * length through an InputFilter, date fields open the shared date picker, and coded fields
     * open the selection screen with their code-group key and a title. The date picker is built
     * first so it exists before any date field can be clicked.
     */
    private void initView() {
        initDatePicker();

        // 姓名
        name = (ClearEditText) view.findViewById(R.id.name);
        // LengthFilter caps typed input at 15 characters; values loaded by fillData bypass the cap
        // through setLoadedText.
        name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        // 性别
        sex = (ArrowTextView) view.findViewById(R.id.sex);
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key selects which cached code list the selection screen offers; the chosen
                // entry comes back through onActivityResult into this view's text and tag.
                start2SelectActivity(view, GB_XB, getString(R.string.sex));
            }
        });

        // 工号
        job_number = (ClearEditText) view.findViewById(R.id.job_number);
        // Job numbers may be up to 20 characters when typed.
        job_number.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 手机号码
        phone_number = (ClearEditText) view.findViewById(R.id.phone_number);

        // 参加工作日期
        work_date = (ArrowTextView) view.findViewById(R.id.work_date);
        work_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All date fields share one picker; showDatePicker records this view so the picked
                // date lands in it.
                showDatePicker(view);
            }
        });

        // 入职时间
        induction_time = (ArrowTextView) view.findViewById(R.id.induction_time);
        induction_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        // 离职时间
        departure_time = (ArrowTextView) view.findViewById(R.id.deperture_time);
        departure_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        // 职务
        function = (ClearEditText) view.findViewById(R.id.function);
        // Position text is capped at 15 typed characters, like the name.
        function.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        // 岗位职业
        post_occupation = (ArrowTextView) view.findViewById(R.id.post_occupation);
        post_occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Occupation uses the JY_GWZY group; its code ends up in the occupation field of
                // the archive at commit.
                start2SelectActivity(view, JY_GWZY, getString(R.string.post_occupation));
            }
        });

        // 学历
        education = (ArrowTextView) view.findViewById(R.id.education);
        education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, GB_XL, getString(R.string.education));
            }
        });

        // 专业
        specialty = (ClearEditText) view.findViewById(R.id.specialty);
        // Specialty text is capped at 20 typed characters.
        specialty.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 岗位编制（岗位级别）
        post_establishment = (ArrowTextView) view.findViewById(R.id.post_establishment);
        post_establishment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, JY_BZLB, getString(R.string.post_establishment));
            }
        });

        // 教师当前状态（任职状态）
        incumbency = (ArrowTextView) view.findViewById(R.id.incumbency);
        incumbency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, JY_JZGDQZT, getString(R.string.incumbency));
            }
        });

        // 单位电话
        telephone_company = (ClearEditText) view.findViewById(R.id.telephone_company);
        // Phone input type brings up a phone keypad for the unit telephone number.
        telephone_company.setInputType(InputType.TYPE_CLASS_PHONE);
        telephone_company.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});

        // 邮箱
        mail = (ClearEditText) view.findViewById(R.id.mail);
        // The mail field is only length-limited here; its format is checked in
        // commitBasicTeacherArchive.
        mail.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 英文名
        english_name = (ClearEditText) view.findViewById(R.id.english_name);
        english_name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 出生日期
        birthday = (ArrowTextView) view.findViewById(R.id.birthday);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        // 证件类型
        document_type = (ArrowTextView) view.findViewById(R.id.document_type);
        document_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, JY_SFZJLX, getString(R.string.document_type));
            }
        });

        // 证件号码
        document_number = (ClearEditText) view.findViewById(R.id.document_number);
        // Document numbers get a 22-character limit, the largest of any field in this form.
        document_number.setFilters(new InputFilter[] {new InputFilter.LengthFilter(22)});

        // 国籍
        nationality = (ArrowTextView) view.findViewById(R.id.nationality);
        nationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nationality uses the GB_GJ group; the selection screen returns either a
                // GeneralCode or a CityCode, both handled in onActivityResult.
                start2SelectActivity(view, GB_GJ, getString(R.string.nationality));
            }
        });

        // 民族
        nation = (ArrowTextView) view.findViewById(R.id.nation);
        nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, GB_MZ, getString(R.string.nation));
            }
        });

        // 籍贯
        place_of_origin = (ClearEditText) view.findViewById(R.id.place_of_origin);
        place_of_origin.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 出生地
        native_plact = (ClearEditText) view.findViewById(R.id.native_plact);
        native_plact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 健康状况(婚姻状况)
        health_status = (ArrowTextView) view.findViewById(R.id.health_status);
        health_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This field offers the marriage code group, and its tag is committed as the
                // marriage value.
                start2SelectActivity(view, GB_HYZK, getString(R.string.health_status));
            }
        });

        // 政治面貌
        political_outlook = (ArrowTextView) view.findViewById(R.id.political_outlook);
        political_outlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, GB_ZZMM, getString(R.string.political_outlook));
            }
        });

        // 宗教信仰
        religious_belief = (ArrowTextView) view.findViewById(R.id.religious_belief);
        religious_belief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start2SelectActivity(view, GB_ZJXY, getString(R.string.religious_belief));
            }
        });

        // 户口性质
        account_nature = (ArrowTextView) view.findViewById(R.id.account_nature);
        account_nature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Account nature uses the GB_HKLB group and is committed as the register value.
                start2SelectActivity(view, GB_HKLB, getString(R.string.account_nature));
            }
        });

        // 户籍所在地
        registered_residence = (ClearEditText) view.findViewById(R.id.registered_residence);
        registered_residence.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 现在住址
        present_address = (ClearEditText) view.findViewById(R.id.present_address);
        present_address.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // 居住地址
        residential_address = (ClearEditText) view.findViewById(R.id.residential_address);
        // Residential address, like the other address fields, is capped at 20 typed characters.
        residential_address.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
    }

    /**
     * 第一次数据加载、UI初始化
     * @param isEditState 编辑状态
     * @param basicBean 数据实体
     * @param baseCode 基础编码集合
     */
    public void updateUI(boolean isEditState, TeacherArchiveDetail.BasicBean basicBean, ArrayList baseCode) {
        // Ignored before the view exists; otherwise loads the record and code lists, then applies
        // the edit state.
        if (isInit) {
            fillData(basicBean, baseCode);
            setAllViewEnable(isEditState);
        }
    }

    /**
     * 状态切换时更新UI
     * @param isEditState 编辑状态
     */
    public void updateUI(boolean isEditState) {
        // Only switches enabled state and hints; field contents stay as they are, so values being
        // edited survive a mode toggle.
        if (isInit) {
            setAllViewEnable(isEditState);
        }
    }

    /**
     * Enables or disables every field for editing, except the mobile number, which stays disabled
     * in both modes. The name and mobile hints change with the mode.
     */
    private void setAllViewEnable(boolean enableFlag) {
        // 姓名
        name.setEnabled(enableFlag);
        sex.setEnabled(enableFlag);
        job_number.setEnabled(enableFlag);
        // Disabled even in edit mode, so the mobile number shown and committed is always the one
        // loaded from the record.
        phone_number.setEnabled(false);// 手机号码禁用
        if (enableFlag) {
            // Edit mode hints that these two fields are required.
            name.setHint(R.string.must_input);
            phone_number.setHint(R.string.must_input);
        } else {
            // Read-only mode hints that the value still needs completing instead.
            name.setHint(R.string.need_complete);
            phone_number.setHint(R.string.need_complete);
        }

        // Disabling the date and selection fields also blocks their click listeners, so neither
        // the picker nor the selection screen opens in read-only mode.
        work_date.setEnabled(enableFlag);
        induction_time.setEnabled(enableFlag);
        departure_time.setEnabled(enableFlag);
        function.setEnabled(enableFlag);
        post_occupation.setEnabled(enableFlag);
        education.setEnabled(enableFlag);
        specialty.setEnabled(enableFlag);
        post_establishment.setEnabled(enableFlag);
        incumbency.setEnabled(enableFlag);
        telephone_company.setEnabled(enableFlag);
        mail.setEnabled(enableFlag);
        english_name.setEnabled(enableFlag);
        birthday.setEnabled(enableFlag);
        document_type.setEnabled(enableFlag);
        document_number.setEnabled(enableFlag);
        nationality.setEnabled(enableFlag);
        nation.setEnabled(enableFlag);
        place_of_origin.setEnabled(enableFlag);
        native_plact.setEnabled(enableFlag);
        health_status.setEnabled(enableFlag);
        political_outlook.setEnabled(enableFlag);
        religious_belief.setEnabled(enableFlag);
        account_nature.setEnabled(enableFlag);
        registered_residence.setEnabled(enableFlag);
        present_address.setEnabled(enableFlag);
        residential_address.setEnabled(enableFlag);
    }

    /**
     * 转换毫秒为yyyy年mm月dd日
     */
    private String coventMilSeconds2Str(String realDateValue) {
        // The input must be a decimal millisecond count as read by Long.parseLong; null or empty
        // gives an empty string, which leaves the field blank. The date is formatted in the
        // device's default time zone.
        return TextUtils.isEmpty(realDateValue) ? "" : new SimpleDateFormat("yyyy年MM月dd日")
                .format(new Date(Long.parseLong(realDateValue)));
    }

    /**
     * 转换yyyy年mm月dd日 为毫秒
     */
    private String coventStr2MilSeconds(String fakerValue) {
        // Returns the parsed date as a decimal millisecond string, or an empty string when the
        // text is empty or does not match the year年month月day日 pattern. Parsing uses the default
        // time zone, so a value loaded through coventMilSeconds2Str comes back as local midnight
        // of that day, losing any time-of-day part it had.
        String result = "";
        if (TextUtils.isEmpty(fakerValue))
            return result;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        try {
            // A parse failure is swallowed here and turned into an empty result by the null check
            // below.
            date = sdf.parse(fakerValue);
        } catch (ParseException e) {
        }
        if (date == null)
            return result;

        // Appending the long to the empty string yields its decimal text, the same form
        // coventMilSeconds2Str expects on the next load.
        result += date.getTime();
        return result;
    }

    /**
     * Builds the static code caches on first use, then copies the record into the fields.
     * Free-text fields go through setLoadedText so length filters don't cut stored values; date
     * fields are converted from millisecond strings; coded fields are resolved to display names by
     * searching the cached list.
     */
    public void fillData(TeacherArchiveDetail.BasicBean basicBean, ArrayList<BaseCode> baseCode) {
        // A null code list skips cache building; the coded-field lookups below then depend on
        // caches built by an earlier call.
        if (baseCode != null) {
            // Caches are built only while both are empty, so after the first fill any later code
            // lists passed in are ignored for the rest of the process.
            if (baseCodeMapMap.size() <= 0 && baseCodeMapList.size() <= 0) {
                for (int i = 0; i != baseCode.size(); i++) {
                    LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
                    // A group without entries still gets an empty list, so its key exists in both
                    // caches and its lookup loop below runs zero times.
                    ArrayList<GeneralCode> generalCodeTemp = baseCode.get(i).getGeneralCode() == null ? new ArrayList<GeneralCode>()
                            : baseCode.get(i).getGeneralCode();
                    for (int j = 0; j != generalCodeTemp.size(); j++) {
                        // The name is the key, so two entries with the same name keep only the
                        // later code.
                        item.put(generalCodeTemp.get(j).getName(), generalCodeTemp.get(j).getValue());
                    }

                    baseCodeMapMap.put(baseCode.get(i).getCode(), item);
                    baseCodeMapList.put(baseCode.get(i).getCode(), generalCodeTemp);
                }
            }
        }
        // A null record leaves every field as it was.
        if (basicBean != null) {
            // 姓名
            setLoadedText(name, basicBean.getName());

            //性别
            for (int i = 0; i != baseCodeMapList.get(GB_XB).size(); i++) {
                // Linear search for the entry whose code equals the stored value; on a match the
                // name is shown and the code kept as tag for commitBasicTeacherArchive. With no
                // match, including a null stored value, text and tag keep whatever they held
                // before.
                if (baseCodeMapList.get(GB_XB).get(i).getValue().equals(basicBean.getSex())) {
                    sex.setText(baseCodeMapList.get(GB_XB).get(i).getName());
                    sex.setTag(basicBean.getSex());
                    break;
                }
            }


            // 工号
            setLoadedText(job_number, basicBean.getJobNumber());

            // 手机号码
            phone_number.setText(basicBean.getMobile());

            // 参加工作日期
            work_date.setText(coventMilSeconds2Str(basicBean.getWorkBeginDate()));

            // 入职时间
            induction_time.setText(coventMilSeconds2Str(basicBean.getEnrollDate()));

            // 离职时间
            departure_time.setText(coventMilSeconds2Str(basicBean.getLeaveDate()));

            // 职务
            setLoadedText(function, basicBean.getPosition());

            // 岗位职业
            for (int i = 0; i != baseCodeMapList.get(JY_GWZY).size(); i++) {
                // Same code-to-name lookup as for sex, against the occupation group.
                if (baseCodeMapList.get(JY_GWZY).get(i).getValue().equals(basicBean.getOccupationCode())){
                    post_occupation.setText(baseCodeMapList.get(JY_GWZY).get(i).getName());
                    post_occupation.setTag(basicBean.getOccupationCode());
                    break;
                }
            }

            //学历
            for (int i= 0 ;i != baseCodeMapList.get(GB_XL).size();i++){
                // Qualification codes are resolved against the GB_XL group.
                if (baseCodeMapList.get(GB_XL).get(i).getValue().equals(basicBean.getQualification())) {
                    education.setText(baseCodeMapList.get(GB_XL).get(i).getName());
                    education.setTag(basicBean.getQualification());
                    break;
                }
            }

            // 专业
            setLoadedText(specialty, basicBean.getSpecialty());

            // 岗位编制（岗位级别）
            for (int i= 0 ;i != baseCodeMapList.get(JY_BZLB).size();i++){
                // Post staffing codes are resolved against the JY_BZLB group.
                if (baseCodeMapList.get(JY_BZLB).get(i).getValue().equals(basicBean.getPostStaffing())) {
                    post_establishment.setText(baseCodeMapList.get(JY_BZLB).get(i).getName());
                    post_establishment.setTag(basicBean.getPostStaffing());
                    break;
                }
            }

            // 教师当前状态（任职状态）
            for (int i= 0 ;i != baseCodeMapList.get(JY_JZGDQZT).size();i++){
                // Job state codes are resolved against the JY_JZGDQZT group.
                if (baseCodeMapList.get(JY_JZGDQZT).get(i).getValue().equals(basicBean.getJobState())) {
                    incumbency.setText(baseCodeMapList.get(JY_JZGDQZT).get(i).getName());
                    incumbency.setTag(basicBean.getJobState());
                    break;
                }
            }

            // 单位电话
            setLoadedText(telephone_company, basicBean.getTelephone());

            // 邮箱
            setLoadedText(mail, basicBean.getEmail());

            // 英文名
            setLoadedText(english_name, basicBean.getEnglishName());

            // 出生日期
            birthday.setText(coventMilSeconds2Str(basicBean.getBirthDate()));

            // 证件类型
            for (int i= 0 ;i != baseCodeMapList.get(JY_SFZJLX).size();i++){
                // Certificate type codes are resolved against the JY_SFZJLX group.
                if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue().equals(basicBean.getCertificateType())) {
                    document_type.setText(baseCodeMapList.get(JY_SFZJLX).get(i).getName());
                    document_type.setTag(basicBean.getCertificateType());
                    break;
                }
            }

            // 证件号码
            setLoadedText(document_number, basicBean.getCertificateNum());

            // 国籍
            for (int i= 0 ;i != baseCodeMapList.get(GB_GJ).size();i++){
                // Nationality codes are resolved against the GB_GJ group.
                if (baseCodeMapList.get(GB_GJ).get(i).getValue().equals(basicBean.getNationality())) {
                    nationality.setText(baseCodeMapList.get(GB_GJ).get(i).getName());
                    nationality.setTag(basicBean.getNationality());
                    break;
                }
            }

            // 民族
            for (int i= 0 ;i != baseCodeMapList.get(GB_MZ).size();i++){
                // Nation codes are resolved against the GB_MZ group.
                if (baseCodeMapList.get(GB_MZ).get(i).getValue().equals(basicBean.getNation())) {
                    nation.setText(baseCodeMapList.get(GB_MZ).get(i).getName());
                    nation.setTag(basicBean.getNation());
                    break;
                }
            }

            // 籍贯
            setLoadedText(place_of_origin, basicBean.getNativePlace());

            // 出生地
            setLoadedText(native_plact, basicBean.getBirthPlace());

            // 健康状况(婚姻状况)
            for (int i= 0 ;i != baseCodeMapList.get(GB_HYZK).size();i++){
                // The marriage code goes into the field labelled health status, matching the
                // GB_HYZK group it selects from.
                if (baseCodeMapList.get(GB_HYZK).get(i).getValue().equals(basicBean.getMarriage())) {
                    health_status.setText(baseCodeMapList.get(GB_HYZK).get(i).getName());
                    health_status.setTag(basicBean.getMarriage());
                    break;
                }
            }

            // 政治面貌
            for (int i= 0 ;i != baseCodeMapList.get(GB_ZZMM).size();i++){
                // Political codes are resolved against the GB_ZZMM group.
                if (baseCodeMapList.get(GB_ZZMM).get(i).getValue().equals(basicBean.getPolitical())) {
                    political_outlook.setText(baseCodeMapList.get(GB_ZZMM).get(i).getName());
                    political_outlook.setTag(basicBean.getPolitical());
                    break;
                }
            }

            // 宗教信仰
            for (int i= 0 ;i != baseCodeMapList.get(GB_ZJXY).size();i++){
                // Religious belief codes are resolved against the GB_ZJXY group.
                if (baseCodeMapList.get(GB_ZJXY).get(i).getValue().equals(basicBean.getReligiousBelief())) {
                    religious_belief.setText(baseCodeMapList.get(GB_ZJXY).get(i).getName());
                    religious_belief.setTag(basicBean.getReligiousBelief());
                    break;
                }
            }

            // 户口性质
            for (int i= 0 ;i != baseCodeMapList.get(GB_HKLB).size();i++){
                // Register codes are resolved against the GB_HKLB group and shown in the account
                // nature field.
                if (baseCodeMapList.get(GB_HKLB).get(i).getValue().equals(basicBean.getRegister())) {
                    account_nature.setText(baseCodeMapList.get(GB_HKLB).get(i).getName());
                    account_nature.setTag(basicBean.getRegister());
                    break;
                }
            }

            // 户籍所在地
            setLoadedText(registered_residence, basicBean.getRegisterPlace());

            // 现在住址
            setLoadedText(present_address, basicBean.getNowAddress());

            // 居住地址
            setLoadedText(residential_address, basicBean.getLiveAddress());

        }
    }

    /**
     * 将UI上的数据写入档案实体；邮箱格式不正确时提示并返回false
     */
    public boolean commitBasicTeacherArchive(Context mContext, TeacherArchiveDetail teacherArchiveDetail, CMProgressDialog cmpDialog) {
        // Copies every field into the archive's basic bean, but only when the mail field is empty
        // or passes Tool.isEmailValid; otherwise nothing is written and false is returned.
        // Free-text values are trimmed, coded fields contribute their tag (null if never chosen or
        // loaded), and date texts are converted back to millisecond strings. The bean returned by
        // getBasic() must exist, since each setter is called on it.
        boolean complete = false;
        // 邮箱需要做验证
        if (!TextUtils.isEmpty(mail.getText().toString()) && !Tool.isEmailValid(mail.getText().toString())) {
            // The toast explains the refusal; no field of the entity has been changed at this
            // point.
            Toast.makeText(mContext, R.string.addr_email_invalid, Toast.LENGTH_SHORT).show();
            // The caller's progress dialog is closed here as well, so a false return leaves it
            // dismissed.
            cmpDialog.dismiss();
        } else {
            // 姓名
            teacherArchiveDetail.getBasic().setName(name.getText().toString().trim());
            // 性别
            teacherArchiveDetail.getBasic().setSex((String) sex.getTag());
            // 工号
            teacherArchiveDetail.getBasic().setJobNumber(job_number.getText().toString().trim());
            // 手机号码
            teacherArchiveDetail.getBasic().setMobile(phone_number.getText().toString().trim());
            // 参加工作时间
            teacherArchiveDetail.getBasic().setWorkBeginDate(coventStr2MilSeconds(work_date.getText().toString()));
            // 入职时间
            teacherArchiveDetail.getBasic().setEnrollDate(coventStr2MilSeconds(induction_time.getText().toString()));
            // 离职时间
            teacherArchiveDetail.getBasic().setLeaveDate(coventStr2MilSeconds(departure_time.getText().toString()));
            // 职务
            teacherArchiveDetail.getBasic().setPosition(function.getText().toString().trim());
            // 岗位职业
            teacherArchiveDetail.getBasic().setOccupationCode((String) post_occupation.getTag());
            // 学历
            teacherArchiveDetail.getBasic().setQualification((String) education.getTag());
            // 专业
            teacherArchiveDetail.getBasic().setSpecialty(specialty.getText().toString().trim());
            // 岗位编制
            teacherArchiveDetail.getBasic().setPostStaffing((String) post_establishment.getTag());
            // 当前状态
            teacherArchiveDetail.getBasic().setJobState((String) incumbency.getTag());
            // 单位电话
            teacherArchiveDetail.getBasic().setTelephone(telephone_company.getText().toString().trim());
            // 邮箱
            teacherArchiveDetail.getBasic().setEmail(mail.getText().toString().trim());
            // 英文名
            teacherArchiveDetail.getBasic().setEnglishName(english_name.getText().toString().trim());
            // 出生日期
            teacherArchiveDetail.getBasic().setBirthDate(coventStr2MilSeconds(birthday.getText().toString()));
            // 证件类型
            teacherArchiveDetail.getBasic().setCertificateType((String) document_type.getTag());
            // 证件号码
            teacherArchiveDetail.getBasic().setCertificateNum(document_number.getText().toString().trim());
            // 国籍
            teacherArchiveDetail.getBasic().setNationality((String) nationality.getTag());
            // 民族
            teacherArchiveDetail.getBasic().setNation((String) nation.getTag());
            // 籍贯
            teacherArchiveDetail.getBasic().setNativePlace(place_of_origin.getText().toString().trim());
            // 出生地
            teacherArchiveDetail.getBasic().setBirthPlace(native_plact.getText().toString().trim());
            // 婚姻状况
            teacherArchiveDetail.getBasic().setMarriage((String) health_status.getTag());
            // 政治面貌
            teacherArchiveDetail.getBasic().setPolitical((String) political_outlook.getTag());
            // 宗教信仰
            teacherArchiveDetail.getBasic().setReligiousBelief((String) religious_belief.getTag());
            // 户口类别
            teacherArchiveDetail.getBasic().setRegister((String) account_nature.getTag());
            // 户籍所在地
            teacherArchiveDetail.getBasic().setRegisterPlace(registered_residence.getText().toString());
            // 现在住址
            teacherArchiveDetail.getBasic().setNowAddress(present_address.getText().toString().trim());
            // 居住地址
            teacherArchiveDetail.getBasic().setLiveAddress(residential_address.getText().toString().trim());

            // Reached only after every field has been written to the entity.
            complete = true;
        }

        // True means the entity now holds the form's values; it says nothing about whether
        // required fields are filled.
        return complete;
    }

    /**
     * 姓名未填写时弹出提示
     */
    public boolean noticeWhichNeedInput() {
        // Only the name is required here; returns false and shows the prompt when it is empty. The
        // check reads the untrimmed text, so a name made only of spaces passes.
        boolean complete = false;
        // A fresh dialog is created on every call, even when no prompt is shown.
        noticeDlg = new CMConfirmationDialog(mActivity);
        if (TextUtils.isEmpty(name.getText().toString())) {
            // The prompt is formatted from the section title and the name label, both string
            // resources.
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info),
                    getString(R.string.base_info_name)));
            noticeDlg.show();
        } else {
            complete = true;
        }

        return complete;
    }

    /**
     * 判断基本信息是否完整
     */
    public boolean isBaseComplete(TeacherArchiveDetail teacherArchiveDetail) {
        // Checks the archive entity, not the form, so it reflects what commitBasicTeacherArchive
        // or another writer last stored. Every listed field must be non-null and non-empty; leave
        // date, nation and marriage are not part of the test. A date that failed to parse at
        // commit is stored as an empty string and so counts as missing.
        boolean result = !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getName())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getSex())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getJobNumber())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getMobile())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getWorkBeginDate())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getEnrollDate())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getOccupationCode())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getQualification())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getSpecialty())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getPostStaffing())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getJobState())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getTelephone())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getEmail())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getEnglishName())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getBirthDate())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getCertificateType())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getCertificateNum())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getNationality())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getNativePlace())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getBirthPlace())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getPolitical())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getReligiousBelief())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getRegister())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getRegisterPlace())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getNowAddress())
                && !TextUtils.isEmpty(teacherArchiveDetail.getBasic().getLiveAddress());

        return result;
    }

    /**
     * Remembers the clicked view as the picker's target, then opens the picker on today's date
     * rather than on the field's current value.
     */
    private void showDatePicker(View v) {
        curEditView = (TextView) v;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added for the picker: in March it yields 2,
        // passed on as 3.
        datePicker.setSelectedItem(year, month + 1, day);
        datePicker.show();
    }

    /**
     * 初始化时间控件
     */
    public void initDatePicker() {
        // Builds the single picker shared by all date fields. Called from initView, which runs
        // after onCreate has set mActivity.
        datePicker = new DatePicker(mActivity, 0);
        // Only years 1950 to 2050 can be picked.
        datePicker.setRange(1950, 2050);// 日期范围
        datePicker.setHalfScreen(true);
        datePicker.setTopLineVisible(true);
        datePicker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        datePicker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setTitleText("选择日期");
        datePicker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setLabel("", "", "");// 去掉单位
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes into whichever field showDatePicker recorded last; the year年month月day日
                // layout matches the pattern coventStr2MilSeconds parses at commit.
                curEditView.setText(year + "年" + month + "月" + day + "日");
            }
        });
    }

    /**
     * Resolves a code-group key to its cached list; before fillData has built the caches the
     * lookup yields null, and that is what the selection screen receives.
     */
    private void start2SelectActivity(View v, String key, String title) {
        start2SelectActivity(v, baseCodeMapList.get(key), title);
    }

    /**
     * Records the clicked view as the result target and opens the selection screen with the list
     * and title. Request code 2003 ties the reply to onActivityResult.
     */
    private void start2SelectActivity(View v, ArrayList<?> selectDatas, String title) {
        curEditView = (TextView) v;
        Intent intent = new Intent(mActivity, ArchiveSelectConditionActivity.class);
        // The list travels as a Serializable extra under base_data.
        intent.putExtra("base_data", selectDatas);
        intent.putExtra("title", title);
        startActivityForResult(intent, 2003);
    }

    /**
     * Handles only request 2003 with RESULT_OK and non-null data; a cancelled selection or any
     * other request leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2003) {
                if (data != null) {
                    // The selection screen returns the chosen entry under the result key.
                    Serializable serializable = data.getSerializableExtra("result");
                    // A GeneralCode result stores its value as tag, a CityCode its code; both show
                    // their name. Any other type is ignored.
                    if (serializable instanceof GeneralCode) {
                        curEditView.setText(((GeneralCode) serializable).getName());
                        curEditView.setTag(((GeneralCode) serializable).getValue());
                    } else if (serializable instanceof CityCode) {
                        curEditView.setText(((CityCode) serializable).getName());
                        curEditView.setTag(((CityCode) serializable).getCode());
                    }
                }
            }
        }
    }

    /**
     * Shows a loaded value whole: the field's length limit is meant for typing, and cutting the
     * loaded text would save the cut value.
     */
    private static void setLoadedText(EditText field, String text) {
        // The current filters are saved so they can be restored after the unfiltered setText.
        InputFilter[] filters = field.getFilters();
        field.setFilters(new InputFilter[0]);
        field.setText(text);
        // Restoring the filters keeps later typing limited to the field's length, even though the
        // loaded text may already exceed it.
        field.setFilters(filters);
    }
}
