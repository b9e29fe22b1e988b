/*
 * Binds a list of invoice records to a RecyclerView, one row each showing creation time, content,
 * amount and status text. Each row's resend button is styled from the numeric status. On tap it
 * either shows a message saying why resending is unavailable, or passes the row position, swno and
 * email to the registered onReopenClick callback. The detail button copies the record's fields
 * into a Bundle and opens InvoiceDeatilActivity. The list can be replaced with setList, which
 * redraws, or with setInvoiceBeanList, which does not, and extended in place with addList.
 */
package com.za.xxza.main.zacenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.BillListBean;
import com.za.xxza.main.mine.InvoiceDeatilActivity;
import com.za.xxza.util.BToast;
import com.za.xxza.util.CustomClickListener;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceHodler> {
    private Context mContext;
    private List<BillListBean.InvoiceBean> invoiceBeanList;
    /**
     * Called for statuses 1 and 4; it must be set through setOnReopenClick before such a row's
     * resend button is tapped.
     */
    private onReopenClick onReopenClick;

    public void setOnReopenClick(InvoiceAdapter.onReopenClick onReopenClick) {
        this.onReopenClick = onReopenClick;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger a
     * refresh for the rows to change.
     */
    public void setInvoiceBeanList(List<BillListBean.InvoiceBean> invoiceBeanList) {
        this.invoiceBeanList = invoiceBeanList;
    }

    public InvoiceAdapter(Context mContext, List<BillListBean.InvoiceBean> invoiceBeanList) {
        this.mContext = mContext;
        this.invoiceBeanList = invoiceBeanList;
    }

    /**
     * Replaces the list and redraws every row; passing null shows zero rows because getItemCount
     * treats null as empty.
     */
    public void setList(List<BillListBean.InvoiceBean> invoiceBean) {
        this.invoiceBeanList = invoiceBean;
        notifyDataSetChanged();

    }

    /**
     * Appends into the list currently held, so the list object passed to the constructor or
     * setList is itself extended; the whole view is redrawn, not just the new range.
     */
    public void addList(List<BillListBean.InvoiceBean> invoiceBean) {
        this.invoiceBeanList.addAll(invoiceBean);
        notifyDataSetChanged();
    }

    @Override
    public InvoiceHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new InvoiceHodler(LayoutInflater.from(mContext).inflate(R.layout.item_invoice_record, parent, false));

    }

    @Override
    public void onBindViewHolder(InvoiceHodler holder, final int position) {
        holder.tv_invoiceTime.setText(invoiceBeanList.get(position).getCreateTimeFormat());
        holder.tv_content.setText("发票内容：" + invoiceBeanList.get(position).getContent());
        holder.tv_amount.setText(invoiceBeanList.get(position).getAmount() + "元");
        // Fields are copied into final locals so the click listeners created below capture this
        // row's values at bind time; later changes to the list reach them only when the row is
        // bound again.
        final String swno = invoiceBeanList.get(position).getSwno();
        final String title = invoiceBeanList.get(position).getTitle();
        final int titleType = invoiceBeanList.get(position).getTitleType();
        final String dutyParagraph = invoiceBeanList.get(position).getDutyParagraph();
        final String remark = invoiceBeanList.get(position).getRemark();
        final String amount = invoiceBeanList.get(position).getAmount();
        final String content = invoiceBeanList.get(position).getContent();
        final int status = invoiceBeanList.get(position).getStatus();
        final String mail = invoiceBeanList.get(position).getEmail();
        final String pdfUrl = invoiceBeanList.get(position).getPdfUrls();
        final int id = invoiceBeanList.get(position).getId();
        final String statusStr = invoiceBeanList.get(position).getStatusStr();
        final String orderIds = invoiceBeanList.get(position).getOrderIds();
        final String reasons = invoiceBeanList.get(position).getReasons();

        //发票创建时间
        final String createTimeFormat = invoiceBeanList.get(position).getCreateTimeFormat();
        final String custAddr = invoiceBeanList.get(position).getCustAddr();
        final String custBankAccount = invoiceBeanList.get(position).getCustBankAccount();
        final String account = invoiceBeanList.get(position).getAccount();
        final String custPhone = invoiceBeanList.get(position).getCustPhone();

        // The visible status label is the record's statusStr text, while the numeric status below
        // drives only styling and click behaviour.
        holder.tv_state.setText(statusStr);

        // Each branch sets both text colour and background, so a recycled row never keeps the
        // previous row's style. Statuses 1 and 4, the ones whose tap reaches the resend callback,
        // get the blue colour and border; 0, 2 and 3 get gray.
        switch (status) {
            //0：开票中
            //1：已开票
            //2：重开票
            //3:已作废
            //4:发票冲红
            //5:发票失败
            case 0:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border));
                break;
            case 1:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border_blue));
                break;
            case 2:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border));
                break;
            case 3:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border));
                break;
            case 4:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border_blue));
                break;
            case 5:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border_blue));
            default:
                holder.tv_resend.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                holder.tv_resend.setBackground(mContext.getResources().getDrawable(R.drawable.btn_corner_border));
                break;

        }


        // A new listener replaces the old one on every bind, so a recycled holder acts on the
        // current row's status. Statuses 0, 2, 3 and 5 only show a toast explaining why resending
        // is not possible, and any value outside 0 to 5 does nothing on tap.
        holder.tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 0:
                        BToast.showText(mContext, "发票正在开具中，开票成功后系统会自动发邮件到预留邮箱。如需重发，请等到开票完成后再重试。 ");
                        break;
                    case 1:
                    case 4:
                        // position is the final parameter captured when this row was bound, not
                        // looked up at tap time.
                        onReopenClick.onItemClick(position, swno, mail);
                        break;
                    case 2:
                        BToast.showText(mContext, "发票正在重开中，开票成功后系统会自动发邮件到预留邮箱。如需重发，请等到开票完成后再重试. ");

                        break;
                    case 3:
                        BToast.showText(mContext, "该发票已作废，不能继续使用，不支持重发邮箱。");

                        break;
                    case 5:
                        BToast.showText(mContext, " 开票失败，未生产电子发票，无法发送邮箱。");

                        break;
                }

            }
        });
        // Only onSingleClick opens the detail page; onFastClick is empty, so taps routed there do
        // nothing.
        holder.tv_detail.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                /*跳转到发票详情*/
                Intent intent = new Intent(mContext, InvoiceDeatilActivity.class);
                // Keys match the field names except orderIds, which is stored under the key
                // orderNumber.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putInt("titleType", titleType);
                bundle.putString("dutyParagraph", dutyParagraph);
                bundle.putString("remark", remark);
                bundle.putString("amount", amount);
                bundle.putString("content", content);
                bundle.putString("mail", mail);
                bundle.putString("pdfUrl", pdfUrl);
                bundle.putString("swno", swno);
                bundle.putInt("status", status);
                bundle.putInt("id", id);
                bundle.putString("orderNumber", orderIds);
                bundle.putString("statusStr", statusStr);
                bundle.putString("reasons", reasons);
                bundle.putString("createTimeFormat", createTimeFormat);
                bundle.putString("custAddr", custAddr);
                bundle.putString("custBankAccount", custBankAccount);
                bundle.putString("account", account);
                bundle.putString("custPhone", custPhone);

                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }

            @Override
            protected void onFastClick() {

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return invoiceBeanList != null ? invoiceBeanList.size() : 0;
    }

    /**
     * Looks up a row's child views once per inflated row; the creation time goes into
     * tv_invoiceTime, which is bound to the layout view with id tv_time.
     */
    static class InvoiceHodler extends RecyclerView.ViewHolder {
        private TextView tv_localDownload;
        private TextView tv_invoiceTime, tv_content, tv_amount, tv_resend, tv_detail, tv_state, tv_time;

        public InvoiceHodler(View itemView) {
            super(itemView);
            tv_invoiceTime = (TextView) itemView.findViewById(R.id.tv_time);

            tv_content = (TextView) itemView.findViewById(R.id.tv_contet);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);

            tv_resend = (TextView) itemView.findViewById(R.id.tv_resend);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Receives the row position and the invoice's swno and email when the resend button of a
     * status 1 or 4 invoice is tapped.
     */
    public interface onReopenClick {
        void onItemClick(int position, String swno, String mail);
    }

}
