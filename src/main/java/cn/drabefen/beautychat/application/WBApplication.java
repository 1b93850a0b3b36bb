/*
 * Starts the app process. It stores the application context in a static field for code that has no
 * Context of its own, loads the saved settings, and sets up a location client that also asks for
 * the address. It then starts the IM kit, registers four custom message types and two item
 * providers that draw them, and only after that hands over to RongYunEvent and then
 * TencentCallEvent.
 */
package cn.drabefen.beautychat.application;

import android.app.Application;
import android.content.Context;

import cn.drabefen.beautychat.im.model.BaseCustomMessage;
import cn.drabefen.beautychat.im.model.CustomGiftMessage;
import cn.drabefen.beautychat.im.model.CustomMessage;
import cn.drabefen.beautychat.im.model.StopLiveMessage;
import cn.drabefen.beautychat.im.provider.BaseCustomMessageItemProvider;
import cn.drabefen.beautychat.im.provider.CustomizeGiftMessageItemProvider;
import cn.drabefen.beautychat.util.ApplicationSetting;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import io.rong.imkit.RongIM;

/**
 * 应用入口：初始化图片库、下载器、融云、腾讯通话与定位
 */
public class WBApplication extends Application {

    /**
     * Set first thing in onCreate, so it is null until the application object has been created;
     * Constants.setUserData skips writing to the preferences while it is null.
     */
    public static Context applicationContext;
    /** 是否有未读私信 */
    public static boolean isUReadMsg = false;
    /** 是否有未读通话记录 */
    public static boolean hasUnreadCallRecord = false;
    /** 是否有未读博客评论 */
    public static boolean hasUnReadBlogComment = false;
    /**
     * Created and configured in onCreate but not started there.
     */
    public static LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        ApplicationSetting.initSetting(this);
        mLocationClient = new LocationClient(applicationContext);
        LocationClientOption option = new LocationClientOption();
        // 需要城市名
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        // The IM kit is initialised before any message type or template is registered with it.
        RongIM.init(this);
        RongIM.registerMessageType(BaseCustomMessage.class);
        RongIM.registerMessageType(CustomGiftMessage.class);
        RongIM.registerMessageType(CustomMessage.class);
        RongIM.registerMessageType(StopLiveMessage.class);
        RongIM.registerMessageTemplate(new BaseCustomMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomizeGiftMessageItemProvider());
        // 在默认扩展模块注册之后替换它
        RongYunEvent.init(this);

        TencentCallEvent.init(this);
    }
}
