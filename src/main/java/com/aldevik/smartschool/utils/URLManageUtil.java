/*
 * Central table of server endpoint paths plus builders for the form parameters each endpoint
 * expects. A URL getter joins one of two mutable hosts, baseUrl or baseUrlWithApi, with a fixed
 * relative path. getUpdateApplicationUrl and getQuerySchoolBaseUrl are the exceptions: they use
 * the default constants and ignore host changes. Each params builder returns a new RequestParams
 * filled under fixed key names. The single shared instance owns both hosts, so updateUrl or the
 * setters change the result of every later getter call for every caller, while strings already
 * returned keep the old host. A request normally pairs a getXxxUrl call with its matching
 * XxxParams builder.
 */
package com.aldevik.smartschool.utils;

import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 数据访问URL管理工具类
 */
public class URLManageUtil {
    /**
     * Default web host and the starting value of baseUrl. getUpdateApplicationUrl keeps using it
     * even after the hosts are switched. It has no trailing slash because every path field starts
     * with one; a host ending in a slash would put a double slash into every joined URL.
     */
    public static final String BASE_URL_DEFAULT = "https://www.campus-cloud.example"; // 默认服务器地址
    /**
     * Default API host and the starting value of baseUrlWithApi. getQuerySchoolBaseUrl always uses
     * this constant, so it keeps pointing here even after updateUrl moves baseUrlWithApi
     * elsewhere.
     */
    public static final String BASE_URL_API_DEFAULT = "https://api.campus-cloud.example"; // 默认服务器地址
    /**
     * Created by getInstance on first use. Because the mutable hosts live on this one object, a
     * host change made through any caller is seen by all others.
     */
    private static URLManageUtil instance;
    /**
     * 全局基本URL
     */
    public String baseUrl = BASE_URL_DEFAULT;
    /**
     * baseUrlWithApi
     */
    public String baseUrlWithApi = BASE_URL_API_DEFAULT;
    /**
     * 登录
     */
    private String loginUrl = "/user/login";
    /**
     * 密码重置
     */
    private String pwdChangeUrl = "/user/password/change";
    /**
     * 获取环信账号
     */
    private String easemobAccountUrl = "/im/account/getByApp";
    /**
     * 请求登陆查询用户信息
     */
    private String loginOfQueryUserInfoUrl = "/user/info/get";
    /**
     * 登陆查询学校信息
     */
    private String loginOfQuerySchoolUrl = "/school/user/getMySchools";
    /**
     * 获取所有角色
     */
    private String loginOfQueryAllRolesUrl = "/user/role/get";
    /**
     * 登陆查询角色码
     */
    private String loginOfQueryRolecodeUrl = "/school/user/getRolesOfSchool";
    /**
     * 查询大屏幕密码
     */
    private String queryScreenPwdUrl = "/school/team/account/getAccessConfig";
    /**
     * 更新大屏幕密码
     */
    private String updateScreenPwdUrl = "/school/team/account/setAccessConfig";
    /**
     * 请求班级活动
     */
    private String requestClassAction = "/school/team/activity/list";
    /**
     * 查询座位图
     */
    private String seatChartUrl = "/school/team/seating/getTable";
    /**
     * 课程表
     */
    private String courseTableUrl = "/school/syllabus/team/getTable";
    /**
     * 请求班级调课通知
     */
    private String ChangeClassNoticeUrl = "/school/message/lessonChange/listValidByTeam";
    /**
     * 发布调课通知
     */
    private String sendChangeClassNoticeUrl = "/school/message/lessonChange/add";
    /**
     * 编辑调课通知
     */
    private String editChangeClassNoticeUrl = "/school/message/lessonChange/update";
    /**
     * 删除调课通知
     */
    private String deleteChangeClassNoticeUrl = "/school/message/lessonChange/delete";

    /**
     * 获取课堂寄语
     */
    private String declarationUrl = "/school/team/signature/get";
    /**
     * 更新课堂寄语
     */
    private String updateDeclarationUrl = "/school/team/signature/set";
    /**
     * 查询班级学生信息
     */
    private String classMemberStudentUrl = "/school/team/student/list";
    /**
     * 查询班级老师信息
     */
    private String classMemberTeacherUrl = "/school/team/teacher/list";
    /**
     * 班级动态查询
     */
    private String queryClassTrendUrl = "/com/circle/message/listByTeam";
    /**
     * 班级动态发布
     */
    private String createClassTrendUrl = "/com/circle/message/add";
    /**
     * 班级动态删除
     */
    private String deleteClassTrendUrl = "/com/circle/message/delete";
    /**
     * 班级动态更新
     */
    private String updateClassTrendUrl = "/com/circle/message/update";
    /**
     * 班级表扬栏查询
     */
    private String queryPraiseColumUrl = "/school/team/praise/list";
    /**
     * 班级表扬栏发布
     */
    private String createPraiseColumUrl = "/school/team/praise/add";
    /**
     * 班级表扬栏删除
     */
    private String deletePraiseColumUrl = "/school/team/praise/delete";
    /**
     * 班级表扬栏更新
     */
    private String updatePraiseColumUrl = "/school/team/praise/update";
    /**
     * 班级表扬栏查询勋章
     */
    private String queryPraiseColumMedalsUrl = "/bbx/client/praise/findPraiseMedals";

    /**
     * 获取班级列表
     */
    private String queryClassDataUrl = "/school/team/teacher/getMyTeams";

    /**
     * 获取所有班级列表
     */
    private String queryAllClassDataUrl = "/school/team/account/list";

    /**
     * 创建班级活动
     */
    private String createClassAction = "/school/team/activity/add";

    /**
     * 更新班级活动信息
     */
    private String updateClassAction = "/school/team/activity/update";

    /**
     * 删除班级活动
     */
    private String deleteClassAction = "/school/team/activity/delete";
    /**
     * 获取班级作业信息
     */
    private String getClassHomeWord = "/school/team/homework/listByTeam";

    /**
     * 创建班级作业
     */
    private String createClassHomeWord = "/school/team/homework/add";
    /**
     * 更新班级作业
     */
    private String updateClassHomeWord = "/school/team/homework/update";
    /**
     * 删除作业
     */
    private String deleteClassHomeWord = "/school/team/homework/delete";
    /**
     * 上传
     */
    private String fileUpload = "/file/common/file/upload";

    /**
     * 获取份学校老师的所教班级、所教课程
     */
    private String getMySubjects = "/school/team/teacher/getMySubjects";
    /**
     * 获取班级科目
     */
    private String getTeamSubjects = "/school/subject/listByTeam";
    /**
     * 获取当前年级基础课程，用于老师发布作业时，筛选课程种类
     */
    private String getGradeSubjects = "/school/basic/subject/listByGrade";

    /**
     * 获取班级通知信息
     */
    private String queryClassNoticeUrl = "/school/team/message/listByTeam";
    /**
     * 创建班级信息
     */
    private String createClassNoticeUrl = "/school/team/message/addForTeam";

    /**
     * 删除班级信息
     */
    private String deleteClassNoticeUrl = "/school/team/message/delete";
    /**
     * 更新班级通知
     */
    private String updateClassNoticeUrl = "/school/team/message/update";
    /**
     * 通用文件上传
     */
    private String uploadFileUrl = "/file/common/file/upload";
    /**
     * 更新头像
     */
    private String changeIconUrl = "/user/info/icon/change";
    /**
     * 班级创建荣誉
     */
    private String classCreateHonor = "/school/team/award/add";
    /**
     * 班级更新荣誉
     */
    private String classUpdateHonor = "/school/team/award/update";
    /**
     * 班级删除荣誉
     */
    private String classDeleteHonor = "/school/team/award/delete";
    /**
     * 班级获取荣誉信息
     */
    private String classGetHonor = "/school/team/award/get";
    /**
     * 班级获取荣誉信息列表
     */
    private String classGetHonorList = "/school/team/award/list";
    /**
     * 查询值日
     */
    private String dutyList = "/school/team/duty/getByDate";
    /**
     * 更新值日
     */
    private String updateDuty = "/school/team/duty/setByDate";

    //班级欢迎语
    /**
     * 获取班级欢迎语
     */
    private String getWelcomeByTeamId = "/school/team/welcome/getByTeamId";
    /**
     * 获取默认班级欢迎语
     */
    private String getDefaultWelcome = "/school/team/welcome/getDefault";
    /**
     * 编辑编辑欢迎语
     */
    private String updateWelcome = "/school/team/welcome/update";
    /**
     * 增加班级欢迎语
     */
    private String addWelcome = "/school/team/welcome/add";
    /**
     * 获取班级欢迎语模板
     */
    private String getClassWelcomeTemplate = "/school/team/welcome/template/getByTeamId";
    /**
     * 获取默认欢迎语模板
     */
    private String getdefaultWelcomeTemplate = "/school/team/welcome/template/getDefault";

    // 学生身份完善接口
    /**
     * 获取学生的身份完善项
     */
    private String getArchiveComplete = "/school/student/archive/getComplete";
    /**
     * 设置学生的身份完善项
     */
    private String setArchiveComplete = "/school/student/archive/setComplete";
    /**
     * 获取班级学生身份完善总数
     */
    private String getArchiveSummary = "/school/basic/team/student/archive/summary";
    // 学生基本信息获取接口
    /**
     * 获取学生基本信息
     */
    private String getArchiveCanEdit = "/school/student/archive/canEdit";

    /**
     * 获取班级的学生基本信息是否允许评价
     */
    private String getArchiveEnableEdit = "/school/student/archive/enableEditing";

    /**
     * 获取班级中学生完善自己基本信息是否允许被评价
     */
    private String getArchiveCanEditByTeamId = "/school/student/archive/canEditByTeamId";

    /**
     * 获取学生信息
     */
    private String getChildrenWithSchool = "/school/parent/children/listWithSchool";

    /************* 教师身份完善 **********/
    /**
     * 身份完善获取接口
     */
    private String getTeacherArchiveComplete="/school/teacher/detailed/list";

    /**
     * 查询学校通知
     */
    private String querySchoolNHomeNoticeUrl = "/school/team/notice/list";
    /**
     * 查询学校通知详情
     */
    private String querySchoolNHomeNoticeDetailUrl = "/school/team/notice/get";
    /**
     * 发布学校通知
     */
    private String createSchoolNHomeNoticeUrl = "/school/team/notice/send";
    /**
     * 删除学校通知
     */
    private String deleteSchoolNHomeNoticeUrl = "/school/team/notice/delete";
    /**
     * 查询学校通知已读家长
     */
    private String getSchoolNHomeNoticeReadUrl = "/school/team/notice/parent/list";

    /**
     * 获取作业详情
     */
    private String getHomeworkDetailUrl = "/school/team/homework/get";

    /**
     * 获取作业通知已读家长
     */
    private String getHomeWorkNoticeReadUrl = "/school/team/homework/parent/list";

    /**
     * 获取服务器上最新的Android版本信息
     */
    private String getUpdateApplicationUrl = "/public/app/release/getCurrent";

    /**
     * OA发布通知
     */
    private String sendSchoolNoticeUrl = "/oa/notice/school/send";
    /**
     * Department and person variants of the OA send path, both joined with baseUrlWithApi. Their
     * builders differ from the school one only in the recipient key.
     */
    private String sendDepartmentNoticeUrl = "/oa/notice/department/send";
    private String sendPersonalNoticeUrl = "/oa/notice/person/send";
    /**
     * 查询通讯录
     */
    private String querySchoolMembershipUrl = "/school/membership/list";
    /**
     * 老师端查询通讯录
     */
    private String queryMembershipOfDepartmentTeachersUrl = "/school/membership/deps/teachers";
    /**
     * 通过学校名称或关键字查询返回一批baseUrl
     */
    private String querySchoolBaseUrlByKey = "/school/serverAddress/list";
    /**
     * 查询oA通知
     */
    private String queryOAOfficeRelativeNotice = "/oa/notice/user/listAll";
    /**
     * The school, department, person and outbox list paths, like the listAll path above, all take
     * their parameters from getOANoticeListRequestParams. A key added there reaches all five list
     * endpoints.
     */
    private String queryOAOfficeSchoolNotice = "/oa/notice/school/list";
    private String queryOAOfficeDepartmentNotice = "/oa/notice/department/list";
    private String queryOAOfficePersonNotice = "/oa/notice/person/list";
    private String queryOAOfficePublishNotice = "/oa/notice/outbox/list";
    /**
     * oA通知详情
     */
    private String queryOAOfficeNoticeDetail = "/oa/notice/get";
    /**
     * oa通知已读未读
     */
    private String queryOAOfficeNoticeReadDetail = "/oa/notice/user/list";
    /**
     * 上报oa通知已阅
     */
    private String uploadOAOfficeHasRead = "/oa/notice/read";
    /**
     * 删除Oa通知
     */
    private String deleteOAOfficeNotice = "/oa/notice/delete";
    /**
     * 查询给班级发部的家长
     */
    private String getTeamParents="/school/membership/team/parents";
    /**
     * 查询给班级发部的老师
     */
    private String getTeamTeachers="/school/membership/team/teachers";

    /**
     * 批量代码
     */
    private String getGeneralCodeList = "/generalCode/BatchList";
    /**
     * 校园学期信息
     */
    private String getSchoolTermList = "/school/basic/term/listAll";
    /**
     * 获取老师班级
     */
    private String getTeacherTeamList="/school/teacher/team/list";
    /**
     * 获取加分项条目列表，提交分数时提交的termCode的值
     */
    private String getTermListAddName="/school/moral/team/add/list";
    /**
     * 获取减分项条目列表，提交分数时提交的termCode的值
     */
    private String getTermListSubName="/school/moral/team/minus/list";
    /**
     * 批量保存分数
     */
    private String setScoreBatch="/school/moral/team/BatchSetScores";
    /**
     * 获取加分项列表
     */
    private String getListAddItems="/school/moral/team/add/listByScore";
    /**
     * 获取减分项列表
     */
    private String getListSubItems="/school/moral/team/minus/listByScore";
    /**
     * 设置词条分数值
     */
    private String setScoreSingle="/school/moral/team/setScore";
    /**
     * 获取某班某时间点的德育分
     */
    private String getScoreSingle="/school/moral/team/getScore";
    /**
     * 根据时间范围，查询德育分
     */
    private String getListByView="/school/moral/team/listByView";
    /**
     * 以班级为单位进行统计
     */
    private String getSummaryByTeam="/school/moral/team/summaryByTeam";
    /**
     * 以年级为单位进行统计
     */
    private String getSummaryByGrade="/school/moral/team/summaryByGrade";
    /**
     * 以学校为单位进行统计
     */
    private String getSummaryBySchool="/school/moral/team/summaryBySchool";

    /**
     * evaluationStatisticsUrl, redbannerStatisticsUrl and starPersonStatisticsUrl hold the same
     * path, so their three getters return identical URLs. Editing one field leaves the other two
     * unchanged.
     */
    private String evaluationStatisticsUrl = "/school/moral/team/summany"; // 日常考评手工录入

    private String redbannerStatisticsUrl = "/school/moral/team/summany"; // 流动红旗

    /**
     * The statistics paths in this block are joined with baseUrl, while the scoring endpoints of
     * the same modules further down use baseUrlWithApi. Switching only one host therefore sends
     * statistics and scoring to different servers.
     */
    private String classOptimizationStatisticsUrl = "/school/moral/class/summany"; // 班级优化大师

    private String incentiveEvaluationStatisticsUrl = "/school/moral/incentive/summany";// 激励评价

    private String developEvaluationStatisticsUrl = "/school/moral/normal/summany";// 常模发展评价

    private String starPersonStatisticsUrl = "/school/moral/team/summany";// 本学期&历史巡星榜

    /**
     * Week and month list paths. Both getters use baseUrlWithApi, and both builders send only a
     * beginDate and endDate pair.
     */
    private String getWeekListByTerm = "/school/basic/term/week/list";
    private String getMonthListByTerm = "/school/basic/term/month/list";

    // 流动红旗
    private String getRedBannerByEva="/school/moral/redBanner/listByEva";
    /**
     * Red banner paths: a list and an evaluate query that take identical parameters, a batch score
     * save, a criterion list and a criterion setter. All are joined with baseUrlWithApi.
     */
    private String redBannerEvaluate="/school/moral/redBanner/evaluate";
    private String setRedBannerScore="/school/moral/redBanner/batchSetScore";
    private String getRedBannerScore="/school/moral/redBanner/listByScore";
    private String setCriterion="/school/moral/redBanner/setCriterion";

    /**
     * Class optimization paths: a per-team student list, a per-student item score query, a batch
     * save and a team summary. The matching getters and builders appear further down in the same
     * order.
     */
    private String classOptimizationStudentList="/school/moral/class/student/list";
    private String classOptimizationListByScore="/school/moral/class/listByScore";
    private String classOptimizationBatchSetScore="/school/moral/class/batchSetScore";
    private String classOptimizationListByTeam="/school/moral/class/listByTeam";

    /**
     * Incentive evaluation paths with the same four-step shape as the class optimization block.
     * The list and the team summary builders send identical keys.
     */
    private String incentiveEvaluationStudentList="/school/moral/increase/student/list";
    private String incentiveEvaluationListByScore="/school/moral/increase/listByScore";
    private String incentiveEvaluationBatchSetScore="/school/moral/increase/batchSetScore";
    private String incentiveEvaluationListByTeam="/school/moral/increase/listByTeam";

    /**
     * The field named developEvaluationListByTeam holds a listByScore path.
     * getDevelopEvaluationListByScoreUrl returns it, so look it up by the getter name, not the
     * field name.
     */
    private String developEvaluationListByTeam="/school/moral/progress/listByScore";
    private String developEvaluationBatchSetScore="/school/moral/progress/batchSetScore";

    /**
     * Star list paths: two queries with identical parameters, a count list and a batch count
     * setter.
     */
    private String starPersonalEvaluationListByEva="/school/moral/star/listByEva";
    private String starPersonalEvaluate="/school/moral/star/evaluate";
    private String starPersonalListByCount="/school/moral/star/listByCount";
    private String starPersonalBatchSetCount="/school/moral/star/batchSetCount";

    /**
     * Duty teacher paths. The grade lookup and the on-duty check both take only schoolId and
     * userId.
     */
    private String getDutyTeacherList="/school/moral/team/duty/list"; // 获取值日教师列表
    private String setDutyTeacher="/school/moral/team/duty/add"; // 设置值日教师列表
    private String isTeacherOnDuty="/school/moral/team/duty/isOnDuty"; // 判断是否在值日表
    private String getDutyTeacherGrade="/school/moral/team/duty/listByGrade"; // 根据老师查询年级列表

    /**
     * 学年教学班级
     */
    private String getCurrentGradeList="/school/basic/grade/list";

    /**
     * Joined with baseUrl. This class pairs no params builder with it.
     */
    private String getLessonTime="/school/syllabus/team/getLessonTime"; // 获取课程表最大节数

    /**
     * Teacher archive count path. Its builder sends a departmentId instead of a school or team id.
     */
    private String getTeacherArchiveStatistics="/school/teacher/archives/count"; // 获取教师身份完善项

    private String setTeacherArchiveComplete = "/school/teacher/detailed/update"; // 更新教师的身份完善项
    /**
     * oa批量通知已阅
     */
    private String noticeBatchRead = "/oa/notice/batchRead";

    /**
     * Private, so instances only come from getInstance. A second instance would keep its own copy
     * of the hosts and miss updateUrl calls made on the shared one.
     */
    private URLManageUtil() {}

    public static URLManageUtil getInstance() {
        // The null check creates the object only on the first call. Later calls return the same
        // object, so hosts set through it stay in effect while the class stays loaded.
        if (instance == null) {
            instance = new URLManageUtil();
        }
        return instance;
    }

    /**
     * 更新基本url（base和api地址）
     */
    public void updateUrl(String baseUrl, String baseUrlWithApi) {
        // Both hosts are replaced in one call so they switch together. Pass hosts without a
        // trailing slash: a host ending in a slash makes getLoginURl return a double slash before
        // user/login.
        this.baseUrl = baseUrl;
        this.baseUrlWithApi = baseUrlWithApi;
    }

    /**
     * 获取基本Url
     */
    public String getBaseUrl() {
        // Returns the stored field. The field is public, so direct assignments that bypass
        // setBaseUrl are also returned here.
        return baseUrl;
    }

    /*
     * 设置基本url
     */
    public void setBaseUrl(String url) {
        // Changes only the web host. Getters built on baseUrlWithApi keep their old host until
        // setBaseUrlWithApi or updateUrl runs.
        this.baseUrl = url;
    }

    /**
     * 获取baseUrlWithApi
     */
    public String getBaseUrlWithApi() {
        // Returns the current API host, including any value assigned straight to the public field.
        return baseUrlWithApi;
    }

    /**
     * 设置baseUrlWithApi
     */
    public void setBaseUrlWithApi(String url) {
        // Changes only the API host. Login, user info and the moral scoring getters follow it; the
        // baseUrl getters do not.
        this.baseUrlWithApi = url;
    }

    /**
     * 获取登陆URL地址
     */
    public String getLoginURl() {
        // Login goes to the API host. With the defaults the result is BASE_URL_API_DEFAULT
        // followed by /user/login.
        return baseUrlWithApi + loginUrl;
    }

    /**
     * 登陆请求参数: 用户名、 密码
     */
    public RequestParams getLoginParams(String username, String password) {
        RequestParams requestParams = new RequestParams();
        // The two keys must match the server's form field names exactly. Pair these params with
        // getLoginURl.
        requestParams.put("username", username);
        requestParams.put("password", password);
        return requestParams;
    }

    /**
     * 获取修改密码路径
     */
    public String getPwdChangeUrl() {
        // The password change uses baseUrlWithApi, the same host as login.
        return baseUrlWithApi + pwdChangeUrl;
    }

    /**
     * 修改密码请求参数
     *
     * @param userId
     * @param password    原本的密码
     * @param newPassword 更改的密码
     */
    public RequestParams getPwdChangeParams(String userId, String password, String newPassword) {
        RequestParams requestParams = new RequestParams();
        // password carries the current value and newPassword the replacement. Both are Strings, so
        // swapped arguments compile and send each value under the other key.
        requestParams.put("userId", userId);
        requestParams.put("password", password);
        requestParams.put("newPassword", newPassword);
        return requestParams;
    }

    /**
     * 功能:获取环信账号的地址
     */
    public String getEasemobAccountUrl() {
        // Uses baseUrl, while login and user info use baseUrlWithApi. If only one host is
        // switched, these calls reach different servers.
        return baseUrl + easemobAccountUrl;
    }

    /**
     * 获取环信账号请求参数
     *
     * @param userId
     */
    public RequestParams getEasemobAccountParams(String userId) {
        RequestParams requestParams = new RequestParams();
        // The user id is sent under the key id, not userId, and type is the fixed literal 1 on
        // every call.
        requestParams.put("id", userId);
        requestParams.put("type", "1");
        return requestParams;
    }

    /**
     * 查询登陆用户信息
     */
    public String getLoginOfQueryUserInfoUrl() {
        // User info is read from the API host, so it follows setBaseUrlWithApi rather than
        // setBaseUrl.
        return baseUrlWithApi + loginOfQueryUserInfoUrl;
    }

    /**
     * 查询登陆用户信息请求参数
     */
    public RequestParams getLoginOfQueryUserInfoParams(int userId) {
        RequestParams requestParams = new RequestParams();
        // userId is an int here, while most other builders take it as a String. The library's int
        // overload of put is used.
        requestParams.put("userId", userId);
        return requestParams;
    }

    /**
     * 查询登陆用户账号持有哪个学校信息
     */
    public String getLoginOfQuerySchoolUrl() {
        // The school list for the account is read from baseUrl.
        return baseUrl + loginOfQuerySchoolUrl;
    }

    /**
     * 查询登陆用户账号持有哪个学校信息参数
     */
    public RequestParams getLoginOfQuerySchoolParams(String userId) {
        RequestParams requestParams = new RequestParams();
        // Sends only userId. The server needs no school id to list the schools the account belongs
        // to.
        requestParams.put("userId", userId);
        return requestParams;
    }

    /**
     * 查询角色码
     */
    public String getLoginOfQueryRolecodeUrl() {
        // The role code lookup uses baseUrl, while getloginOfQueryAllRolesUrl uses the API host.
        return baseUrl + loginOfQueryRolecodeUrl;
    }

    /**
     * 查询角色码请求参数
     */
    public RequestParams getLoginOfQueryRolecodeParams(String userId, String schoolId) {
        RequestParams requestParams = new RequestParams();
        // userId then schoolId, both Strings. The argument order decides which value goes under
        // which key.
        requestParams.put("userId", userId);
        requestParams.put("schoolId", schoolId);
        return requestParams;
    }

    /**
     * 获取所有角色
     */
    public String getloginOfQueryAllRolesUrl(){
        // All roles are read from baseUrlWithApi.
        return baseUrlWithApi + loginOfQueryAllRolesUrl;
    }

    /**
     * 获取所有角色的参数
     * @param userId
     */
    public RequestParams getloginOfQueryAllRolesParams(String userId){
        // Only userId is sent, so the result is not limited to one school.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        return requestParams;
    }

    /**
     * 查询大屏幕密码
     */
    public String getQueryScreenPwdURl() {
        // Pairs with getQueryScreenPwdParams further down, which sends only teamId.
        return baseUrl + queryScreenPwdUrl;
    }

    /**
     * 获取座位图数据路径
     */
    public String getSeatChartDataUrl() {
        // Joined with baseUrl. This class pairs no params builder with the seat chart URL.
        return baseUrl + seatChartUrl;
    }

    /**
     * 获取课程表URL
     */
    public String getCourseTableUrl() {
        // Course table URL on baseUrl. getLessonTimeUrl, near the end of the class, reads a
        // related path from the same host.
        return baseUrl + courseTableUrl;
    }

    /**
     * 获取请求班级调课接口URL
     */
    public String getChangeClassNoticeUrl() {
        // The list, add, update and delete paths for lesson change notices all use baseUrl. This
        // class pairs no params builder with any of them.
        return baseUrl + ChangeClassNoticeUrl;
    }

    /**
     * 发布班级调课通知
     */
    public String getSendChangeClassNoticeUrl() {
        return baseUrl + sendChangeClassNoticeUrl;
    }

    /**
     * 编辑调课通知
     */
    public String getEditChangeClassNoticeUrl() {
        return baseUrl + editChangeClassNoticeUrl;
    }

    /**
     * 删除调课通知URL
     */
    public String getDeleteChangeClassNoticeUrl() {
        return baseUrl + deleteChangeClassNoticeUrl;
    }

    /**
     * 查询课堂寄语URl
     */
    public String getDeclarationUrl() {
        // Read and update of the class declaration share baseUrl. Their parameters are built by
        // the caller.
        return baseUrl + declarationUrl;
    }

    /**
     * 更新课堂寄语URL
     */
    public String getUpdateDeclarationUrl() {
        return baseUrl + updateDeclarationUrl;
    }

    /**
     * 获取班级信息服务器地址
     */
    public String getStudentMemberUrl() {
        // The student and teacher member lists are both on baseUrl. getStudentMemberParams
        // supplies the teamId used to pick the class.
        return baseUrl + classMemberStudentUrl;
    }

    /**
     * 查询班级学生信息的请求参数
     */
    public RequestParams getStudentMemberParams(String teamId) {
        RequestParams requestParams = new RequestParams();
        // 班级信息
        requestParams.put("teamId", teamId);
        return requestParams;
    }

    /**
     * 获取班级信息服务器地址
     */
    public String getTeacherMemberUrl() {
        // Teacher member list. It can reuse the teamId-only params from getStudentMemberParams.
        return baseUrl + classMemberTeacherUrl;
    }

    /**
     * 查询大屏幕密码请求参数
     *
     * @param teamId
     */
    public RequestParams getQueryScreenPwdParams(String teamId) {
        // Only teamId is sent. The URL comes from getQueryScreenPwdURl.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        return requestParams;

    }

    /**
     * 更新大屏幕密码URL地址
     */
    public String getUpdateScreenPwdURl() {
        // Pairs with getUpdatScreenPwdParams; both the query and the update use baseUrl.
        return baseUrl + updateScreenPwdUrl;
    }

    /**
     * 更新大屏幕密码参数
     */
    public RequestParams getUpdatScreenPwdParams(String teamId, int accessType, String accessCode) {
        // accessType is an int and accessCode a String. Together with teamId they go to the update
        // path returned by getUpdateScreenPwdURl.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("accessType", accessType);
        requestParams.put("accessCode", accessCode);

        return requestParams;
    }

    /**
     * 获取请求班级活动URL地址
     */
    public String getRequestClassActionUrl() {
        // Activity list on baseUrl. Create, update and delete of activities use the same host.
        return baseUrl + requestClassAction;
    }

    /**
     * 获取查看班级活动请求参数
     *
     * @param teamId
     */
    public RequestParams getRequestClassActionParams(String teamId, String name, String termCode,
        int pageNumber, int pageSize) {
        // This builder takes pageNumber before pageSize, while the trend and praise builders take
        // pageSize first. Since both are ints, swapped positional arguments compile and request
        // the wrong page.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("name", name);
        requestParams.put("termCode", termCode);
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", pageSize);

        return requestParams;
    }

    /**
     * 班级动态查看接口
     */
    public String getQueryClassTrendUrl() {
        // Class trend list on baseUrl. It pairs with getQueryClassTrendParams.
        return baseUrl + queryClassTrendUrl;
    }

    /**
     * 班级动态查询参数
     */
    public RequestParams getQueryClassTrendParams(String teamId, int pageSize, int pageNumber) {
        // With arguments (team, 20, 1), pageSize is 20 and pageNumber is 1, because pageSize comes
        // first in this signature.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageNumber", pageNumber);
        return requestParams;
    }

    /**
     * 班级动态发布接口
     */
    public String getCreateClassTrendUrl() {
        // The trend create, delete and update getters all join baseUrl with paths under the same
        // circle message prefix.
        return baseUrl + createClassTrendUrl;
    }

    /**
     * 班级动态发布参数
     */
    public RequestParams getCreateClassTrendParams(String teamId, String posterId, String content, String files) {

        // files is a single String, not a File. It is sent as ordinary text next to content, so
        // uploads must be done beforehand through an upload endpoint.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("posterId", posterId);
        requestParams.put("content", content);
        requestParams.put("files", files);
        Log.e("班级动态", "发布班级动态" + "teamId:" + teamId + "  posterId:" +
            posterId + "  content:" + content);


        return requestParams;
    }

    /**
     * 班级动态删除
     */
    public String getDeleteClassTrendUrl() {
        // The delete path takes only the trend id, built by getDeleteClassTrendParams.
        return baseUrl + deleteClassTrendUrl;
    }

    /**
     * 班级动态删除参数
     */
    public RequestParams getDeleteClassTrendParams(String id) {
        // The id is a String here. Activity deletion, by contrast, takes an int id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        return requestParams;
    }

    /**
     * 班级动态更新
     */
    public String getUpdateClassTrendUrl() {
        // The update path pairs with getUpdateClassTrendParams.
        return baseUrl + updateClassTrendUrl;
    }

    /**
     * 班级动态更新参数
     */
    public RequestParams getUpdateClassTrendParams(String id, String content, String files) {
        // An update names the trend by id only. teamId and posterId from the create call are not
        // sent again.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("content", content);
        requestParams.put("files", files);

        return requestParams;
    }

    /**
     * 班级表扬栏查询接口
     */
    public String getQueryPraiseColumUrl() {
        // Praise column list on baseUrl, paged like the trend list.
        return baseUrl + queryPraiseColumUrl;
    }

    /**
     * 班级表扬栏查询参数
     */
    public RequestParams getQueryPraiseColumParams(String teamId, int pageSize, int pageNumber) {
        // pageSize precedes pageNumber, the same order as getQueryClassTrendParams.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageNumber", pageNumber);
        return requestParams;
    }

    /**
     * 班级表扬栏发布接口
     */
    public String getCreatePraiseColumUrl() {
        // The praise create, delete and update paths share the same prefix on baseUrl.
        return baseUrl + createPraiseColumUrl;
    }

    /**
     * 班级表扬栏发布参数
     */
    public RequestParams getCreatePraiseColumParams(String posterId, String schoolId, String teamId, String content,
                                                    String students, String medalId) {
        // Six Strings in a fixed order. students and medalId are plain text values, and any
        // swapped adjacent pair compiles.
        RequestParams requestParams = new RequestParams();
        requestParams.put("posterId", posterId);
        requestParams.put("schoolId", schoolId);
        requestParams.put("teamId", teamId);
        requestParams.put("content", content);
        requestParams.put("students", students);
        requestParams.put("medalId", medalId);

        return requestParams;
    }

    /**
     * 班级表扬栏删除接口
     */
    public String getDeletePraiseColumUrl() {
        // Praise delete URL. It pairs with a builder that sends only the id.
        return baseUrl + deletePraiseColumUrl;
    }

    /**
     * 班级表扬栏删除参数
     */
    public RequestParams getDeletePraiseColumParams(String id) {

        // The id alone identifies the praise entry to delete.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        return requestParams;
    }

    /**
     * 班级表扬栏更新接口
     */
    public String getUpdatePraiseColumUrl() {
        // The praise update path pairs with getUpdatePraiseColumUrlParams.
        return baseUrl + updatePraiseColumUrl;
    }

    /**
     * 班级表扬栏更新参数
     */
    public RequestParams getUpdatePraiseColumUrlParams(String id, String content, String students, String medalId) {
        // Same content, students and medalId keys as the create builder, but keyed by id instead
        // of poster, school and team.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("content", content);
        requestParams.put("students", students);
        requestParams.put("medalId", medalId);

        return requestParams;
    }

    /**
     * 班级表扬栏勋章查询接口URL地址
     */
    public String getQueryPraiseColumMedalsUrl() {
        // The medal list path lives under a different prefix from the other praise paths but still
        // joins baseUrl.
        return baseUrl + queryPraiseColumMedalsUrl;
    }

    /**
     * 班级表扬栏勋章查询接口URL参数
     */
    public RequestParams getQueryPraiseColumMedalsParams(String schoolId) {
        // Medals are queried per school, not per team.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        return requestParams;
    }

    /**
     * 获取班级列表地址
     */
    public String getQueryClassDataUrl() {
        // The caller's own class list, read from baseUrl.
        return baseUrl + queryClassDataUrl;
    }

    /**
     * 获取班级列表参数
     *
     * @param schoolId
     * @param userId
     * @param type
     */
    public RequestParams getQueryClassDataParams(String schoolId, String userId, String type) {
        // type is a String and is sent unchanged. schoolId and userId are Strings too, so their
        // order matters.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("userId", userId);
        requestParams.put("type", type);
        return requestParams;
    }

    /**
     * 获取所有班级地址
     */
    public String getQueryAllClassDataUrl() {
        // The full class list for a school, also on baseUrl.
        return baseUrl + queryAllClassDataUrl;
    }

    /**
     * 获取所有班级参数
     */
    public RequestParams getQueryAllClassDataParams(String schoolId) {
        // Only schoolId is sent, so the result is not narrowed to the current user.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        return requestParams;
    }

    /**
     * 创建班级活动服务地址
     */
    public String getCreateClassActionUrl() {
        // Activity creation on baseUrl. It pairs with getCreateClassActionParams.
        return baseUrl + createClassAction;
    }

    /**
     * 创建班级活动参数
     *
     * @param teamId
     * @param name
     * @param startTime
     * @param finishTime
     * @param place
     * @param comment
     * @param activityImage
     */
    public RequestParams getCreateClassActionParams(String teamId, String name, String startTime, String finishTime,
                                                    String place, String comment, String activityImage) {
        // Seven String arguments map one to one onto keys of the same name. startTime and
        // finishTime are sent as given, in whatever format the caller produces.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("name", name);
        requestParams.put("startTime", startTime);
        requestParams.put("finishTime", finishTime);
        requestParams.put("place", place);
        requestParams.put("comment", comment);
        requestParams.put("activityImage", activityImage);
        return requestParams;
    }

    /**
     * 更新班级活动服务地址
     */
    public String getUpateClassActionUrl() {
        // The activity update path. It pairs with getUpateClassActionParams.
        return baseUrl + updateClassAction;
    }

    /**
     * 更新班级活动参数
     *
     * @param id
     * @param teamId
     * @param name
     * @param startTime
     * @param finishTime
     * @param place
     * @param comment
     * @param activityImage
     */
    public RequestParams getUpateClassActionParams(String id, String teamId, String name, String startTime,
                                                   String finishTime, String place, String comment, String activityImage) {
        // Same keys as the create builder, with id placed first to name the activity being
        // changed.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("teamId", teamId);
        requestParams.put("name", name);
        requestParams.put("startTime", startTime);
        requestParams.put("finishTime", finishTime);
        requestParams.put("place", place);
        requestParams.put("comment", comment);
        requestParams.put("activityImage", activityImage);
        return requestParams;
    }

    /**
     * 删除班级活动服务地址
     */
    public String getDeleteClassActionUrl() {
        // Activity deletion on baseUrl.
        return baseUrl + deleteClassAction;
    }

    /**
     * 删除班级活动接口参数
     */
    public RequestParams getDeleteClassActionParams(int id) {
        // id is an int here, while the trend, notice and homework delete builders take it as a
        // String.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        return requestParams;
    }

    /**
     * 获取作业URL地址
     */
    public String getClassHomeWordUrl() {
        // Homework list on baseUrl. It pairs with getClassHomeWordParams.
        return baseUrl + getClassHomeWord;
    }

    /**
     * 获取作业请求参数
     */
    public RequestParams getClassHomeWordParams(String teamId, String userId, String content, String subjectCode,
                                                int pageNumber, int pageSize) {
        // teamId, userId, content and subjectCode filter the list. pageNumber comes before
        // pageSize, the same order as the activity list builder.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("userId", userId);
        requestParams.put("content", content);
        requestParams.put("subjectCode", subjectCode);
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", pageSize);
        return requestParams;
    }

    /**
     * 班级通知查询
     */
    public String getQueryClassNoticeUrl() {
        // Class notice list on baseUrl.
        return baseUrl + queryClassNoticeUrl;
    }

    /**
     * 班级通知查询参数
     *
     * @param teamId
     * @param pageSize
     * @param pageNumber
     */
    public RequestParams getQueryClassNoticeParams(String teamId, int pageSize, int pageNumber) {
        // pageSize precedes pageNumber. A call with (team, 10, 2) asks for the second page of ten.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageNumber", pageNumber);
        return requestParams;

    }

    /**
     * 班级通知发布
     */
    public String getCreateClassNoticeUrl() {
        // Class notice creation. It pairs with getCreateClassNoticeParams.
        return baseUrl + createClassNoticeUrl;
    }

    /**
     * 班级通知发布参数
     *
     * @param schoolId
     * @param teamId
     * @param postId
     * @param title
     * @param content
     * @param files
     */
    public RequestParams getCreateClassNoticeParams(String schoolId, String teamId, String postId, String title,
                                                    String content, String planTime, String files) {
        // The poster id goes under postId. planTime and files are Strings and are sent as given.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("postId", postId);
        requestParams.put("teamId", teamId);
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("planTime", planTime);
        requestParams.put("files", files);
        return requestParams;
    }

    /**
     * 班级通知删除
     */
    public String getDeleteClassNoticeUrl() {
        // Class notice deletion on baseUrl.
        return baseUrl + deleteClassNoticeUrl;
    }

    /**
     * 班级通知删除参数
     */
    public RequestParams getDeleteClassNoticeParams(String id) {
        // The notice is named by its String id only.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        return requestParams;
    }

    /**
     * 班级通知更新
     */
    public String getUpdateClassNoticeUrl() {
        // The notice update path. It pairs with getUpdateClassNoticeParams.
        return baseUrl + updateClassNoticeUrl;
    }

    /**
     * 班级信息更新服务参数，files不提交
     */
    public RequestParams getUpdateClassNoticeParams(String id, String title, String content, String planTime,
                                                    String files) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("planTime", planTime);
        return requestParams;
    }

    /**
     * 获取文件上传路径
     */
    public String getUploadFileUrl() {
        // uploadFileUrl and fileUpload hold the same path, so this getter and getFileUploadUrl
        // return identical URLs on the current baseUrl.
        return baseUrl + uploadFileUrl;
    }

    /**
     * 获取文件上传参数
     *
     * @param file
     */
    public RequestParams getUploadFileParams(File file) {

        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("file", file);

        } catch (FileNotFoundException e) {

        }
        return requestParams;
    }

    /**
     * 发布作业
     */
    public String getCreateClassHomeWordUrl() {
        // Homework creation on baseUrl.
        return baseUrl + createClassHomeWord;
    }

    /**
     * 发布作业参数
     *
     * @param teamId
     * @param subjectCode
     * @param termCode
     * @param content
     * @param postId
     * @param files
     */
    public RequestParams getCreateClassHomeWordParams(String teamId, String subjectCode, String termCode, String content,
                                                      String postId, String files) {
        // The poster is sent as postId. subjectCode and termCode place the homework in a subject
        // and term; all six values are Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("content", content);
        requestParams.put("subjectCode", subjectCode);
        requestParams.put("termCode", termCode);
        requestParams.put("postId", postId);
        requestParams.put("files", files);
        return requestParams;
    }

    /**
     * 更新班级作业
     */
    public String getUpdateClassHomeWord() {
        // Homework update URL. It pairs with getUpdateClassHomeWordParams.
        return baseUrl + updateClassHomeWord;
    }

    /**
     * 更新作业参数
     */
    public RequestParams getUpdateClassHomeWordParams(String id, String subjectCode, String termCode, String content,
                                                      String postId, String files) {
        // Same keys as the create builder except that id replaces teamId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("content", content);
        requestParams.put("subjectCode", subjectCode);
        requestParams.put("termCode", termCode);
        requestParams.put("postId", postId);
        requestParams.put("files", files);
        return requestParams;
    }

    /**
     * 删除作业路径
     */
    public String getDeleteClassHomeWordUrl() {
        // Homework deletion on baseUrl.
        return baseUrl + deleteClassHomeWord;
    }

    /**
     * 删除作业参数
     */
    public RequestParams getDeleteClassHomeWordParams(String id) {
        // The homework is named by its String id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        return requestParams;
    }

    /**
     * 获取文件上传接口
     */
    public String getFileUploadUrl() {
        // Same URL as getUploadFileUrl, since both fields hold the same path.
        return baseUrl + fileUpload;
    }

    /**
     * 更新头像
     */
    public String getChangeIconUrl() {
        // The avatar change path on baseUrl. Parameters are built by the caller.
        return baseUrl + changeIconUrl;
    }

    /**
     * 获取文件上传参数
     *
     * @param file
     */
    public RequestParams getFileUploadUrlParams(File file) {
        // Each call builds its own params, so one upload's file never leaks into another request.
        RequestParams requestParams = new RequestParams();
        try {
            // put with a File declares FileNotFoundException, thrown when the file cannot be
            // opened; that is why the call sits in a try block.
            requestParams.put("file", file);
        } catch (FileNotFoundException e1) {
            // On that failure the stack trace is printed and the next line stores an empty string
            // under file. The returned params still contain the file key, as text rather than an
            // upload part.
            e1.printStackTrace();
            requestParams.put("file", "");
        }
        return requestParams;
    }

    /**
     * 获取所教课程、所教班级URl
     */
    public String getTeacherSubjectsUrl() {
        // The subjects and classes a teacher teaches, read from baseUrl.
        return baseUrl + getMySubjects;
    }

    /**
     * 获取所教课程、所教班级参数
     *
     * @param schoolId
     * @param userId
     */
    public RequestParams getTeacherSubjectsUrlParams(String schoolId, String userId) {
        // schoolId then userId, both Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("userId", userId);

        return requestParams;
    }

    /**
     * 获取班级科目的URl
     */
    public String getTeamSubjectsUrl() {
        // Team subjects on baseUrl.
        return baseUrl + getTeamSubjects;
    }

    /**
     * 获取班级科目参数
     */
    public RequestParams getTeamSubjectsUrlParams(String teamId) {
        // Only teamId is sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);

        return requestParams;
    }

    /**
     * 获取基础课程URL
     */
    public String getGradeSubjectsUrl() {
        // Grade subjects use baseUrlWithApi, while the neighbouring teacher and team subject
        // getters use baseUrl.
        return baseUrlWithApi + getGradeSubjects;
    }

    /**
     * 获取基础课程参数
     *
     * @param gradeId
     */
    public RequestParams getGradeSubjectsUrlParams(String gradeId) {
        // Subjects are chosen by gradeId, so a caller must know the grade of the class first.
        RequestParams requestParams = new RequestParams();
        requestParams.put("gradeId", gradeId);

        return requestParams;
    }

    /**
     * 班级创建荣誉服务路径
     */
    public String getClassCreateHonorUrl() {
        // The honor create, update, delete, get and list paths all join baseUrl.
        return baseUrl + classCreateHonor;
    }

    /**
     * 班级创建荣誉服务参数
     */
    public RequestParams getClassCreateHonorUrlParams(String teamId, String name, String awardTime, String awardImage,
                                                      String comment) {
        // Five Strings. awardTime and awardImage are sent as given; an image is referenced by
        // text, not uploaded here.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("name", name);
        requestParams.put("awardTime", awardTime);
        requestParams.put("awardImage", awardImage);
        requestParams.put("comment", comment);

        return requestParams;
    }

    /**
     * 班级更新荣誉服务路径
     */
    public String getClassUpdateHonorUrl() {
        // The honor update URL.
        return baseUrl + classUpdateHonor;
    }

    /**
     * 班级更新荣誉服务参数
     */
    public RequestParams getClassUpdateHonorUrlParams(String id, String name, String awardTime, String awardImage,
                                                      String comment) {
        // Same keys as create, with id in place of teamId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("name", name);
        requestParams.put("awardTime", awardTime);
        requestParams.put("awardImage", awardImage);
        requestParams.put("comment", comment);

        return requestParams;
    }

    /**
     * 班级删除荣誉服务路径
     */
    public String getClassDeleteHonorUrl() {
        // The honor delete URL.
        return baseUrl + classDeleteHonor;
    }

    /**
     * 班级删除荣誉服务参数
     */
    public RequestParams getClassDeleteHonorUrlParams(String id) {
        // The String id alone names the honor.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        return requestParams;
    }

    /**
     * 班级获取荣誉信息服务路径
     */
    public String getClassGetHonorUrl() {
        // The URL for a single honor.
        return baseUrl + classGetHonor;
    }

    /**
     * 班级获取荣誉信息服务参数
     */
    public RequestParams getClassGetHonorUrlParams(String id) {
        // Same single-id shape as the delete builder, so the two can be used in place of each
        // other.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        return requestParams;
    }

    /**
     * 班级获取荣誉信息列表服务路径
     */
    public String getClassGetHonorListUrl() {
        // The paged honor list on baseUrl.
        return baseUrl + classGetHonorList;
    }

    /**
     * 查询值日
     */
    public String getDutyListUrl() {
        // The duty query and update URLs share baseUrl. This class builds no params for them.
        return baseUrl + dutyList;
    }

    /**
     * 更新值日
     */
    public String getUpdateDutyUrl() {
        // The duty update URL, returned without a matching builder.
        return baseUrl + updateDuty;
    }

    /**
     * 班级获取荣誉信息列表服务参数
     */
    public RequestParams getClassGetHonorListUrlParams(String teamId, String name, int pageNumber, int pageSize,
                                                       String sortItem, String sortType) {
        // pageNumber comes before pageSize. sortItem and sortType are sent as given without
        // checks.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("name", name);
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", pageSize);
        requestParams.put("sortItem", sortItem);
        requestParams.put("sortType", sortType);

        return requestParams;
    }

    /**
     * 获取班级欢迎语
     */
    public String getWelcomeByTeamIdUrl() {
        // The welcome text for one class, on baseUrl.
        return baseUrl + getWelcomeByTeamId;
    }

    /**
     * 获取班级欢迎语参数
     *
     * @param teamId
     */
    public RequestParams getWelcomeByTeamIdParams(int teamId) {
        // teamId is an int here but a String in getClassWelcomeTemplateParams.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);

        return requestParams;
    }

    /**
     * 获取默认班级欢迎语
     */
    public String getDefaultWelcomeUrl() {
        // The default welcome, used when a class has none of its own.
        return baseUrl + getDefaultWelcome;
    }

    /**
     * 获取默认欢迎语参数
     */
    public RequestParams getDefaultWelcomeParams() {
        // Returns empty params because this request carries no fields. Callers still get a new
        // object they can add to.
        RequestParams requestParams = new RequestParams();

        return requestParams;
    }

    /**
     * 更新班级欢迎语URl
     */
    public String getUpdateWelcomeUrl() {
        // The welcome update URL.
        return baseUrl + updateWelcome;
    }

    /**
     * 更新班级欢迎语参数
     *
     * @param id
     * @param backgroundType
     * @param backgroundColor
     * @param fileUuid
     * @param content
     * @param playSpeed
     * @param fontSize
     * @param fontColor
     * @param fontBackcolor
     */
    public RequestParams getUpdateWelcomeParams(int id, String backgroundType, String backgroundColor, String fileUuid,
                                                String content, int playSpeed, int fontSize, String fontColor, String fontBackcolor) {
        // playSpeed and fontSize are ints; the other seven values are Strings. Adjacent String
        // arguments such as fontColor and fontBackcolor can be swapped without a compile error.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("backgroundType", backgroundType);
        requestParams.put("backgroundColor", backgroundColor);
        requestParams.put("fileUuid", fileUuid);
        requestParams.put("content", content);
        requestParams.put("playSpeed", playSpeed);
        requestParams.put("fontSize", fontSize);
        requestParams.put("fontColor", fontColor);
        requestParams.put("fontBackcolor", fontBackcolor);

        return requestParams;
    }

    /**
     * 当班级没有欢迎语时，需要增加一套欢迎语
     */
    public String getAddWelcomeUrl() {
        // The welcome add URL.
        return baseUrl + addWelcome;
    }

    /**
     * 增加班级欢迎语参数
     *
     * @param schoolId
     * @param teamId
     * @param backgroundType
     * @param backgroundColor
     * @param fileUuid
     * @param content
     * @param playSpeed
     * @param fontSize
     * @param fontColor
     * @param fontBackcolor
     */
    public RequestParams getAddWelcomeParams(int schoolId, int teamId, String backgroundType,
                                             String backgroundColor, String fileUuid, String content, int playSpeed, int fontSize, String fontColor,
                                             String fontBackcolor) {
        // Same keys as the update builder, with schoolId and teamId, both int, replacing id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("teamId", teamId);
        requestParams.put("backgroundType", backgroundType);
        requestParams.put("backgroundColor", backgroundColor);
        requestParams.put("fileUuid", fileUuid);
        requestParams.put("content", content);
        requestParams.put("playSpeed", playSpeed);
        requestParams.put("fontSize", fontSize);
        requestParams.put("fontColor", fontColor);
        requestParams.put("fontBackcolor", fontBackcolor);

        return requestParams;

    }

    /**
     * 班级欢迎语模板URl
     */
    public String getClassWelcomeTemplateUrl() {
        // The class welcome template on baseUrl.
        return baseUrl + getClassWelcomeTemplate;
    }

    /**
     * 班级欢迎语模板参数
     *
     * @param teamId
     */
    public RequestParams getClassWelcomeTemplateParams(String teamId) {
        // teamId is a String here.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        return requestParams;
    }

    /**
     * 默认欢迎语模板URl
     */
    public String getdefaultWelcomeTemplateUrl() {
        // The default welcome template on baseUrl.
        return baseUrl + getdefaultWelcomeTemplate;
    }

    /**
     * 获取默认班级欢迎语参数
     */
    public RequestParams getdefaultWelcomeTemplateParams() {
        // An empty params object, like getDefaultWelcomeParams.
        RequestParams requestParams = new RequestParams();
        return requestParams;
    }

    /* 学生身份完善项 */
    /**
     * 获取学生的身份完善项
     */
    public String getArchiveCompleteUrl() {
        // All student archive endpoints from here on use baseUrlWithApi.
        return baseUrlWithApi + getArchiveComplete;
    }

    /**
     * 获取学生的身份完善项参数
     *
     * @param schoolId
     * @param userId
     */
    public RequestParams getArchiveCompleteParams(String userId, String schoolId) {
        // Takes userId before schoolId, although its javadoc lists schoolId first. Both are
        // Strings, so the call order decides the keys.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("schoolId", schoolId);

        return requestParams;
    }

    /**
     * 设置学生的身份完善项
     */
    public String getArchiveSetCompleteUrl() {
        // The student archive set URL.
        return baseUrlWithApi + setArchiveComplete;
    }

    /**
     * 设置学生的身份完善项参数
     *
     * @param schoolId
     * @param userId
     * @param data
     * @param isComplete
     */
    public RequestParams getArchiveSetCompleteParams(String userId, String schoolId, String data,
                                                     boolean isComplete) {
        // data is one String; isComplete is a boolean passed to the library's boolean overload.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("schoolId", schoolId);
        requestParams.put("data", data);
        requestParams.put("isComplet", isComplete);

        return requestParams;
    }
    /**
     * 更新教师的身份完善项
     */
    public String getTeacherArchiveSetCompleteUrl(){
    // The teacher archive update shares the API host with the student archive endpoints.
    return baseUrlWithApi+setTeacherArchiveComplete;
}
    /**
     * 更新教师的身份完善项的参数
     *
     * @param schoolId
     * @param userId
     * @param data
     * @param isCompleted
     */
    public RequestParams getTeacherArchiveSetCompleteParams(String schoolId, String userId, String data,boolean
        isCompleted){
        // Unlike the student builder, this one takes schoolId first and then userId, both Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("userId", userId);
        requestParams.put("data", data);
        requestParams.put("isCompleted", isCompleted);

        return requestParams;
    }
    /**
     * 获取班级学生的身份完善项
     */
    public String getArchiveSummaryUrl() {
        // The class-level archive summary URL.
        return baseUrlWithApi + getArchiveSummary;
    }

    /**
     * 获取班级学生的身份完善项
     *
     * @param teamId
     */
    public RequestParams getArchiveSummaryParams(String teamId) {
        // The summary is asked for per team.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);

        return requestParams;
    }

    /**
     * 获取学生的身分完善项是否可以被评价
     */
    public String getArchiveCanEditUrl() {
        // The per-student can-edit URL.
        return baseUrlWithApi + getArchiveCanEdit;
    }

    /**
     * 获取学生是否被评价的参数
     *
     * @param schoolId
     * @param userId
     */
    public RequestParams getArchiveCanEditParams(String userId, String schoolId) {
        // userId then schoolId, the same order as getArchiveCompleteParams.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("schoolId", schoolId);

        return requestParams;
    }

    /**
     * 根据班级获取学生个人基本信息是否可被评价
     */
    public String getArchiveEnableEditingUrl() {
        // The per-team editing switch URL.
        return baseUrlWithApi + getArchiveEnableEdit;
    }

    /**
     * 根据班级获取学生个人基本信息是否可被评价参数
     */
    public RequestParams getArchiveEnableEditingParams(String teamId, boolean interrupteur) {
        // The boolean interrupteur is sent under a key with the same name, next to teamId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("interrupteur", interrupteur);

        return requestParams;
    }

    /**
     * 获取班级中学生基本信息是否允许被评价路径
     */
    public String getGetArchiveCanEditByTeamIdUrl() {
        // The per-team can-edit URL.
        return baseUrlWithApi + getArchiveCanEditByTeamId;
    }

    /**
     * 获取班级中学生基本信息能否被评价参数
     *
     * @param teamId
     */
    public RequestParams getArchiveCanEditByTeamIdParams(String teamId) {
        // Only teamId is sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);

        return requestParams;
    }

    /**
     * 获取学生个人信息URL
     */
    public String getChildrenWithSchoolUrl() {
        // The children list for a parent user, with their schools, from the API host.
        return baseUrlWithApi + getChildrenWithSchool;
    }

    /**
     * 获取学生个人信息参数
     *
     * @param userId
     */
    public RequestParams getChildrenWithSchoolParams(String userId) {
        // Only userId is sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);

        return requestParams;
    }

    /**
     * 查询学校通知
     */
    public String getQuerySchoolNHomeNoticeUrl() {
        // School notices on baseUrl. They pair with getQuerySchoolNHomeNoticeParams.
        return baseUrl + querySchoolNHomeNoticeUrl;
    }

    /**
     * 查询学校通知参数
     */
    public RequestParams getQuerySchoolNHomeNoticeParams(String teamID, String userId, int pageSize,
                                                         int pageNumber) {
        // pageSize precedes pageNumber, as in the class notice builder.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamID", teamID);
        requestParams.put("userId", userId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageNumber", pageNumber);

        return requestParams;
    }

    /**
     * 发布学校通知
     */
    public String getCreateSchoolNHomeNoticeUrl() {
        // The school notice send URL.
        return baseUrl + createSchoolNHomeNoticeUrl;
    }

    /**
     * 发布学校通知参数
     */
    public RequestParams getCreateSchoolNHomeNoticeParams(String teamIDs, String posterId, String posterName,
                                                          String title, String content, String postTime, String files) {

        // teamIDs arrives as a single String and is sent unchanged. postTime and files are also
        // plain Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("posterId", posterId);
        requestParams.put("posterName", posterName);
        requestParams.put("teamIDs", teamIDs);
        requestParams.put("title", title);
        requestParams.put("content", content);
        requestParams.put("postTime", postTime);
        requestParams.put("files", files);
        return requestParams;
    }

    /**
     * 删除学校通知
     */
    public String getDeleteSchoolNHomeNoticeUrl() {
        // The school notice delete URL.
        return baseUrl + deleteSchoolNHomeNoticeUrl;
    }

    /**
     * 删除学校通知参数
     */
    public RequestParams getDeleteSchoolNHomeNoticeParams(String noticeId, String userId, String teamId) {
        // The notice, user and team ids are all needed to name the deletion.
        RequestParams requestParams = new RequestParams();
        requestParams.put("noticeId", noticeId);
        requestParams.put("userId", userId);
        requestParams.put("teamId", teamId);

        return requestParams;
    }

    /**
     * 查询学校通知详情的URL地址
     */
    public String getQuerySchoolNHomeNoticeDetailUrl() {
        // The notice detail URL.
        return baseUrl + querySchoolNHomeNoticeDetailUrl;
    }

    /**
     * 查询学校通知详情的请求数据
     *
     * @param id
     * @param teamId
     * @param userId
     */
    public RequestParams getQuerySchoolNHomeNoticeDetailParams(String id, String teamId, String userId) {
        // id, teamId and userId, all Strings, in that order.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("teamId", teamId);
        requestParams.put("userId", userId);
        return requestParams;
    }

    /**
     * 功能:获取作业详情URL
     */
    public String getQueryHomeWorkNoticeDetailUrl() {
        // The homework detail URL on baseUrl.
        return baseUrl + getHomeworkDetailUrl;
    }

    /**
     * 功能:查询作业详情参数
     */

    public RequestParams getQueryHomeWorkNoticeDetailUrlParams(String id, String userId) {
        // id names the homework; userId is sent with it.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("userId", userId);

        return requestParams;
    }

    /**
     * 查询学校通知已读信息
     */
    public String getSchoolNHomeNoticeReadUrl() {
        // The readers list of a school notice.
        return baseUrl + getSchoolNHomeNoticeReadUrl;
    }

    /**
     * 查询学校推送已读家长数据
     *
     * @param teamId
     * @param noticeId
     */
    public RequestParams getSchoolNHomeNoticeReadUrlParams(String teamId, String noticeId) {
        // teamId comes before noticeId; both are Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("noticeId", noticeId);
        return requestParams;
    }

    /**
     * 获取作业通知已读URl地址
     */
    public String getHomeWorkNoticeReadUrl() {
        // The readers list of a homework.
        return baseUrl + getHomeWorkNoticeReadUrl;
    }

    /**
     * 获取作业通知已读数据
     */
    public RequestParams getHomeWorkNoticeReadUrlParams(String teamId, int homeworkId) {

        // homeworkId is an int, while teamId stays a String.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", teamId);
        requestParams.put("homeworkId", homeworkId);
        return requestParams;
    }

    /**
     * 获取更新版本URL
     */
    public String getUpdateApplicationUrl() {
        // 更新地址始终使用默认服务器地址，不随baseUrl变化
        return BASE_URL_DEFAULT + getUpdateApplicationUrl;
    }

    /**
     * 获取更新版本url参数
     */
    public RequestParams getUpdateApplicationUrlParams() {
        // Both entries are fixed literals, so the request does not change with the caller or the
        // current hosts.
        RequestParams requestParams = new RequestParams();
        requestParams.put("appCode", "015");
        requestParams.put("appKey", "YOUR_APP_KEY");
        return requestParams;
    }

    /**
     * 发布学校通知地址
     */
    public String getSendSchoolNoticeUrl() {
        // OA sends use baseUrlWithApi.
        return baseUrlWithApi + sendSchoolNoticeUrl;
    }

    /**
     * 发布学校通知参数
     *
     * @param schoolIds
     * @param posterId
     * @param posterName
     * @param title
     * @param postTime
     * @param content
     * @param files
     */
    public RequestParams getSendSchoolNoticeUrlParams(String schoolIds, String posterId, String posterName,
                                                      String title, String postTime, String content, String files) {
        // schoolIds carries the recipients. The other six keys are shared with the department and
        // person senders.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolIds", schoolIds);
        requestParams.put("posterId", posterId);
        requestParams.put("posterName", posterName);
        requestParams.put("title", title);
        requestParams.put("postTime", postTime);
        requestParams.put("content", content);
        requestParams.put("files", files);

        return requestParams;
    }

    /**
     * 发布通知给部门的url
     */
    public String getSendDepartmentNoticeUrl() {
        // The department send URL.
        return baseUrlWithApi + sendDepartmentNoticeUrl;
    }

    /**
     * 发布通知给部门参数
     */
    public RequestParams getSendDepartmentNoticeUrlParams(String departmentIds, String posterId, String posterName,
                                                          String title, String postTime, String content, String files) {
        // Same as the school sender except that recipients go under departmentIds.
        RequestParams requestParams = new RequestParams();
        requestParams.put("departmentIds", departmentIds);
        requestParams.put("posterId", posterId);
        requestParams.put("posterName", posterName);
        requestParams.put("title", title);
        requestParams.put("postTime", postTime);
        requestParams.put("content", content);
        requestParams.put("files", files);
        return requestParams;
    }

    /**
     * 发布通知给个人的Url
     */
    public String getSendPersonalNoticeUrl() {
        // The person send URL.
        return baseUrlWithApi + sendPersonalNoticeUrl;
    }

    /**
     * 发布通知给个人参数
     */
    public RequestParams getSendPersonalNoticeUrlParams(String userIds, String posterId, String posterName,
                                                        String title, String postTime, String content, String files) {
        // Same as the school sender except that recipients go under userIds.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userIds", userIds);
        requestParams.put("posterId", posterId);
        requestParams.put("posterName", posterName);
        requestParams.put("title", title);
        requestParams.put("postTime", postTime);
        requestParams.put("content", content);
        requestParams.put("files", files);

        return requestParams;
    }

    /**
     * 查询通讯录URL
     */
    public String getSchoolMembershipUrl() {
        // The school membership list from the API host.
        return baseUrlWithApi + querySchoolMembershipUrl;
    }

    /**
     * 查询通讯录参数
     */
    public RequestParams getSchoolMembershipUrlParams(String schoolId, boolean isGetDep) {
        // isGetDep is a boolean switch sent next to schoolId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("isGetDep", isGetDep);

        return requestParams;
    }
    /**
     * 给部门发通知时，老师端查询部门老师的接口
     */
    public String getMembershipOfDepartmentTeachersUrl(){
        // The department teacher list from the API host.
        return baseUrlWithApi+queryMembershipOfDepartmentTeachersUrl;
    }
    /**
     * 获取部门老师的参数
     */
    public RequestParams getMembershipOfDepartmentTeachersUrlParams(int schoolId){
        // schoolId is an int here but a String in getSchoolMembershipUrlParams.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);

        return requestParams;
    }
    /**
     * 查询与班级有关通知的URL地址
     */
    public String getQueryOAOfficeRelativeNoticeUrl() {
        // The OA list getters from here on all use baseUrlWithApi.
        return baseUrlWithApi + queryOAOfficeRelativeNotice;
    }

    /**
     * 查询学校通知的URL地址
     */
    public String getQueryOAOfficeSchoolNoticeUrl() {
        // The school OA list URL.
        return baseUrlWithApi + queryOAOfficeSchoolNotice;
    }

    /**
     * 查询部门通知的URl地址
     */
    public String getQueryOAOfficeDepartmentNoticeUrl() {
        // The department OA list URL.
        return baseUrlWithApi + queryOAOfficeDepartmentNotice;
    }

    /**
     * 查询私人信息的URl地址
     */
    public String getQueryOAOfficePersonNoticeUrl() {
        // The person OA list URL.
        return baseUrlWithApi + queryOAOfficePersonNotice;
    }

    /**
     * 查询发布成功的通知
     */
    public String getQueryOAOfficePublishNoticeUrl() {
        // The outbox list of notices the user has sent.
        return baseUrlWithApi + queryOAOfficePublishNotice;
    }

    /**
     * OA通知列表的请求数据参数
     *
     * @param schoolId
     * @param userId
     * @param pageSize
     * @param pageNumber
     */
    public RequestParams getOANoticeListRequestParams(String schoolId, String userId, int pageSize, int pageNumber) {
        // Shared by all five OA list URLs. pageSize comes before pageNumber, so (school, user, 20,
        // 1) asks for page 1 with 20 items.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);
        requestParams.put("userId", userId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pageNumber", pageNumber);
        return requestParams;
    }

    /**
     * 查询OA通知详情URL地址
     */
    public String getQueryOAOfficeNoticeDetailUrl() {
        // The OA detail URL. Its parameters come from getOANoticeDetailOrReadRequestParams.
        return baseUrlWithApi + queryOAOfficeNoticeDetail;
    }

    /**
     * 查询OA通知已读详情的URL地址
     */
    public String getQueryOAOfficeNoticeReadDetailUrl() {
        // The OA readers URL, which uses the same id-only params as the detail URL.
        return baseUrlWithApi + queryOAOfficeNoticeReadDetail;
    }

    /**
     * 查询通知详情与已阅未阅要使用这个参数
     *
     * @param id
     */
    public RequestParams getOANoticeDetailOrReadRequestParams(String id) {
        // The single id key serves both the detail and the readers endpoints.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        return requestParams;
    }

    /**
     * 上传Oa通知已阅地址
     */
    public String getUploadOAOfficeHasReadUrl() {
        // The OA mark-read URL.
        return baseUrlWithApi + uploadOAOfficeHasRead;
    }

    /**
     * 删除OA通知地址
     */
    public String getDeleteOAOfficeNoticeUrl() {
        // The OA delete URL. It shares its builder with mark-read.
        return baseUrlWithApi + deleteOAOfficeNotice;
    }

    /**
     * 已阅或删除OA通知的请求参数
     *
     * @param noticeId
     * @param userId
     */
    public RequestParams getOANoticeSetReadOrDeleteRequestParams(String noticeId, String userId) {
        // Takes noticeId first in the signature. Both are Strings, so swapped arguments compile.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("noticeId", noticeId);
        return requestParams;
    }

    /**
     * 选中班级查询所有家长的Url地址
     */
    public String getTeamParentsUrl() {
        // The parents of the chosen classes.
        return baseUrlWithApi + getTeamParents;
    }

    /**
     * 获取家长参数
     *
     * @param teamIds
     */
    public RequestParams getTeamParentsRequestParams(String teamIds) {
        // teamIds is one String and is sent unchanged.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamIds", teamIds);
        return requestParams;
    }

    /**
     * 选中班级查询所有老师的Url地址
     */
    public String getTeamTeachersUrl() {
        // The teachers of the chosen classes.
        return baseUrlWithApi + getTeamTeachers;
    }

    /**
     * 获取老师的参数
     *
     * @param teamIds
     */
    public RequestParams getTeamTeachersRequestParams(String teamIds) {
        // Same shape as getTeamParentsRequestParams.
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamIds", teamIds);
        return requestParams;
    }

    /**
     * 批量代码
     */
    public String getGeneralCodeListUrl() {
        // The batch code list from the API host.
        return baseUrlWithApi + getGeneralCodeList;
    }

    /**
     * 批量代码请求参数
     */
    public RequestParams getGeneralCodeListParams(String codes, String version) {
        // codes and version are sent as given.
        RequestParams requestParams = new RequestParams();
        requestParams.put("codes", codes);
        requestParams.put("version", version);

        return requestParams;
    }

    /**
     * 获取学校学期信息
     */
    public String getSchoolTermListUrl() {
        // The school term list from the API host.
        return baseUrlWithApi + getSchoolTermList;
    }

    /**
     * Builds the term list request, which needs only schoolId.
     */
    public RequestParams getSchoolTermListParams(String schoolId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolId", schoolId);

        return requestParams;
    }

    /**
     * 获取老师班级URL
     */
    public String getTeacherTeamListUrl(){
        // The teacher's classes from the API host.
        return baseUrlWithApi+getTeacherTeamList;
    }


    /**
     * Builds the teacher class request. userId is an int, while schoolId, schoolYear and role are
     * Strings.
     */
    public RequestParams getTeacherTeamListParams(String schoolId,String schoolYear,int userId,String role){
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("userId",userId);
        requestParams.put("role",role);

        return requestParams;

    }

    /**
     * 获取加分项条目列表的URl
     */
    public String getTermListAddUrl(){
        // The add-score item list on the API host.
        return baseUrlWithApi+getTermListAddName;
    }

    /**
     * 获取加分项条目需要的参数
     */
    public RequestParams getTermListAddParams(String termCode){
        // Items are chosen by termCode alone.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);

        return requestParams;

    }

    /**
     * 获取减分项条目列表的URl
     */
    public String getTermListSubUrl(){
        // The minus-score item list on the API host.
        return baseUrlWithApi+getTermListSubName;

    }

    /**
     * 获取减分项条目列表所需要的参数
     */
    public RequestParams getTermListSubParams(String termCode){
        // Same single-key shape as the add-score builder.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        return requestParams;
    }

    /**
     * 批量保存分数的URL
     */
    public String setScoreBatchUrl(){
        // Returns a URL despite the set prefix in the name. It is joined with baseUrlWithApi.
        return baseUrlWithApi+setScoreBatch;
    }

    /**
     * 批量保存分数所需要的参数
     */
    public RequestParams setScoreBatchParams(String schoolId,int userId,int teamId,int gradeId,String checkDate,String teamScoreDatas){
        // teamScoreDatas is one String that carries every score in the batch. userId, teamId and
        // gradeId are ints.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        requestParams.put("teamId",teamId);
        requestParams.put("gradeId",gradeId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("teamScoreDatas",teamScoreDatas);

        return requestParams;

    }

    /**
     * 获取加分项列表的URL
     */
    public String getListAddItemsUrl(){
        // The add-score items with scores.
        return baseUrlWithApi+getListAddItems;
    }
    /**
     * 获取加分项列表所需要的参数
     */
    public RequestParams getListAddItemsParams(String termCode,int teamId,String checkDate){
        // termCode, teamId and checkDate identify the day and class.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 获取减分项列表的URL
     */
    public String getListSubItemsUrl(){
        // The minus-score items with scores.
        return baseUrlWithApi+getListSubItems;
    }

    /**
     * 获取减分项列表所需要的参数
     */
    public RequestParams getListSubItemsParams(String termCode,int teamId,String checkDate){
        // Same keys as the add-score list builder.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 设置词条分值的URL
     */
    public String setScoreSingleUrl(){
        // Returns a URL for saving one item's score.
        return baseUrlWithApi+setScoreSingle;
    }

    /**
     * 设置词条分数值所需要的参数
     */
    public RequestParams setScoreSingleParams(int taskItemId,int teamId,int gradeId,String schoolId,int userId,float score,String checkDate,String remark,String
        fileUUIDs){
        // score is a float, the only float sent by this class. fileUUIDs is a single String.
        RequestParams requestParams=new RequestParams();
        requestParams.put("taskItemId",taskItemId);
        requestParams.put("teamId",teamId);
        requestParams.put("gradeId",gradeId);
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        requestParams.put("score",score);
        requestParams.put("checkDate",checkDate);
        requestParams.put("remark",remark);
        requestParams.put("fileUUIDs",fileUUIDs);

        return requestParams;
    }

    /**
     * 获取某班某天的德育分的URl
     */
    public String getScoreSingleUrl(){
        // The URL for the score of one class and item on a date.
        return baseUrlWithApi+getScoreSingle;
    }

    /**
     * 获取某班某天的德育分所需要的参数
     */
    public RequestParams getScoreSingleParams(int taskItemId,int teamId,String checkDate){
        // taskItemId, teamId and checkDate pick one score.
        RequestParams requestParams=new RequestParams();
        requestParams.put("taskItemId",taskItemId);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 根据时间范围，查询德育分的URl
     */
    public String getListByViewUrl(){
        // Scores for a date view.
        return baseUrlWithApi+getListByView;
    }

    /**
     * 根据时间范围，查询德育分所需要的参数
     */
    public RequestParams getListByViewParams(String termCode,int teamId,String checkDate){
        // Same three keys as the add and minus list builders.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 以班级为单位进行统计的URl
     */
    public String getSummaryByTeamUrl(){
        // Summary by class.
        return baseUrlWithApi+getSummaryByTeam;
    }

    /**
     * 以班级为单位进行统计所需要的参数
     */
    public RequestParams getSummaryByTeamParams(String termCode,int teamId,String beginDate,String endDate){
        // The class summary covers the range from beginDate to endDate.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);

        return requestParams;
    }

    /**
     * 以年级为单位进行统计的URl
     */
    public String getSummaryByGradeUrl(){
        // Summary by grade.
        return baseUrlWithApi+getSummaryByGrade;
    }

    /**
     * 以年级为单位进行统计所需要的参数
     */
    public RequestParams getSummaryByGradeParams(String termCode,int gradeId,String beginDate,String endDate){
        // Like the class summary, but keyed by gradeId.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("gradeId",gradeId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);

        return requestParams;
    }

    /**
     * 以学校为单位进行统计的URl
     */
    public String getSummaryBySchoolUrl(){
        // Summary by school.
        return baseUrlWithApi+getSummaryBySchool;
    }

    /**
     * 以学校为单位进行统计所需要的参数
     */
    public RequestParams getSummaryBySchoolParams(String termCode,int schoolId,String beginDate,String endDate){
        // schoolId is an int here, unlike most builders.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("schoolId",schoolId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);

        return requestParams;
    }

    /**
     * 学校日常考评手工录入
     */
    public String getEvaluationStatisticsUrl() {
        // The statistics getters from here on use baseUrl. The first, the red banner and the star
        // getters return the same URL.
        return baseUrl + evaluationStatisticsUrl;
    }

    /**
     * 学校流动红旗
     */
    public String getRedbannerStatisticsUrl() {
        // Identical to getEvaluationStatisticsUrl because the two fields hold the same path.
        return baseUrl + redbannerStatisticsUrl;
    }

    /**
     * 学校班级优化大师
     */
    public String getClassOptimizationStatisticsUrl() {
        // A separate class-level summary path.
        return baseUrl + classOptimizationStatisticsUrl;
    }

    /**
     * 学校激励评价
     */
    public String getIncentiveEvaluationStatisticsUrl() {
        // The incentive summary path.
        return baseUrl + incentiveEvaluationStatisticsUrl;
    }

    /**
     * 学校常模评价
     */
    public String getDevelopEvaluationStatisticsUrl() {
        // The normal development summary path.
        return baseUrl + developEvaluationStatisticsUrl;
    }

    /**
     * 学校巡星榜
     */
    public String getStarPersonStatisticsUrl() {
        // Same URL as the evaluation and red banner statistics getters.
        return baseUrl + starPersonStatisticsUrl;
    }

    /**
     * 学校校园周信息
     */
    public String getWeekListByTermUrl() {
        // School weeks, from the API host.
        return baseUrlWithApi + getWeekListByTerm;
    }

    /**
     * Builds the week request from a date range only.
     */
    public RequestParams getWeekListByTermParams(String beginDate, String endDate) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("beginDate", beginDate);
        requestParams.put("endDate", endDate);
        return requestParams;

    }

    /**
     * 学校校园月信息
     */
    public String getMonthListByTermUrl() {
        // School months, from the API host.
        return baseUrlWithApi + getMonthListByTerm;
    }

    /**
     * Same two keys as the week builder.
     */
    public RequestParams getMonthListByTermParams(String beginDate, String endDate) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("beginDate", beginDate);
        requestParams.put("endDate", endDate);
        return requestParams;
    }

    /**
     * 流动红旗，查询接口对象
     */
    public String getRedBannerByEvaUrl(){
        // The red banner list from the API host.
        return baseUrlWithApi+getRedBannerByEva;
    }
    /**
     * Builds the red banner list request. periodCode is sent together with the date range and the
     * grade.
     */
    public RequestParams getRedBannerByEvaParams(String termCode,int gradeId,String beginDate,String endDate,String periodCode){
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("gradeId",gradeId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        requestParams.put("periodCode",periodCode);

        return requestParams;
    }

    /**
     * 流动红旗，查询班级成绩汇总接口,与上面这个接口的作用很像，主要是获取流动红旗的积分
     */
    public String redBannerEvaluateUrl(){
        // The red banner evaluate URL.
        return baseUrlWithApi+redBannerEvaluate;
    }
    /**
     * Sends the same five keys as getRedBannerByEvaParams.
     */
    public RequestParams redBannerEvaluateParams(String termCode,int gradeId,String beginDate,String endDate,String periodCode){
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("gradeId",gradeId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        requestParams.put("periodCode",periodCode);

        return requestParams;
    }

    /**
     * 流动红旗，设置分数值
     */
    public String setRedBannerScoreUrl(){
        // The red banner batch save URL.
        return baseUrlWithApi+setRedBannerScore;
    }

    /**
     * 流动红旗，设置分数值所需要的参数
     */
    public RequestParams setRedBannerScoreParams(String scoreDatas){
        // All scores travel in one scoreDatas String.
        RequestParams requestParams=new RequestParams();
        requestParams.put("scoreDatas",scoreDatas);

        return requestParams;
    }

    /**
     * 流动红旗，获取衡量标准
     */
    public String getRedBannerScoreUrl(){
        // The red banner criterion list URL.
        return baseUrlWithApi+getRedBannerScore;
    }

    /**
     * 流动红旗，获取衡量标准所需要的参数
     */
    public RequestParams getRedBannerScoreParams(String schoolId,String schoolYear){
        // schoolId and schoolYear, both Strings.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("schoolYear",schoolYear);

        return requestParams;
    }

    /**
     * 设置衡量标准的URL
     */
    public String setCriterionUrl(){
        // The criterion set URL.
        return baseUrlWithApi+setCriterion;
    }

    /**
     * 设置衡量标准所需要的参数
     */
    public RequestParams setCriterionParams(String schoolId,String schoolYear,String criterion){
        // criterion is a single String.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("criterion",criterion);

        return requestParams;
    }

    /**
     * 学生优化大师，按班级查询
     */
    public String getClassOptimizationStudentListUrl(){
        // The class optimization student list URL.
        return baseUrlWithApi+classOptimizationStudentList;
    }

    /**
     * 学生优化大师，按班级查询所需要的参数
     */
    public RequestParams getClassOptimizationStudentParams(String schoolYear,String termCode,int teamId,String checkDate,String checkRange){
        // checkRange is sent with checkDate to choose the period.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("checkRange",checkRange);

        return requestParams;
    }

    /**
     * 学生优化大师，查询接口
     */
    public String getClassOptimizationListByScoreUrl(){
        // The per-student item scores URL.
        return baseUrlWithApi+classOptimizationListByScore;
    }

    /**
     * 学生优化大师，查询接口所需要的参数
     */
    public RequestParams getClassOptimizationListByScoreParams(String termCode,int studentId,String checkDate,String checkRange){
        // studentId is an int; checkRange pairs with checkDate as in the list builder.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("studentId",studentId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("checkRange",checkRange);

        return requestParams;
    }

    /**
     * 学生优化大师，保存分数的URL
     */
    public String getClassOptimizationBatchSetScoreUrl(){
        // The class optimization batch save URL.
        return baseUrlWithApi+classOptimizationBatchSetScore;
    }

    /**
     * 学生优化大师，保存分数所需要的参数
     */
    public RequestParams getClassOptimizationBatchSetScoreParams(String schoolId,int userId,String termCode,int teamId,int studentId,String
        checkDate,String checkRange,String stuItemDatas){
        // stuItemDatas carries every item score for one student in a single String.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("studentId",studentId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("checkRange",checkRange);
        requestParams.put("stuItemDatas",stuItemDatas);

        return requestParams;
    }

    /**
     * 学生优化大师，按班级的汇总结果查询的URL
     */
    public String getClassOptimizationListByTeamUrl(){
        // The class optimization team summary URL.
        return baseUrlWithApi+classOptimizationListByTeam;
    }

    /**
     * 学生优化大师，按班级的汇总结果查询所需要的参数
     */
    public RequestParams getClassOptimizationListByTeamParams(String termCode,int teamId,String beginDate,String endDate){
        // The summary covers the range from beginDate to endDate.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);

        return requestParams;
    }

    /**
     * 激励评价，按班级查询
     */
    public String getIncentiveEvaluationStudentListUrl(){
        // The incentive student list URL.
        return baseUrlWithApi+incentiveEvaluationStudentList;
    }

    /**
     * 激励评价，按班级查询所需要的参数
     */
    public RequestParams getIncentiveEvaluationStudentListParams(String schoolYear,String termCode,int teamId,String checkDate){
        // Sends the same four keys as getIncentiveEvaluationListByTeamParams.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 激励评价，查询接口
     */
    public String getIncentiveEvaluationListByScoreUrl(){
        // The per-student incentive scores URL.
        return baseUrlWithApi+incentiveEvaluationListByScore;
    }

    /**
     * 激励评价，查询接口所需要的参数
     */
    public RequestParams getIncentiveEvaluationListByScoreParams(String termCode,int studentId,String checkDate){
        // Unlike the class optimization builder, no checkRange is sent.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("studentId",studentId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 激励评价，批量提交分数的url
     */
    public String getIncentiveEvaluationBatchSetScoreUrl(){
        // The incentive batch save URL.
        return baseUrlWithApi+incentiveEvaluationBatchSetScore;
    }

    /**
     * 激励评价，批量提交分数所需要的参数
     */
    public RequestParams getIncentiveEvaluationBatchSetScoreParams(String schoolId,int userId,String termCode,int teamId,int studentId,String checkDate
        ,String stuItemDatas){
        // Same as the class optimization save, minus checkRange.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("studentId",studentId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("stuItemDatas",stuItemDatas);

        return requestParams;
    }

    /**
     * 激励评价，按班级的汇总结果查询的URL
     */
    public String getIncentiveEvaluationListByTeamUrl(){
        // The incentive team summary URL.
        return baseUrlWithApi+incentiveEvaluationListByTeam;
    }

    /**
     * 激励评价，按班级的汇总结果查询所需要的参数
     */
    public RequestParams getIncentiveEvaluationListByTeamParams(String schoolYear,String termCode,int teamId,String checkDate){
        // Takes checkDate, not a date range.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 常模发展评价，批量提交分数的URL
     */
    public String getDevelopEvaluationBatchSetUrl(){
        // The development batch save URL.
        return baseUrlWithApi+developEvaluationBatchSetScore;
    }

    /**
     * 常模发展评价，批量提交分数所需要的参数
     */
    public RequestParams getDevelopEvaluationBatchSetParams(String schoolId,int userId,String schoolYear,String termCode,int teamId,String
        checkDate,String studentScoreDatas){
        // studentScoreDatas is one String that carries the scores of the whole class.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("userId",userId);
        requestParams.put("studentScoreDatas",studentScoreDatas);

        return requestParams;
    }

    /**
     * 常模发展评价，查询班级学生分数
     */
    public String getDevelopEvaluationListByScoreUrl(){
        // Returns the listByScore path held in developEvaluationListByTeam.
        return baseUrlWithApi+developEvaluationListByTeam;
    }

    /**
     * 常模发展评价，查询班级学生分数所需要的参数
     */
    public RequestParams getDevelopEvaluationListByScoreParams(String schoolYear,String termCode,int teamId,String checkDate){
        // schoolYear, termCode, teamId and checkDate.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolYear",schoolYear);
        requestParams.put("termCode",termCode);
        requestParams.put("teamId",teamId);
        requestParams.put("checkDate",checkDate);

        return requestParams;
    }

    /**
     * 本学期&历史巡星榜，查询接口
     */
    public String getStarPersonalEvaluationListByEvaUrl(){
        // The star list URL.
        return baseUrlWithApi+starPersonalEvaluationListByEva;
    }

    /**
     * 本学期&历史巡星，查询接口所需要的参数
     */
    public RequestParams getStarPersonalEvaluationListByEvaParams(String termCode,String type,String objectId,String checkDate,String schoolYear){
        // type and objectId are sent as given and decide what kind of object the list covers.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("type",type);
        requestParams.put("objectId",objectId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("schoolYear",schoolYear);

        return requestParams;
    }

    /**
     * 本学期&历史巡星，evaluate的url
     */
    public String getStarPersonalEvaluateUrl(){
        // The star evaluate URL.
        return baseUrlWithApi+starPersonalEvaluate;
    }

    /**
     * 本学期&历史巡星，evaluate所需要的参数
     */
    public RequestParams getStarPersonalEvaluateParams(String termCode,String type,String objectId,String checkDate,String schoolYear){
        // Sends the same five keys as the list builder.
        RequestParams requestParams=new RequestParams();
        requestParams.put("termCode",termCode);
        requestParams.put("type",type);
        requestParams.put("objectId",objectId);
        requestParams.put("checkDate",checkDate);
        requestParams.put("schoolYear",schoolYear);

        return requestParams;
    }

    /**
     * 本学期&历史巡星，按数量查询的URL
     */
    public String getStarPersonalListByCountUrl(){
        // The star count list URL.
        return baseUrlWithApi+starPersonalListByCount;
    }

    /**
     * 本学期&历史巡星，按数量查询所需要的参数
     */
    public RequestParams getStarPersonalListByCountParams(String schoolId,String termCode){
        // schoolId and termCode, both Strings.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("termCode",termCode);

        return requestParams;
    }

    /**
     * 本学期&历史巡星，提交分数Url
     */
    public String getStarPersonalBatchSetCountUrl(){
        // The star batch count save URL.
        return baseUrlWithApi+starPersonalBatchSetCount;
    }

    /**
     * 本学期&历史巡星，提交分数所需要的参数
     */
    public RequestParams getStarPersonalBatchSetCountParams(String datas,String schoolId){
        // datas comes before schoolId in this signature.
        RequestParams requestParams=new RequestParams();
        requestParams.put("datas",datas);
        requestParams.put("schoolId",schoolId);

        return requestParams;
    }

    /**
     * 获取值日教师列表
     */
    public String getDutyTeacherListUrl(){
        // The duty teacher list URL.
        return baseUrlWithApi+getDutyTeacherList;
    }

    /**
     * 获取值日教师列表参数，根据学校id、老师id、年级id、开始日期、结束日期和角色进行查询
     */
    public RequestParams getDutyTeacherListParams(String schoolId,int userId,int gradeId,String beginDate,String endDate,String role){
        // role is sent with the date range and the grade.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        requestParams.put("gradeId",gradeId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        requestParams.put("role",role);

        return requestParams;
    }

    /**
     * 设置值日教师列表URL
     */
    public String setDutyTeacherUrl(){
        // The duty teacher set URL.
        return baseUrlWithApi+setDutyTeacher;
    }

    /**
     * 设置值日老师参数
     */
    public RequestParams setDutyTeacherParams(String schoolId,int gradeId,String beginDate,String endDate,String teacherData,String periodCode){
        // teacherData is one String; periodCode is sent as in the red banner builders.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("gradeId",gradeId);
        requestParams.put("beginDate",beginDate);
        requestParams.put("endDate",endDate);
        requestParams.put("teacherData",teacherData);
        requestParams.put("periodCode",periodCode);

        return requestParams;
    }

    /**
     * 判断是否属于值日教师
     */
    public String isTeacherOnDutyUrl(){
        // The on-duty check URL.
        return baseUrlWithApi+isTeacherOnDuty;
    }

    /**
     * 获取参数
     */
    public RequestParams isTeacherOnDutyParams(String schoolId,int userId){
        // schoolId and userId only.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);
        return requestParams;
    }

    /**
     * 根据老师查询年级列表
     */
    public String getDutyTeacherGradeUrl(){
        // The grades of a duty teacher.
        return baseUrlWithApi+getDutyTeacherGrade;
    }

    /**
     * 获取参数
     */
    public RequestParams getDutyTeacherGradeParams(String schoolId,int userId){
        // Same keys as isTeacherOnDutyParams.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        requestParams.put("userId",userId);

        return requestParams;
    }

    /**
     * 获取学校学年各教学班级列表
     */
    public String getCurrentGradeListUrl(){
        // The grade list comes from baseUrl, unlike the moral endpoints around it.
        return baseUrl+getCurrentGradeList;
    }

    /**
     * 获取学校学年各教学班级列表参数
     */
    public RequestParams getCurrentGradeListParams(String schoolId){
        // Only schoolId is sent.
        RequestParams requestParams=new RequestParams();
        requestParams.put("schoolId",schoolId);
        return requestParams;
    }

    /**
     * 获取课程表最大节数的Url
     */
    public String getLessonTimeUrl(){
        // The lesson time URL on baseUrl.
        return baseUrl+getLessonTime;
    }

    /**
     * 获取教师完善信息
     */
    public String getTeacherArchiveStatisticsUrl(){
        // The teacher archive count URL.
        return baseUrlWithApi+getTeacherArchiveStatistics;
    }
    /**
     * 获取教师完善信息的参数
     */
    public RequestParams getTeacherArchiveStatisticsParams(int departmentId){
        // departmentId is an int.
        RequestParams requestParams = new RequestParams();
        requestParams.put("departmentId",departmentId);
        return requestParams;
    }
    /**
     * 获取教师身份完善项的信息
     */
    public String getTeacherArchiveCompleteUrl(){
        // The teacher archive detail list URL.
        return baseUrlWithApi+getTeacherArchiveComplete;
    }

    /**
     * 获取教师身份完善项的参数
     */
    public RequestParams getTeacherArchiveCompleteParams(String userIds,String schoolId){
        // userIds comes first, as a single String.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userIds",userIds);
        requestParams.put("schoolId",schoolId);

        return requestParams;
    }


    /**
     * 获取通过关键字获取学校
     */
    public String getQuerySchoolBaseUrl(){
        // Always joined with BASE_URL_API_DEFAULT, so the school search still reaches the default
        // API host after updateUrl has pointed the hosts elsewhere.
        return BASE_URL_API_DEFAULT+querySchoolBaseUrlByKey;
    }

    /**
     * 通过学校名称查询的参数
     */
    public RequestParams getQuerySchoolBaseUrlParams(String key){
        // The search text is sent under schoolName.
        RequestParams requestParams = new RequestParams();
        requestParams.put("schoolName",key);
        return requestParams;
    }

    /**
     * 通知已阅批量设置的接口
     */
    public String getNoticeBatchReadUrl(){
        // The OA batch mark-read URL.
        return baseUrlWithApi+noticeBatchRead;
    }
    /**
     * 通知已阅的参数
     */
    public RequestParams getNoticeBatchReadParams(int userId,int schoolId,String type){

        // userId and schoolId are ints here, while the single mark-read builder takes Strings.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId",userId);
        requestParams.put("schoolId",schoolId);
        requestParams.put("type",type);
        return  requestParams;
    }
}
