/*
 * Binds CourseIntroductionFragment's four TextView fields to their views by id on creation and
 * clears them in unbind; a missing id or a view of another type makes the lookup fail.
 */
package com.talviria.xxza.zahbzayxy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talviria.xxza.R;

@UiThread
public class CourseIntroductionFragment_ViewBinding implements Unbinder {
  private CourseIntroductionFragment target;

  @UiThread
  public CourseIntroductionFragment_ViewBinding(CourseIntroductionFragment target, View source) {
    // Keeping the target lets unbind find the fields to release.
    this.target = target;

    target.mIntroductionName = Utils.findRequiredViewAsType(source, R.id.introduction_name, "field 'mIntroductionName'", TextView.class);
    target.mIntroductionBar = Utils.findRequiredViewAsType(source, R.id.introduction_bar, "field 'mIntroductionBar'", TextView.class);
    target.mIntroductionNumber = Utils.findRequiredViewAsType(source, R.id.introduction_number, "field 'mIntroductionNumber'", TextView.class);
    target.mIntroductionText = Utils.findRequiredViewAsType(source, R.id.introduction_text, "field 'mIntroductionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseIntroductionFragment target = this.target;
    // Throws on a repeat call: target is nulled first, so the fields are released once and the
    // fragment no longer holds the old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.")    ;
    this.target = null;

    target.mIntroductionName = null;
    target.mIntroductionBar = null;
    target.mIntroductionNumber = null;
    target.mIntroductionText = null;
  }
}
