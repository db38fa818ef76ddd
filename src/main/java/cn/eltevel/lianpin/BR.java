package cn.eltevel.lianpin;

/**
 * Binding resource id table; 0 is the only id and names "_all".
 */
public class BR {
  public static final int _all = 0;
}
