/*
 * Plays the video whose URL arrives in the launching intent's extras, sized to the screen width.
 * When the approval flag is set, it shows approve and disapprove buttons. Either button hands
 * RESULT_OK or RESULT_CANCELED back to the caller and closes the screen.
 */
package com.synodex.klink.video;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;

public class VideoViewActivity extends BaseActivity {

    @InjectView(R.id.approve_video_parent)
    LinearLayout approveParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_view);
        super.onCreate(savedInstanceState);
        // Binding must happen before approveParent is read below, or the visibility call would hit
        // a null field.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        Bundle extras = getIntent().getExtras();
        String videoUrl = extras.getString("videoUrl");
        // A missing flag reads as false, so the approval row keeps the visibility set in the
        // layout.
        boolean isApprovalView = extras.getBoolean("approve_video_view");

        if (isApprovalView) {
            approveParent.setVisibility(View.VISIBLE);
        }

        final VideoPlayer videoView = (VideoPlayer) this.findViewById(R.id.kontent_video);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 4:3 frame sized to the screen width
        int videoHeight = (int) (metrics.widthPixels * 3 / 4.0f);
        int videoWidth = metrics.widthPixels;
        videoView.setVideoAspect(videoWidth, videoHeight);

        videoView.setVideoPath(videoUrl);
        videoView.setMediaController(new android.widget.MediaController(this));
        videoView.requestFocus();
        videoView.start();
    }

    @OnClick(R.id.approve)
    void approve() {
        // The starting activity receives this code through its activity result.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.disapprove)
    void disapprove() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
