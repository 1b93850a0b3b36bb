package cn.drabefen.beautychat.activity;

import android.os.Bundle;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 播放视频: plays the "video_url" extra (a live record's video) in the page's player as soon as
 * the screen opens; leaving the screen releases the player.
 */
public class PlayVideoActivity extends BaseActivity {

    private JCVideoPlayerStandard videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setGlobalTitle("视频回放");
        setConttentBg(R.color.color_000000);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoPlayer);
        String videoUrl = getIntent().getStringExtra("video_url");
        if (StringUtils.isEmpty(videoUrl)) {
            ToastUtils.showToast(this, "视频地址无效");
            finish();
            return;
        }
        videoPlayer.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        videoPlayer.startVideo();
    }

    @Override
    public void onBackPressed() {
        // The player's own full screen is left first.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
