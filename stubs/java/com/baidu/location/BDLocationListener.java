/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener): what a
 * LocationClient hands each fix to, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
