/*
 * Connects CourseDirectoryFragment's four view fields to views in its inflated layout and
 * disconnects them again; findRequiredViewAsType fails if an id is missing or the view has another
 * type.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talviria.xxza.R;

public class CourseDirectoryFragment_ViewBinding implements Unbinder {
  private CourseDirectoryFragment target;

  @UiThread
  public CourseDirectoryFragment_ViewBinding(CourseDirectoryFragment target, View source) {
    // The target is kept so unbind can null the same fields later.
    this.target = target;

    target.mContentsName = Utils.findRequiredViewAsType(source, R.id.contents_name, "field 'mContentsName'", TextView.class);
    target.mContentsBar = Utils.findRequiredViewAsType(source, R.id.contents_bar, "field 'mContentsBar'", TextView.class);
    target.mContentsNumber = Utils.findRequiredViewAsType(source, R.id.contents_number, "field 'mContentsNumber'", TextView.class);
    target.mContentsRv = Utils.findRequiredViewAsType(source, R.id.contents_rv, "field 'mContentsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDirectoryFragment target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared, so each
    // binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentsName = null;
    target.mContentsBar = null;
    target.mContentsNumber = null;
    target.mContentsRv = null;
  }
}
