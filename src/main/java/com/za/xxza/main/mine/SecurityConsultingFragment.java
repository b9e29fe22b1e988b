/*
 * Lists news-history entries of one type in a ListView with pull-to-refresh and load-more, and
 * opens a tapped entry in Activity_NewsRead. mType chooses the type sent to getNewsHistory:
 * onCreate sets 1, and subclasses overwrite it after calling super and override onItemClick for
 * their own tap action. onCreateView builds the views and calls autoRefresh. The refresh listener
 * sets page to 1 and load-more increments it, and both call initData. The response then replaces
 * or appends to newsList, which Adapter_History shares.
 */
package com.za.xxza.main.mine;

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
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.za.xxza.R;
import com.za.xxza.bean.NewsHistory;
import com.za.xxza.main.zacenter.Activity_NewsRead;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.Util_Retrofit;
import com.za.xxza.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityConsultingFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout refresh;
    private Adapter_History adapter_history;
    /**
     * Protected so subclasses can set their own type in onCreate before the first load starts.
     */
    protected int mType;
    private int page = 1;
    /**
     * Shared with Adapter_History and protected so subclass click handlers can read the tapped
     * row.
     */
    protected ArrayList<NewsHistory.DataBean> newsList = new ArrayList<>();
    private TextView tv_des;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history, container, false);
        initView(view);
        // autoRefresh fires the onRefresh listener, so the first load goes through the same page-1
        // path as a manual pull.
        refresh.autoRefresh();
        return view;
    }

    private void initView(View view) {
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        ListView lvHistory = (ListView) view.findViewById(R.id.lv_history);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setAdapter(adapter_history = new Adapter_History(getActivity(), newsList));
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        tv_des.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Http_Request request = Util_Retrofit.getInstance().createRequest(Http_Request.class);
        request.getNewsHistory(Constant.token, page, PAGE_SIZE, mType).enqueue(new Callback<NewsHistory>() {
            @Override
            public void onResponse(@NonNull Call<NewsHistory> call, @NonNull Response<NewsHistory> response) {
                if (refresh != null) {
                    // Both finish calls run with a 1000 ms delay whichever gesture started the
                    // request, so neither indicator is left spinning.
                    refresh.finishRefresh(1000);
                    refresh.finishLoadMore(1000);
                }
                if (response.isSuccessful() && response.body() != null) {
                    // dataIsUnused gets the HTTP code and the body code; when it returns true the
                    // response is dropped without touching the list.
                    if (Util_Retrofit.dataIsUnused(response.code(), response.body().getCode(), getContext())) {
                        if (page > 1) {
                            page--;
                        }
                        return;
                    }
                    if (TextUtils.equals(response.body().getCode(), "00000")) {
                        List<NewsHistory.DataBean> list = response.body().getData();
                        // A null data list is treated as empty so the page logic below runs the
                        // same way.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Page 1 replaces the rows; later pages append to them.
                        if (page == 1) {
                            newsList.clear();
                            newsList.addAll(list);
                            adapter_history.notifyDataSetChanged();
                        } else {
                            newsList.addAll(list);
                            adapter_history.notifyDataSetChanged();
                            // An empty later page undoes the increment; if page 3 is empty, page
                            // returns to 2 and the next load-more asks for 3 again.
                            if (list.isEmpty()) {
                                page--;
                            }
                        }
                        // tv_des is shown only while the adapter has no rows, after refresh or
                        // load-more alike.
                        if (adapter_history.getCount()>0){
                            tv_des.setVisibility(View.GONE);
                        }else {
                            tv_des.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        Util.tip(getActivity(), response.body().getErrMsg());
                    }
                } else {
                    if (page > 1) {
                        page--;
                    }
                    Util.tip(getActivity(), "请求失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewsHistory> call, @NonNull Throwable t) {
                if (page > 1) {
                    page--;
                }
                if (refresh != null) {
                    refresh.finishRefresh(1000);
                    refresh.finishLoadMore(1000);
                }
                Util.tip(getActivity(), "请求失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent muIntent = new Intent(getActivity(), Activity_NewsRead.class);
        // position indexes newsList, the list the adapter displays.
        muIntent.putExtra("content", newsList.get(position).getContent());
        muIntent.putExtra("id", newsList.get(position).getId());
        muIntent.putExtra("title", "新闻");
        startActivity(muIntent);
    }


}
