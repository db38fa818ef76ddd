package cn.eltevel.lianpin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.eltevel.lianpin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.4.3";
  public static final String API_SERVER = "https://api.service.example";
  public static final String FRONT_END_BASE_URL = "https://h5.service.example/";
  public static final String JOB_MARKET_BASE_URL = "https://jobs.service.example/";
}
