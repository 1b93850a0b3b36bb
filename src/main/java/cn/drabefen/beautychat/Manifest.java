package cn.drabefen.beautychat;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
 
public final class Manifest {
    
    /**
     * Holds the custom push-receive permission string, which is prefixed with the application ID.
     */
    public static final class permission {
        /** The application must declare this in a uses-permission tag
          * to register {@link android.content.BroadcastReceiver BroadcastReceiver}
          * that receives the FRAMEWORK-LEVEL push notifications 
          */
        public static final String MIPUSH_RECEIVE="cn.drabefen.beautychat.permission.MIPUSH_RECEIVE";
    }
}
