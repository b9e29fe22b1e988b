/*
 * Lists the user's orders in a RecyclerView, filled from a single getOrderList request made when
 * the view is created. payPersonnelType and payStatus are read from mArguments. newInstance passes
 * -1 for all orders, and the two subclasses pass 1 and 0 through withArguments while inheriting
 * everything else. onDestroyView nulls mAdapter so that a late response is dropped instead of
 * touching a dead view.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviria.xxza.R;
import com.talviria.xxza.base.BaseFragmentExt;
import com.talviria.xxza.zahbzayxy.beans.OrderListBean;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.talviria.xxza.zahbzayxy.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 全部订单；子类按支付状态筛选（已支付、待支付）
 */
public class NewAllOrderFragment extends BaseFragmentExt {

    /**
     * Only page 1 is ever requested, so the list shows at most 50 orders; this class never fetches
     * later ones.
     */
    private static final int PAGE_SIZE = 50;

    private BaseQuickAdapter<OrderListBean.OrderBean, BaseViewHolder> mAdapter;

    /**
     * Passes -1 as payStatus, so the request is not filtered by payment state.
     */
    public static NewAllOrderFragment newInstance(int payPersonnelType) {
        return withArguments(new NewAllOrderFragment(), payPersonnelType, -1);
    }

    /**
     * Generic so that subclasses get their own type back. It writes both keys into a fresh Bundle,
     * which replaces any arguments set earlier.
     */
    static <T extends NewAllOrderFragment> T withArguments(T fragment, int payPersonnelType, int payStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("payPersonnelType", payPersonnelType);
        bundle.putInt("payStatus", payStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initViews(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // One order per row. payStatus 1 shows as paid and any other value as pending. The pay
        // type is appended in parentheses only when it is non-empty: payMoney 99 with payType card
        // gives ￥99（card）.
        mAdapter = new BaseQuickAdapter<OrderListBean.OrderBean, BaseViewHolder>(R.layout.item_order) {
            @Override
            protected void convert(BaseViewHolder helper, OrderListBean.OrderBean item) {
                helper.setText(R.id.tv_order_number, "订单号：" + item.getOrderNumber())
                        .setText(R.id.tv_order_state, item.getPayStatus() == 1 ? "已支付" : "待支付")
                        .setText(R.id.tv_course_name, item.getCourseName())
                        .setText(R.id.tv_pay_money, "￥" + item.getPayMoney()
                                + (TextUtils.isEmpty(item.getPayType()) ? "" : "（" + item.getPayType() + "）"))
                        .setText(R.id.tv_create_time, "下单时间：" + item.getCreateTime());
            }
        };
        // Shown while the adapter has no data, including the time before the request returns.
        mAdapter.setEmptyView(View.inflate(getContext(), R.layout.layout_empty_view, null));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the token saved under the key token in tokenDb preferences. If none is stored, the
        // default empty string is sent.
        String token = getContext().getSharedPreferences("tokenDb", Context.MODE_PRIVATE).getString("token", "");
        PersonGroupInterfac request = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class);
        // Asks for page 1 of PAGE_SIZE rows, using the two filters that withArguments put into the
        // arguments.
        request.getOrderList(token, mArguments.getInt("payPersonnelType"), mArguments.getInt("payStatus"), 1, PAGE_SIZE)
                .enqueue(new Callback<OrderListBean>() {
                    @Override
                    public void onResponse(Call<OrderListBean> call, Response<OrderListBean> response) {
                        OrderListBean body = response.body();
                        // The adapter is null if onDestroyView has already run, and the body is
                        // null for non-2xx HTTP responses. Either case returns silently.
                        if (mAdapter == null || body == null) {
                            return;
                        }
                        if (TextUtils.equals(body.getCode(), "00000")) {
                            // Replaces the whole list rather than appending to it.
                            mAdapter.replaceData(body.getData());
                        } else {
                            ToastUtil.shortToast(body.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderListBean> call, Throwable t) {
                        // Network and conversion failures only show a toast; the list keeps its
                        // empty view and there is no retry.
                        ToastUtil.shortToast("请求失败");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onResponse relies on this null to detect a destroyed view. The enqueued call itself is
        // not cancelled.
        mAdapter = null;
    }
}
