/*
 * Builds server URLs by joining one of two static base addresses with a fixed endpoint path. The
 * class is a lazily created singleton: getInstance returns one shared object whose private fields
 * hold the relative paths, and each getter joins the current base with its path at call time.
 * BASE_URL and BASE_URL_API are public and start as null, so they must be assigned before any
 * getter is used. Otherwise Java string concatenation produces a URL that begins with the text
 * "null".
 */
package com.bellatro.lib.aswkrecordlib.util.constants;

public class ConstantsUrl {

	/**
	 * Read only by getWKX_VIDEO_UPLOAD; every other getter uses BASE_URL_API.
	 */
	public static String BASE_URL;
	/**
	 * This is the prefix for every other getter. It is read on each call, so reassigning it
	 * redirects every URL built afterwards; for example, with a base X, getLOGIN returns X
	 * followed by "/weike/api/checkTeacherLogin".
	 */
	public static String BASE_URL_API;

	private static ConstantsUrl instance = null;

	private ConstantsUrl() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and create separate
	 * objects. The object carries only the path fields, because the base addresses are static and
	 * shared anyway.
	 */
	public static synchronized ConstantsUrl getInstance() {
		if (null == instance) {
			instance = new ConstantsUrl();
		}

		return instance;
	}

	/**
	 * Each path begins with "/", so a base that itself ends in "/" would produce a doubled slash
	 * in the joined URL.
	 */
	private String MAILLIST = "/parent/api/getPhonelistForParent";

	private String GRADE_LIST = "/parent/api/getGradeBySchoolId";

	private String VERSION_LIST = "/parent/api/getBookVersionBySchoolId";

	private String SUBJECT_LIST = "/parent/api/getEduworkSubjectInfo";

	private String LOGIN = "/weike/api/checkTeacherLogin";

	private String GETALL_STUDENT_BY_TEAM_ID = "/teacher/api/getAllStudentByTeamId";
	private String UPDATE_USERINFO = "/teacher/api/modifyUserInfo";

	// 获取本校人员列表
	private String GETALLINFO = "/parent/api/getAllInfoBySchoolId";

	// 获取老师授课信息
	private String GET_TEACHER_TEACH_INFO = "/weike/api/getSubjectAndGradeList";

	// 改变微课分享or取消分享状态
	private String CHANGE_SHARE_WEIKE_STATUS = "/weike/api/addOrUnShare";
	// 改变微课收藏or取消收藏
	private String CHANGE_COLLECT_WEIKE_STATUS = "/weike/api/addOrUnFavorites";

	// 按查询类型获取微课列表
	private String SEARCH_WEIKE_BY_SEARCH_TYPE = "/weike/api/getWeikeListBySearchType";

	// 获取老师端最新版本
	private String LASTER_VERSION_INFO = "/weike/api/UpdateWeiKe";

	// 删除上传微课
	private String DELETE_UPLOADED_WEIKE = "/res/micro/delete";

	// 获取教师上传的微课信息
	private String GET_MY_WEIKE = "/res/micro/listByUser";

	// 上传微课
	private String WKX_VIDEO_UPLOAD = "/termial/micro/uploadMicroLesson";

	// 班级上传微课发送接口
	private String UPLPAD_SEND_WEIKE = "/res/micro/publish/addByteam";

	// 获取已经发送过的微课
	private String GET_HAD_PUBLISHED_WEIKE = "/res/micro/publish/listByTeam";

	/*
	 * 获取已发送微课的详情
	 */
	private String GET_HAD_PUBLISHED_WEIKE_DETAIL = "/res/micro/publish/detail";

	/*
	 * 删除已发送的微课
	 */
	private String DELETE_SINGLE_PUBLISHED_WEIKE = "/res/micro/publish/delete";

	/*
	 * 对已发送的微课发表评论
	 */
	private String WEIKE_SEND_COMMENT_TO_STUDENT = "/res/micro/saveReviews";

	/*
	 * 保存学生的微课记录
	 */
	private String WEIKE_STUDENT_RECORD = "/termial/micro/saveRecord";

	private String FINAL_IP = "/teacher/api/deleteWeike";

	/*
	 * 获取微课主页信息
	 */
	private String GET_WEIKE_HOME = "/res/micro/data";

	/*
	 * 获取微课列表信息：热门微课列表
	 */
	private String GET_WEIKE_RMWK = "/termial/micro/LessonHotDataForJson";

	/*
	 * 微课家长端作业列表获取的接口
	 */
	private String HOMEWORK_LIST_TO_WEIKE_PARENT = "/res/micro/student/studyList";

	/*
	 * 微课家长端作业详情内容的接口
	 */
	private String HOMEWORK_DETAIL_TO_WEIKE_PARENT = "未设置";

	/*
	 * 微课播放进度
	 */
	private String HOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT = "/res/micro/student/saveRecord";

	public String getMAILLIST() {
		return BASE_URL_API + MAILLIST;
	}

	public String getGRADE_LIST() {
		return BASE_URL_API + GRADE_LIST;
	}

	public String getVERSION_LIST() {
		return BASE_URL_API + VERSION_LIST;
	}

	public String getSUBJECT_LIST() {
		return BASE_URL_API + SUBJECT_LIST;
	}

	public String getLOGIN() {
		return BASE_URL_API + LOGIN;
	}

	public String getGETALL_STUDENT_BY_TEAM_ID() {
		return BASE_URL_API + GETALL_STUDENT_BY_TEAM_ID;
	}

	public String getUPDATE_USERINFO() {
		return BASE_URL_API + UPDATE_USERINFO;
	}

	public String getGETALLINFO() {
		return BASE_URL_API + GETALLINFO;
	}

	public String getGET_TEACHER_TEACH_INFO() {
		return BASE_URL_API + GET_TEACHER_TEACH_INFO;
	}

	public String getCHANGE_SHARE_WEIKE_STATUS() {
		return BASE_URL_API + CHANGE_SHARE_WEIKE_STATUS;
	}

	public String getCHANGE_COLLECT_WEIKE_STATUS() {
		return BASE_URL_API + CHANGE_COLLECT_WEIKE_STATUS;
	}

	public String getSEARCH_WEIKE_BY_SEARCH_TYPE() {
		return BASE_URL_API + SEARCH_WEIKE_BY_SEARCH_TYPE;
	}

	public String getLASTER_VERSION_INFO() {
		return BASE_URL_API + LASTER_VERSION_INFO;
	}

	public String getDELETE_UPLOADED_WEIKE() {
		return BASE_URL_API + DELETE_UPLOADED_WEIKE;
	}

	public String getGET_MY_WEIKE() {
		return BASE_URL_API + GET_MY_WEIKE;
	}

	/**
	 * This is the only getter built on BASE_URL, so upload requests go to that base while every
	 * other request goes to BASE_URL_API.
	 */
	public String getWKX_VIDEO_UPLOAD() {
		return BASE_URL + WKX_VIDEO_UPLOAD;
	}

	public String getUPLPAD_SEND_WEIKE() {
		return BASE_URL_API + UPLPAD_SEND_WEIKE;
	}

	public String getGET_HAD_PUBLISHED_WEIKE() {
		return BASE_URL_API + GET_HAD_PUBLISHED_WEIKE;
	}

	public String getGET_HAD_PUBLISHED_WEIKE_DETAIL() {
		return BASE_URL_API + GET_HAD_PUBLISHED_WEIKE_DETAIL;
	}

	public String getDELETE_SINGLE_PUBLISHED_WEIKE() {
		return BASE_URL_API + DELETE_SINGLE_PUBLISHED_WEIKE;
	}

	public String getWEIKE_SEND_COMMENT_TO_STUDENT() {
		return BASE_URL_API + WEIKE_SEND_COMMENT_TO_STUDENT;
	}

	public String getWEIKE_STUDENT_RECORD() {
		return BASE_URL_API + WEIKE_STUDENT_RECORD;
	}

	public String getFINAL_IP() {
		return BASE_URL_API + FINAL_IP;
	}

	public String getGET_WEIKE_HOME() {
		return BASE_URL_API + GET_WEIKE_HOME;
	}

	public String getGET_WEIKE_RMWK() {
		return BASE_URL_API + GET_WEIKE_RMWK;
	}

	public String getHomeworkListToWeikeParent() {
		return BASE_URL_API + HOMEWORK_LIST_TO_WEIKE_PARENT;
	}

	public String getHomeworkDetailToWeikeParent() {
		return BASE_URL_API + HOMEWORK_DETAIL_TO_WEIKE_PARENT;
	}

	public String getHOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT() {
		return BASE_URL_API + HOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT;
	}

	/**
	 * Replaces the stored path on the shared instance, so every later call to the getter above
	 * returns BASE_URL_API followed by this argument. Pass a relative path beginning with "/", not
	 * a full URL, because the base is always put in front; a null argument would make the result
	 * end in the text "null".
	 */
	public void setHOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT(String hOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT) {
		HOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT = hOMEWORK_PLAY_PROGRESS_TO_WEIKE_PARENT;
	}

}
