/*
 * Stands in for Tencent iLive's ILiveMemStatusLisenter: told which members' camera video came on
 * (event 3) or went off (event 4) in the room of a call.
 */
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
