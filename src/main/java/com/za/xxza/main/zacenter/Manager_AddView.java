/*
 * Static helpers that fill the home page's news and banner widgets from server lists. The news
 * card list and the rolling headline list are cleared and rebuilt on each call. Their items open
 * Activity_NewsRead with the item's content, id and a fixed page title. The banner helper rebuilds
 * its shared image and title lists each call, then restarts the carousel.
 */
package com.za.xxza.main.zacenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.za.xxza.R;
import com.za.xxza.bean.MainPageBanner;
import com.za.xxza.bean.MainPagenews;
import com.za.xxza.util.GlideImageLoader;
import com.za.xxza.util.GlideTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻和轮播
 */
public class Manager_AddView {

    //添加新闻
    public static void addAqzx(LinearLayout mLinAqzx, List<MainPagenews.DataBean.SafeListBean> safeList, Context context) {
        // Cleared before the null check, so a null list empties the section instead of keeping
        // stale cards.
        mLinAqzx.removeAllViews();
        if (safeList == null){return;}
        for (int i = 0, size = safeList.size(); i < size; i++) {
            final MainPagenews.DataBean.SafeListBean safeListBean = safeList.get(i);
            //无封面图用纯文字卡片，否则用带图卡片
            if (safeListBean.getCoverPath() == null) {
                View view1 = LayoutInflater.from(context).inflate(R.layout.card_aqzx, null);
                RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pixel margins of 10 above and below each card, matching the course cards.
                LayoutParams1.setMargins(0, 10, 0, 10);
                view1.setLayoutParams(LayoutParams1);
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Activity_NewsRead.class);
                        intent.putExtra("content", safeListBean.getContent());
                        intent.putExtra("id", safeListBean.getId());
                        intent.putExtra("title", "安全资讯");
                        context.startActivity(intent);
                    }
                });
                TextView mTvTitle = view1.findViewById(R.id.tv_title);
                TextView mTvAddress = view1.findViewById(R.id.tv_address);
                mTvTitle.setText(safeListBean.getTitle());//标题
                mTvAddress.setText(safeListBean.getSource());//来源
                mLinAqzx.addView(view1);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.card_aqzx_tj, null);
                RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutParams1.setMargins(0, 10, 0, 10);
                view.setLayoutParams(LayoutParams1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Activity_NewsRead.class);
                        intent.putExtra("content", safeListBean.getContent());
                        intent.putExtra("id", safeListBean.getId());
                        intent.putExtra("title", "安全资讯");
                        context.startActivity(intent);
                    }
                });
                ImageView mImg = view.findViewById(R.id.img);
                TextView mTvTitle = view.findViewById(R.id.tv_title);
                TextView mTvAddress = view.findViewById(R.id.tv_address);
                // Concatenating with "" hands the loader a String whatever type getCoverPath
                // returns.
                GlideTool.displayImage(context,  ""+safeListBean.getCoverPath(), mImg);
                mTvTitle.setText(safeListBean.getTitle());//标题
                mTvAddress.setText(safeListBean.getSource());//来源
                mLinAqzx.addView(view);
            }
        }
    }

    //添加滚动新闻
    public static void setRooltxt(ViewFlipper mFlipper, List<MainPagenews.DataBean.RollListBean> rollList, Context context) {
        // Unlike addAqzx, a null list returns before clearing, so the previous headlines keep
        // scrolling.
        if (rollList == null){return;}
        // Flipping is stopped before the children are replaced, and restarted only after all new
        // items are added.
        mFlipper.stopFlipping();
        mFlipper.removeAllViews();
        for (int i = 0, size = rollList.size(); i < size; i++) {
            final MainPagenews.DataBean.RollListBean rollListBean = rollList.get(i);
            // Inflating with the flipper as parent but attachToRoot false resolves the layout's
            // attributes without attaching; addView attaches it later.
            View view = LayoutInflater.from(context).inflate(R.layout.card_center_rollnews, mFlipper, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//来告诉父容器，它的子容器想要有多大
            lp.setMargins(0, 0, 0, 0);
            view.setLayoutParams(lp);
            view.setBackgroundColor(Color.WHITE);
            TextView txt = view.findViewById(R.id.tv_txt);
            txt.setText(rollListBean.getTitle());
            // The click listener sits on the text view, so only taps on the text open the article.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Activity_NewsRead.class);
                    intent.putExtra("content", rollListBean.getContent());
                    intent.putExtra("id", rollListBean.getId());
                    intent.putExtra("title", "铸安头条");
                    context.startActivity(intent);
                }
            });
            mFlipper.addView(view);
        }
        mFlipper.startFlipping();
    }

    /**
     * Shared by every banner; setBanner replaces both lists on each call.
     */
    private static List<String> images;
    private static List<String> titles;

    //轮播图
    public static void setBanner(Banner banner, List<MainPageBanner.DataBean.BannerChartBean> bannerChart, Context context) {
        // A null list or banner leaves the current banner as it was.
        if (bannerChart == null || banner == null) return;
        // 设置banner样式
        banner.setBannerStyle(3);
        banner.setImageLoader(new GlideImageLoader(context));

        images = new ArrayList<>();
        titles = new ArrayList<>();
        // Images and titles are added in the same loop, so index i of each list describes the same
        // slide.
        for (int i = 0, size = bannerChart.size(); i < size; i++) {
            MainPageBanner.DataBean.BannerChartBean bannerChartBean = bannerChart.get(i);
            images.add(bannerChartBean.getImagePath());
            titles.add(bannerChartBean.getTitle());
        }

        banner.setImages(images);// 设置图片集合
        banner.setBannerTitles(titles);// 设置Banner标题
        banner.setBannerAnimation(Transformer.Default);// 设置样式
        banner.isAutoPlay(true);// 自动播放
        // Each slide stays 1500 ms before the next one.
        banner.setDelayTime(1500);// 设置轮播时间
        // start is called last so that the banner starts with all the settings above.
        banner.start();//在设置完所有属性后，调用start()方法即可
    }
}
