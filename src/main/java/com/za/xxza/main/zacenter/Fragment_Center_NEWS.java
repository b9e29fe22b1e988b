/*
 * Shows one news category: a grid of sub-categories with a list of news cards below it, filled
 * page by page. The parent sets the category with setNews, and when the page becomes visible
 * addSecondTitle fetches the sub-categories together with the first page of news. Tapping a grid
 * item stores its position and starts a refresh, whose listener reloads page 1 of that
 * sub-category through addNews; load-more asks for the next page. page, clickPosition and
 * newsCateList are shared by these callbacks, and the page counter is rolled back when a later
 * page fails or comes back empty.
 */
package com.za.xxza.main.zacenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.za.xxza.R;
import com.za.xxza.bean.BNavigationCateList;
import com.za.xxza.bean.NewsCateListAll;
import com.za.xxza.bean.NewsList;
import com.za.xxza.main.zacenter.adapter.ZAGridAdapter;
import com.za.xxza.util.Constant;
import com.za.xxza.util.CustomClickListener;
import com.za.xxza.util.GlideTool;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc   : 新闻界面
 */
public class Fragment_Center_NEWS extends Fragment {

    //控件声明
    private GridView mGridView;
    private LinearLayout mLinContent;
    private SmartRefreshLayout refresh;
    /**
     * Backing list for the grid adapter; it holds the same sub-category beans as newsCateList.
     */
    private ArrayList<NewsCateListAll.DataBean.BNavigationCateListBean> mArrayList;
    private ZAGridAdapter adapter;

    /**
     * 1-based page of the news list; page 1 replaces the cards and higher pages append to them.
     */
    private int page = 1;
    private final static int PAGE_SIZE = 10;
    private BNavigationCateList.DataBean.BNavigationCateListBean news;
    /**
     * Sub-categories from the last response; addNews indexes it with clickPosition and does
     * nothing while it is null.
     */
    private List<NewsCateListAll.DataBean.BNavigationCateListBean> newsCateList;
    /**
     * Index of the grid item last tapped; it stays 0 until a tap, so refreshes load the first
     * sub-category by default.
     */
    private int clickPosition;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public Fragment_Center_NEWS() {
    }

    /**
     * Must be called before the page becomes visible; without it setUserVisibleHint loads nothing.
     */
    public void setNews(BNavigationCateList.DataBean.BNavigationCateListBean news) {
        this.news = news;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_center_dgkb, container, false);
        initView(mView);//初始化控件
        initData();

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads sub-categories and the first news page each time the tab is shown, always
            // with role id "0".
            if (news != null) {
                addSecondTitle(news.getId(), news.getType(), news.getRelevanceId(), "0");
            }
        }
    }

    private void initView(View mView) {
        mGridView = (GridView) mView.findViewById(R.id.gridview);//获取标题内容
        mLinContent = (LinearLayout) mView.findViewById(R.id.lin_content);
        refresh = (SmartRefreshLayout) mView.findViewById(R.id.refresh);
        setRefreshListListener();

    }

    private void setRefreshListListener() {
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh started by addSecondTitle happens while the grid is still empty;
                // returning here leaves that request to close the spinner instead of also loading
                // news.
                if (mArrayList.isEmpty()) {
                    return;
                }

                page = 1;
                addNews();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request; addNews and addContent lower it again if that
                // page fails or comes back empty.
                page++;
                addNews();
            }
        });
    }

    private void initData() {
        mArrayList = new ArrayList<>();
        // The adapter keeps this list, so later changes only need notifyDataSetChanged.
        adapter = new ZAGridAdapter(mGridView.getContext(), mArrayList);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                // autoRefresh fires onRefresh, which resets page to 1 and loads the tapped
                // sub-category.
                refresh.autoRefresh();
            }
        });
    }

    /**
     * 资讯内容
     *
     */
    private void addNews() {
        // Without sub-categories no request can be built, so both spinners are closed here to stop
        // them running.
        if (newsCateList == null) {
            if (refresh != null) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }

            return;
        }

        NewsCateListAll.DataBean.BNavigationCateListBean cateListBean = newsCateList.get(clickPosition);


        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.newsList(Constant.token, cateListBean.getRelevanceId(), cateListBean.getCatePath(), page, PAGE_SIZE).enqueue(new Callback<NewsList>() {
            @Override
            public void onResponse(@NonNull Call<NewsList> call, @NonNull Response<NewsList> response) {
                if (refresh != null) {
                    // Both spinners are finished on every outcome, since this method serves
                    // refresh and load-more alike.
                    refresh.finishRefresh();
                    refresh.finishLoadMore();
                }

                if (response.body() == null) {
                    // Rolls back a failed later page, e.g. from 3 to 2, so the next load-more asks
                    // for page 3 again; page 1 is never lowered.
                    if (page != 1) page--;
                    Util.tip(getActivity(), getString(R.string.error_nodata));
                    return;
                }

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getActivity()))
                    return;

                NewsList bean = response.body();

                // Only code "00000" counts as success here; any other code shows the server's
                // error message.
                if (TextUtils.equals(bean.getCode(), "00000")) {
                    addContent(mLinContent, bean.getData().getNewsList());
                } else {
                    if (page != 1) page--;
                    Util.tip(getActivity(), bean.getErrMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewsList> call, @NonNull Throwable t) {
                if (refresh != null) {
                    refresh.finishRefresh();
                    refresh.finishLoadMore();
                }

                if (page != 1) page--;
                Util.tip(getActivity(), getString(R.string.error_net));
            }
        });
    }

    /**
     * 标题
     *
     * @param id
     * @param type
     * @param relevanceId
     * @param roleId
     */

    private void addSecondTitle(int id, int type, int relevanceId, String roleId) {
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }

        // Shows the refresh spinner while the grid is empty, as on the first load; the callbacks
        // below close it.
        if (mArrayList.isEmpty() && refresh != null) {
            refresh.autoRefresh();
        }

        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.newsCateListAll(Constant.token, id, type, relevanceId, roleId).enqueue(new Callback<NewsCateListAll>() {
            @Override
            public void onResponse(@NonNull Call<NewsCateListAll> call, @NonNull Response<NewsCateListAll> response) {
                if (refresh != null) {
                    refresh.finishRefresh();
                }
                // The grid is emptied before the body is checked, so a failed or empty response
                // leaves no stale sub-categories behind.
                mArrayList.clear();
                adapter.notifyDataSetChanged();

                if (response.body() == null) {
                    Util.tip(getActivity(), getString(R.string.error_nodata));
                    return;
                }

                if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getActivity())) {
                    return;
                }

                NewsCateListAll newsCateListAll = response.body();
                if (newsCateListAll.getData() == null) {
                    Util.tip(getActivity(), getString(R.string.error_nodata));
                    return;
                }

                newsCateList = newsCateListAll.getData().getBNavigationCateList();
                if (newsCateList != null) {

                    int secondTitleSize = newsCateList.size();
                    for (int i = 0; i < secondTitleSize; i++) {
                        mArrayList.add(newsCateList.get(i));
                    }
                }

                adapter.notifyDataSetChanged();

                // The category response carries the first news page itself, so page is reset to 1
                // and the cards are replaced without calling addNews.
                page = 1;
                addContent(mLinContent, newsCateListAll.getData().getNewsList());
            }

            @Override
            public void onFailure(@NonNull Call<NewsCateListAll> call, @NonNull Throwable t) {
                if (refresh != null) {
                    refresh.finishRefresh();
                }
                Util.tip(getActivity(), getString(R.string.error_net));
            }
        });
    }

    private void addContent(LinearLayout mLinContent, final List<NewsList.DataBean.NewsListBean> newsList) {
        if (newsList == null) {
            return;
        }

        // Page 1 replaces the cards and later pages append. An empty later page lowers page, e.g.
        // from 4 back to 3, so the next load-more asks for 4 again.
        if (page == 1) {
            mLinContent.removeAllViews();
        } else {
            //加载更多无数据时回退页码
            if (newsList.isEmpty()) {
                page--;
            }
        }

        for (int i = 0; i < newsList.size(); i++) {

            View view;

            NewsList.DataBean.NewsListBean newsListBean = newsList.get(i);
            //有封面用带图卡片，否则用纯文字卡片
            if (!TextUtils.isEmpty(newsListBean.getCoverPath()) && !newsListBean.getCoverPath().endsWith("null")) {
                view = View.inflate(getContext(), R.layout.card_news_tj, null);//加载布局文件
                ImageView img = (ImageView) view.findViewById(R.id.img);
                GlideTool.displayImage(getActivity(), "" + newsListBean.getCoverPath(), img);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText(newsListBean.getTitle());

                TextView address = (TextView) view.findViewById(R.id.tv_address);
                address.setText(newsListBean.getSource());

                TextView time = (TextView) view.findViewById(R.id.tv_time);
                // createTime is passed to java.sql.Date as epoch milliseconds and shown as
                // yyyy-MM-dd in the device locale.
                time.setText(sdf.format(new Date(newsListBean.getCreateTime())));

                mLinContent.addView(view);
            } else {
                view = View.inflate(getContext(), R.layout.card_ywzx, null);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText(newsListBean.getTitle());

                TextView time = (TextView) view.findViewById(R.id.tv_time);
                time.setText(sdf.format(new Date(newsListBean.getCreateTime())));

                TextView source = (TextView) view.findViewById(R.id.tv_resource);
                source.setText(newsListBean.getSource());

                mLinContent.addView(view);
            }

            // Copied into a final local so the anonymous listener can read it; it indexes the list
            // passed to this call, not newer pages.
            final int finalI = i;
            // Only onSingleClick acts, opening the article with its content, id and a fixed title;
            // onFastClick is empty, so clicks routed there do nothing.
            view.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick() {
                    Intent intent = new Intent(getActivity(), Activity_NewsRead.class);
                    intent.putExtra("content", newsList.get(finalI).getContent());
                    intent.putExtra("id", newsList.get(finalI).getId());
                    intent.putExtra("title", "新闻");
                    startActivity(intent);
                }

                @Override
                protected void onFastClick() {

                }
            });
        }

    }
}
