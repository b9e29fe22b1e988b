/*
 * Shows the signed-in user's course list in a pull-to-refresh list and sends each row's pay,
 * select, study and comment taps on to other screens. onCreate binds the views, reads the stored
 * login token and app version, starts face-image setup and triggers a refresh. onRefresh and
 * onLoadMore set the page number and call loadData, which replaces or appends rows and stores
 * company and face-verification values from the response. The tap handlers copy those stored
 * values and the token into the bundles they pass on. mUserClick records that another screen was
 * opened, so onResume reloads the list on return.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.widget.LoadingDialog;
import com.talviria.xxza.FaceConfig;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseActivityExt;
import com.talviria.xxza.zahbzayxy.adapters.CourseListAdapter;
import com.talviria.xxza.zahbzayxy.beans.BaiduBean;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonBean;
import com.talviria.xxza.zahbzayxy.beans.UserInfoBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.MyCallback;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.interfacecommit.UserInfoInterface;
import com.talviria.xxza.zahbzayxy.utils.FaceRecognitionUtils;
import com.talviria.xxza.zahbzayxy.utils.JsonUtil;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.talviria.xxza.zahbzayxy.utils.SystemUtil;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的课程列表
 */

public class MyCourseListActivity extends BaseActivityExt implements OnRefreshLoadMoreListener, CourseListAdapter.OnItemClickListener {

    /**
     * Log tag, used only for the access-token result in getFaceTokenAccess.
     */
    private static final String TAG = MyCourseListActivity.class.getSimpleName();

    /**
     * Rows requested per page, sent with mPage to getPMyLessonData.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Page number starting at 1: onRefresh resets it to 1 and onLoadMore raises it. loadData
     * lowers it again when an appended page comes back empty, so the next load more asks for that
     * same page.
     */
    private int mPage = 1;

    /**
     * These three values are overwritten by every successful loadData response and stay null until
     * the first one arrives. Company name and tax number go into the pay and select bundles, and
     * the face switch goes to the face page.
     */
    private String mCompanyName; // 公司名称
    private String mDutyParagraph; // 公司税号
    private String mFaceVerifyVal; // 人脸认证开关

    /**
     * Static weak handle to the live instance, set in onCreate and set to null in onDestroy. Being
     * weak, it does not keep a finished screen in memory, but readers must check both the field
     * and its get() for null.
     */
    public static volatile WeakReference<MyCourseListActivity> sActivityWeakReference;

    @BindView(R.id.iv_back)
    AppCompatImageView mIvBack;

    @BindView(R.id.tv_title_view)
    AppCompatTextView mTvTitleView; // 标题

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private CourseListAdapter mAdapter;
    private LoadingDialog mLoadingDialog; // 加载框
    /**
     * Each handler that starts another screen sets this to true, and loadData sets it back to
     * false when its request ends either way. onResume refreshes only while it is true, so coming
     * back from payment, selection, playback or comments reloads the list, but other resumes do
     * not.
     */
    private boolean mUserClick;

    private String mToken; // 登录Token
    private String mVarNum; // 版本号

    /**
     * Filled asynchronously by getFaceTokenAccess. onRefresh requests it only while it is empty,
     * and gotoFacePage forwards whatever it holds at tap time, which may still be null.
     */
    private String mTokenAccess; // 人脸ACCESS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_list);
        sActivityWeakReference = new WeakReference<>(this);
        initViews();
        // Must run before initFaceBase64 and autoRefresh, because both use mToken and it is only
        // read here.
        initArguments();
        // Starts preparing face image data with no completion callback. checkFaceBase64 later
        // checks whether this finished and, if not, repeats it with a continuation.
        FaceRecognitionUtils.initFaceBase64(getActivity(), mToken, null);
        // autoRefresh fires onRefresh, which loads page 1 and, the first time, requests the access
        // token.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUserClick) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field no longer points at a destroyed screen.
        sActivityWeakReference = null;
    }

    private void initViews() {
        // Binding fills the four @BindView fields, so it must come before the listener and adapter
        // setup below that uses them.
        mUnbinder = ButterKnife.bind(this);
        mIvBack.setOnClickListener(v -> onBackPressed());
        mTvTitleView.setText("我的课程");

        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // With load more disabled, only pull-to-refresh drives loading here, and each refresh asks
        // for page 1.
        mRefreshLayout.setEnableLoadMore(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CourseListAdapter(R.layout.item_list_course);
        // Handed to the adapter as the view to show when the list has no rows.
        View emptyView = View.inflate(getContext(), R.layout.layout_empty_view, null);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyView.setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mLoadingDialog = new LoadingDialog(getContext());
    }

    private void initArguments() {
        // Same preference file and key that PortraitDisplayActivity reads. A missing token becomes
        // the empty string and is sent as such.
        SharedPreferences preferences = getContext().getSharedPreferences("tokenDb", Context.MODE_PRIVATE); // Token存储数据
        mToken = preferences.getString("token", "");
        mVarNum = SystemUtil.getVersionName(getContext());
    }

    /**
     * Requests page mPage asynchronously. The callback decides between replacing and appending by
     * looking at mPage when the response arrives.
     */
    private void loadData() {
        PersonGroupInterfac personGroupInterface = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        Call<PMyLessonBean> pMyLessonDataCall = personGroupInterface.getPMyLessonData(mPage, PAGE_SIZE, mToken, mVarNum, "1");
        pMyLessonDataCall.enqueue(new MyCallback<PMyLessonBean>(getActivity()) {
            @Override
            public void onResponse(Call<PMyLessonBean> call, Response<PMyLessonBean> response) {
                super.onResponse(call, response);
                mUserClick = false;
                if (mRefreshLayout != null) {
                    // Both the refresh and the load-more indicators are finished, with a 1000 ms
                    // delay, because one loader serves both gestures. The null check covers a
                    // response that arrives after unbinding has cleared the field.
                    mRefreshLayout.finishRefresh(1000);
                    mRefreshLayout.finishLoadMore(1000);
                }
                if (response.isSuccessful() && response.body() != null) {
                    PMyLessonBean body = response.body();
                    // Only the code "00000" counts as success. Any other code shows the server's
                    // error message and leaves the list unchanged.
                    if (TextUtils.equals(body.getCode(), "00000")) {
                        mCompanyName = body.getData().getCompanyName();
                        mDutyParagraph = body.getData().getDutyParagraph();
                        mFaceVerifyVal = body.getData().getFaceVerifyVal();
                        List<PMyLessonBean.DataBean.CourseListBean> list = body.getData().getCourseList();
                        // Page 1 replaces every row, so a refresh drops earlier pages. For
                        // example, after pages 1 and 2 (20 rows), a refresh leaves only the new
                        // page's rows.
                        if (mPage == 1) {
                            mAdapter.replaceData(list);
                        } else {
                            if (list != null && list.size() > 0) {
                                mAdapter.addData(list);
                            } else {
                                // An empty later page undoes the increment from onLoadMore. For
                                // example, mPage 3 with no rows goes back to 2.
                                mPage--;
                            }
                        }
                    } else {
                        ToastUtil.shortToast(body.getErrMsg());
                    }
                } else {
                    // A non-2xx status or a missing body ends here with a generic failure toast.
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<PMyLessonBean> call, Throwable t) {
                super.onFailure(call, t);
                mUserClick = false;
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh(1000);
                    mRefreshLayout.finishLoadMore(1000);
                }
                ToastUtil.shortToast("请求失败");
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is sent, and loadData rolls it back if that page
        // turns out empty.
        mPage++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes loadData replace the rows instead of appending them.
        mPage = 1;
        loadData();
        // The token is requested on each refresh until one arrives. A failed request leaves it
        // empty, so the next refresh tries again.
        if (TextUtils.isEmpty(mTokenAccess)) {
            getFaceTokenAccess();
        }
    }

    @Override
    public void onCoursePayClick(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("companyName", mCompanyName);
        bundle.putString("dutyParagraph", mDutyParagraph);
        bundle.putString("isSafetyInsurance", item.getIsSafetyInsurance());
        bundle.putInt("userCourseId", item.getUserCourseId());
        bundle.putString("subId", item.getSubId());
        bundle.putString("stuType", item.getStuType());
        bundle.putString("studentInfoId", item.getStudentInfoId());
        bundle.putString("orderNumber", item.getOrderNumber());
        bundle.putString("amount", item.getPayMoney());
        bundle.putString("type", "2");
        // payMoney must be numeric text, because parseDouble throws on null or non-numeric values
        // before the payment screen opens. The raw string also travels in the bundle as "amount".
        SelectPaymentActivity.actionStart(context, Double.parseDouble(item.getPayMoney()), item.getOrderNumber(), bundle);
        // Set after the screen is started, so the list reloads when the user returns.
        mUserClick = true;
    }

    @Override
    public void onCourseSelectClick(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        Intent intent = new Intent(context, CourseSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("companyName", mCompanyName);
        bundle.putString("dutyParagraph", mDutyParagraph);
        bundle.putInt("userCourseId", item.getUserCourseId());
        bundle.putInt("isPay", item.getIsPay());
        bundle.putString("subId", item.getSubId());
        bundle.putString("stuType", item.getStuType());
        bundle.putString("studentInfoId", item.getStudentInfoId());
        bundle.putString("type", "2");
        intent.putExtras(bundle);
        context.startActivity(intent);
        mUserClick = true;
    }

    @Override
    public void onCourseStudyClick(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        // Source 1 opens playback at once. Any other source first fetches user info to decide
        // whether face verification is needed.
        if (item.getCourseSource() == 1) {
            gotoPlayPage(item, context);
        } else {
            getUserInfo(item, context);
        }
    }

    @Override
    public void onCourseCommentClick(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CommentStatus", item.getCommentStatus());
        bundle.putInt("UserCourseId", item.getUserCourseId());
        bundle.putInt("CourseType", item.getCourseType());
        intent.putExtras(bundle);
        context.startActivity(intent);
        mUserClick = true;
    }

    private void gotoPlayPage(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userCourseId", item.getUserCourseId());
        bundle.putInt("coruseId", item.getCoruseId());
        bundle.putInt("source", item.getCourseSource());
        bundle.putInt("courseType", item.getCourseType());
        bundle.putString("token", mToken);
        bundle.putBoolean("isLocalPlay", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
        mUserClick = true;
    }

    /**
     * Runs face recognition setup and, in its callback, opens the liveness screen when
     * FaceConfig.isActionLive is true and the detection screen otherwise. It passes the course
     * ids, token, reference face path, face switch and access token as they stand when the
     * callback runs.
     */
    private void gotoFacePage(PMyLessonBean.DataBean.CourseListBean item, final UserInfoBean bean, final Context context) {
        FaceRecognitionUtils.initFaceRecognition(context, () -> {
            Intent intent = new Intent();
            if (FaceConfig.isActionLive) {
                intent.setClass(context, CustomFaceLivenessActivity.class);
            } else {
                intent.setClass(context, CustomFaceDetectActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("userCourseId", item.getUserCourseId());
            bundle.putInt("coruseId", item.getCoruseId());
            bundle.putInt("source", item.getCourseSource());
            bundle.putInt("courseType", item.getCourseType());
            bundle.putString("token", mToken);
            bundle.putBoolean("isLocalPlay", false);
            bundle.putInt("rootIn", 1);
            bundle.putString("face", bean.getData().getFacePath());
            bundle.putString("faceVerifyVal", mFaceVerifyVal); // 人脸认证开关
            bundle.putString("token_access", mTokenAccess); // 百度人脸token
            intent.putExtras(bundle);
            context.startActivity(intent);
            mUserClick = true;
        });
    }

    private void checkFaceBase64(PMyLessonBean.DataBean.CourseListBean item, final UserInfoBean bean, final Context context) {
        // Reuses the face data prepared in onCreate when it is ready. Otherwise it loads the data
        // again and continues to the face page once that finishes.
        if (FaceRecognitionUtils.isInitFaceBase64()) {
            gotoFacePage(item, bean, context);
        } else {
            // The cast requires the context passed in by the adapter to be an Activity.
            FaceRecognitionUtils.initFaceBase64((Activity) context, mToken, () -> gotoFacePage(item, bean, context));
        }
    }

    private void getUserInfo(PMyLessonBean.DataBean.CourseListBean item, Context context) {
        // Both callbacks dismiss this dialog before the base callback handles the result.
        mLoadingDialog.show();
        UserInfoInterface userInfoInterface = Util_Retrofit.getInstance().createRequest(UserInfoInterface.class);
        Call<UserInfoBean> userInfoBeanCall = userInfoInterface.getUserInfoData(mToken);
        userInfoBeanCall.enqueue(new MyCallback<UserInfoBean>((Activity) context) {
            @Override
            public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                mLoadingDialog.dismiss();
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    UserInfoBean userInfoBean = response.body();
                    if (TextUtils.equals(userInfoBean.getCode(), "00000")) {
                        UserInfoBean.DataBean userInfo = userInfoBean.getData();
                        // needVerify 0 opens playback directly, and 1 requires a stored face photo
                        // for comparison. If the photo path is empty, a toast asks the user to
                        // contact their organisation to upload one. Any other value does nothing.
                        if (userInfo.getNeedVerify() == 0) {
                            gotoPlayPage(item, context);
                        } else if (userInfo.getNeedVerify() == 1) {
                            if (TextUtils.isEmpty(userInfo.getFacePath())) {
                                ToastUtil.shortToast("请联系机构上传人像对比照");
                            } else {
                                checkFaceBase64(item, userInfoBean, context);
                            }
                        }
                    } else {
                        ToastUtil.shortToast(userInfoBean.getErrMsg());
                    }
                } else {
                    ToastUtil.shortToast("请求失败");
                }
            }

            @Override
            public void onFailure(Call<UserInfoBean> call, Throwable t) {
                mLoadingDialog.dismiss();
                super.onFailure(call, t);
                ToastUtil.shortToast("请求失败");
            }
        });
    }

    private void getFaceTokenAccess() {
        // Builds a new client for each call and asks the face service's OAuth endpoint for a
        // client-credentials access token.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().
                url("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_API_KEY&client_secret=YOUR_SECRET_KEY").
                build();
        // OkHttp delivers this callback on a background thread, so mTokenAccess is assigned off
        // the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // 失败时忽略，下次刷新会重新获取
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the body and closes it. The else branch closes the body of
                    // unsuccessful responses.
                    String json = response.body().string();
                    BaiduBean baiduBean = JsonUtil.getGson().fromJson(json, BaiduBean.class);
                    mTokenAccess = baiduBean.getAccess_token();
                    // Logs only whether a token arrived, never the token itself.
                    Log.e(TAG, "getFaceTokenAccess===" + !TextUtils.isEmpty(mTokenAccess));
                } else if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }


}
