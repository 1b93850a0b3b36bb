/*
 * Opens the given video source full screen in the player library's standard player, with an empty
 * string as final argument.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 播放视频
 */

public class PlayVideoUtils {
    public static void playVideo(Context context, String videoSrc) {
        JCVideoPlayerStandard.startFullscreen(context,JCVideoPlayerStandard.class, videoSrc, "");
    }
}
