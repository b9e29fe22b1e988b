/*
 * Drives the profile ("mine") screen. It inflates frag_mine, fills the header from the static
 * Constant.loginUser and Constant.USERPOINT, and wires each entry row to a screen launch, a host
 * callback or a server check. The host activity must implement OnFragMineClick, because onAttach
 * casts it and the mLinCode row forwards to it. Header data is refreshed by initData on every
 * onResume, and again when setUserVisibleHint marks the fragment visible, but only once
 * onCreateView has bound the views. The share row opens a bottom popup whose targets call share(),
 * and the enterprise row calls getJoinEnterprise, which picks a screen or a dialog from the server
 * reply, the user's role and the audit flag.
 */
package com.za.xxza.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.za.xxza.R;
import com.za.xxza.bean.EnterpriseBean;
import com.za.xxza.main.Activity_Message;
import com.za.xxza.util.Constant;
import com.za.xxza.util.CustomClickListener;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Mine extends Fragment {
    /**
     * Set in onAttach from the host activity. The mLinCode click forwards through it, so the cast
     * must succeed before any click can happen.
     */
    private OnFragMineClick onFragMineClick;
    Context mContex;
    /**
     * Root view from onCreateView. It stays null until then, and setUserVisibleHint uses that to
     * tell whether the view fields below are bound yet.
     */
    private View view;
    private ImageView mImgMsg;
    private RelativeLayout mRelaHead;
    private ImageView mImgHead;
    private TextView mTvName;
    private TextView mTvPosition;
    private TextView mTvCompany;
    private LinearLayout mLinCode;
    private TextView mTvCode;
    private TextView mTvLearncode;
    private TextView mTvPXJG;
    private TextView mTvTest;
    private TextView mTvSchoolsearch;
    private TextView mTvCompsearch;
    private TextView mTvCollect;
    private TextView mTvHistory;
    private TextView mTvTurn2ZHPX;
    private LinearLayout mLinUse;
    private LinearLayout mLinShare;
    private LinearLayout mLinSet;
    private LinearLayout lin_contact;
    private TextView tvLearnListen,tvLearnTask,tvLearnHouse;

    /**
     * Replaced by a new PopupWindow on every share click. The target listeners read this field
     * when tapped, so they always act on the most recent popup.
     */
    private PopupWindow popupWindow;

    private View popView;

    /**
     * Keeps the activity as context and casts it to OnFragMineClick. A host that does not
     * implement the interface fails here at attach time with a ClassCastException, rather than on
     * the first code-row click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContex = activity;
        try {
            onFragMineClick = (OnFragMineClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("implement OnFragCenterClick");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.frag_mine, container, false);
        // initView must run before initData can work, since initData writes into the views that
        // initView looks up.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the logged-in user on each resume, so the header reflects whatever
        // Constant.loginUser holds when returning from any launched screen.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before onCreateView. The null check on view keeps initData from
        // writing into view fields that are still null.
        if (isVisibleToUser && view != null)
            initData();
    }

    /**
     * Reads every header value from the static Constant.loginUser and Constant.USERPOINT, so a
     * user object must already be set when this runs; nothing here fetches it.
     */
    private void initData() {
        mTvName.setText(Constant.loginUser.getUserName());
        String company = Constant.loginUser.getCompanyName();
        // A null company name and an empty one both fall back to the same fixed placeholder text.
        if (company == null || company.equals("")) {
            company = "暂时没有填写公司信息";
        }
        mTvCompany.setText(company);

        int role = Constant.loginUser.getRole();
        String headImg = Constant.loginUser.getPhotoPath();
        int userrole = role;
        // Roles 0 to 4 each pick a stock avatar and a position label. Any other role value leaves
        // the label and image as the layout or an earlier call left them.
        switch (userrole) {
            case 0:
                GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_01, mImgHead);
                mTvPosition.setText("企业主要负责人");
                break;
            case 1:
                GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_02, mImgHead);
                mTvPosition.setText("企业安全管理人员");
                break;
            case 2:
                GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_03, mImgHead);
                mTvPosition.setText("特种作业人员");
                break;
            case 3:
                GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_04, mImgHead);
                mTvPosition.setText("一般从业人员");
                break;
            case 4:
                GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_05, mImgHead);
                // Only getIsAudit equal to 1 counts as audited. Any other value gets the label
                // with the pending-review suffix.
                if (Constant.loginUser.getIsAudit() == 1) {
                    mTvPosition.setText("政府监管人员");
                } else {
                    mTvPosition.setText("政府监管人员(待审核)");
                }
                break;
        }
        // Appending an empty string turns the numeric USERPOINT into text, so for example 120 is
        // shown as "120".
        String point = Constant.USERPOINT + "";
        mTvCode.setText(point);
        // Issued after the switch and aimed at the same mImgHead, so the photo-path load is the
        // last request for that view. The role icon above is only the first image set.
        GlideTool.displayCircleHeadImage(getActivity(), headImg, mImgHead);
    }

    /**
     * Binds every view by id and attaches its click handler. The handlers read Constant.loginUser
     * or start screens only when clicked, not while binding.
     */
    private void initView(View view) {
        mImgMsg = (ImageView) view.findViewById(R.id.img_msg);
        mRelaHead = (RelativeLayout) view.findViewById(R.id.rela_head);
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPosition = (TextView) view.findViewById(R.id.tv_position);
        mTvCompany = (TextView) view.findViewById(R.id.tv_company);
        mLinCode = (LinearLayout) view.findViewById(R.id.lin_code);
        mTvCode = (TextView) view.findViewById(R.id.tv_code);
        mTvLearncode = (TextView) view.findViewById(R.id.tv_learncode);
        mTvPXJG = (TextView) view.findViewById(R.id.tv_pxjg);
        mTvTest = (TextView) view.findViewById(R.id.tv_test);
        mTvSchoolsearch = (TextView) view.findViewById(R.id.tv_schoolsearch);
        mTvCompsearch = (TextView) view.findViewById(R.id.tv_compsearch);
        mTvCollect = (TextView) view.findViewById(R.id.tv_collect);
        mTvHistory = (TextView) view.findViewById(R.id.tv_history);
        mTvTurn2ZHPX = (TextView) view.findViewById(R.id.tv_turnZHPX);
        mLinUse = (LinearLayout) view.findViewById(R.id.lin_use);
        mLinShare = (LinearLayout) view.findViewById(R.id.lin_share);
        mLinSet = (LinearLayout) view.findViewById(R.id.lin_set);
        lin_contact = (LinearLayout) view.findViewById(R.id.lin_contact);
        tvLearnListen = (TextView) view.findViewById(R.id.tv_learn_listen);
        tvLearnTask = (TextView) view.findViewById(R.id.tv_learn_task);
        tvLearnHouse = (TextView) view.findViewById(R.id.tv_learn_house);

        mLinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("111", "shareBtnClick: ");
                // Inflated anew with no parent on every tap, so each share click builds a fresh
                // popup and a fresh set of target listeners.
                popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null, false);

                TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancal);
                ImageView we_zone = (ImageView) popView.findViewById(R.id.tv_wxp);
                ImageView we_friend = (ImageView) popView.findViewById(R.id.tv_wx);
                ImageView qq_friend = (ImageView) popView.findViewById(R.id.tv_qq);
                ImageView qq_zone = (ImageView) popView.findViewById(R.id.tv_qqz);

                WindowManager manger = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                @SuppressWarnings("deprecation")
                int height = manger.getDefaultDisplay().getHeight() / 4;
                // The final false creates the popup as not focusable. Touch inside and dismissal
                // on outside touch are enabled by the two calls below.
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
                // 窗口内可点击
                popupWindow.setTouchable(true);
                // 点击窗口外边时窗口消失
                popupWindow.setOutsideTouchable(true);

                popupWindow.showAtLocation(popView, Gravity.BOTTOM, -1, -1);

                we_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each target starts its share first and then closes the popup. The
                        // isShowing check skips dismissal when an outside touch has already closed
                        // it.
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                we_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(SHARE_MEDIA.WEIXIN);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                qq_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(SHARE_MEDIA.QQ);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                qq_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(SHARE_MEDIA.QZONE);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                // Cancel only closes the popup and shares nothing.
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        });

        {
            // Started by action string rather than by class, so some activity must declare this
            // action for it to resolve. The same applies to every setAction launch below.
            mTvHistory.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent();
                    intent.setAction("com.LearnHouseActivity");
                    startActivity(intent);
                }

                // The fast-click branch is empty on this row and on every row below, so only
                // onSingleClick ever acts.
                @Override
                protected void onFastClick() {

                }
            });
            mTvCollect.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intents = new Intent();
                    // Despite the field name, this row opens whatever handles the
                    // com.portraitDisplayActivity action.
                    intents.setAction("com.portraitDisplayActivity");
                    startActivity(intents);
                }

                @Override
                protected void onFastClick() {

                }
            });

        }

        {// “我”界面点击事件
            // 点击“使用手册”
            mLinUse.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent(getActivity(), Activity_TextShow.class);
                    // The title extra is the only input Activity_TextShow gets from this row.
                    intent.putExtra("title", "《使用手册》");
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            // 点击消息Logo跳转消息页
            mImgMsg.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent(getActivity(), Activity_Message.class);
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            mLinCode.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // Does not start a screen itself; it hands the click to the host through the
                    // interface.
                    onFragMineClick.OnCodeClick();
                }

                @Override
                protected void onFastClick() {

                }
            });

            mTvLearncode.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent();
                    intent.setAction(".zahbzayxy.activities.MyCourseListActivity");
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });
            mTvTest.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent();
                    intent.setAction("com.mytikuactivity");
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            mRelaHead.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent(getActivity(), Activity_Personal.class);
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            mLinSet.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent(getActivity(), Activity_Setting.class);
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            // 我->发票记录、订单
            mTvCompsearch.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // This row opens InvoiceRecordActivity, whatever the field name suggests.
                    Intent intent = new Intent(getActivity(), InvoiceRecordActivity.class);

                    startActivity(intent);

                }

                @Override
                protected void onFastClick() {

                }
            });
            mTvSchoolsearch.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent();
                    // This row opens the screen registered for com.orderActivity, whatever the
                    // field name suggests.
                    intent.setAction("com.orderActivity");
                    startActivity(intent);

                }

                @Override
                protected void onFastClick() {

                }
            });

            // 我->收藏
            mTvPXJG.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // This row opens Activity_MyCollection, as the comment above notes, not
                    // anything matching its field name.
                    Intent intent = new Intent(getActivity(), Activity_MyCollection.class);
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            mTvTurn2ZHPX.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // This row opens HistoryRecordActivity.
                    Intent intent = new Intent(getActivity(), HistoryRecordActivity.class);

                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            lin_contact.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {

                    startActivity(new Intent(getActivity(), ContactActivity.class));

                }

                @Override
                protected void onFastClick() {

                }
            });

            tvLearnListen.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // This row opens Activity_SearchCompany.
                    Intent intent = new Intent(getActivity(), Activity_SearchCompany.class);
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });

            tvLearnTask.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // Opens nothing itself. The target is chosen in getJoinEnterprise only after
                    // the server replies.
                    getJoinEnterprise();
                }

                @Override
                protected void onFastClick() {

                }
            });

            tvLearnHouse.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    // Only role 4 with getIsAudit equal to 1 reaches the screen. An unaudited role
                    // 4 gets one tip, and every other role gets another.
                    if (Constant.loginUser.getRole() == 4) {
                        if (Constant.loginUser.getIsAudit() == 1) {
                            // Tab index 0 is set through the static setter before the launch, so
                            // it is already in place when Activity_JianGuan starts.
                            Activity_JianGuan.setChooseTab(0);
                            Intent intent = new Intent(getActivity(), Activity_JianGuan.class);
                            startActivity(intent);
                        } else {
                            Util.tip(getActivity(), "未经审核，暂无监管功能");
                        }
                    } else {
                        Util.tip(getActivity(), "该角色暂无此功能");
                    }
                }

                @Override
                protected void onFastClick() {

                }
            });

        }
    }

    /**
     * The contract the host activity must implement. Of its three methods, this fragment calls
     * only OnCodeClick.
     */
    public interface OnFragMineClick {
        void OnCodeClick();

        void OnTestClick();

        void OnRaceClick();
    }

    /**
     * Builds one share with fixed text and the shareqa image for the chosen platform. Its outcome
     * is reported to shareListener rather than returned here.
     */
    private void share(SHARE_MEDIA sm) {
        UMImage image = new UMImage(getActivity(), R.mipmap.shareqa);
        new ShareAction(getActivity()).withText("我正在使用《学习铸安》应用")
                .withMedia(image).setCallback(shareListener).setPlatform(sm).share();
    }

    /**
     * An instance field, initialized when the fragment is constructed. It is therefore ready
     * before any share() call, even though it is declared after that method.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("share", "onStart");
            // Sent from onStart, so it runs for every started share, including shares that later
            // end in cancel or error. The numeric arguments are passed to LocalInterface.addCode
            // as they stand.
            LocalInterface.addCode(11,1,Constant.loginUser.getRole(),Constant.loginUser.getId(),-1);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("share", "onResult");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("share", "onError");
            // Only the error case tells the user anything, appending the throwable's message.
            // Result and cancel are just logged.
            Toast.makeText(getActivity(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share", "onCancel");
        }
    };

    /**
     * 获取是否已加入企业
     */
    private void getJoinEnterprise() {

        // A request interface is created from the Util_Retrofit singleton on each tap. The static
        // Constant.token is the call's only argument.
        Http_Request httpRequest =
                Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<EnterpriseBean> call = httpRequest.getVerifyJoin(Constant.token);
        // enqueue delivers the callbacks later, after the request completes, by which time the
        // fragment may no longer be attached.
        call.enqueue(new Callback<EnterpriseBean>() {
            @Override
            public void onResponse(Call<EnterpriseBean> call, Response<EnterpriseBean> response) {
                // When the reply arrives after the fragment is detached, getActivity is null. The
                // intents and the dialog below need it, so the reply is dropped.
                if (getActivity() == null) return;
                // Only a non-null body with code "00000" is acted on. Any other code or an empty
                // body ends here with no message.
                if (response!=null && response.body()!=null && response.body().getCode().equals("00000")){
                    int isJoinEnterprise = response.body().getData().getIsJoinEnterprise();
                    String superviseRegion = response.body().getData().getSuperviseRegion();
                    // A value of 0 leads to the role-based launch below. Any other value only
                    // shows the already-joined dialog.
                    if (isJoinEnterprise == 0){
                        int role = Constant.loginUser.getRole();

                        // Roles 0 to 3 always open EnterpriseWebview, and role 4 splits on the
                        // audit flag. Any other role value opens nothing.
                        switch (role) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                startActivity(new Intent(getActivity(),EnterpriseWebview.class));
                                break;

                            case 4:// 监管人员
                                if (Constant.loginUser.getIsAudit() == 1) {
                                    // 已审核
                                    Intent intent = new Intent(getActivity(), EnterpriseInActivity.class);
                                    // superviseRegion from the reply is passed on only to audited
                                    // role-4 users; unaudited ones get EnterpriseWebview without
                                    // it.
                                    intent.putExtra("superviseRegion",superviseRegion);
                                    startActivity(intent);
                                } else { // 未审核
                                    startActivity(new Intent(getActivity(),EnterpriseWebview.class));
                                }
                                break;
                        }
                    }else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("您已入驻过企业，无法多次入驻");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button only closes the dialog; no state changes.
                                dialog.dismiss();
                            }
                        }) .show();
                    }
                }
            }

            // Network failures are ignored: no tip and no retry follow.
            @Override
            public void onFailure(Call<EnterpriseBean> call, Throwable t) {

            }
        });
    }

}
