/*
 * A modal dialog collects a title and subject for a finished whiteboard recording, then packs the
 * recording into a password-protected zip. Pressing save, or building the dialog in preview mode,
 * runs handlePoiotAndImage: it writes the point-data file, keeps the file name, md5, length and
 * end date in fields, and asks ScaleBitmapUtil to scale the cover image and logo. The handler's
 * ZOOM_IMG message then gathers the files and zips them. It then either records the zip in the
 * database and may start a background upload, or opens the player for preview. Subject and grade
 * choices go into shared BaseData.getInstance() fields.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.SuccessSaveActivity;
import com.bellatro.lib.aswkrecordlib.adapter.SpinerAdapter;
import com.bellatro.lib.aswkrecordlib.bean.SubjectBean;
import com.bellatro.lib.aswkrecordlib.bean.WeikePartCourse;
import com.bellatro.lib.aswkrecordlib.database.DBManager;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.service.BackUploadWeikeService;
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.Md5Util;
import com.bellatro.lib.aswkrecordlib.util.NetworkUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeRender;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the listener for two widgets: CheckChange receives grade and subject selections, and
 * onItemClick receives picks from the subject popup list.
 */
public class PopupSetTitles extends Dialog implements MyChooseOneTextView.CheckChangeListener,
        SpinerAdapter.IOnItemSelectListener {
    /**
     * Boolean keys in the SP_UPLOAD_SETTING_NAME preferences file, read by autoUpload; both
     * default to false when absent.
     */
    private final static String MOBILE_NETWORK_UPLOAD = "mobileNetworkUpload";
    private final static String RECORD_END_UPLOAD = "recordEndUpload";
    private final static String SP_UPLOAD_SETTING_NAME = "UploadSetting";// 上传设置

    private final static String TAG = "PopupSetTitles";
    /**
     * Message code that ScaleBitmapUtil.zoomImage is given to send to handler; the ZOOM_IMG branch
     * of handleMessage does the second half of saving.
     */
    private final static int ZOOM_IMG = 1;
    private LinearLayout rl_content;
    private Activity mActivity;

    public MyChooseOneTextView ctv_selectVolumn, ctv_selectGrade, ctv_subject;
    private RelativeLayout rl_selectVolumn, rl_selectGrade, rl_selectSubject;
    private Button btn_save, btn_delect;
    private EditText et_settitle;
    /**
     * formatFileName and md5 are set by handlePoiotAndImage and read later by the handler as the
     * zip name and the database checksum.
     */
    private String subject, logoImgPath = "", formatFileName, md5;
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * mTotalTime and mEndRecordDate (below) keep the constructor arguments so the handler can
     * write them to the database after the asynchronous image step.
     */
    private long mTotalTime;
    private TextView tv_loading;
    private Date mEndRecordDate;
    private WeikePartCourse partCourse;
    public List<String> li_gradeName = null, li_subjectName = null,
            li_volumnName = null;
    /**
     * Maps a grade id to the subjects of that grade; filled by resolveSubjectAndGrade and read by
     * CheckChange.
     */
    private Map<String, List<WeikePartCourse.MySubject>> map_content;
    private ArrayList<HashMap<String, String>> imageSource = new ArrayList<>();
    /**
     * Each value is a file path; the handler moves every existing file into
     * Constants.recordTempResourcesDir before zipping.
     */
    private HashMap<Integer, String> pageBgMap = new HashMap<Integer, String>();//手写板页面页码和对应页面背景
    private File renameFile;
    private EditText edt_subject;// 科目
    private ImageView iv_dropdown;
    private LinearLayout ll_subject;
    private SpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;

    /**
     * When true, the zip is opened in WKPlayActivity instead of being stored and uploaded, and the
     * title written into the point file is "预览".
     */
    private boolean isReview = false;
    private String zipDir = Constants.zipFileDir;

    /**
     * In preview mode the whole save runs at once from inside the constructor. In normal mode it
     * waits for a valid title and subject before the save button runs it with the same arguments.
     */
    public PopupSetTitles(boolean isReview, ArrayList<Page> li_page,
                          ArrayList<Timeline> li_timeLine, ArrayList<HashMap<String, String>> imageSource,
                          Date startRecordDate, Date endRecordDate, int totalTime,
                          Activity activity, HashMap<Integer, String> pageBgMap, float screenWidth,
                          float screenHeight, String subjectAndGrade) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
        // Back and outside taps cannot close the dialog; it closes only through the cancel
        // confirmation, a save error or the end of the handler.
        this.setCancelable(false);
        // Fixed width of 350 dp converted to pixels, full height, weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tool.dip2px(mActivity, 350),
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // 设置对话框内容
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.wk_save_record_popwindow, null);
        view.setLayoutParams(params);
        setContentView(view);
        this.imageSource = imageSource;
        // Default logo path; setLogo can replace it, but only before handlePoiotAndImage passes it
        // to zoomImage.
        logoImgPath = BaseData.getInstance().currentLogoPath;

        this.pageBgMap = pageBgMap;

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_delect = (Button) findViewById(R.id.btn_delect);
        et_settitle = (EditText) findViewById(R.id.et_settitle);

        tv_loading = (TextView) findViewById(R.id.tv_loading);
        rl_content = (LinearLayout) findViewById(R.id.rl_content);

        edt_subject = (EditText) findViewById(R.id.tv_value);
        iv_dropdown = (ImageView) view.findViewById(R.id.iv_dropdown);
        ll_subject = (LinearLayout) view.findViewById(R.id.ll_subject);
        // Must run before the listeners below, because showSpinWindow uses mSpinerPopWindow built
        // here.
        initSubject();
        // The isReview field is assigned after this call, so the save writes here take the value
        // from the argument.
        if (isReview) {
            handlePoiotAndImage(isReview, li_page, li_timeLine, startRecordDate, endRecordDate, totalTime, activity, screenWidth, screenHeight, subjectAndGrade);
        }

        this.isReview = isReview;

        // A fresh empty subject object, so the save button can set subjectName on it without a
        // null check.
        BaseData.getInstance().currentSubject = new WeikePartCourse().new MySubject();

        edt_subject.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires when the field is emptied. If the field is locked, it is locked again, so
                // it keeps acting as a picker and stays non-typeable.
                if (s.length() <= 0) {
                    if (!edt_subject.isFocusable()) {
                        subjectFocusableChange(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_subject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field opens the list only while the field is locked. After "自定义"
                // unlocks it, a tap places the cursor instead, and the arrow icon is the way back
                // to the list.
                if (!edt_subject.isFocusable()) {
                    showSpinWindow();
                }
            }
        });

        iv_dropdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showSpinWindow();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order on the trimmed text. A 31-character title fails the second
                // check and the toast reports 31. A title of only spaces fails the first check.
                if (et_settitle.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (et_settitle.getText().toString().trim().length() > 30) {
                    Toast.makeText(getContext(), "标题长度不能超过30个字,当前字数" + et_settitle.getText().toString().trim().length() + "个", Toast.LENGTH_SHORT).show();
                } else if (edt_subject.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "请选择科目！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both buttons are disabled and the form is hidden before the save starts, so
                    // a second tap cannot start a second write and zip of the same files.
                    btn_save.setClickable(false);
                    btn_delect.setClickable(false);
                    rl_content.setVisibility(View.GONE);
                    tv_loading.setVisibility(View.VISIBLE);
                    BaseData.getInstance().currentSubject.subjectName = edt_subject.getText().toString().trim();
                    // "自定义" is the placeholder entry from the popup list, so only real subject
                    // names get their use count updated or inserted in the database.
                    if (!edt_subject.getText().toString().trim().equals("自定义")) {
                        DBManager dbManager = DBManager.getInstance(mActivity);
                        dbManager.querySubjectFrequency$SaveOrInsert(edt_subject.getText().toString().trim());
                    }
                    handlePoiotAndImage(isReview, li_page, li_timeLine, startRecordDate, endRecordDate, totalTime, activity, screenWidth, screenHeight, subjectAndGrade);
                }
            }


        });

        btn_delect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "是" (yes) answer sits on the negative button and only dismisses this dialog;
                // the host activity stays open. The "否" button just closes the prompt.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mActivity);
                builder.setTitle("温馨提示");
                builder.setMessage("取消保存?");
                builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dismiss();
                    }
                });
                builder.setPositiveButton("否", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }


    /**
     * 保存手写板
     */
    private boolean handlePoiotAndImage(boolean isReview, ArrayList<Page> li_page, ArrayList<Timeline> li_timeLine,
                                        Date startRecordDate, Date endRecordDate, int totalTime, Activity activity, float screenWidth,
                                        float screenHeight, String subjectAndGrade) {
        try {
            // The zip name comes from the end time, so recordings with the same end time get the
            // same name.
            formatFileName = DateFormatUtil.getFormatFileName(endRecordDate);
            boolean isShowHead = BaseData.getInstance().currentIsHaveHead;

            // 先写入不带md5的点数据文件，计算其md5后再写入带md5的版本
            ReadWriteFileUtil.writePointDataToFileWithoutMd5(li_page, li_timeLine,
                    Constants.pointFilePath,
                    isReview ? "预览" : et_settitle.getText().toString(),
                    BaseData.getInstance().currentTeacher,
                    BaseData.getInstance().currentStudygoal,
                    BaseData.getInstance().getCurrentUserId(),
                    TimeRender.getDate(startRecordDate, dateFormat),
                    TimeRender.getDate(endRecordDate, dateFormat),
                    totalTime,
                    isShowHead, screenWidth, screenHeight, activity);
            // The hash is taken of the file as first written, without md5. The second write then
            // overwrites the same path and adds this hash, so the stored md5 matches the md5-free
            // content, not the final file.
            md5 = Md5Util.getFileMd5String(Constants.pointFilePath);

            ReadWriteFileUtil.writePointDataToFileWithMd5(li_page, li_timeLine,
                    Constants.pointFilePath,
                    isReview ? "预览" : et_settitle.getText().toString(),
                    BaseData.getInstance().currentTeacher,
                    BaseData.getInstance().currentStudygoal,
                    BaseData.getInstance().getCurrentUserId(),
                    TimeRender.getDate(startRecordDate, dateFormat),
                    TimeRender.getDate(endRecordDate, dateFormat),
                    totalTime,
                    isShowHead, screenWidth, screenHeight, activity, md5);
            // Kept in fields because the handler, not this method, writes the database row.
            mTotalTime = totalTime;
            mEndRecordDate = endRecordDate;
            // Scales the cover image and the logo and reports back to handler with ZOOM_IMG. The
            // scaled copies are expected at Constants.zoomImgFilePath and zoomLogoFilePath, which
            // the handler moves into place.
            ScaleBitmapUtil.zoomImage(
                    new String[]{Constants.imgFilePath, logoImgPath}, handler,
                    ZOOM_IMG);
            // Neither caller reads the result; on failure the toast and dismiss below are the only
            // signal.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "保存出错", Toast.LENGTH_SHORT).show();
            dismiss();
            return false;
        }
    }

    private void initVolumnChoose() {
        li_volumnName = new ArrayList<String>();
        ctv_selectVolumn = (MyChooseOneTextView) findViewById(R.id.ctv_selectVolumn);
        ctv_selectVolumn.setContent(li_volumnName);
    }

    private void initGradeChoose() {
        li_gradeName = new ArrayList<String>();
        ctv_selectGrade = (MyChooseOneTextView) findViewById(R.id.ctv_selectGrade);
        ctv_selectGrade.setContent(li_gradeName);
        ctv_selectGrade.setOnCheckChangeListener(this);
    }

    /**
     * 初始化科目
     */
    public void initSubjectChoose() {
        // Creates an empty name list and hands it to the subject widget; setSubject later refills
        // this same list instance.
        li_subjectName = new ArrayList<String>();
        ctv_subject = (MyChooseOneTextView) findViewById(R.id.ctv_selectSubject);
        ctv_subject.setContent(li_subjectName);
        ctv_subject.setOnCheckChangeListener(this);
    }

    private void getTeachInfo() {
        AjaxParams params = new AjaxParams();
        params.put("userId", BaseData.getInstance().getCurrentUserId());
        FinalHttp fh = new FinalHttp();
        fh.post(ConstantsUrl.getInstance().getGET_TEACHER_TEACH_INFO(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println(t.toString());
                    }

                    @Override
                    public void onSuccess(String s) {
                        resolveSubjectAndGrade(s);
                    }
                });
    }

    /**
     * Builds grade and subject choices from a JSON reply. It relies on li_gradeName,
     * li_subjectName, ctv_selectGrade and ctv_subject already being set up by the init methods.
     */
    public void resolveSubjectAndGrade(String result) {
        partCourse = ResolveJsonHelper.getModel(result, WeikePartCourse.class);
        if (partCourse != null) {
            if (map_content == null) {
                map_content = new HashMap<String, List<WeikePartCourse.MySubject>>();
            }
            if (partCourse.li_myGrade != null && partCourse.li_myGrade.size() > 0) {
                for (WeikePartCourse.MyGrade grade : partCourse.li_myGrade) {
                    // A grade id is only added once. For grades [g1, g2, g1], the names list gets
                    // two entries and the map gets the keys g1 and g2, each with an empty list.
                    if (map_content.get(grade.gradeId) == null) {
                        li_gradeName.add(grade.gradeName);
                        map_content.put(grade.gradeId, new ArrayList<WeikePartCourse.MySubject>());
                    }
                }
                ctv_selectGrade.setContent(li_gradeName);
                rl_selectGrade.setVisibility(View.VISIBLE);
                // The first grade in the reply is the default, even if its id was a repeat.
                BaseData.getInstance().currentGrade = partCourse.li_myGrade.get(0);
                if (partCourse.li_mySubject != null && partCourse.li_mySubject.size() > 0) {
                    for (WeikePartCourse.MySubject subject : partCourse.li_mySubject) {
                        // A subject is kept only if its grade id is already a key in the map. With
                        // grades g1 and g2, a subject for g3 is dropped.
                        if (map_content.get(subject.gradeId) != null) {
                            List<WeikePartCourse.MySubject> li = map_content.get(subject.gradeId);
                            li.add(subject);
                        }
                    }
                    setSubject(map_content.get(partCourse.li_myGrade.get(0).gradeId));
                    ctv_subject.setContent(li_subjectName);
                    rl_selectSubject.setVisibility(View.VISIBLE);
                    // The default subject is the first one of the default grade; if that grade has
                    // none, currentSubject keeps its old value.
                    if (map_content.get(BaseData.getInstance().currentGrade.gradeId).size() > 0) {
                        BaseData.getInstance().currentSubject = map_content.get(BaseData.getInstance().currentGrade.gradeId).get(0);
                    }
                } else {
                    rl_selectSubject.setVisibility(View.GONE);
                }
            } else {
                rl_selectGrade.setVisibility(View.GONE);
                rl_selectSubject.setVisibility(View.GONE);
            }
        }
    }

    private String getBackgroundBoard(String backfroundImgFilePath) {
        String fileName = backfroundImgFilePath.substring(backfroundImgFilePath.lastIndexOf("/") + 1, backfroundImgFilePath.length());
        return fileName;
    }

    /**
     * Replaces the logo path used by the next handlePoiotAndImage call; in preview mode that call
     * has already run inside the constructor.
     */
    public void setLogo(String logoPath) {
        logoImgPath = logoPath;
    }

    @Override
    public void CheckChange(int id, TextView v, int position) {
        // The subject position indexes the subject list of the grade selected in ctv_selectGrade.
        // The map lookup goes through the grade id at that position in li_myGrade.
        if (id == R.id.ctv_selectSubject) {
            BaseData.getInstance().currentSubject = map_content.get(partCourse.li_myGrade.get(ctv_selectGrade.getSelectPosition()).gradeId).get(position);
        } else if (id == R.id.ctv_selectGrade) {
            BaseData.getInstance().currentGrade = partCourse.li_myGrade.get(position);
            if (map_content.get(partCourse.li_myGrade.get(position).gradeId) != null
                    && map_content.get(partCourse.li_myGrade.get(position).gradeId).size() > 0) {
                setSubject(map_content.get(partCourse.li_myGrade.get(position).gradeId));
                ctv_subject.setContent(li_subjectName);
                rl_selectSubject.setVisibility(View.VISIBLE);
                BaseData.getInstance().currentSubject = map_content.get(partCourse.li_myGrade.get(position).gradeId).get(0);
            } else {
                BaseData.getInstance().currentSubject = null;
                rl_selectSubject.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears and refills in place, so any widget holding li_subjectName sees the new names without
     * getting a new list.
     */
    private void setSubject(List<WeikePartCourse.MySubject> li) {
        li_subjectName.clear();
        for (WeikePartCourse.MySubject subject : li) {
            li_subjectName.add(subject.subjectName);
        }
    }

    private ArrayList<SubjectBean> subjectDatas = new ArrayList<SubjectBean>();

    /**
     * Loads the subject list for the popup from the database. The frequency value is stored as
     * text; the fallback entry gets Long.MAX_VALUE.
     */
    private void initSubject() {
        DBManager dbManager = DBManager.getInstance(mActivity);
        subjectDatas = dbManager.getAllSubjectDatas();
        // When the database returns null, the list falls back to a single "自定义" entry, so the
        // popup is never without the custom option.
        if (subjectDatas == null) {
            subjectDatas = new ArrayList<SubjectBean>();
            SubjectBean bean = new SubjectBean();
            bean.setId(0);
            bean.setSubjectname("自定义");
            bean.setFrequency(String.valueOf(Long.MAX_VALUE));
            subjectDatas.add(bean);
        }
        // The adapter and the popup share subjectDatas, which onItemClick indexes by the position
        // it receives.
        mAdapter = new SpinerAdapter(mActivity, subjectDatas);
        mAdapter.refreshData(subjectDatas, 0);

        mSpinerPopWindow = new SpinerPopWindow(mActivity);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    private void sortConversationByLastChatTime(List<Pair<Long, SubjectBean>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, SubjectBean>>() {
            @Override
            public int compare(final Pair<Long, SubjectBean> con1, final Pair<Long, SubjectBean> con2) {
                return con1.first == con2.first ? 0 : con2.first > con1.first ? 1 : -1;
            }
        });
    }

    private void showSpinWindow() {
        Log.e("", "showSpinWindow");
        // Matches the popup width to the subject row and drops it below the text field; the row
        // width is 0 until the layout has been measured.
        mSpinerPopWindow.setWidth(ll_subject.getWidth());
        mSpinerPopWindow.showAsDropDown(edt_subject);
    }

    @Override
    public void onItemClick(int pos) {
        // Maps a popup position back to the subject name in subjectDatas.
        if (pos >= 0 && pos <= subjectDatas.size()) {
            String value = subjectDatas.get(pos).getSubjectname();

            // "自定义" unlocks the field and empties it for typing; any other choice locks the field
            // and shows that name, which the save button reads as the subject.
            if (value.equals("自定义")) {
                subjectFocusableChange(true);
                edt_subject.setText("");

            } else {
                subjectFocusableChange(false);
                edt_subject.setText(value.toString());

            }
        }
    }

    /**
     * Switches the subject field between picker mode (not focusable) and free typing.
     */
    private void subjectFocusableChange(boolean isUserDefined) {
        if (!isUserDefined) {// 不可编辑
            // Android's setFocusable(false) also turns off focus in touch mode, which is why the
            // editable branch below must turn both back on.
            edt_subject.setFocusable(false);
        } else {// 可编辑
            edt_subject.setFocusable(true);
            edt_subject.setFocusableInTouchMode(true);
            edt_subject.requestFocus();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the dialog. handleMessage
     * therefore runs on that thread, so touching views and starting activities here is allowed
     * there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Finishes the save: prepares the files, zips them into zipDir + formatFileName, then
            // stores and maybe uploads the zip, or opens it for preview.
            if (msg.what == ZOOM_IMG) {
                ArrayList<File> files = new ArrayList<File>();

                File propertyFile = new File(Constants.propertyFilePath);
                File subtitleFile = new File(Constants.subtitleFilePath);
                File soundFile = new File(Constants.soundFilePath);
                File pointFile = new File(Constants.pointFilePath);
                try {
                    // Empty property and subtitle files are created when missing, so the zip
                    // always has these entries.
                    if (!propertyFile.exists()) {
                        propertyFile.createNewFile();
                    }
                    if (!subtitleFile.exists()) {
                        subtitleFile.createNewFile();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                File imgFile = new File(Constants.imgFilePath);
                File bgImgFile = new File(Constants.bgImgFilePath);
                File logoFile = new File(Constants.logoFilePath);
                //手写板用到的背景图片

                File recordTempResourcesFile = new File(Constants.recordTempResourcesDir);
                // The resources folder is deleted and made again, so backgrounds left from an
                // earlier save do not end up in this zip.
                try {
                    Tool.deleteFile(recordTempResourcesFile);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                recordTempResourcesFile.mkdirs();


                File zoomImgFile = new File(Constants.zoomImgFilePath);
                File zoomLogoFile = new File(Constants.zoomLogoFilePath);
                // The scaled cover replaces the original image path, and the scaled logo is moved
                // to Constants.logoFilePath.
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                if (zoomImgFile.exists()) {
                    zoomImgFile.renameTo(imgFile);
                }
                if (zoomLogoFile.exists()) {
                    zoomLogoFile.renameTo(logoFile);
                }
                // Each page background still on disk is moved, not copied, into the resources
                // folder under the name Tool.getFileNameWithUrl gives; paths that no longer exist
                // are skipped.
                Iterator iter = pageBgMap.entrySet().iterator();
                while (iter.hasNext()) {
                    @SuppressWarnings("rawtypes")
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    if (val != null) {
                        File tmpFile = new File(val.toString());
                        if (tmpFile != null && tmpFile.exists()) {
                            File toFile = new File(Constants.recordTempResourcesDir + Tool.getFileNameWithUrl(val.toString()));
                            tmpFile.renameTo(toFile);
                        }
                    }
                }
                // Zip contents in this order: property, subtitle and point files, the cover image,
                // then the media folder and the resources folder.
                files.add(propertyFile);
                files.add(subtitleFile);
                files.add(pointFile);
                files.add(imgFile);

                File recordTempMediaFile = new File(Constants.recordTempMediaDir);

                files.add(recordTempMediaFile);
                files.add(recordTempResourcesFile);

                ZipUtil.zipFilesWithPassword(zipDir + formatFileName, files);
                if (!isReview) {
                    // Stores title, user id, folder, end date, file name, length and the md5 from
                    // handlePoiotAndImage. Only a true result leads to the upload check and the
                    // success screen.
                    if (MySQLiteMannager.getInstance().addItem(et_settitle.getText().toString(), BaseData.getInstance().getCurrentUserId(), Constants.zipFileDir, mEndRecordDate, formatFileName, mTotalTime, null, md5)) {
                        SharedPreferences sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
                        // Sets the "isNotRecord" flag in the "config" preferences to false after
                        // the first stored recording, and never sets it back here.
                        if (sp.getBoolean("isNotRecord", true)) {
                            sp.edit().putBoolean("isNotRecord", false).commit();
                        }
                        // Runs before the host activity is finished, so the upload service is
                        // started while mActivity is still alive.
                        autoUpload(formatFileName);
                        Intent intent = new Intent(mActivity,
                                SuccessSaveActivity.class);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else {
                        File file2 = new File(formatFileName);
                        file2.delete();
                        Toast.makeText(getContext(), "写入数据库失败!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Preview hands the full zip path to the player through the "path" extra;
                    // nothing is written to the database.
                    Intent intent = new Intent(mActivity, WKPlayActivity.class);
                    intent.putExtra("path", zipDir + formatFileName);
                    mActivity.startActivity(intent);
                }
                // The point file is deleted in both branches, and the dialog always closes here,
                // whether the database write worked or not.
                pointFile.delete();
                PopupSetTitles.this.dismiss();
            }
        }

        ;

        // Starts BackUploadWeikeService for the new zip, passing its name as the "fileName" extra.
        private void autoUpload(String formatFileName) {
            SaveFile saveFile = MySQLiteMannager.getInstance().getFileInfo(formatFileName);

            SharedPreferences preferences = getContext().getSharedPreferences(SP_UPLOAD_SETTING_NAME, getContext().MODE_PRIVATE);
            boolean mobileNetworkUpload = preferences.getBoolean(MOBILE_NETWORK_UPLOAD, false);
            boolean recordEndUpload = preferences.getBoolean(RECORD_END_UPLOAD, false);
            // Nothing is uploaded unless the end-of-recording upload setting is on; both settings
            // default to false.
            if (recordEndUpload) {
                // If mobile-network upload is allowed, any connection is accepted; otherwise the
                // upload starts only when NetworkUtil reports Wi-Fi, and is skipped silently on
                // other networks.
                if (mobileNetworkUpload) {// 移动网络上传
                    Intent intent = new Intent(mActivity, BackUploadWeikeService.class);
                    intent.putExtra("fileName", formatFileName);
                    mActivity.startService(intent);
                    Log.i("BackUploadWeikeService", "------------- 移动网络  上传 -------------");
                    Log.i("BackUploadWeikeService", "############# Upload---1   IntentService #############  " + formatFileName);
                } else if (NetworkUtil.isWifi(mActivity)) {
                    Intent intent = new Intent(mActivity, BackUploadWeikeService.class);
                    intent.putExtra("fileName", formatFileName);
                    mActivity.startService(intent);
                    Log.i("BackUploadWeikeService", "------------- WIFI网络  上传 -------------");
                    Log.i("BackUploadWeikeService", "############# Upload---2  HttpUtil #############  " + formatFileName);
                }
            }

        }

        @SuppressWarnings("deprecation")
        private void uploadFile(SaveFile saveFile) {
            String fileName = saveFile.getFileName();
            String filePath = Constants.zipFileDir + fileName;
            File zipFile = new File(filePath);
            if (zipFile.exists()) {
                System.out.println("zipFile-->" + zipFile.getAbsolutePath());
                String zipFilePath = zipFile.getAbsolutePath();


                File imgFile = ScaleBitmapUtil.readScaleBitmapFileFromZip(
                        mActivity, filePath);
                if (imgFile != null && imgFile.exists()) {

                    renameFile = new File(Constants.zipFileDir + DateFormatUtil.getFormatImgName(saveFile.getPublishDate()));
                    imgFile.renameTo(renameFile);

                    try {
                        RequestParams params = new RequestParams();
                        params.put("microFile", zipFile);
                        params.put("thumbFile", renameFile);
                        params.put("lessonLength", saveFile.getTimeSpace() + "");
                        params.put("title", saveFile.getTitle());
                        params.put("userId",
                                BaseData.getInstance().getCurrentUserId());
                        HttpUtil.post(mActivity, ConstantsUrl
                                .getInstance().getWKX_VIDEO_UPLOAD(), params,
                                new JsonHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode,
                                                          Header[] headers, Throwable throwable,
                                                          JSONObject errorResponse) {
                                        super.onFailure(statusCode, headers,
                                                throwable, errorResponse);

                                        Toast.makeText(mActivity,
                                                "上传失败" + statusCode,
                                                Toast.LENGTH_SHORT).show();

                                        Log.i("BackUploadWeikeService", "上传失败");
                                        Log.d("BackUploadWeikeService", "errorNo="
                                                + errorResponse.toString()
                                                + " strMsg=" + statusCode
                                                + " throwable"
                                                + throwable.toString());

                                    }

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers,
                                                response);
                                        try {
                                            try {
                                                Log.i("BackUploadWeikeService", "上传成功");
                                                Toast.makeText(mActivity, "上传成功",
                                                        Toast.LENGTH_SHORT).show();

                                                renameFile.delete();
                                            } catch (Exception e) {
                                                Log.d("BackUploadWeikeService", e.getMessage());
                                            }
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }

                                    @Override
                                    public void onProgress(int bytesWritten,
                                                           int totalSize) {
                                        super.onProgress(bytesWritten, totalSize);
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Toast.makeText(mActivity, "文件不存在,上传失败!",
                        Toast.LENGTH_SHORT).show();
                Log.d("BackUploadWeikeService", "文件不存在,上传失败!");
            }

        }

    };

}
