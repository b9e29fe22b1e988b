/*
 * Shows a two-page screen: a points page that totals today's points from a server request and
 * lists per-activity progress rows, and a ranking page shown in a WebView. Two buttons switch
 * pages, and each click rebuilds its page URL from the static login and point values in Constant,
 * highlights itself through setButton, moves the pager and loads the URL. The static chooseTab
 * picks which button is clicked in code when the view is created or the fragment is shown again.
 * Row buttons forward taps to the host activity through OnFragCodeClick. Pages loaded into either
 * WebView can call shareBtnClick through the "Lzan" JavaScript object to open a share popup.
 */
package com.za.xxza.main.race;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.za.xxza.R;
import com.za.xxza.bean.UserPoint;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.LocalInterface;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;
import com.za.xxza.webview.WebViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Race extends Fragment {
    private Button mBtCode, mBtRace, mBtCodeRule;
    private View popView;
    private PopupWindow popupWindow;
    private WebView mWebView_Code, mWebView_Race;
    private NoScrollViewPager mViewPager;
    private TextView mTvCode, mTvCore, mTvDate;
    private LinearLayout mLinContent;
    private List<View> viewList;
    private OnFragCodeClick onFragCodeClick;
    /**
     * Built when the fragment object is constructed, so Constant.loginUser must already be set
     * then or construction throws a NullPointerException. The race button rebuilds this string on
     * every click, so the point and token values used at load time are the current ones.
     */
    private String URL_RACE = "http://training.example/static/html/ranking_list.html?roleId=" + Constant.loginUser.getRole() +
            "&name=" + Constant.loginUser.getUserName() + "&companyName=" + Constant.loginUser.getCompanyName() +
            "&point=" + Constant.USERPOINT + "&photoUrl=" + Constant.loginUser.getPhotoPath() + "&token=" + Constant.token;
    /**
     * Same construction-time rule as URL_RACE; the code button rebuilds it on each click before
     * loading.
     */
    private String URL_CORE = "http://training.example/static/html/integral.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token;
    /**
     * Replaced with a fresh list each time addContentView runs, so it only reflects the latest
     * server response.
     */
    private ArrayList<CodeItem> codeItemlist;
    /**
     * Static, so the value is shared by every instance and survives the fragment being recreated.
     * A value of 1 selects the ranking page; any other value selects the points page.
     */
    private static int chooseTab = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragCodeClick, otherwise attaching fails here. The
        // row click handler calls onFragCodeClick without a null check and relies on this.
        try {
            onFragCodeClick = (OnFragCodeClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("implement OnFragCenterClick");
        }
    }

    /**
     * Row ids map onto these callbacks in addContentView: 3 to the small-course callback, 4 to
     * news, 5 to course, 6, 7, 8 and 10 to the test callback, and 11 to share.
     */
    public interface OnFragCodeClick {
        void OnCodeSmallCourceClick();

        void OnCodeNewsClick();

        void OnCodeCourceClick();

        void OnCodeTestClick();

        void OnCodeShareClick();
    }

    /**
     * Takes effect only at the next onCreateView or the next time onHiddenChanged reports the
     * fragment visible; it does not switch a page that is already showing.
     */
    public static void setChooseTab(int chooseTab) {
        Fragment_Race.chooseTab = chooseTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_race, container, false);
        initView(view);
        // callOnClick runs the same listener a tap would, so the page loads and, for the points
        // page, the daily points request starts. It only works after initView has set the
        // listeners.
        if (chooseTab == 1) mBtRace.callOnClick();
        else mBtCode.callOnClick();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again after a hide, so the selected page is
        // reloaded and shows points earned meanwhile.
        if (!hidden) {
            if (chooseTab == 1) mBtRace.callOnClick();
            else mBtCode.callOnClick();
        }
    }

    private void initView(View view) {
        mBtCode = ((Button) view.findViewById(R.id.bt_code));
        mBtRace = ((Button) view.findViewById(R.id.bt_race));
        mViewPager = ((NoScrollViewPager) view.findViewById(R.id.viewpager));
        LayoutInflater inflater = getLayoutInflater();
        // Both pages are inflated without a parent; the pager adapter adds them to the pager from
        // viewList.
        View code = inflater.inflate(R.layout.frag_race_code, null);
        mTvCode = ((TextView) code.findViewById(R.id.tv_code));
        mTvCore = ((TextView) code.findViewById(R.id.tv_core));
        mTvDate = ((TextView) code.findViewById(R.id.tv_date));
        mBtCodeRule = ((Button) code.findViewById(R.id.bt_coderule));
        mWebView_Code = ((WebView) code.findViewById(R.id.webview));
        mLinContent = ((LinearLayout) code.findViewById(R.id.lin_content));
        // Opens a dialog showing the rules text held in message, with one button that only closes
        // it.
        mBtCodeRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert_rule = new AlertDialog.Builder(getActivity());
                alert_rule.setTitle("积分规则");
                alert_rule.setMessage(message);
                alert_rule.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alert_rule.show();
            }
        });
        View race = inflater.inflate(R.layout.frag_race_race, null);
        mWebView_Race = (WebView) race.findViewById(R.id.webview);

        // Index 0 is the points page and index 1 the ranking page, matching the values setButton
        // and chooseTab use.
        viewList = new ArrayList<>();
        viewList.add(code);
        viewList.add(race);
        mViewPager.setAdapter(pagerAdapter);
        mBtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL_CORE = "http://training.example/static/html/integral.html?userId=" + Constant.loginUser.getId() + "&token=" + Constant.token;
                setButton(0);
                loadWebview(URL_CORE, mWebView_Code);
                Log.i("huwei", "现有积分===" + Constant.USERPOINT);
                // Shows the stored running total; the daily total in mTvCore is filled later by
                // getCode.
                mTvCode.setText(Constant.USERPOINT + "");
                Date date = new Date();
                // Formats today's date as year-month-day with zero-padded month and day, in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                mTvDate.setText(sdf.format(date));
                // The request is asynchronous, so the daily total and the rows appear only after
                // the response arrives.
                getCode();
            }
        });
        mBtRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL_RACE = "http://training.example/static/html/ranking_list.html?roleId=" + Constant.loginUser.getRole() +
                        "&name=" + Constant.loginUser.getUserName() + "&companyName=" + Constant.loginUser.getCompanyName() +
                        "&point=" + Constant.USERPOINT + "&photoUrl=" + Constant.loginUser.getPhotoPath() + "&token=" + Constant.token;
                setButton(1);
                loadWebview(URL_RACE, mWebView_Race);
                // Passes 9, the same id as the "view ranking" row in addContentView, together with
                // the user's role and id.
                LocalInterface.addCode(9, 1, Constant.loginUser.getRole(), Constant.loginUser.getId(), -1);
            }
        });

    }

    private void getCode() {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        Call<UserPoint> call = request.getUserPoint(Constant.token);
        call.enqueue(new Callback<UserPoint>() {
            @Override
            public void onResponse(Call<UserPoint> call, Response<UserPoint> response) {
                // The response can arrive after the fragment is detached; getString and the view
                // updates need an attached activity, so it returns early.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Util.tip(getActivity(), getString(R.string.error_nodata));
                    return;
                }
                // When Util_Retrofit.dataIsUnused returns true for the HTTP code and the body's
                // code, nothing on screen changes.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getActivity()))
                    return;
                List<UserPoint.DataBean> pointList = response.body().getData();
                // Sums the point of every entry; for example entries worth 1, 3 and 6 show a daily
                // total of 10, and an empty list shows 0.
                int allpoint = 0;
                int point = 0;
                int size = pointList.size();
                for (int i = 0; i < size; i++) {
                    point = pointList.get(i).getPoint();
                    allpoint += point;
                    Log.i("huwei", "积分====" + allpoint);
                }
                mTvCore.setText("当日积分： " + allpoint);
                addContentView(pointList);

            }

            @Override
            public void onFailure(Call<UserPoint> call, Throwable t) {
                if (getActivity() == null) return;
                Util.tip(getActivity(), getString(R.string.error_net));

            }
        });
    }

    /**
     * Builds a fixed table of activities (id, name, points earned, daily cap), copies the server's
     * points onto it by type, then rebuilds one row per shown item. Any rows left from an earlier
     * response are removed first.
     */
    private void addContentView(List<UserPoint.DataBean> pointList) {
        mLinContent.removeAllViews();
        codeItemlist = new ArrayList<>();
        // The order of these entries is the order of the rows on screen. The ids must match the
        // server's type values and the cases in the row click handler below.
        codeItemlist.add(new CodeItem(1, "登录", 0, 1));
        codeItemlist.add(new CodeItem(3, "微课视听学习", 0, 6));
        codeItemlist.add(new CodeItem(4, "资讯学习", 0, 3));
        codeItemlist.add(new CodeItem(5, "课程学习", 0, 10));
        codeItemlist.add(new CodeItem(6, "每日答题", 0, 3));
        codeItemlist.add(new CodeItem(7, "每月答题", 0, 10));
        codeItemlist.add(new CodeItem(10, "每周答题", 0, 5));
        codeItemlist.add(new CodeItem(8, "挑战答题", 0, 6));
        codeItemlist.add(new CodeItem(9, "查看排行榜", 0, 1));
        codeItemlist.add(new CodeItem(11, "分享应用", 0, 1));
        // Each server entry sets the points of the table item whose id equals its type. A type
        // with no matching id is ignored, and if two entries share a type the later one wins.
        for (int i = 0; i < pointList.size(); i++) {
            UserPoint.DataBean dataBean = pointList.get(i);
            int type = dataBean.getType();
            for (int a = 0; a < codeItemlist.size(); a++) {
                if (codeItemlist.get(a).getId() == type)
                    codeItemlist.get(a).setCode(dataBean.getPoint());
            }
        }
        String contentstr="";
        for (int i = 0; i < codeItemlist.size(); i++) {
            // monthly and weekly quizzes are only listed once they have earned points
            if (codeItemlist.get(i).getProgress()==0){
                if (codeItemlist.get(i).getId()==7||codeItemlist.get(i).getId()==10){
                    continue;
                }
            }


            // Each row is inflated fresh and given 10 pixel top and bottom margins, as setMargins
            // takes raw pixels.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_code, null);
            RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutParams1.setMargins(0, 10, 0, 10);
            view.setLayoutParams(LayoutParams1);

            TextView name = (TextView) view.findViewById(R.id.tv_name);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            final Button look = (Button) view.findViewById(R.id.bt_look);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar);
            name.setText(codeItemlist.get(i).getName());

            // The casts drop the decimal part; an item with 3 of 6 points reads "已获得3分，每日上限6分"
            // (earned 3, daily cap 6).
            contentstr = "已获得" + (int) codeItemlist.get(i).getCode() +
                    "分，每日上限" + (int) codeItemlist.get(i).getTotalcode() + "分";

            content.setText(contentstr);
            // Only exact equality marks a row done; both values come from ints, so 6 of 6 matches,
            // while a count above the cap, such as 7 of 6, keeps the active button.
            if (codeItemlist.get(i).getCode() == codeItemlist.get(i).getTotalcode()) {
                look.setText("已完成");
                look.setBackground(getActivity().getDrawable(R.drawable.shape_bt_codeoff));
                look.setTextColor(Color.rgb(33, 33, 33));
            }else {
                // Items whose name contains "答题" (quiz) get a "go answer" label; all others get
                // "go look".
                if (codeItemlist.get(i).getName().contains("答题")){
                    look.setText("去答题");
                }else {
                    look.setText("去看看");
                }
                look.setBackground(getActivity().getDrawable(R.drawable.shape_bt_login_xxza));
                look.setTextColor(Color.rgb(255, 255, 255));
            }
            // The id is stored as a boxed Integer and cast back to int in the click handler to
            // choose the action.
            look.setTag(codeItemlist.get(i).getId());
            // The percentage is truncated; 2 of 3 points is 66.67 and shows as 66.
            progress.setProgress((int) codeItemlist.get(i).getProgress());

            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Done rows are recognised by their button text, so a tap on them does
                    // nothing.
                    if (look.getText().toString().equals("已完成")) return;
                    // Id 1 (login) has no case, so its button does nothing. Id 9 switches to the
                    // ranking page inside this fragment instead of calling the host.
                    switch ((int) look.getTag()) {
                        case 3:
                            onFragCodeClick.OnCodeSmallCourceClick();
                            break;
                        case 4:
                            onFragCodeClick.OnCodeNewsClick();
                            break;
                        case 5:
                            onFragCodeClick.OnCodeCourceClick();
                            break;
                        case 6:
                            onFragCodeClick.OnCodeTestClick();
                            break;
                        case 7:
                            onFragCodeClick.OnCodeTestClick();
                            break;
                        case 8:
                            onFragCodeClick.OnCodeTestClick();
                            break;
                        case 9:
                            mBtRace.callOnClick();
                            break;
                        case 10:
                            onFragCodeClick.OnCodeTestClick();
                            break;
                        case 11:
                            onFragCodeClick.OnCodeShareClick();
                            break;
                    }
                }
            });

            mLinContent.addView(view);

        }


    }

    /**
     * Clears child views, applies the shared WebViewUtil setup, then turns off zoom and makes the
     * page fit the screen width with a wide viewport. The same method serves both pages.
     */
    private void loadWebview(String url, WebView webView) {
        Log.e("A", "loadWebview");
        webView.removeAllViews();
        WebViewUtil.initWebView(webView, getActivity());
        //获取webview配置
        WebSettings settings = webView.getSettings();
        //禁止缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        // Each load registers a new JSInterFace under the name Lzan, which is what the page's
        // scripts call to reach shareBtnClick.
        webView.addJavascriptInterface(new JSInterFace(), "Lzan");//设置js可以直接调用原生
    }

    /**
     * Serves the two fixed page views from viewList. instantiateItem returns the view itself,
     * which is why isViewFromObject compares by identity. getCount reads viewList, which initView
     * fills before setting the adapter.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };


    /**
     * Builds the same ranking URL as the race button but without the token parameter.
     */
    private String getRaceShareUrl() {
        return "http://training.example/static/html/ranking_list.html?roleId=" + Constant.loginUser.getRole() +
                "&name=" + Constant.loginUser.getUserName() + "&companyName=" + Constant.loginUser.getCompanyName() +
                "&point=" + Constant.USERPOINT + "&photoUrl=" + Constant.loginUser.getPhotoPath();
    }

    /**
     * Resets both buttons to their off look and white text, moves the pager to page i, then
     * highlights the chosen button. 0 selects the points page and any other value the ranking
     * page.
     */
    private void setButton(int i) {
        mBtCode.setBackground(getActivity().getDrawable(R.drawable.shape_bt_codeoff));
        mBtRace.setBackground(getActivity().getDrawable(R.drawable.shape_bt_raceoff));
        mBtCode.setTextColor(getActivity().getResources().getColor(R.color.white));
        mBtRace.setTextColor(getActivity().getResources().getColor(R.color.white));

        mViewPager.setCurrentItem(i);
        if (i == 0) {
            mBtCode.setBackground(getActivity().getDrawable(R.drawable.shape_bt_codeon));
            mBtCode.setTextColor(getActivity().getResources().getColor(R.color.txt_black));
        } else {
            mBtRace.setBackground(getActivity().getDrawable(R.drawable.shape_bt_raceon));
            mBtRace.setTextColor(getActivity().getResources().getColor(R.color.txt_black));
        }
    }


    /**
     * Holds one activity row; progress is a percentage of the daily cap and is recomputed whenever
     * the points change. A cap of 0 would make it NaN or Infinity, and every cap in the table is
     * positive.
     */
    class CodeItem {
        private int id;
        private String name;
        private double code, totalcode, progress;

        public CodeItem(int id, String name, double code, double totalcode) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.totalcode = totalcode;
            // Double division, so 3 of 6 gives 50.0.
            progress = code / totalcode * 100;
        }

        public String getName() {
            return name;
        }

        public double getCode() {
            return code;
        }

        /**
         * The int argument is divided by the double cap, so 1 of 3 gives 33.33 rather than 0.
         */
        public void setCode(int code) {
            this.code = code;
            progress = code / totalcode * 100;
        }

        public double getTotalcode() {
            return totalcode;
        }

        public double getProgress() {
            return progress;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Shows a toast when a share succeeds or fails; start and cancel events are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity().getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getActivity().getApplicationContext(), "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    class JSInterFace {

        public JSInterFace() {
        }

        @JavascriptInterface
        public void shareBtnClick(final String shareUrl) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null, false);
            TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancal);
            ImageView we_zone = (ImageView) popView.findViewById(R.id.tv_wxp);
            ImageView we_friend = (ImageView) popView.findViewById(R.id.tv_wx);
            ImageView qq_friend = (ImageView) popView.findViewById(R.id.tv_qq);
            ImageView qq_zone = (ImageView) popView.findViewById(R.id.tv_qqz);
            WindowManager manger = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // The popup is a quarter of the display height; a 1920 pixel tall display gives 480.
            int height = manger.getDefaultDisplay().getHeight() / 4;
            // Created without focus; setOutsideTouchable lets touches outside the popup reach it.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            // Anchored to its own content view and placed at the bottom of the window.
            popupWindow.showAtLocation(popView, Gravity.BOTTOM, -1, -1);
            we_zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl);
                }
            });
            we_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SHARE_MEDIA.WEIXIN, shareUrl);
                }
            });
            qq_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SHARE_MEDIA.QQ, shareUrl);
                }
            });
            qq_zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SHARE_MEDIA.QZONE, shareUrl);

                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the popup; nothing is shared.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        private void share(SHARE_MEDIA sm, String shareUrl) {
            // A null or empty URL shares nothing.
            if (!TextUtils.isEmpty(shareUrl)) {
                UMImage thumb = new UMImage(getActivity(), R.mipmap.icon_share);
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle("学习铸安排行榜");
                web.setThumb(thumb);
                web.setDescription("这是我的排名");
                // Shares a web link titled as the ranking with the app's share icon as thumbnail;
                // the outcome goes to shareListener.
                new ShareAction(getActivity()).withMedia(web).setCallback(shareListener).setPlatform(sm).share();
            }
        }

    }

    /**
     * Text shown by the rule dialog only. The caps used for progress and "done" come from the
     * table in addContentView, so editing this text changes nothing else.
     */
    private String message = "积分试行期间，积分规则将会适时调整，带来不便敬请谅解。\n" +
            "学习积分是“学习铸安”学习平台对用户通过本平台进行学习的行为分析数据。本学习积分规则设计制定和技术开发的知识产权由“学习铸安”学习平台所有。\n" +
            "严禁利用刷分软件等谋取利益。 用户一旦被技术手段监测到有使用刷分软件的行为，将被封禁。\n" +
            "“学习铸安”学习平台将对以下学习行为进行积分，规则如下：\n" +
            "登录\n" +
            "每日首次登录积1分。\n" +
            "阅读通知、公告\n" +
            "阅读新公告每次积2分。\n" +
            "微课视听学习\n" +
            "每有效观看一个视频积1分，每日上限积6分。\n" +
            "资讯学习时长\n" +
            "有效阅读每次积1分，每日上限积3分。\n" +
            "视听学习时长\n" +
            "有效观看视频累计3分钟积1分，每日上限积10分。\n" +
            "每日答题\n" +
            "每次答题根据正确率积分，上限为3分。\n" +
            "每周答题\n" +
            "每次答题根据正确率积分，上限为5分。\n" +
            "每月答题\n" +
            "每次答题根据正确率积分，上限积10分。\n" +
            "挑战答题\n" +
            "连续答对3题得1分，连续答对5题得3分，答对10题以上积6分，每日上限积6分。\n" +
            "查看排行榜\n" +
            "查看排行榜积1分。\n" +
            "分享\n" +
            "分享APP积1分，每日上限1分。\n" +
            "排行榜每周刷新，数据刷新期间可能会有延迟，请谅解。积分规则随时调整，请以页面说明为准。";
}
