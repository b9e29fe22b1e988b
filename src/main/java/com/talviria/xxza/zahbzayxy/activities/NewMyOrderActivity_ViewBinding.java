/*
 * Binds NewMyOrderActivity's two order tabs and its content container, and sends taps on both tabs
 * to the activity's single onViewClicked handler. The constructor finds each tab, casts it to
 * TextView, keeps the view in a field and installs a debouncing listener. The container is looked
 * up without a listener. unbind clears the target's fields, then detaches both listeners through
 * the kept views, so it may run only once and only after the constructor.
 */
package com.talviria.xxza.zahbzayxy.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talviria.xxza.R;

public class NewMyOrderActivity_ViewBinding implements Unbinder {
    private NewMyOrderActivity target;

    /**
     * Kept here so unbind can still remove the click listeners after the target's own fields are
     * nulled.
     */
    private View viewTvStudentOrder;
    private View viewTvOrganOrder;

    @UiThread
    public NewMyOrderActivity_ViewBinding(NewMyOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewMyOrderActivity_ViewBinding(final NewMyOrderActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_student_order, "field 'mTvStudentOrder' and method 'onViewClicked'");
        target.mTvStudentOrder = Utils.castView(view, R.id.tv_student_order, "field 'mTvStudentOrder'", TextView.class);
        viewTvStudentOrder = view;
        // The debouncing listener suppresses rapid repeat clicks. onViewClicked receives the
        // tapped view, which is how it tells the two tabs apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_organ_order, "field 'mTvOrganOrder' and method 'onViewClicked'");
        target.mTvOrganOrder = Utils.castView(view, R.id.tv_organ_order, "field 'mTvOrganOrder'", TextView.class);
        viewTvOrganOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewMyOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStudentOrder = null;
        target.mTvOrganOrder = null;
        target.mLayoutContainer = null;

        viewTvStudentOrder.setOnClickListener(null);
        viewTvStudentOrder = null;
        viewTvOrganOrder.setOnClickListener(null);
        viewTvOrganOrder = null;
    }
}
