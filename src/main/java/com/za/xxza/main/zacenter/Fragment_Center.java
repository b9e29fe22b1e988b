/*
 * Builds the center screen: a header with the user's avatar, a points text and search and message
 * buttons, plus a tabbed ViewPager whose pages come from a navigation-category request.
 * onCreateView wires the views and fills the header. It then builds the tab titles and page
 * fragments asynchronously and installs them through setAdapter, and separately fetches a notice
 * that is shown as a dialog. The pager and the category response are kept in static fields so the
 * static scrollToKC and scrollToNews can switch tabs from outside. onDestroyView clears the pager,
 * and both scroll methods and setAdapter do nothing while it is null. The host activity must
 * implement OnFragCenterClick, which receives avatar and points clicks.
 */
package com.za.xxza.main.zacenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.za.xxza.R;
import com.za.xxza.bean.BNavigationCateList;
import com.za.xxza.bean.Notice;
import com.za.xxza.main.Activity_Message;
import com.za.xxza.main.zacenter.adapter.TextAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc   : 中心
 */
public class Fragment_Center extends Fragment {

    private static final String TAG = "Fragment_Center";

    /**
     * Static so the static scroll methods can reach it; it is set in initView and nulled in
     * onDestroyView, so it is only usable while the view exists.
     */
    private static ViewPager pager;
    /**
     * Tab titles: index 0 is always the recommend page and index i+1 is category i; rebuilt on
     * every successful category response.
     */
    private String[] titles;

    /**
     * Last successful category response; scrollToKC reads it, so that method needs a completed
     * request before it is called.
     */
    public static BNavigationCateList bNavigationCateList;
    private PagerSlidingTabStrip tabs;

    private OnFragCenterClick onFragCenterClick;

    /**
     * Picks the last category whose type is not 0 and moves there, adding 1 for the recommend page
     * at index 0. For example types [0, 1, 0, 2] give item 3 and page 4; if every type is 0, item
     * stays 0 and page 1 is shown.
     */
    public static void scrollToKC() {
        if (pager == null) {
            return;
        }
        int item = 0;
        List<BNavigationCateList.DataBean.BNavigationCateListBean> data =
                bNavigationCateList.getData().getBNavigationCateList();
        for (int i = 0; i < data.size(); i++) {
            int type = data.get(i).getType();
            //type不为0的是课程
            if (type != 0) {
                item = i;
            }
        }
        //跳转到课程页面（第0页为推荐）
        pager.setCurrentItem(item + 1);
    }

    public static void scrollToNews() {
        //跳转到新闻页面
        if (pager == null) {
            return;
        }
        // Index 1 is the first category after the recommend page, whatever its type.
        pager.setCurrentItem(1);
    }

    /**
     * Callbacks the host activity supplies for avatar clicks and points-text clicks; onAttach
     * enforces that the host implements them.
     */
    public interface OnFragCenterClick {
        void OnHeadImgClick();

        void OnCodeTextClick();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Casting on attach makes a host that lacks the interface fail as soon as it attaches,
            // with the rethrown message naming the interface, rather than on the first click.
            onFragCenterClick = (OnFragCenterClick) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("implement OnFragCenterClick");
        }
    }

    private ImageView mImgHead, mImgMsg, mImgScan;
    private TextView mTvCode;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes avatar and points whenever this page becomes visible, so changes made
        // elsewhere show up on return.
        if (isVisibleToUser) {
            initHeadData();
        }
    }

    /**
     * Pages in tab order, shared with TextAdapter and walked by stopVideo; cleared and refilled on
     * each category response.
     */
    private List<Fragment> list = new ArrayList<>();

    /**
     * Kept across responses so the video page built last time can be reused for the first video
     * category of a later response.
     */
    MicroVideoFragment mMicroVideoFragment = null;

    /**
     * The recommend page, created anew each time the view is built and always placed first in
     * list.
     */
    Fragment_Center_TJ tj = null;

    public Fragment_Center() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_center, container, false);
        initView(rootView);
        initHeadData();

        // Flag 0 means no tab jump after loading; setAdapter treats 1 as courses and 2 as news.
        initTabData(0);

        getNotice();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the static reference so a late category response or an outside scroll call sees
        // null and returns instead of touching a destroyed view.
        pager = null;
    }

    /**
     * 加载头部信息
     */
    private void initHeadData() {
        int role = Constant.loginUser.getRole();
        String img = Constant.loginUser.getPhotoPath();

        // A null path and the literal text "null" both mean no photo. In that case roles 0 to 4
        // each get their own default image, and any other role leaves the image view unchanged.
        if (img == null || img.equals("null")) {
            //没有头像时按角色显示默认头像
            switch (role) {
                case 0:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_01, mImgHead);
                    break;
                case 1:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_02, mImgHead);
                    break;
                case 2:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_03, mImgHead);
                    break;
                case 3:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_04, mImgHead);
                    break;
                case 4:
                    GlideTool.displayCircleImage(getActivity(), R.mipmap.chooseid_05, mImgHead);
                    break;
            }
        } else {
            GlideTool.displayCircleHeadImage(getActivity(), img, mImgHead);
        }

        mTvCode.setText(Constant.USERPOINT + "");
    }

    /**
     * 初始化界面 UI/控件/监听
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // The recommend fragment must exist before the category response arrives, since that
        // callback puts it first in list.
        initFragment();

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        mImgHead = (ImageView) rootView.findViewById(R.id.img_head);
        mImgMsg = (ImageView) rootView.findViewById(R.id.img_msg);
        mTvCode = (TextView) rootView.findViewById(R.id.tv_code);
        mImgScan = (ImageView) rootView.findViewById(R.id.img_scan);

        mImgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_Search.class);
                startActivity(intent);
            }
        });

        mTvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFragCenterClick.OnCodeTextClick();
            }
        });

        mImgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_Message.class);
                startActivity(intent);
            }
        });

        mImgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFragCenterClick.OnHeadImgClick();
            }
        });
    }

    /**
     * 初始化推荐页Fragment
     */
    private void initFragment() {
        tj = new Fragment_Center_TJ();
    }

    private void initTabData(final int flag) {

        Log.e(TAG, "initTabData: 重新进入页面");

        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);//创建一个请求
        // Uses the global token; on success titles and list are rebuilt together, so index i+1 of
        // both belongs to category i.
        request.navigationCateList(Constant.token).enqueue(new Callback<BNavigationCateList>() {
            @Override
            public void onResponse(Call<BNavigationCateList> call, Response<BNavigationCateList> response) {//响应
                if (response.body() == null) {
                    Util.tip(getActivity(), getString(R.string.error_nodata));//没有数据
                    return;
                }

                // When dataIsUnused returns true the response is dropped, and the current pages
                // and titles stay as they were.
                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getActivity()))//验证数据是否可用
                    return;

                bNavigationCateList = response.body();//BNavigationCateList对象
                List<BNavigationCateList.DataBean.BNavigationCateListBean> bNavigationCateListBean = bNavigationCateList.getData().getBNavigationCateList();//获取导航分类
                titles = new String[bNavigationCateListBean.size() + 1];//分类数+1（推荐）
                titles[0] = "推荐";//第一个标题为“推荐”
                // Clearing before refilling keeps pages from an earlier response from piling up.
                list.clear();
                list.add(tj);//第一页为推荐页

                //遍历每个导航分类
                for (int i = 0; i < bNavigationCateListBean.size(); i++) {

                    titles[i + 1] = bNavigationCateListBean.get(i).getCateName();//分类名作为标题
                    int type = bNavigationCateListBean.get(i).getType();
                    // A type 0 category becomes a news page that receives its category bean; any
                    // other type becomes a video page keyed by the category's relevance id.
                    if (type == 0) {//type为0是新闻
                        BNavigationCateList.DataBean.BNavigationCateListBean dataBean = bNavigationCateList.getData().getBNavigationCateList().get(i);
                        Fragment_Center_NEWS news = new Fragment_Center_NEWS();//新闻页fragment
                        news.setNews(dataBean);
                        list.add(news);
                    } else {
                        BNavigationCateList.DataBean.BNavigationCateListBean dataBean = bNavigationCateList.getData().getBNavigationCateList().get(i);
                        // list was just cleared, so contains is true only if this instance was
                        // already added for an earlier category in this loop; each video category
                        // therefore gets its own fragment, while an instance left from an earlier
                        // response is reused with the new relevance id.
                        if (mMicroVideoFragment == null || list.contains(mMicroVideoFragment)) {//视频页fragment尚未创建或已被使用
                            mMicroVideoFragment = MicroVideoFragment.newInstance(1, dataBean.getRelevanceId());
                        } else {
                            mMicroVideoFragment.setRelevanceId(dataBean.getRelevanceId());
                        }
                        list.add(mMicroVideoFragment);
                    }
                }
                setAdapter(flag);
            }

            @Override
            public void onFailure(Call<BNavigationCateList> call, Throwable t) {
                Util.tip(getActivity(), getString(R.string.error_net));
            }
        });

    }

    private void setAdapter(int flag) {
        // The response can arrive after onDestroyView, when pager is null; returning keeps the
        // adapter off a destroyed view.
        if (pager == null) {
            return;
        }

        TextAdapter textAdapter = new TextAdapter(getChildFragmentManager(), titles, list);

        pager.setAdapter(textAdapter);
        // Keeps every page alive: 4 categories give 5 titles and a limit of 4, so no page is torn
        // down while swiping.
        pager.setOffscreenPageLimit(titles.length - 1);//预加载所有页
        tabs.setIndicatorColor(getResources().getColor(R.color.red));//返回指定id的color
        tabs.setIndicatorHeight(3);//滑块下划线高度
        tabs.setTextColor(Color.rgb(0x21, 0x21, 0x21));//滑块文字颜色
        tabs.setTextSize(40);//滑块文字大小
        // Colour 0 is fully transparent, so neither an underline nor dividers are drawn.
        tabs.setUnderlineColor(0);
        tabs.setDividerColor(0);
        tabs.setViewPager(pager);

        //flag 1是课程，2是资讯
        if (flag == 1) {
            scrollToKC();
        } else if (flag == 2) {
            scrollToNews();

        }
    }

    /**
     * Pauses playback on every page that can play video: video pages pause all their players and
     * the recommend page stops its video; news pages are skipped.
     */
    public void stopVideo() {
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            if (fragment instanceof MicroVideoFragment) {
                ((MicroVideoFragment) fragment).pauseAllPlayer();
            } else if (fragment instanceof Fragment_Center_TJ) {
                ((Fragment_Center_TJ) fragment).stopVideo();
            }
        }
    }

    private void getNotice() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Reads the token from the "tokenDb" preferences, defaulting to an empty string, rather
        // than from Constant.token as the other requests do.
        SharedPreferences sp = activity.getSharedPreferences("tokenDb", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getNotice(token).enqueue(new Callback<Notice>() {
            @Override
            public void onResponse(@NonNull Call<Notice> call, @NonNull Response<Notice> response) {
                Notice noticeResponse = response.body();
                // A missing body, data or notice means there is nothing to show; failures are
                // ignored as well, so no error tip appears for the notice.
                if (noticeResponse == null || noticeResponse.getData() == null || noticeResponse.getData().getNotice() == null) {
                    return;
                }

                Notice.DataBean.NoticeBean notice = noticeResponse.getData().getNotice();
                // Fetched again because the fragment may have been detached while the request was
                // in flight.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                showInvoiceTimeLimitDialog(activity, notice.getName(), notice.getContent(), notice.getHighLightText());
            }

            @Override
            public void onFailure(@NonNull Call<Notice> call, @NonNull Throwable t) {
                //ignore
            }
        });
    }

    private void showInvoiceTimeLimitDialog(@NonNull Activity activity, String title, String message, String highLightText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // -1 when either text is null or the highlight does not occur; otherwise only the first
        // occurrence is coloured. For message "abcde" and highlight "cd", search is 2 and the span
        // covers indices 2 up to 4 exclusive.
        int search = (message == null || highLightText == null) ? -1 : message.indexOf(highLightText);
        SpannableString ss = new SpannableString(message == null ? "" : message);
        if (search != -1) {
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), search, search + highLightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString action = new SpannableString("知道了");
        // The range 0 to 3 covers all three characters of the button label.
        action.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog is not cancelable, so back presses and outside taps leave it open; only the
        // button dismisses it.
        builder.setTitle(title)
                .setMessage(ss)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
