package cn.eltevel.lianpin;

/**
 * Permission name constants used by the push service.
 */
public final class Manifest {
  public static final class permission {
    /** Permission for the GetuiService service. */
    public static final String lianpin = "getui.permission.GetuiService.cn.eltevel.lianpin";
  }
}
