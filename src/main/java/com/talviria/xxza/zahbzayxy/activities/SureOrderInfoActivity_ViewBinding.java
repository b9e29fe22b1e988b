/*
 * Binds the order confirmation views into SureOrderInfoActivity fields and routes taps on the
 * submit view to its onViewClicked. The one-argument constructor binds against the window's decor
 * view. unbind clears every bound field and the click listener, and may run only once.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.utils.ProgressBarLayout;

public class SureOrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses it to detect a second call.
   */
  private SureOrderInfoActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View tvSubmitOrderView;

  public SureOrderInfoActivity_ViewBinding(SureOrderInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SureOrderInfoActivity_ViewBinding(final SureOrderInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, naming the field in the
    // message.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mTvAngle = Utils.findRequiredViewAsType(source, R.id.tv_angle, "field 'mTvAngle'", TextView.class);
    target.mZhuTitle = Utils.findRequiredViewAsType(source, R.id.zhuTitle, "field 'mZhuTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'mTvSubmitOrder' and method 'onViewClicked'");
    target.mTvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'mTvSubmitOrder'", TextView.class);
    tvSubmitOrderView = view;
    // The debouncing listener drops taps that arrive before the previous tap has been handled, so
    // a quick double press calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBarLayout.class);
  }

  @Override
  public void unbind() {
    SureOrderInfoActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mTvAngle = null;
    target.mZhuTitle = null;
    target.mTvTime = null;
    target.mTvPrice = null;
    target.mTvAddress = null;
    target.mTvAmount = null;
    target.mTvSubmitOrder = null;
    target.mProgressBar = null;

    // Removing the listener stops the view from reaching the activity through it.
    tvSubmitOrderView.setOnClickListener(null);
    tvSubmitOrderView = null;
  }
}
