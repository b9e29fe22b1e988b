/*
 * Binds the payment selection screen's four text views into the activity and routes clicks on the
 * two payment options to onViewClicked(View), which tells them apart by id. unbind() releases the
 * fields and listeners and may be called only once.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talviria.xxza.R;

public class SelectPaymentActivity_ViewBinding implements Unbinder {
  private SelectPaymentActivity target;

  /**
   * Kept only so unbind() can detach the listeners; the two display-only views need no copy.
   */
  private View tvAzxView;
  private View tvWxAndZfbView;

  public SelectPaymentActivity_ViewBinding(SelectPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException if the id is missing under source or the view is not
   * a TextView.
   */
  public SelectPaymentActivity_ViewBinding(final SelectPaymentActivity target, View source) {
    this.target = target;

    View view;
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_azx, "field 'mTvAzx' and method 'onViewClicked'");
    target.mTvAzx = Utils.castView(view, R.id.tv_azx, "field 'mTvAzx'", TextView.class);
    tvAzxView = view;
    // The debouncing listener drops repeat clicks until the main thread resets it, so a double tap
    // cannot start two payment screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_and_zfb, "field 'mTvWxAndZfb' and method 'onViewClicked'");
    target.mTvWxAndZfb = Utils.castView(view, R.id.tv_wx_and_zfb, "field 'mTvWxAndZfb'", TextView.class);
    tvWxAndZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPaymentActivity target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOrderNumber = null;
    target.mTvAmount = null;
    target.mTvAzx = null;
    target.mTvWxAndZfb = null;

    tvAzxView.setOnClickListener(null);
    tvAzxView = null;
    tvWxAndZfbView.setOnClickListener(null);
    tvWxAndZfbView = null;
  }
}
