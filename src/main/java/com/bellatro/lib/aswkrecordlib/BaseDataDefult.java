/*
 * Holds process-wide session and recording state in a lazily created singleton and prepares the
 * storage and image loading the recorder relies on. init must run first with a Context: it stores
 * the context, configures the Universal Image Loader, creates the working folders and writes the
 * board and logo images to disk from app resources. The file and intent helpers later read that
 * stored context. Login data, role permissions, subject and class lists and the current grade and
 * subject live in fields that callers read and overwrite directly or through accessors.
 * buildSubject and buildTeam fill the lists from server JSON, and reSetData clears the user and
 * recording fields.
 */
package com.bellatro.lib.aswkrecordlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.RolePermissionsBean;
import com.bellatro.lib.aswkrecordlib.bean.WeikePartCourse;
import com.bellatro.lib.aswkrecordlib.bean.WkSubjectModel;
import com.bellatro.lib.aswkrecordlib.parent.bean.Children;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkClassSaveModel;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.util.image.FormatTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDataDefult {
    /**
     * Created on the first getInstance call; after release nulls it, the next getInstance builds a
     * fresh object with empty lists and no context until init runs again.
     */
    private static BaseDataDefult instance = null;//单例
    public boolean isFirstStartUpdateDialog = true;//是否首次启动
    public String currentOpenFireUserName = "";//openFire用户名
    public String currentUserName = "";//用户名
    private String currentUserId = "";//当前用户id
    public String currentUserNickName = "";//用户昵称
    public String currentSchoolName = "";//当前用户所在机构名称
    private String currentSchoolId = "";//当前用户所在机构id
    public String currentHeadUrl = "";//用户头像
    public String currentSessionId = "";//当前用户的sessionId
    /**
     * Keyed by role code, and each bean repeats its key as the first argument followed by seven
     * 0/1 values. SCHOOL_MASTER and SCHOOL_LEADER share one set, CLASS_MASTER and SUBJECT_TEACHER
     * share another, and PARENT is all zeros; a lookup with any other code returns null.
     */
    public HashMap<String, RolePermissionsBean> rolePmsMap = new HashMap<String, RolePermissionsBean>() {
        {
            //校长
            put("SCHOOL_MASTER", new RolePermissionsBean("SCHOOL_MASTER", 1, 1, 1, 0, 0, 0, 1));
            //教导处主任
            put("SCHOOL_LEADER", new RolePermissionsBean("SCHOOL_LEADER", 1, 1, 1, 0, 0, 0, 1));
            //班主任
            put("CLASS_MASTER", new RolePermissionsBean("CLASS_MASTER", 1, 1, 1, 1, 1, 1, 0));
            //学科老师
            put("SUBJECT_TEACHER", new RolePermissionsBean("SUBJECT_TEACHER", 1, 1, 1, 1, 1, 1, 0));
            //家长
            put("PARENT", new RolePermissionsBean("PARENT", 0, 0, 0, 0, 0, 0, 0));


        }
    };
    /**
     * Nothing in this class assigns it except the setter, so it stays null until a caller sets the
     * role.
     */
    private RolePermissionsBean currentRolePms;

    public RolePermissionsBean getCurrentRolePms() {
        return currentRolePms;
    }

    public void setCurrentRolePms(RolePermissionsBean currentRolePms) {
        this.currentRolePms = currentRolePms;
    }

    private List<WkSubjectModel> subjectList;//科目列表
    private List<WkClassSaveModel> classList;//当前登录用户的班级
    /**
     * Defaults to the same path copyMyFile writes the logo to, and reSetData restores this
     * default.
     */
    public String currentLogoPath = Constants.RECORD_LOGO;
    public String currentStudygoal = "";//学习目标
    public String currentTeacher = "";//教师名称
    public boolean currentIsHaveHead = false;//当前录制是否显示了操作头
    public String currentBackgroundImage = "";//当前录制背景图片
    public WeikePartCourse.MyGrade currentGrade = null;//当前录制年级
    public WeikePartCourse.MySubject currentSubject = null;//当前录制科目

    /**
     * Lists start empty rather than null, so the getters return non-null lists until a setter is
     * given null.
     */
    private BaseDataDefult(){

        subjectList = new ArrayList<>();
        classList = new ArrayList<>();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized BaseDataDefult getInstance() {
        if (instance == null)
            instance = new BaseDataDefult();

        return instance;
    }

    /**
     * appContext is assigned before initImageLoader and copyMyFile because both read it; the
     * folders are created before the board and logo images are written.
     */
    public synchronized void init(Context context) {
        if (instance == null)
            instance = new BaseDataDefult();
        appContext = context;
        initImageLoader();
        // 判断文件夹是否存在
        isFileDirExists(Constants.ROOT_DIR);
        isFileDirExists(Constants.otherRecordFileDir);
        isFileDirExists(Constants.otherRecordFileDir+"temp");
        copyMyFile();

    }

    /**
     * Writes into static fields of ConstantsUrl, so every later request built from them uses these
     * values; it always returns true.
     */
    public synchronized boolean initUrl(String baseUrl, String urlApi) {
        ConstantsUrl.BASE_URL = baseUrl;
        ConstantsUrl.BASE_URL_API = urlApi;
        return true;
    }

    private Context appContext;

    /**
     * Static and synchronized on the class; it only hands the list to the Children singleton.
     */
    public synchronized static void initChildren(List<ChildrenWithSchool> mChildrenWithSchoolList) {
        Children.getInstance().build(mChildrenWithSchoolList);
    }

    /**
     * Gets application context.
     *
     * @return the application context
     */
    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * Initializes the image loader.
     */
    private void initImageLoader() {

        // 创建图片路径
        File mFile = new File(Environment.getExternalStorageDirectory() + "/weike");
        if (!mFile.exists())
            mFile.mkdirs();

        // 缓存路径
        File cacheDir = new File(Constants.FILEPATH_CACHE);
        // The cache folder is created here and also passed to UnlimitedDiskCache. Memory cache is
        // 2 * 1024 * 1024 = 2,097,152 bytes, disk size 50 * 1024 * 1024 bytes, and downloads use a
        // 10 s connect and 30 s read timeout. LIFO ordering loads the most recently requested
        // image first.
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        /******* UIL **********/
        // ImageLoader Initialization
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                appContext).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().memoryCache(
                        new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(new File(Constants.FILEPATH_CACHE))) // 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
                .imageDownloader(new BaseImageDownloader(appContext, 10 * 1000, 30 * 1000))
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Gets display image options.
     *
     * @param defaultIcon the default icon
     * @return the display image options
     */
    public DisplayImageOptions getDisplayImageOptions(int defaultIcon) {
        // Uses one placeholder for loading, empty URI and failure, and caches both in memory and
        // on disk. RGB_565 uses 2 bytes per pixel, so a 480x800 image takes 768,000 bytes. A new
        // options object is built on every call.
        DisplayImageOptions options = null;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(defaultIcon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultIcon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
                .displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
                .build();

        return options;

    }

    /**
     * 不缓存到内存的图片显示配置
     */
    public DisplayImageOptions getImageOptions() {
        // Has no placeholder images and keeps nothing in the memory cache, for images that should
        // not occupy that 2 MB budget.
        DisplayImageOptions options = null;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .build();

        return options;
    }

    /**
     * Gets display image options.
     *
     * @param defaultIcon  the default icon
     * @param cornerRadius the corner radius
     * @return the display image options
     */
    public DisplayImageOptions getDisplayImageOptions(int defaultIcon, int cornerRadius) {

        // The anonymous displayer both rounds the bitmap with the given radius and fades the view
        // in, so one displayer applies both effects.
        DisplayImageOptions options = null;
        //显示圆角的图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(defaultIcon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultIcon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
                .displayer(new RoundedBitmapDisplayer(cornerRadius) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        // super draws the rounded drawable first; the 100 ms fade then runs on the
                        // wrapped view that now shows it.
                        super.display(bitmap, imageAware, loadedFrom);
                        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
                    }
                }) // 是否设置为圆角，弧度为多少
                .build();

        return options;
    }

    public String getSubjectName() {
        // These four accessors read through getInstance rather than this and return "" when no
        // subject or grade is chosen.
        return getInstance().currentSubject != null ? getInstance().currentSubject.subjectName : "";
    }

    public String getSubjectCode() {
        return getInstance().currentSubject != null ? getInstance().currentSubject.subjectCode : "";
    }

    public String getGradeName() {
        return getInstance().currentGrade != null ? getInstance().currentGrade.gradeName : "";
    }

    public String getGradeCode() {
        return getInstance().currentGrade != null ? getInstance().currentGrade.gradeCode : "";
    }

    /**
     * 判断文件夹是否存在，不存在新建
     */
    private boolean isFileDirExists(String fileDir) {
        // Returns true only when the folder already existed; when it had to be created it returns
        // false whatever mkdirs did, and the callers here ignore the result.
        boolean result = true;
        File mFile = new File(fileDir);
        if (mFile.exists()) {
            result = true;
        } else {
            mFile.mkdirs();
            result = false;
        }
        return result;
    }

    /**
     * 拷贝文件
     */
    public void copyMyFile() {
        // 创建board文件夹
        isFileDirExists(Constants.ROOT_DIR + "board");

        // 录制黑板
        String blackBoardPath = Constants.RECORD_BLACK;
        // 录制绿板
        String greenBoardPath = Constants.RECORD_GREEN;
        // 录制白板
        String whiteBoardPath = Constants.RECORD_WHITE;
        File blackBoardFile = new File(blackBoardPath);
        File greenBoardFile = new File(greenBoardPath);
        File whiteBoardFile = new File(whiteBoardPath);
        // Each board image is rewritten when its file is missing or has zero length. Black is
        // saved with 80 as the third argument, green and white with 100. The bitmap is recycled
        // right after saving to free its pixel memory; the null check covers decodeResource
        // returning null for an undecodable resource.
        if (!blackBoardFile.exists()) {// 黑板
            Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.record_bg_black);
            FormatTools.getInstance().saveMyBitmap(blackBoardPath, mBitmap, 80);
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();// 系统资源回收，防止内存溢出
        } else {// 文件存在，判断文件大小是否是零
            if (blackBoardFile.length() == 0) {
                Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.record_bg_black);
                FormatTools.getInstance().saveMyBitmap(blackBoardPath, mBitmap, 80);
                if (mBitmap != null && !mBitmap.isRecycled())
                    mBitmap.recycle();// 系统资源回收，防止内存溢出
            }
        }
        if (!greenBoardFile.exists()) {// 绿板
            Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.record_bg_green);
            FormatTools.getInstance().saveMyBitmap(greenBoardPath, mBitmap, 100);
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();// 系统资源回收，防止内存溢出
        } else {// 文件存在，判断文件大小是否是零
            if (greenBoardFile.length() == 0) {
                Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.record_bg_green);
                FormatTools.getInstance().saveMyBitmap(greenBoardPath, mBitmap, 100);
                if (mBitmap != null && !mBitmap.isRecycled())
                    mBitmap.recycle();// 系统资源回收，防止内存溢出
            }
        }

        if (!whiteBoardFile.exists()) {// 白板
            Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.record_bg_white);
            FormatTools.getInstance().saveMyBitmap(whiteBoardPath, mBitmap, 100);
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();// 系统资源回收，防止内存溢出
        } else {// 文件存在，判断文件大小是否是零
            if (whiteBoardFile.length() == 0) {
                Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.record_bg_white);
                FormatTools.getInstance().saveMyBitmap(whiteBoardPath, mBitmap, 100);
                if (mBitmap != null && !mBitmap.isRecycled())
                    mBitmap.recycle();// 系统资源回收，防止内存溢出
            }
        }
        // 录制标识图片
        File logoFile = new File(Constants.RECORD_LOGO);
        // The logo is checked only for existence, not for zero length as the boards are.
        if (!logoFile.exists()) {
            Bitmap mBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    R.mipmap.logo);
            FormatTools.getInstance().saveMyBitmap(logoFile.getAbsolutePath(), mBitmap, 100);
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();// 系统资源回收，防止内存溢出
        }
    }

    /**
     * 创建缓存文件夹
     */
    public void createNotExistsDir() {
        // init does not call this, so callers must run it before writing into these temporary
        // recording and playback folders.
        File recordTempDirFile = new File(Constants.recordTempDir);
        if (!recordTempDirFile.exists())
            recordTempDirFile.mkdirs();

        File recordTempThumbsDirFile = new File(Constants.recordTempThumbsDir);
        if (!recordTempThumbsDirFile.exists())
            recordTempThumbsDirFile.mkdirs();

        File recordTempMediaDirFile = new File(Constants.recordTempMediaDir);
        if (!recordTempMediaDirFile.exists())
            recordTempMediaDirFile.mkdirs();

        File recordTempResourceDirFile = new File(Constants.recordTempResourcesDir);
        if (!recordTempResourceDirFile.exists())
            recordTempResourceDirFile.mkdirs();

        File tempPlayDirFile = new File(Constants.tempPlayDir);
        if (!tempPlayDirFile.exists())
            tempPlayDirFile.mkdirs();
    }

    /**
     * Clears user and recording fields only; currentSessionId, currentRolePms, rolePmsMap, the
     * subject and class lists and isFirstStartUpdateDialog keep their values.
     */
    public void reSetData() {
        currentOpenFireUserName = "";
        currentUserName = "";
        currentUserId = "";
        currentUserNickName = "";
        currentSchoolName = "";
        currentSchoolId = "";
        currentHeadUrl = "";
        currentLogoPath = Constants.RECORD_LOGO;
        currentStudygoal = "";
        currentTeacher = "";
        currentIsHaveHead = false;
        currentBackgroundImage = "";
        currentGrade = null;
        currentSubject = null;
    }

    /**
     * Only drops the static reference; objects already holding the old instance keep using it.
     */
    public void release() {
        instance = null;
    }

    public List<WkSubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<WkSubjectModel> subjectList) {
        this.subjectList = subjectList;
    }

    public List<WkClassSaveModel> getClassList() {
        return classList;
    }

    public void setClassList(List<WkClassSaveModel> classList) {
        this.classList = classList;
    }

    /**
     * A null or empty id fires the logout intent through exception(true), yet the empty value is
     * still returned, so callers must handle it.
     */
    public String getCurrentUserId() {
        if (null == currentUserId || currentUserId.isEmpty()) {
            exception(true);
        }
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Fires the logout intent when the user id is missing, then returns the stored school id as
     * is, possibly empty.
     */
    public String getCurrentSchoolId() {
        if (null == currentUserId || currentUserId.isEmpty()) {
            exception(true);
        }

        return currentSchoolId;
    }

    public void setCurrentSchoolId(String currentSchoolId) {
        this.currentSchoolId = currentSchoolId;
    }

    /**
     * Replaces the subject list only when the JSON parses to a success result with a non-empty
     * data list; otherwise the previous list is kept and false is returned.
     */
    public boolean buildSubject(String jsonData) {
        boolean result = false;

        if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
            BasicList<WkSubjectModel> basicList = new BasicList<WkSubjectModel>();
            basicList.fromJson(jsonData, WkSubjectModel.class);

            String basicResult = basicList.getResult();
            if (ServerResult.isRequestSuccess(basicResult)) {
                List<WkSubjectModel> tempWkSubjectModelList = basicList.getData();

                if (tempWkSubjectModelList != null && !tempWkSubjectModelList.isEmpty()) {
                    setSubjectList(tempWkSubjectModelList);
                    result = true;
                }
            }
        }

        return result;
    }

    public boolean buildTeam(String jsonData) {
        boolean result = false;

        if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
            BasicList<WkClassSaveModel> basicList = new BasicList<WkClassSaveModel>();
            basicList.fromJson(jsonData, WkClassSaveModel.class);


            String basicResult = basicList.getResult();
            if (ServerResult.isRequestSuccess(basicResult)) {
                List<WkClassSaveModel> tempWkClassSaveModelList = basicList.getData();

                if (tempWkClassSaveModelList != null && !tempWkClassSaveModelList.isEmpty()) {
                    // Empties the old list object before replacing it, so any caller still holding
                    // that old reference sees it empty.
                    classList.clear();
                    setClassList(tempWkClassSaveModelList);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Starts an activity by implicit action and category. NEW_TASK is needed because the stored
     * context is not an Activity. The extras mark the current role invalid and carry the logout
     * flag. It uses appContext, so init must have run.
     */
    public void exception(boolean isLogout) {
        Intent intent = new Intent();
        intent.setAction("com.aldevik.smartschool.activity.MainActivity.ACTION");
        intent.addCategory("com.aldevik.smartschool.activity.MainActivity.CATEGORY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wk_current_role_is_valid", false);
        intent.putExtra("wk_logout", isLogout);
        appContext.startActivity(intent);
    }
}
