/*
 * Declares the Retrofit service contract for the app's back end. Each abstract method pairs an
 * HTTP verb annotation with a relative path taken from the String constants at the bottom, and its
 * parameters become query, form or multipart parts. A Retrofit instance turns the interface into a
 * proxy, and every method returns a Call that can be executed once, synchronously or with enqueue.
 * The configured converter maps the response body to the bean named in the Call type. Most methods
 * send the session token as a query parameter, and several methods share one path constant, so
 * they reach the same endpoint.
 */
package com.za.xxza.util.Retrofit;

import com.za.xxza.bean.AddPoint;
import com.za.xxza.bean.AnswerQuestionNumber;
import com.za.xxza.bean.AppVersionBean;
import com.za.xxza.bean.BNavigationCateList;
import com.za.xxza.bean.BillListBean;
import com.za.xxza.bean.ChangeRole;
import com.za.xxza.bean.CheckBean;
import com.za.xxza.bean.CourseDetail;
import com.za.xxza.bean.CourseDetil;
import com.za.xxza.bean.CourseLeftName;
import com.za.xxza.bean.CourseRightName;
import com.za.xxza.bean.DeleteErrorQuestion;
import com.za.xxza.bean.DeleteUser;
import com.za.xxza.bean.EnterpriseBean;
import com.za.xxza.bean.ErrorRecord;
import com.za.xxza.bean.ExamAddress;
import com.za.xxza.bean.ExamScoreStatistics;
import com.za.xxza.bean.FeedBack;
import com.za.xxza.bean.GetAnswerRecord;
import com.za.xxza.bean.GetRrrorRecord;
import com.za.xxza.bean.HistoryChallengeAnswer;
import com.za.xxza.bean.LoginBean;
import com.za.xxza.bean.MainPageBanner;
import com.za.xxza.bean.MainPageCourse;
import com.za.xxza.bean.MainPagenews;
import com.za.xxza.bean.NewsCateListAll;
import com.za.xxza.bean.NewsHistory;
import com.za.xxza.bean.NewsList;
import com.za.xxza.bean.NewsRead;
import com.za.xxza.bean.Notice;
import com.za.xxza.bean.OrganizationInfo;
import com.za.xxza.bean.PlaCountsAdd;
import com.za.xxza.bean.PracticeQuestions;
import com.za.xxza.bean.PracticeQuestionsNumber;
import com.za.xxza.bean.QuestionAnswer;
import com.za.xxza.bean.Questions;
import com.za.xxza.bean.RegestVerCode;
import com.za.xxza.bean.RegionName;
import com.za.xxza.bean.RegistCompany;
import com.za.xxza.bean.RegisterCompanyCode;
import com.za.xxza.bean.RegisterUser;
import com.za.xxza.bean.Repwd;
import com.za.xxza.bean.RepwdVerCode;
import com.za.xxza.bean.SaveAnswerRecord;
import com.za.xxza.bean.Search;
import com.za.xxza.bean.SendMailBean;
import com.za.xxza.bean.SmallVideo;
import com.za.xxza.bean.SubmitBillBean;
import com.za.xxza.bean.Title;
import com.za.xxza.bean.TrainOrg;
import com.za.xxza.bean.UpdateUserInfo;
import com.za.xxza.bean.UploadImgInfo;
import com.za.xxza.bean.UserInfoBean;
import com.za.xxza.bean.UserPoint;
import com.za.xxza.bean.VideoCollection;
import com.za.xxza.bean.VideoInfoBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * This has to be an interface for Retrofit. Its fields are implicitly public static final
 * compile-time constants, which is what lets the annotations refer to them as Http_Request.login
 * and so on. Retrofit leaves out a query parameter whose String or boxed argument is null. An int
 * parameter is always sent, so passing 0 sends the value 0 and does not drop that filter.
 */
public interface Http_Request {
    //登录
    @GET(Http_Request.login)
    public Call<LoginBean> login(@Query("token") String token, @Query("phone") String ph, @Query("password") String password);

    //获取验证码
    @GET(Http_Request.regestVerCode)
    public Call<RegestVerCode> regestVerCode(@Query("token") String token, @Query("phone") String phone);

    //注册
    @GET(Http_Request.registerUser)
    public Call<RegisterUser> registerUser(@Query("token") String token, @Query("phone") String phone, @Query("userName") String userName
            , @Query("password") String password, @Query("regSource") int regSource, @Query("role") int role,
                                           @Query("verCode") String verCode, @Query("photoPath") String photoPath, @Query("level") int level,
                                           @Query("cityId") int cityId, @Query("cityName") String cityName, @Query("countyId") int countyId,
                                           @Query("countyName") String countyName, @Query("streetId") int streetId, @Query("streetName") String streetName);

    //注册企业或者机构获取验证码
    @GET(Http_Request.registerCompanyCode)
    public Call<RegisterCompanyCode> registerCompanyCode(@Query("token") String token, @Query("phone") String phone);

    //注册企业或者机构
    @GET(Http_Request.registCompany)
    public Call<RegistCompany> registCompany(@Query("token") String token, @Query("cityId") int cityId, @Query("cityName") String cityName,
                                             @Query("countyId") int countyId, @Query("countyName") String countyName, @Query("registerType") int registerType,
                                             @Query("industryId") int industryId, @Query("industryName") String industryName, @Query("companyName") String companyName,
                                             @Query("creditCode") String creditCode, @Query("imgPath") String imgPath, @Query("administrators") String administrators,
                                             @Query("idcard") String idcard, @Query("phone") String phone, @Query("verCode") String verCode);

    //公司上传图片
    @Multipart
    @POST(Http_Request.compUploadImg)
    public Call<UploadImgInfo> compUploadImg(@Part MultipartBody.Part file);

    //获取修改密码的验证码
    @GET(Http_Request.repwdVerCode)
    public Call<RepwdVerCode> repwdVerCode(@Query("token") String token, @Query("phone") String phone);

    //修改密码
    @GET(Http_Request.repwd)
    public Call<Repwd> repwd(@Query("token") String token, @Query("phone") String phone, @Query("verCode") String verCode, @Query("password") String password);

    //删除用户
    @GET(Http_Request.deleteUser)
    public Call<DeleteUser> deleteUser(@Query("token") String token);

    //更改用户角色
    @GET(Http_Request.changeRole)
    public Call<ChangeRole> changeRole(@Query("token") String token, @Query("role") int role, @Query("level") int level,
                                       @Query("cityId") int cityId, @Query("cityName") String cityName,
                                       @Query("countyId") int countyId, @Query("countyName") String countyName);

    //更新用户信息
    @GET(Http_Request.updateUserInfo)
    public Call<UpdateUserInfo> updateUserInfo(@Query("token") String token, @Query("companyName") String companyName, @Query("photoPath") String photoPath,
                                               @Query("cityId") int cityId, @Query("cityName") String cityName, @Query("id") int id);

    //省市区Id查名字
    @GET(Http_Request.regionName)
    public Call<RegionName> regionName(@Query("token") String token, @Query("regionId") int regionId);

    //左边框数据
    @GET(Http_Request.couresLeftName)
    public Call<CourseLeftName> courseLeftList(@Query("token") String token, @Query("parentId") int parentId);

    //右边框数据
    @GET(Http_Request.couresRightName)
    public Call<CourseRightName> courseRightList(@Query("token") String token, @Query("parentId") int parentId);

    //课程名字
    @GET(Http_Request.couresCourseDetailName)
    public Call<CourseDetail> courseCourseDetailList(@Query("token") String token, @Query("id") int id, @Query("page") int page, @Query("pageSize") int pageSize,
                                                     @Query("roleId") int roleId);

    //获取视频链接地址
    @GET(Http_Request.courseDetil)
    public Call<CourseDetil> courseDetil(@Query("token") String token, @Query("id") int id);

    //意见反馈
    @GET(Http_Request.Feedback)
    public Call<FeedBack> FeedbacklList(@Query("token") String token, @Query("userid") String userId,
                                        @Query("opinion") String opinion, @Query("pathimage") String pathimage,
                                        @Query("type") String type);

    //获取个人中心的个人信息
    @GET(Http_Request.getUserInfoPath)
    public Call<UserInfoBean> getUserInfoData(@Query("token") String mToken);

    //获取app版本更新信息
    @GET(Http_Request.appVersionPath)
    public Call<AppVersionBean> getAppVersionData(@Query("appType") Integer appType, @Query("varNum") String varNum);

    //获得个人机构信息
    @GET(Http_Request.userOrganizationInfo)
    public Call<OrganizationInfo> getUserOrganizationInfo(@Query("token") String mToken);

    //验证是否加入机构
    @GET(Http_Request.verifyJoinEnterprise)
    public Call<EnterpriseBean> getVerifyJoin(@Query("token") String mToken);

    //获取轮播图信息
    @GET(Http_Request.mainPageBanner)
    @Headers({"CONNECT_TIMEOUT:20000","READ_TIMEOUT:20000","WRITE_TIMEOUT:20000"})
    public Call<MainPageBanner> mainPageBanner(@Query("token") String mToken);

    //获取首页的课程
    @GET(Http_Request.mainPageCourse)
    @Headers({"CONNECT_TIMEOUT:20000","READ_TIMEOUT:20000","WRITE_TIMEOUT:20000"})
    public Call<MainPageCourse> mainPageCourse(@Query("token") String mToken);

    //获取首页的新闻
    @GET(Http_Request.mainpageNews)
    @Headers({"CONNECT_TIMEOUT:20000","READ_TIMEOUT:20000","WRITE_TIMEOUT:20000"})
    public Call<MainPagenews> mainPageNews(@Query("token") String mToken);

    //根据区县获取考试点
    @GET(Http_Request.getExamAddress)
    public Call<ExamAddress> getExamAddress(@Query("token") String mToken, @Query("cityId") int cityId, @Query("countyId") int countyId, @Query("text") String text);

    //根据市获取考试点
    @GET(Http_Request.getExamAddress)
    public Call<ExamAddress> getExamAddress(@Query("token") String mToken, @Query("cityId") int cityId, @Query("text") String text);

    //不筛选区县市，获取所有考试点
    @GET(Http_Request.getExamAddress)
    public Call<ExamAddress> getExamAddress(@Query("token") String mToken, @Query("text") String text);

    //根据市获取培训机构
    @GET(Http_Request.getTrainOrg)
    public Call<TrainOrg> getTrainOrg(@Query("token") String mToken, @Query("cityId") int cityId, @Query("text") String text);

    //不筛选市，获取所有培训机构
    @GET(Http_Request.getTrainOrg)
    public Call<TrainOrg> getTrainOrg(@Query("token") String mToken, @Query("text") String text);

    //获取题目题库
    @GET(Http_Request.getQuestions)
    public Call<Questions> getQuestions(@Query("token") String mToken, @Query("userId") int userId, @Query("id") int id, @Query("libType") int libType,@Query("dryRunNum") int dryRunNum);

    //获取考试题目标题
    @GET(Http_Request.getTitle)
    public Call<Title> getTitle(@Query("token") String mToken, @Query("libType") int libType, @Query("userId") int userId);

    //保存考试成绩
    @POST(Http_Request.submitGrades)
    public Call<ErrorRecord> submitGrades(@Query("token") String mToken, @Query("userId") int userId, @Query("quesLibId") int quesLibId,
                                     @Query("examType") int examType, @Query("totalScore") Double totalScore, @Query("correctRate") Double correctRate);

    //获取个人考试最好成绩
    @GET(Http_Request.examScoreStatistics)
    public Call<ExamScoreStatistics> examScoreStatistics(@Query("token") String mToken, @Query("userId")int userId, @Query("quesLibId")int quesLibId);

    //删除错误记录的某道题
    @GET(Http_Request.deleteErrorQuestion)
    public Call<DeleteErrorQuestion> DeleteErrorQuestion(@Query("token") String mToken, @Query("userId")int userId, @Query("quesLibId")int quesLibId,@Query("questionId")int questionId);

    //题目答案
    @GET(Http_Request.questionAnswer)
    public Call<QuestionAnswer> questionAnswer(@Query("token") String mToken, @Query("answerType") int answerType, @Query("libType") int libType,@Query("answerDate") String answerDate,@Query("userId") String userId);

    //获取错误记录
    @GET(Http_Request.getErrorRecord)
    public Call<GetRrrorRecord> getErrorRecord(@Query("token") String mToken, @Query("userId") int userId, @Query("quesLibId") int quesLibId);

    //获取答题记录 用户答过的记录
    @GET(Http_Request.getAnswerRecord)
    public Call<GetAnswerRecord> getAnswerRecord(@Query("token") String mToken);

    //保存答题记录
    @GET(Http_Request.saveAnswerRecord)
    public Call<SaveAnswerRecord> saveAnswerRecord(@Query("token") String mToken, @Query("answerCounts") int answerCounts, @Query("quesLibId") int quesLibId,
                                                   @Query("userAnswerType") int userAnswerType, @Query("rightCounts") int rightCounts);

    //提交错误记录
    @FormUrlEncoded
    @POST(Http_Request.saveErrorRecord)
    public Call<ErrorRecord>saveErrorRecord(@Field("token") String mToken, @Field("userId") int userId,@Field("errorRecords") String errorRecords);

    //获取题目个数
    @GET(Http_Request.practiceQuestionsNumber)
    public Call<PracticeQuestionsNumber> practiceQuestionsNumber(@Query("token") String mToken, @Query("userId") int userId, @Query("quesLibId") int quesLibId,@Query("userExerciseQuesNum") int userExerciseQuesNum);

    //练习题
    @GET(Http_Request.practiceQuestions)
    public Call<PracticeQuestions> practiceQuestions(@Query("token") String mToken, @Query("userId") int userId, @Query("id") int id);

    //挑战题
    @GET(Http_Request.challengeAnswer)
    public Call<PracticeQuestions> challengeAnswer(@Query("token") String mToken, @Query("answerType") int answerType, @Query("quesLibId") int quesLibId, @Query("challengeAnswerNum") int chalengeAnswerNum);

    //查询挑战历史记录信息
    @GET(Http_Request.historyChallengeAnswer)
    public Call<HistoryChallengeAnswer> historyChallengeAnswer(@Query("token") String mToken, @Query("answerType") int answerType);

    //返回答题个数
    @GET(Http_Request.answerQuestionsNumber)
    public Call<AnswerQuestionNumber> answerQuestionsNumber(@Query("token") String mToken, @Query("userId") int userId);

    //获取二级菜单name和id的数据
    @GET(Http_Request.BNavigationCateList)
    public Call<BNavigationCateList> navigationCateList(@Query("token") String mToken);

    //获取二级菜单下的新闻列表
    @GET(Http_Request.centerSecondList)
    public Call<NewsCateListAll> newsCateListAll(@Query("token") String mToken, @Query("id") int id, @Query("type") int type, @Query("relevanceId") int relevanceId, @Query("roleId")String roleId);

    //获取新闻列表数据
    @GET(Http_Request.newsList)
    public Call<NewsList> newsList(@Query("token") String mToken, @Query("relevanceId") int relevanceId, @Query("catePath") String catePath
            ,@Query("page")int page,@Query("pageSize")int pageSize);

    //小视频
    @GET(Http_Request.smallvideo)
    public Call<SmallVideo> smallVideo(@Query("token") String mToken,@Query("page")int page,@Query("pageSize")int pageSize, @Query("relevanceId")int relevanceId);

    //增加视频播放次数
    @GET(Http_Request.playCountsAdd)
    public Call<PlaCountsAdd> playCountsAdd(@Query("token") String mToken,@Query("courseId")int courseId);

    //添加新闻已读
    @GET(Http_Request.addNewsRead)
    public Call<NewsRead> addNewsRead(@Query("token") String mToken,@Query("userId")int userId,@Query("newId")int newId,@Query("type")int type);

    //得到新闻历史记录
    @GET(Http_Request.getNewsHistory)
    public Call<NewsHistory> getNewsHistory(@Query("token") String mToken,@Query("page")int page,@Query("pageSize")int pageSize,@Query("type")int type);

    //收藏视频
    @GET(Http_Request.addVideoCollection)
    public Call<VideoCollection> addVideoCollection(@Query("token") String mToken,@Query("courseId")int courseId);

    //取消收藏
    @GET(Http_Request.deleteVideoCollection)
    public Call<VideoCollection> deleteVideoCollection(@Query("token") String mToken,@Query("courseId")int courseId);

    //获取收藏视频
    @GET(Http_Request.getCollection)
    public Call<SmallVideo> getCollection(@Query("token") String mToken,@Query("page")int page,@Query("pageSize")int pageSize);

    //获取公告
    @GET("user/notice")
    public Call<Notice> getNotice(@Query("token") String mToken);

    //积分明细
    @GET(Http_Request.getUserPoint)
    public Call<UserPoint> getUserPoint(@Query("token") String mToken);

    //增加积分
    @GET(Http_Request.addPoint)
    public Call<AddPoint> addPoint(@Query("token") String mToken,@Query("pointType") int pointType,@Query("num") int num,@Query("role")int role,
                                   @Query("userId")int userId,@Query("newId")int newId);

    //获取视频讲课数据接口
    @GET(Http_Request.getOpenCourseVideoInfo)
    public Call<VideoInfoBean> getOpenCourseVideoInfo(@Query("token") String mToken, @Query("sectionId") String sectionId);

    //获取所有检索
    @GET(Http_Request.search)
    public Call<Search> search(@Query("token") String mToken,@Query("type")int type,@Query("text")String text,
                               @Query("page")int page,@Query("pageSize")int pageSize);

    //获取发票列表
    @POST(Http_Request.billList)
    public Call<BillListBean> getBillData(@Query("token") String token, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    //提交发票
    @POST(Http_Request.submitBill)
    public Call<SubmitBillBean> getCommitBill(@Query("token") String token, @Query("custType") String text, @Query("custName") String custName,
                                              @Query("custTaxNo") String custTaxNo, @Query("email") String email, @Query("orderNumber") String orderNumber,
                                              @Query("type") String type, @Query("invoMemo") String invoMemo, @Query("invoiceId") String invoiceId,
                                              @Query("custAddr") String custAddr, @Query("custPhone") String custPhone, @Query("custBank") String custBank,
                                              @Query("account") String account);

    //检查发票能否重开
    @POST(Http_Request.check)
    public Call<CheckBean> getCheck(@Query("token") String token, @Query("invoiceId") int invoiceId);

    //发送邮件到邮箱
    @POST(Http_Request.sendMail)
    public Call<SendMailBean> getMain(@Query("token") String token, @Query("serialNumber") String serialNumber, @Query("email") String email);

    /**
     * Retrofit appends a path with no leading slash to the base URL's path, and the base URL must
     * end in a slash. login sends the phone number and password as query parameters of a GET, so
     * they appear in the request URL.
     */
    String login = "uUsers/usersLogin";
    /**
     * repwdVerCode only asks for a code. repwd must then receive that code as verCode, together
     * with the same phone number and the new password.
     */
    String repwdVerCode = "uUsers/repwdVerCode";
    String repwd = "uUsers/repwd";
    /**
     * The constant name and its method say regestVerCode but the path says registerVerCode. The
     * code it returns goes to registerUser as verCode.
     */
    String regestVerCode = "uUsers/registerVerCode";
    /**
     * registerUser sends fifteen query parameters. Its int role, level and region ids are always
     * included, while a null String such as photoPath or streetName is left out of the URL.
     */
    String registerUser = "uUsers/registerUser";
    /**
     * registerCompanyCode supplies the verCode that registCompany expects, in the same way
     * regestVerCode feeds registerUser.
     */
    String registerCompanyCode = "uUsers/registerCompanyCode";
    /**
     * registCompany passes imgPath as a plain string, so it carries a path or name rather than
     * image bytes.
     */
    String registCompany = "uUsers/registerCompany";
    String compUploadImg = "uUsers/companyUploadImgae";
    /**
     * deleteUser sends nothing but the token, so the server picks the account from the token
     * alone.
     */
    String deleteUser = "uUsers/deleteUser";
    /**
     * updateUserInfo sends the target id explicitly alongside the token.
     */
    String updateUserInfo = "uUsers/updatePersonInfo";
    /**
     * changeRole sends role, level and the city and county pair together, so a caller changing
     * only the role must still supply the region values.
     */
    String changeRole = "uUsers/changeRole";
    /**
     * regionName turns a single region id into its name.
     */
    String regionName = "uUsers/regionId";
    /**
     * couresLeftName and couresRightName hold the same path, so the left and right course lists
     * differ only in the parentId passed. The two beans, CourseLeftName and CourseRightName, parse
     * replies from one endpoint.
     */
    String couresLeftName = "trainController/courseCateList";
    String couresRightName = "trainController/courseCateList";
    /**
     * courseCourseDetailList pages with page and pageSize and also sends roleId, so the same id
     * can give different lists for different roles.
     */
    String couresCourseDetailName = "trainController/courseTypeClick";
    /**
     * courseDetil takes one course id and returns the bean the comments describe as holding the
     * video address.
     */
    String courseDetil = "trainController/courseDetil";
    /**
     * FeedbacklList posts to this generic insert path with lower-case userid and pathimage keys.
     * All of its arguments are Strings, so a null image path is simply omitted.
     */
    String Feedback = "trainController/insert";
    /**
     * The userCenter paths each take only the token.
     */
    String getUserInfoPath = "userCenter/getUserInfo";
    String userOrganizationInfo = "userCenter/userOrganizationInfo";
    String verifyJoinEnterprise = "userCenter/verifyJoinEnterprise";
    /**
     * getUserPoint shares the iPointUser prefix with addPoint further down.
     */
    String getUserPoint = "iPointUser/getUserPointByDaysDetails";


    /**
     * The three home-page methods also add literal CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT
     * headers with the value 20000. These are ordinary request headers, and nothing in this
     * interface turns them into timeouts.
     */
    String mainPageBanner = "trainController/indexBannerChart";
    String mainPageCourse = "trainController/indexCourse";
    String mainpageNews = "trainController/indexNews";

    /**
     * Three getExamAddress overloads share this path and differ only in which region filters they
     * send, and Java chooses among them by argument list. For example, getExamAddress(token, 3,
     * "x") sends cityId=3 and text but no countyId, while the two-argument form sends neither id.
     */
    String getExamAddress = "trainController/getExamAddress";
    /**
     * getTrainOrg has two overloads on this path. One adds cityId, and the other sends only token
     * and text.
     */
    String getTrainOrg = "trainController/getTrainOrg";
    /**
     * getQuestions sends userId, the library id, libType and dryRunNum as ints, so each of them
     * always appears in the URL.
     */
    String getQuestions = "trainController/questions";
    String getTitle = "trainController/title";
    String submitGrades = "trainController/saveExamScore";
    String examScoreStatistics = "trainController/examScoreStatistics";
    /**
     * deleteErrorQuestion identifies one entry by userId, quesLibId and questionId together.
     */
    String deleteErrorQuestion = "trainController/deleteErrorRecordv";
    /**
     * questionAnswer passes userId as a String, unlike the int userId of the other methods, and
     * sends answerDate as free text.
     */
    String questionAnswer = "trainController/QuesAnswer";
    /**
     * getErrorRecord reads the wrong answers for one user and library. deleteErrorQuestion removes
     * them one question at a time, and saveErrorRecord adds them.
     */
    String getErrorRecord = "trainController/errorRecords";
    String getAnswerRecord = "trainController/getAnswerRecord";
    /**
     * saveAnswerRecord stores its counts with a GET. answerCounts and rightCounts are ints and are
     * always sent, so 0 is reported as 0.
     */
    String saveAnswerRecord = "trainController/saveAnswerRecord";
    String saveErrorRecord = "trainController/saveErrorRecord";
    /**
     * practiceQuestionsNumber also sends userExerciseQuesNum, a count the caller supplies.
     */
    String practiceQuestionsNumber = "trainController/questionsNum";
    String practiceQuestions = "trainController/practic";
    /**
     * challengeAnswer returns the same PracticeQuestions bean as practiceQuestions, so both
     * replies must have the same shape.
     */
    String challengeAnswer = "trainController/challengeAnswer";
    /**
     * historyChallengeAnswer filters only by answerType and identifies the user by token.
     */
    String historyChallengeAnswer = "trainController/historyChallengeAnswer";
    String answerQuestionsNumber = "trainController/userAnswerNum";


    String BNavigationCateList = "trainController/BNavigationCateList";
    /**
     * newsCateListAll uses this path, not a constant named after itself, and passes roleId as a
     * String.
     */
    String centerSecondList = "trainController/BNavigationCateSecondList";

    /**
     * newsList pages with page and pageSize, filtered by relevanceId and catePath.
     */
    String newsList = "trainController/newsList";
    String search = "trainController/search";

    /**
     * smallVideo and getCollection both return the SmallVideo bean, so the collection list is
     * parsed the same way as the video list.
     */
    String smallvideo = "trainController/smallVideo";
    String playCountsAdd = "trainController/playCountsAdd";
    /**
     * addVideoCollection and deleteVideoCollection both return VideoCollection, whose data field
     * callers read to set the favourite state.
     */
    String addVideoCollection = "bCourseCollection/addVideoCollection";
    String deleteVideoCollection = "bCourseCollection/deleteVideoCollection";
    String getCollection = "bCourseCollection/getCollection";

    /**
     * addNewsRead records one item by userId, newId and type. getNewsHistory reads those records
     * back page by page for one type.
     */
    String addNewsRead = "bNewsIsRead/addNewsRead";
    String getNewsHistory = "bNewsIsRead/getNewsList";

    /**
     * addPoint sends pointType, num, role, userId and newId as ints, so all five are always
     * present.
     */
    String addPoint = "iPointUser/addPoint";

    /**
     * getAppVersionData is one of the few calls with no token. Its appType is a boxed Integer, so
     * a null leaves appType out of the URL.
     */
    String appVersionPath = "version/list";

    /**
     * getOpenCourseVideoInfo passes sectionId as a String.
     */
    String getOpenCourseVideoInfo = "CourseController/getOpenCourseVideoInfo";

    /**
     * The bill calls and getNotice, whose literal path is user/notice rather than a constant, live
     * under user/. billList is a POST that pages with pageNo instead of the page name used
     * elsewhere.
     */
    String billList = "user/bill/list";
    /**
     * A leading slash makes Retrofit resolve this path against the host root and drop any path in
     * the base URL. With a base URL whose path is /api/, billList reaches /api/user/bill/list
     * while this reaches /user/bill/submit. The two agree only when the base URL has no path.
     */
    String submitBill = "/user/bill/submit";
    /**
     * check has the same leading slash as submitBill, and it takes invoiceId as an int where
     * getCommitBill takes it as a String.
     */
    String check = "/user/bill/reopen/check";
    /**
     * sendMail is reached through the method getMain and, like billList, has no leading slash.
     */
    String sendMail = "user/bill/sendMail";


}
