/*
 * Declares the Retrofit GET endpoints of the user centre. Each path comes from a String constant,
 * and every input, the token included, travels as a query parameter in the URL. Each method
 * returns an unexecuted Call that the caller must enqueue or execute, as NewAllOrderFragment does
 * with getOrderList. Responses convert into the beans classes, except bindCourse and createOrder,
 * which are typed Object.
 */
package com.talviria.xxza.zahbzayxy.interfacecommit;

import com.talviria.xxza.zahbzayxy.beans.CommentBean;
import com.talviria.xxza.zahbzayxy.beans.CourseQueryBean;
import com.talviria.xxza.zahbzayxy.beans.CourseSelBean;
import com.talviria.xxza.zahbzayxy.beans.FaceImgBean;
import com.talviria.xxza.zahbzayxy.beans.OrderListBean;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonBean;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonPlayBean;
import com.talviria.xxza.zahbzayxy.beans.SafetyBean;
import com.talviria.xxza.zahbzayxy.beans.SafetyOrderBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 个人中心：我的课程、选课下单、课程评价、人像照、安责险、我的订单
 */
public interface PersonGroupInterfac {
    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the path of the
     * base URL.
     */
    String myCourseList = "userCenter/myCourseList";
    /**
     * Used by getPMyLessonPlayData, which sends courseId and userCourseId as ints along with
     * courseType and returns the three-level tree in PMyLessonPlayBean.
     */
    String myCoursePlay = "userCenter/myCoursePlay";
    /**
     * getSelectCourse puts token first, then page, pageSize, subId and stuType. getPMyLessonData
     * instead starts with page, so positional arguments differ between the two.
     */
    String selectCourseList = "userCenter/selectCourseList";
    /**
     * bindCourse and createOrder take the same three String parameters. Their responses are typed
     * Object, so callers get no typed fields and must read the values by name.
     */
    String bindCourse = "userCenter/bindCourse";
    String createOrder = "userCenter/createOrder";
    /**
     * getCourseQuery reads back the six scores that the save endpoint below stores.
     */
    String courseCommentQuery = "userCenter/courseComment/query";
    /**
     * Saving is also a GET: all six scores travel in the query string, under the field names
     * CourseQueryBean reads back.
     */
    String courseCommentSave = "userCenter/courseComment/save";
    String facePath = "userCenter/facePath";
    /**
     * getSafetyData takes the company name and duty paragraph as Strings, in the same form
     * PMyLessonBean.DataBean holds them.
     */
    String safetyVerify = "userCenter/safety/verify";
    /**
     * getSafetyOrder takes every argument as a String, userCourseId included, even though the
     * course beans store that id as an int.
     */
    String safetyOrder = "userCenter/safety/order";
    /**
     * With getOrderList, payStatus -1, 1 or 0 selects all, paid or pending orders, which is how
     * the three order fragments divide the list.
     */
    String myOrderList = "userCenter/myOrderList";

    //我的课程列表
    @GET(myCourseList)
    Call<PMyLessonBean> getPMyLessonData(@Query("page") int page, @Query("pageSize") int pageSize,
                                         @Query("token") String token, @Query("varNum") String varNum,
                                         @Query("appType") String appType);

    //课程章节
    @GET(myCoursePlay)
    Call<PMyLessonPlayBean> getPMyLessonPlayData(@Query("courseId") int courseId, @Query("token") String token,
                                                 @Query("userCourseId") int userCourseId, @Query("courseType") int courseType);

    //可选课程
    @GET(selectCourseList)
    Call<CourseSelBean> getSelectCourse(@Query("token") String token, @Query("page") int page,
                                        @Query("pageSize") int pageSize, @Query("subId") String subId,
                                        @Query("stuType") String stuType);

    //已购买时绑定课程
    @GET(bindCourse)
    Call<Object> bindCourse(@Query("token") String token, @Query("studentInfoId") String studentInfoId,
                            @Query("courseId") String courseId);

    //生成订单，返回 payMoney、orderNum
    @GET(createOrder)
    Call<Object> createOrder(@Query("token") String token, @Query("studentInfoId") String studentInfoId,
                             @Query("courseId") String courseId);

    //查看课程评价
    @GET(courseCommentQuery)
    Call<CourseQueryBean> getCourseQuery(@Query("userCourseId") int userCourseId, @Query("token") String token,
                                         @Query("courseType") int courseType);

    //提交课程评价
    @GET(courseCommentSave)
    Call<CommentBean> getmyCourseSave(@Query("userCourseId") int userCourseId, @Query("courseType") int courseType,
                                      @Query("token") String token, @Query("teacherEvaluate") int teacherEvaluate,
                                      @Query("contentEvaluate") int contentEvaluate,
                                      @Query("audioVisualEvaluate") int audioVisualEvaluate,
                                      @Query("stableEvaluate") int stableEvaluate,
                                      @Query("reasonableEvaluate") int reasonableEvaluate,
                                      @Query("applicabilityEvaluate") int applicabilityEvaluate);

    //人像比对照
    @GET(facePath)
    Call<FaceImgBean> getFaceUrl(@Query("type") int type, @Query("token") String token);

    //企业是否参与安责险
    @GET(safetyVerify)
    Call<SafetyBean> getSafetyData(@Query("token") String token, @Query("companyName") String companyName,
                                   @Query("dutyParagraph") String dutyParagraph);

    //提交安责险订单
    @GET(safetyOrder)
    Call<SafetyOrderBean> getSafetyOrder(@Query("token") String token, @Query("userCourseId") String userCourseId,
                                         @Query("studentInfoId") String studentInfoId,
                                         @Query("orderNumber") String orderNumber, @Query("type") String type);

    //我的订单：payPersonnelType 1 学员、2 机构；payStatus -1 全部、1 已支付、0 待支付
    @GET(myOrderList)
    Call<OrderListBean> getOrderList(@Query("token") String token, @Query("payPersonnelType") int payPersonnelType,
                                     @Query("payStatus") int payStatus, @Query("page") int page,
                                     @Query("pageSize") int pageSize);
}
