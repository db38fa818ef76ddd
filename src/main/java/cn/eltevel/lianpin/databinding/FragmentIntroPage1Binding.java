/*
 * Declares the typed view handle for fragment_intro_page1, exposing its guideline and slogan text
 * view, with static inflate and bind entry points. Overloads without a DataBindingComponent pass
 * DataBindingUtil's default and delegate to the matching overload that takes one. Those overloads
 * are the only places the layout resource is named. The concrete subclass fills the two fields
 * through the protected constructor.
 */
package cn.eltevel.lianpin.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.eltevel.lianpin.R;

public abstract class FragmentIntroPage1Binding extends ViewDataBinding {
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final TextView tvSlogan;

  protected FragmentIntroPage1Binding(DataBindingComponent bindingComponent, View root_,
      int localFieldCount, Guideline guideLine, TextView tvSlogan) {
    super(bindingComponent, root_, localFieldCount);
    this.guideLine = guideLine;
    this.tvSlogan = tvSlogan;
  }

  @NonNull
  public static FragmentIntroPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent, even with attachToRoot false, lets the inflated root take its layout
    // parameters from that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentIntroPage1Binding>inflate(inflater, R.layout.fragment_intro_page1, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentIntroPage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the root returned is detached and gets no layout parameters from
    // a parent.
    return DataBindingUtil.<FragmentIntroPage1Binding>inflate(inflater, R.layout.fragment_intro_page1, null, false, bindingComponent);
  }

  public static FragmentIntroPage1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIntroPage1Binding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from fragment_intro_page1 and casts the result to this type.
    return (FragmentIntroPage1Binding)bind(bindingComponent, view, R.layout.fragment_intro_page1);
  }
}
