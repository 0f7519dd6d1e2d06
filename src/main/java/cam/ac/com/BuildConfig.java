package cam.ac.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cam.pvcam.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PVCamWiFi";
  public static final int VERSION_CODE = 20230619;
  public static final String VERSION_NAME = "23.06.19";
  public static final int g_current_oem = 4;
}
