/*
 * Declares the typed view handle for the activity_intro layout, holding its dots indicator,
 * guideline and view pager, and offers static entry points to create it. Each inflate or bind
 * overload without a DataBindingComponent fills in DataBindingUtil's default component and
 * delegates to the overload that takes one. Those component-taking overloads are where the layout
 * resource is actually named. The concrete subclass supplies the views through the protected
 * constructor.
 */
package cn.eltevel.lianpin.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.eltevel.lianpin.R;
import cn.eltevel.lianpin.widget.DotsIndicator;

public abstract class ActivityIntroBinding extends ViewDataBinding {
  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final ViewPager viewPager;

  /**
   * localFieldCount is passed up to ViewDataBinding to size its tracking of observable fields; the
   * subclass gives zero.
   */
  protected ActivityIntroBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount,
      DotsIndicator dotsIndicator, Guideline guideLine, ViewPager viewPager) {
    super(bindingComponent, root_, localFieldCount);
    this.dotsIndicator = dotsIndicator;
    this.guideLine = guideLine;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityIntroBinding>inflate(inflater, R.layout.activity_intro, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // the caller must add it to a hierarchy.
    return DataBindingUtil.<ActivityIntroBinding>inflate(inflater, R.layout.activity_intro, null, false, bindingComponent);
  }

  public static ActivityIntroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityIntroBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an already inflated view to activity_intro; the cast assumes the result is this
    // binding type.
    return (ActivityIntroBinding)bind(bindingComponent, view, R.layout.activity_intro);
  }
}
