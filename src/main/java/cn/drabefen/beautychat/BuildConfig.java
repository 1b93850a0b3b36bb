package cn.drabefen.beautychat;

/**
 * 自动产生的配置文件，请不要修改内容
 */
 
public final class BuildConfig {

    public static final String APPLICATION_ID = "cn.drabefen.beautychat";

    public static final String BUILD_TYPE = "debug";

    public static final String FLAVOR = "guanwang";

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0.0";

    public static final boolean LOG_DEBUG = true;
}
