package androidx.databinding;

/**
 * The merger that DataBindingUtil instantiates: this module's mapper, which chains the base
 * adapters mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Layout lookups resolve through the mapper added here, which belongs to this module.
    addMapper(new cn.eltevel.lianpin.DataBinderMapperImpl());
  }
}
