/*
 * Holds typed references to the seven views of the sign_up_institution_fragment layout: a toolbar,
 * a back button, three text inputs, a next button and a text view. It also offers static ways to
 * get them. The inflate overloads go through DataBindingUtil.inflate with
 * R.layout.sign_up_institution_fragment and cast the result, and the bind overloads look the
 * binding up by the same layout id. The concrete subclass locates the views and passes them into
 * the protected constructor. Overloads without a component fall back to DataBindingUtil's default
 * component.
 */
package cn.eltevel.lianpin.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.eltevel.lianpin.R;
import cn.eltevel.lianpin.widget.CompatToolbar;

public abstract class SignUpInstitutionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageButton ibBack;

  /**
   * The three TextInputEditText fields share a type, so only the field name tells which input each
   * one is.
   */
  @NonNull
  public final TextInputEditText textInputInstitutionAddress;

  @NonNull
  public final TextInputEditText textInputInstitutionName;

  @NonNull
  public final TextInputEditText textInputInstitutionPhone;

  @NonNull
  public final CompatToolbar toolBar;

  @NonNull
  public final TextView tvTos;

  /**
   * Parameters are positional, and three share the type TextInputEditText. Swapping address, name
   * or phone would still compile but would put the wrong view in a field, so the subclass must
   * keep this exact order.
   */
  protected SignUpInstitutionFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView btnNext, ImageButton ibBack,
      TextInputEditText textInputInstitutionAddress, TextInputEditText textInputInstitutionName,
      TextInputEditText textInputInstitutionPhone, CompatToolbar toolBar, TextView tvTos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.ibBack = ibBack;
    this.textInputInstitutionAddress = textInputInstitutionAddress;
    this.textInputInstitutionName = textInputInstitutionName;
    this.textInputInstitutionPhone = textInputInstitutionPhone;
    this.toolBar = toolBar;
    this.tvTos = tvTos;
  }

  /**
   * root and attachToRoot follow LayoutInflater rules: with attachToRoot false, root only supplies
   * layout parameters, and the caller adds the returned view itself.
   */
  @NonNull
  public static SignUpInstitutionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpInstitutionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (SignUpInstitutionFragmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.sign_up_institution_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is attached nowhere and gets no container layout
   * parameters.
   */
  @NonNull
  public static SignUpInstitutionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpInstitutionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (SignUpInstitutionFragmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.sign_up_institution_fragment, null, false, component);
  }

  /**
   * view must be the root of a sign_up_institution_fragment layout, and the lookup result is cast
   * to this type.
   */
  public static SignUpInstitutionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SignUpInstitutionFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (SignUpInstitutionFragmentBinding)bind(component, view, R.layout.sign_up_institution_fragment);
  }
}
