package cn.eltevel.lianpin;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cn.eltevel.lianpin.databinding.ActivityIntroBindingImpl;
import cn.eltevel.lianpin.databinding.FragmentIntroPage1BindingImpl;
import cn.eltevel.lianpin.databinding.FragmentIntroPage2BindingImpl;
import cn.eltevel.lianpin.databinding.FragmentIntroPage3BindingImpl;
import cn.eltevel.lianpin.databinding.SignUpInstitutionFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout resource ids to binding classes for the five data-bound layouts of this module.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  
  private static final int LAYOUT_ACTIVITYINTRO = 1;

  private static final int LAYOUT_FRAGMENTINTROPAGE1 = 2;

  private static final int LAYOUT_FRAGMENTINTROPAGE2 = 3;

  private static final int LAYOUT_FRAGMENTINTROPAGE3 = 4;

  private static final int LAYOUT_SIGNUPINSTITUTIONFRAGMENT = 5;

  /**
   * Translates R.layout ids to the local 1..5 constants; unknown ids read back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.eltevel.lianpin.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.eltevel.lianpin.R.layout.fragment_intro_page1, LAYOUT_FRAGMENTINTROPAGE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.eltevel.lianpin.R.layout.fragment_intro_page2, LAYOUT_FRAGMENTINTROPAGE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.eltevel.lianpin.R.layout.fragment_intro_page3, LAYOUT_FRAGMENTINTROPAGE3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.eltevel.lianpin.R.layout.sign_up_institution_fragment, LAYOUT_SIGNUPINSTITUTIONFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A result of 0 means the layout is not data-bound here, so the method falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view tag carries the layout name plus a "_0" suffix, and each case must match it
      // exactly.
      final Object tag = view.getTag();
      if(tag == null) {
        // A bound layout with no tag cannot be checked, so this fails loudly rather than returning
        // null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINTRO: {
          if("layout/activity_intro_0".equals(tag)) {
            return new ActivityIntroBindingImpl(bindingComponent, view);
          }
          // A mismatched tag means the view was inflated from some other layout and is rejected.
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTROPAGE1: {
          if("layout/fragment_intro_page1_0".equals(tag)) {
            return new FragmentIntroPage1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro_page1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTROPAGE2: {
          if("layout/fragment_intro_page2_0".equals(tag)) {
            return new FragmentIntroPage2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro_page2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTROPAGE3: {
          if("layout/fragment_intro_page3_0".equals(tag)) {
            return new FragmentIntroPage3BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro_page3 is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNUPINSTITUTIONFRAGMENT: {
          if("layout/sign_up_institution_fragment_0".equals(tag)) {
            return new SignUpInstitutionFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sign_up_institution_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root form: none of these layouts have merge roots, so after the tag check it always
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input returns null before the lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check; a null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is chained so its bindings are found as well.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so the table is built only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_intro_0", cn.eltevel.lianpin.R.layout.activity_intro);
      sKeys.put("layout/fragment_intro_page1_0", cn.eltevel.lianpin.R.layout.fragment_intro_page1);
      sKeys.put("layout/fragment_intro_page2_0", cn.eltevel.lianpin.R.layout.fragment_intro_page2);
      sKeys.put("layout/fragment_intro_page3_0", cn.eltevel.lianpin.R.layout.fragment_intro_page3);
      sKeys.put("layout/sign_up_institution_fragment_0", cn.eltevel.lianpin.R.layout.sign_up_institution_fragment);
    }
  }
}
