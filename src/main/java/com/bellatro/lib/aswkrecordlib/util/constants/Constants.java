/*
 * Collects fixed values shared across the library: storage paths under the device's external
 * storage root, file names used inside a recorded lesson folder, configuration key names,
 * broadcast action strings and integer message flags. Every field is public static final and the
 * class has no methods, so other code reads the values directly. Path values are computed once,
 * when the class is first initialised, by joining the external storage directory with a fixed
 * suffix. The plain string literals are compile-time constants, which Java copies into each class
 * that uses them, so changing one means recompiling those classes too.
 */
package com.bellatro.lib.aswkrecordlib.util.constants;

import android.os.Environment;

public class Constants {
	/**
	 * Joining the File from getExternalStorageDirectory with a string uses its string form, giving
	 * the storage path followed by "/weike/" with a trailing separator. Later paths repeat the
	 * "/weike/" text instead of building on ROOT_DIR, so changing ROOT_DIR does not move them.
	 */
	public static final String	ROOT_DIR	= Environment.getExternalStorageDirectory() + "/weike/";

	// mp3文件名
	public static final String	soundFileName	= "media_resources.mp3";
	// png文件名
	public static final String	imgFileName		= "mthumbs.png";
	// 背景文件名
	public static final String	bgImgFileName	= "bg.png";
	// logo文件名
	public static final String	logoFileName	= "logo.png";
	// logo原图
	public static final String	logoFileNameByAssert	= "logo_assert.png";
	// main文件名
	public static final String	pointFileName	= "main.json";
	// property文件名
	public static final String	propertyFileName	= "property.json";
	// 媒体类型
	public static final String	MEDIA_TPE	= ".mp3";
	
	//board背景图片：黑板、绿板、白板
	public static final String	RECORD_BLACK	= Environment.getExternalStorageDirectory() + "/weike/board/record_bg_black.png";
	/**
	 * The three board backgrounds share one "board" folder under the root and differ only by the
	 * colour in the file name.
	 */
	public static final String	RECORD_GREEN	= Environment.getExternalStorageDirectory() + "/weike/board/record_bg_green.png";
	public static final String	RECORD_WHITE	= Environment.getExternalStorageDirectory() + "/weike/board/record_bg_white.png";
	/**
	 * RECORD_LOGO sits directly under the root and is a different file from logoFilePath, which
	 * lies inside record/temp/resources; both end with the same text as logoFileName, but neither
	 * is built from it.
	 */
	public static final String	RECORD_LOGO	= Environment.getExternalStorageDirectory() + "/weike/logo.png";
	
	// 字幕文件路径
	public static final String	subtitleFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/subtitle.json";
	// main文件路径
	public static final String	pointFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/main.json";
	// property文件路径
	public static final String	propertyFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/property.json";
	// 声音文件路径
	public static final String	soundFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/media/media_resources.mp3";
	// 图片文件路径
	public static final String	imgFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/mthumbs.png";
	// 背景图片文件路径
	public static final String	bgImgFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/bg.png";
	// logo文件路径
	public static final String	logoFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/logo.png";
	// 录制图片缓存目录
	public static final String	recordTempThumbsDir	= Environment.getExternalStorageDirectory() + "/weike/record/temp/thumbs/";
	// 录制音频缓存目录
	public static final String	recordTempMediaDir	= Environment.getExternalStorageDirectory() + "/weike/record/temp/media/";
	// 录制资源缓存目录
	public static final String	recordTempResourcesDir	= Environment.getExternalStorageDirectory() + "/weike/record/temp/resources/";
	// 录制信息缓存目录
	public static final String	recordTempDir	= Environment.getExternalStorageDirectory() + "/weike/record/temp/";
	// 播放微课信息目录
	public static final String	tempPlayDir		= Environment.getExternalStorageDirectory() + "/weike/play/temp/";
	// 播放微课资源目录
	public static final String	tempPlayResourcesDir	= Environment.getExternalStorageDirectory() + "/weike/play/temp/resources/";

	// 录制微课文件保存目录
	public static final String	zipFileDir	= Environment.getExternalStorageDirectory() + "/weike/record/";
	// 播放其他人录制的微课zip文件存储目录
	public static final String	otherRecordFileDir	= Environment.getExternalStorageDirectory() + "/weike/otherRecord/";
	// 播放其他人录制的微课解压后文件存储目录
	public static final String	otherRecordTempFileDir	= Environment.getExternalStorageDirectory() + "/weike/otherRecord/temp/";
	
	/**
	 * Like the other directory constants here, this ends with a separator, so a file name can be
	 * appended directly, as in downloadFileDir + name. FILEPATH_CACHE and EXT_STORAGE_DIR below
	 * have no trailing separator, which is why IMAGE_CAMERA_CACHE adds its own "/".
	 */
	public static final String	downloadFileDir	= Environment.getExternalStorageDirectory() + "/weike/downloadRecord/";
	
	// 压缩的背景图片
	public static final String	zoomBgImgFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_bg.png";
	// 压缩的封面图片
	public static final String	zoomImgFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_mthumbs.png";
	// 压缩的logo图片
	public static final String	zoomLogoFilePath	= Environment.getExternalStorageDirectory() + "/weike/record/temp/zoom_logo.png";

	// 缓存目录
	public static final String	FILEPATH_CACHE	= Environment.getExternalStorageDirectory().getAbsolutePath() + "/weike/cache";
	// 资源文件夹路径
	public static final String	EXT_STORAGE_DIR	= Environment.getExternalStorageDirectory()+ "/weike/res";
	// 图片文件名称(拍照保存)
	public static final String	IMAGE_CAMERA_CACHE	= FILEPATH_CACHE + "/camera.png";
	// 配置存储名及其键
	public static final String	INFORMATION	= "config";
	/**
	 * These key names go with the store name held in INFORMATION above.
	 */
	public static final String	ISFIRST_START	= "isFirstStart";
	public static final String	SAVE_PASSWORD	= "password";
	public static final String	SAVE_ACCOUNTS	= "accounts";
	public static final String SAVE_OPENFIREACCOUNTS = "openfire_accounts";
	public static final String	SAVE_CONTACTS	= "saveContacts";
	public static final String	SAVE_ADDRESS	= "saveAddress";
	public static final String	SAVE_PORT	= "savePort";
	
	// 应用包名对应的string
	public static final String	applicationPackage	= "com.bellatro.lib.aswkrecordlib";
	
	/**
	 * 刷新微课列表Broadcast
	 */
	/* 我的微课 */
	public static final String REFRESH_MY_WEB_WEIKE = "com.yaojian.weike.refreshWebWeikeFile";
	/* 他人微课 */
	public static final String REFRESH_OTHER_WEB_WEIKE = "com.yaojian.weike.refreshOtherWebWeikeFile";
	/**
	 * Web端删除某个微课模式Broadcast
	 * 
	 */
	public static final String WEB_DELETE_WEIKE_SUCCESS = "com.yaojian.weike.webDeleteWeikeSuccess";
	/**
	 * 是否有未读消息Notification标记
	 */
	public static final String NOTIFICATION_NOTREAD = "notification_notRead";
	
	//消息是否已读的标志 0:未读；1：已读
	public static final int	MESSAGE_NOTREAD = 0;
	/**
	 * Unread is 0 and read is 1, but the direction flags below pair 1 with receive and 0 with
	 * send.
	 */
	public static final int	MESSAGE_READ = 1;
	
	//1：接收消息；0：发送消息
	public static final int	MESSAGE_RECEIVER = 1;
	/**
	 * Because the direction values and the read flags share 0 and 1, each field should only be
	 * compared with its own pair of constants.
	 */
	public static final int	MESSAGE_SEND = 0;
	
	public static final String DEFAULT_GROUP = "friends";
	
	public static final String FILE_VERSION = "1.0";
	
	/**
	 * Unlike the endpoint paths in ConstantsUrl, this has no leading slash but does have a
	 * trailing one, so the text it is joined to must supply the separator in front, and anything
	 * appended follows it directly.
	 */
	public static final String SHAREURL = "termial/micro/lessonShare/";
	
	/**
	 * 修改头像后的广播
	 */
	public static final String UPDATE_HEADPHOTO = "com.yaojian.studyStarForTeacher.updateHeadPhoto";
}
