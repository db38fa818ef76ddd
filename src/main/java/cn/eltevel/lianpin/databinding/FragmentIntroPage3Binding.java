/*
 * Holds typed references to the four views of the fragment_intro_page3 layout and offers static
 * ways to get them. You can inflate that layout or attach to a view already inflated from it.
 * Every inflate overload ends in DataBindingUtil.inflate with R.layout.fragment_intro_page3 and
 * casts the result, and both bind overloads look the binding up by the same layout id. The
 * concrete subclass finds the views and fills the fields. Overloads without a component use
 * DataBindingUtil's default component.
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

public abstract class FragmentIntroPage3Binding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final Guideline guideLine0;

  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final TextView tvSlogan;

  /**
   * The subclass calls this once it has found the views. The fields are final, so each reference
   * stays fixed for the life of the binding.
   */
  protected FragmentIntroPage3Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView btnNext, Guideline guideLine0, Guideline guideLine1,
      TextView tvSlogan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.guideLine0 = guideLine0;
    this.guideLine1 = guideLine1;
    this.tvSlogan = tvSlogan;
  }

  /**
   * root and attachToRoot follow LayoutInflater rules: with attachToRoot false, root only supplies
   * layout parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static FragmentIntroPage3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (FragmentIntroPage3Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_intro_page3, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout parameters and is attached
   * nowhere.
   */
  @NonNull
  public static FragmentIntroPage3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIntroPage3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (FragmentIntroPage3Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_intro_page3, null, false, component);
  }

  /**
   * view must be the root of a fragment_intro_page3 layout, and the lookup result is cast to this
   * type.
   */
  public static FragmentIntroPage3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIntroPage3Binding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (FragmentIntroPage3Binding)bind(component, view, R.layout.fragment_intro_page3);
  }
}
