package online.jaldano.arukereso;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.shop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bulgaria";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "5.1.0.bg";
  public static final String BASE_URL = "shop.example";
  public static final String ABOUT_APP_URL = "/static/mobil_app_about.html";
  public static final String RECOMMEND_US_LINK = "market://details?id=com.example.shop";
  public static final String MODE = "test";
}
