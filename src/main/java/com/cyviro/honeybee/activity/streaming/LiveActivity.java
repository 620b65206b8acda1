/*
 * Plays the videoPath extra in a VideoView and shows loading, error and end messages in a status
 * line. initPlayer attaches the prepared, error and completion listeners before setting the URI.
 * The pause and resume overrides save and restore the playback position, and onDestroy stops
 * playback. mediaType only changes the end-of-playback text.
 */
package com.cyviro.honeybee.activity.streaming;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.util.Tools;

/**
 * 直播/回放播放页。
 * 启动参数：media_type、decode_type、videoPath（播放地址）、roomId、roomName、roomBroadcastUrl、
 * roomCreator（聊天室信息）、livetitle（标题）。
 * 用系统的VideoView播放videoPath；聊天室参数只保存不使用。
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llReturn;
    private TextView tvTitle;
    private TextView tvStatus;
    private VideoView videoView;

    /**
     * "livestream" makes the completion message read as the live stream ending. Any other value,
     * including null, gives the generic end message.
     */
    private String mediaType;
    private String decodeType;
    private String videoPath;
    private String roomId;
    private String roomName;
    private String roomBroadcastUrl;
    private String roomCreator;
    private String liveTitle;

    //暂停时的播放位置，回到前台后继续
    private int pausedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        Intent in = getIntent();
        mediaType = in.getStringExtra("media_type");
        decodeType = in.getStringExtra("decode_type");
        videoPath = in.getStringExtra("videoPath");
        roomId = in.getStringExtra("roomId");
        roomName = in.getStringExtra("roomName");
        roomBroadcastUrl = in.getStringExtra("roomBroadcastUrl");
        roomCreator = in.getStringExtra("roomCreator");
        liveTitle = in.getStringExtra("livetitle");

        llReturn = (LinearLayout) findViewById(R.id.live_title_ll_return);
        tvTitle = (TextView) findViewById(R.id.live_title_tv);
        tvStatus = (TextView) findViewById(R.id.live_status_tv);
        videoView = (VideoView) findViewById(R.id.live_video_view);

        llReturn.setOnClickListener(this);
        tvTitle.setText(liveTitle);

        initPlayer();
    }

    private void initPlayer() {
        // With an empty path no listeners or URI are set. The page stays open and shows only the
        // message.
        if (Tools.isEmptyString(videoPath)) {
            tvStatus.setText("播放地址为空");
            showToast("播放地址为空");
            return;
        }
        tvStatus.setText("正在加载...");
        // The listeners are attached before setVideoURI so that preparation, error and completion
        // events are all caught.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tvStatus.setText("");
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                tvStatus.setText("视频播放失败");
                showToast("视频播放失败");
                // Returning true marks the error as handled, which stops VideoView from showing
                // its own error dialog.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tvStatus.setText("livestream".equals(mediaType) ? "直播已结束" : "播放结束");
            }
        });
        // A leading "/" marks a local file path, which becomes a file URI. Anything else, such as
        // a network address, is parsed as it is.
        Uri uri = videoPath.startsWith("/") ? Uri.fromFile(new java.io.File(videoPath)) : Uri.parse(videoPath);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // start before preparation records the intent to play. onPrepared calls start again once
        // the player is ready.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so pausing at position 0 or while still
        // loading restores nothing later.
        if (videoView != null && videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pausedPosition is 0 on the first resume after onCreate, so that resume does nothing. It
        // is cleared after use so a later resume does not seek back again.
        if (videoView != null && pausedPosition > 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
            pausedPosition = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // stopPlayback releases the player before the activity is torn down.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_title_ll_return) {
            finish();
        }
    }
}
