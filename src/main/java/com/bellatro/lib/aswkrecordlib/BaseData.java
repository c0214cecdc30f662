/*
 * Holds the session state of the recording library as one lazily created shared instance: user and
 * school ids, display fields, the chosen grade and subject, the subject and class lists, and role
 * permissions. init(Context) must run before anything that needs the context. It stores the
 * context that exception() and copyMyFile() depend on, configures the global ImageLoader, creates
 * working directories and writes default board and logo images to disk. buildSubject and buildTeam
 * fill the lists from server JSON, and isValid checks the ids and both lists together. The id
 * getters launch an activity through exception(false) when no user id is set.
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
import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.util.image.FormatTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存基础信息
 */
public class BaseData {
	/**
	 * Raw JSON last passed to buildSubject, kept even when parsing fails.
	 */
	private String subjectJson;
	private String classJson;
	/**
	 * Set from outside through setCurrentRolePms; stays null until then.
	 */
	private RolePermissionsBean currentRolePms;
	/**
	 * Assigned only in init; copyMyFile and exception dereference it, so both need init to have
	 * run.
	 */
	private Context appContext;
	/**
	 * 不可为空
	 */
	private String currentUserId="";
	/**
	 * 不可为空、非0；
	 */
	private String currentSchoolId="";
    public boolean isFirstStartUpdateDialog = true;
	public String currentOpenFireUserName="";
	/**
	 * 短用户
	 */
	public String currentUserName="";
	/**
	 * 用户昵称 名字
	 */
	public String currentUserNickName="";
	/**
	 * 学校名字
	 */
	public String currentSchoolName="";
	/**
	 * 头像url
	 */
	public String currentHeadUrl="";
	/**
	 * 当前的会话ID
	 */
	public String currentSessionId = "";
	/**
	 * 视频logo 防止空指针
	 */
	public String currentLogoPath = Constants.RECORD_LOGO;
	
	public String currentStudygoal = "";
	
	public String currentTeacher = "";
	
	public boolean currentIsHaveHead = false;
	
	public String currentBackgroundImage = "";

	/**
	 * 初始化权限
	 */
	public HashMap<String,RolePermissionsBean> rolePmsMap=new HashMap<String,RolePermissionsBean>(){{
		/**
		 *  校长
		 */
		put("SCHOOL_MASTER",new RolePermissionsBean("SCHOOL_MASTER",1,1,1,0,0,0,1));

		/**
		 *   年级组长
		 */
		put("SCHOOL_LEADER",new RolePermissionsBean("SCHOOL_LEADER",1,1,1,0,0,0,1));

		/**
		 *  老师
		 */
		put("CLASS_MASTER",new RolePermissionsBean("CLASS_MASTER",1,1,1,1,1,1,0));
		// Each key equals the role name passed as the bean's first argument; CLASS_MASTER and
		// SUBJECT_TEACHER are built with identical values, as are SCHOOL_MASTER and SCHOOL_LEADER,
		// while PARENT gets all zeros.
		put("SUBJECT_TEACHER",new RolePermissionsBean("SUBJECT_TEACHER",1,1,1,1,1,1,0));

		/**
		 *  家长
		 */
		put("PARENT", new RolePermissionsBean("PARENT", 0, 0, 0, 0, 0, 0, 0));
	}};
	
	/**
	 * Starts as an empty list rather than null, so isValid is false until buildSubject or
	 * setSubjectList supplies entries.
	 */
	private List<WkSubjectModel> subjectList = new ArrayList<WkSubjectModel>();
	
	/**
	 * Same rule as subjectList; buildTeam clears this list object before replacing it.
	 */
	private List<WkClassSaveModel> classList = new ArrayList<WkClassSaveModel>();
	/**
	 * Created on first getInstance call; release() sets it back to null so the next getInstance
	 * builds a fresh object with default field values.
	 */
	private static BaseData instance = null;

    /**
     * 获取当前用户的权限
     * @return
     */
	public RolePermissionsBean getCurrentRolePms() {
		return currentRolePms;
	}

	public void setCurrentRolePms(RolePermissionsBean currentRolePms) {
		this.currentRolePms = currentRolePms;
	}


	private BaseData() {
	}

	/**
	 * Synchronized on the class so two threads cannot each create an instance on first access.
	 */
	public static synchronized BaseData getInstance() {
		if (instance == null) {
			instance = new BaseData();
		}
		return instance;
	}
	
	public synchronized void init(Context context) { 
		if (instance == null) {
			instance = new BaseData();
		}
		// Must be set before initImageLoader and copyMyFile below, since both read appContext.
		appContext = context;
		initImageLoader();
		// The boolean result is ignored here; the calls only make sure each directory exists.
		isFileDirExists(Constants.ROOT_DIR);
		isFileDirExists(Constants.recordTempDir);
		isFileDirExists(Constants.otherRecordFileDir);
		isFileDirExists(Constants.otherRecordTempFileDir);
		isFileDirExists(Constants.downloadFileDir);
		copyMyFile();
	}
	
	public synchronized boolean initUrl(String baseUrl, String baseUrlWithApi) {
		// Writes static fields, so every later URL built from ConstantsUrl uses these values; the
		// method always returns true.
		ConstantsUrl.BASE_URL = baseUrl;
		ConstantsUrl.BASE_URL_API = baseUrlWithApi; 
		return true;
	}
	/**
	 * 初始化孩子信息
	 * @param childList
	 */
	public static synchronized void initChildren(List<ChildrenWithSchool> childList) {
		// Static, so it can be called without an instance; the child list is handed to the
		// Children holder unchanged.
		Children.getInstance().build(childList);		 
	}
	
	public Context getApplicationContext() {
		return appContext;
	}
	
	/**
	 * 初始化ImageLoader图片加载引擎
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		File weikeDir;
		// Both directories are created up front because the disk cache configured below writes
		// into the cache directory.
		String weikePath = Environment.getExternalStorageDirectory().toString() + "/weike";
		weikeDir = new File(weikePath);
		if(!weikeDir.exists()) {
			weikeDir.mkdirs();
		}
		File file; 
		// 2 * 1024 * 1024 gives a 2 MiB memory cache and 50 * 1024 * 1024 a 50 MiB disk size
		// setting; the downloader timeouts are 10000 ms to connect and 30000 ms to read.
		String FILEPATH_CACHE = Constants.FILEPATH_CACHE;
		file = new File(FILEPATH_CACHE);
		if (!file.exists()) { 
			file.mkdirs();
		}
		//创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.appContext)
		//max width, max height，即保存的每个缓存文件的最大长宽
		.memoryCacheExtraOptions(480, 800)
		//线程池内加载的数量
		.threadPoolSize(3)
		//线程优先级
		.threadPriority(3)
		//当同一个Uri获取不同大小的图片时候,缓存持续时间最长的大图片
		.denyCacheImageMultipleSizesInMemory()
		//当缓存的图片大于规定值时将在内存中持续时间最短并且使用最少的图片
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		//缓存到内存中去的图片大小
		.memoryCacheSize(2 * 1024 * 1024)
		//文件缓存的大小
		.discCacheSize(50 * 1024 * 1024)
		//自定义文件名，用MD5加密URL
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		//LIFO - 后进先出；FIFO - 先进先出(default)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.diskCache(new UnlimitedDiskCache(new File(FILEPATH_CACHE)))
		//display image options for displaying appearing, loading, failed images
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		//用来下载图片的
		.imageDownloader(new BaseImageDownloader(this.appContext, 10000, 30000))
		.build();
		
		//初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 获取常用图片 提供按钮加载
	 * 
	 * @return
	 */
	public DisplayImageOptions getDisplayImageOptions(int defaultIconId) {
		// The same resource id serves as the placeholder while loading, for an empty URI and on
		// failure; decoding uses RGB_565, two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIconId) // loading图片
				.showImageForEmptyUri(defaultIconId)// 图片资源为空时
				.showImageOnFail(defaultIconId) // 加载失败时
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))// 圆角度，弧形
				.displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
				.build();
		return options;
	}
	
	public DisplayImageOptions getImageOptions(){
		// Plain options with no placeholders and no memory caching, for images that should not
		// stay in the shared memory cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.build();
		return options;
	}
	/**
	 * 加载头像信息。
	 * @param defaultIconId
	 * @param cornerRadiusPixels
	 * @return
	 */
	public DisplayImageOptions getDisplayImageOptions(
			int defaultIconId,
			int cornerRadiusPixels) {
		// Same as the one-argument overload except for the displayer values; cornerRadiusPixels is
		// not used by the builder chain.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIconId) // loading图片
				.showImageForEmptyUri(defaultIconId)// 图片资源为空时
				.showImageOnFail(defaultIconId) // 加载失败时
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
				.displayer(new RoundedBitmapDisplayer(90))// 圆角度，弧形
				.build();
		return options;
	}
	
	public String getSubjectName() {
		// These four getters read through getInstance rather than this and return "" when no grade
		// or subject has been chosen.
		return BaseData.getInstance().currentSubject != null ? BaseData.getInstance().currentSubject.subjectName : "";
	}
	
	public String getSubjectCode() {
		return BaseData.getInstance().currentSubject != null ? BaseData.getInstance().currentSubject.subjectCode : "";
	}
	
	public String getGradeName() {
		return BaseData.getInstance().currentGrade != null ? BaseData.getInstance().currentGrade.gradeName : "";
	}
	
	public String getGradeCode() {
		return BaseData.getInstance().currentGrade != null ? BaseData.getInstance().currentGrade.gradeCode : "";
	}
	
	/**
	 * Both stay null until set from outside; reSetData clears them again.
	 */
	public WeikePartCourse.MyGrade currentGrade = null;// 当前的学生年级
	
	public WeikePartCourse.MySubject currentSubject = null;// 当前的学生学科
	
	/**
	 * 是否存在目录 false不存在
	 * 
	 * @param dirname
	 * @return
	 */
	private boolean isFileDirExists(String dirname) {
		// Returns true when the directory already existed and false when it had to be created;
		// mkdirs failure is not reported.
		boolean result = true;
		File file = new File(dirname);
		if (file.exists()) {
			result = true;
		} else {
			// mkdirs also creates any missing parent directories.
			file.mkdirs();
			result = false;
		}
		return result;
	}
	
	public void copyMyFile() {
		// The board directory must exist before the images are written into it.
		isFileDirExists(Constants.ROOT_DIR+"board");
		String recordBlack = Constants.RECORD_BLACK;
		String recordGreen = Constants.RECORD_GREEN;
		String recordWhite = Constants.RECORD_WHITE;
		//文件不存在或为空时从资源复制
		File isHas = new File(recordBlack);
		File greenFile = new File(recordGreen);
		File whiteFile = new File(recordWhite);
		// Each board image is rewritten from its bundled drawable when the file is missing or zero
		// bytes long; black is saved with quality 80, green and white with 100.
		if(!isHas.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_black);
			FormatTools.getInstance().saveMyBitmap(recordBlack, bmp, 80);
			// Recycling frees the decoded pixels right after saving instead of waiting for garbage
			// collection.
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		} else if(isHas.length() == 0) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_black);
			FormatTools.getInstance().saveMyBitmap(recordBlack, bmp, 80);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		}
		if(!greenFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_green);
			FormatTools.getInstance().saveMyBitmap(recordGreen, bmp, 100);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		} else if(greenFile.length() == 0) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_green);
			FormatTools.getInstance().saveMyBitmap(recordGreen, bmp, 100);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		}
		if(!whiteFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_white);
			FormatTools.getInstance().saveMyBitmap(recordWhite, bmp, 100);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		} else if(whiteFile.length() == 0) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.record_bg_white);
			FormatTools.getInstance().saveMyBitmap(recordWhite, bmp, 100);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		}
		// Unlike the board images, the logo is written only when the file is absent, so a
		// zero-length logo file is left as it is.
		File logoFile = new File(Constants.RECORD_LOGO);
		if(!logoFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.logo);
			FormatTools.getInstance().saveMyBitmap(logoFile.getAbsolutePath(), bmp, 100);
			if(null != bmp && !bmp.isRecycled()){
				  bmp.recycle();
			}
		}
	}
	
	public void createNotExistsDir() {
		// Any Throwable while creating these directories is swallowed, so callers get no sign of
		// failure.
		try {
			Tool.generatePathAndCheck(Constants.recordTempDir);
			File file = new File(Constants.recordTempThumbsDir);
			if(!file.exists()){
				file.mkdirs();
			}
			File file2 = new File(Constants.recordTempMediaDir);
			if(!file2.exists()){
				file2.mkdirs();
			}
			File file3 = new File(Constants.recordTempResourcesDir);
			if(!file3.exists()){
				file3.mkdirs();
			}
			File file4 = new File(Constants.tempPlayDir);
			if(!file4.exists()){
				file4.mkdirs();
			}
		} catch(Throwable e) {			
		}
	}
	public void reSetData() {
		// After this, isValid returns false and getCurrentUserId calls exception(false) until new
		// ids are set.
		currentUserId = null;
		currentSchoolId = null;
		currentGrade = null;
		currentSubject = null;
	}
	public void release() {
		// Only clears the static reference; callers holding this object keep using it.
		instance = null;
	}
	public  List<WkSubjectModel> getSubjectList() {
		return subjectList;
	}
	public void setSubjectList(List<WkSubjectModel> subjectList) {
		// Stores the caller's list reference directly, so later changes to that list show up here.
		this.subjectList = subjectList;
	}
	public List<WkClassSaveModel> getClassList() {
		return classList;
	}
	public void setClassList(List<WkClassSaveModel> list) {
		this.classList = list;
	}
	public String getCurrentUserId() {
		// Null or empty id triggers the exception activity but still returns the null or empty
		// value to the caller.
		if(currentUserId == null || currentUserId.isEmpty()) {
			exception(false);
		}
		return currentUserId;
	}
	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}
	public String getCurrentSchoolId() {
		if(currentUserId == null || currentUserId.isEmpty()) {
			exception(false);
		}
		return currentSchoolId;
	}
	public void setCurrentSchoolId(String currentSchoolId) {
		this.currentSchoolId = currentSchoolId;
	}
	
	public boolean buildSubject(String subjectJson) {
		boolean result = false;
		// The raw string is stored before validation; the list is replaced only if the result code
		// passes ServerResult.isRequestSuccess and the data list is non-empty, otherwise the
		// previous list stays and false is returned.
		this.subjectJson = subjectJson;
		if(this.subjectJson != null&& !TextUtils.isEmpty(this.subjectJson)){
			BasicList<WkSubjectModel> t1 =new BasicList<>();
			t1.fromJson(this.subjectJson,WkSubjectModel.class);
			String s = t1.getResult();
			if(ServerResult.isRequestSuccess(s)){
				List<WkSubjectModel> ll = t1.getData();
				if(ll != null&& !ll.isEmpty()){
					setSubjectList(ll);
					result = true;
				}
			}
		}
		return result;
	}
	
	public boolean buildTeam(String classJson) {
		boolean result = false;
		this.classJson = classJson;
		if(this.classJson != null&& !TextUtils.isEmpty(this.classJson)){
			BasicList<WkClassSaveModel> t1 =new BasicList<WkClassSaveModel>();
			t1.fromJson(this.classJson, WkClassSaveModel.class);
			String s = t1.getResult();
			if(ServerResult.isRequestSuccess(s)){
				List<WkClassSaveModel> ll = t1.getData();
				if(ll != null&& !ll.isEmpty()){
					// Clearing empties the previous list object, which any caller still holding a
					// reference from getClassList will see.
					classList.clear();
					setClassList(ll);
					result = true;
				}
			}
		}
		return result;
	}
	
	public void exception(boolean logout) {
		Intent intent = new Intent();
		// Starts an activity matched by this action and category; the extras tell it the current
		// role is invalid and whether to log out.
		intent.setAction("com.aldevik.smartschool.activity.MainActivity.ACTION");
		intent.addCategory("com.aldevik.smartschool.activity.MainActivity.CATEGORY");
		// NEW_TASK is required because appContext is a plain Context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("wk_current_role_is_valid", false);
		intent.putExtra("wk_logout", logout);
		appContext.startActivity(intent);
	}
	
	/**
	 * True only when both ids are non-empty and both lists exist and are non-empty.
	 */
	public boolean isValid() {
		// Also false right after construction, because both lists start empty.
		if(currentUserId!= null && !TextUtils.isEmpty(currentUserId) 
				&& currentSchoolId!=null && !TextUtils.isEmpty(currentSchoolId)
				&& subjectList!=null && !subjectList.isEmpty() 
				&& classList!=null && !classList.isEmpty()){
			return true;
		}
		return false;
	}
	
	public void setBaseData(int userId,String schoolId) {
		// For example userId 42 is stored as "42"; schoolId is stored unchecked, so null or empty
		// makes isValid false.
		this.currentUserId = String.valueOf(userId);
		this.currentSchoolId = schoolId;
	}
}
