/*
 * Declares the typed view handle for fragment_intro_page2. It has the same guideline and slogan
 * fields as the first intro page but is tied to its own layout resource. Overloads lacking a
 * DataBindingComponent substitute DataBindingUtil's default and forward to the overload that takes
 * one, which names the layout. The protected constructor receives the views from the concrete
 * subclass.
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

public abstract class FragmentIntroPage2Binding extends ViewDataBinding {
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final TextView tvSlogan;

  protected FragmentIntroPage2Binding(DataBindingComponent bindingComponent, View root_,
      int localFieldCount, Guideline guideLine, TextView tvSlogan) {
    super(bindingComponent, root_, localFieldCount);
    this.guideLine = guideLine;
    this.tvSlogan = tvSlogan;
  }

  @NonNull
  public static FragmentIntroPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent, when given, supplies layout parameters for the inflated root even if
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentIntroPage2Binding>inflate(inflater, R.layout.fragment_intro_page2, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentIntroPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Detached inflation: with a null parent and attachToRoot false, the caller adds the root to a
    // hierarchy.
    return DataBindingUtil.<FragmentIntroPage2Binding>inflate(inflater, R.layout.fragment_intro_page2, null, false, bindingComponent);
  }

  public static FragmentIntroPage2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIntroPage2Binding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view inflated from fragment_intro_page2; the cast assumes the returned binding
    // matches.
    return (FragmentIntroPage2Binding)bind(bindingComponent, view, R.layout.fragment_intro_page2);
  }
}
