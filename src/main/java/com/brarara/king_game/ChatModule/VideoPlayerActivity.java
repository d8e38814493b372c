package com.brarara.king_game.ChatModule;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarara.king_game.R;

/**
 * Plays a chat video full screen. The "url" extra is the message's media URL (a download URL or a
 * local file URI), and the system media controller gives play, pause and seek.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(this);
        // Anchored to the video so the controls overlay it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The "url" extra is required: Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback starts on its own once the source is prepared.
        videoView.setOnPreparedListener(mp -> videoView.start());
    }
}
