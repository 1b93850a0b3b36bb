package cn.drabefen.beautychat.util.liveutil;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * The ring of the call screen: the device's default ringtone, looped until releasePlayer. With no
 * ringtone set or one that cannot be played, the call stays silent.
 */
public class CallRingUtil {
    private final Context context;
    private MediaPlayer player;

    public CallRingUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts ringing; does nothing while it rings already. */
    public void playCallMusic() {
        if (player != null) {
            return;
        }
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (ringtone == null) {
            ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        if (ringtone == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mp.setDataSource(context, ringtone);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            player = mp;
        } catch (IOException | RuntimeException e) {
            Log.w("CallRingUtil", "ringtone cannot be played", e);
            mp.release();
        }
    }

    /** Stops ringing and frees the player; safe to call any number of times. */
    public void releasePlayer() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException ignored) {
        }
        player.release();
        player = null;
    }
}
