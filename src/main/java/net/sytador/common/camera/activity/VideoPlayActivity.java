/*
 * Plays a local video whose path arrives in the "videoUri" extra and offers cancel, play/pause and
 * send buttons; send returns the same path with RESULT_OK. On first preparation the video plays
 * for 150 ms, then pauses and seeks to the 150 ms mark. onSaveInstanceState stores the position
 * and whether it was playing. onRestoreInstanceState reads them back, and onPrepared then seeks
 * there and resumes if needed. The window is switched to fullscreen immersive mode each time it
 * regains focus.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import net.sytador.common.R;
import net.sytador.common.databinding.ActivityVideoPlayBinding;
import net.sytador.common.utils.LanguageContextWrapper;

public class VideoPlayActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ActivityVideoPlayBinding mBinding;

    /**
     * Chooses the branch in onPrepared; set when state comes back from a bundle, or by onResume
     * once the stored position is past the start mark.
     */
    private boolean isRestored;
    /**
     * Playing state as read from the saved bundle; pauseVideo clears it.
     */
    private boolean isVideoPlaying;
    /**
     * Position in milliseconds from which playback resumes; startVideo seeks here when the view is
     * elsewhere.
     */
    private int mPlayMesc;

    /**
     * Start mark in milliseconds, also used as the delay before the first pause; onResume compares
     * against the literal 150, so both must change together.
     */
    private static final int PLAY_START_MESC = 150;

    private static final String PLAY_POSITION = "playPosition";
    private static final String PLAY_STATE = "playState";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_play);

        initView();
    }

    private void initView(){

        mBinding.videoView.requestFocus();
        mBinding.cancelBtn.setOnClickListener(this);
        mBinding.playBtn.setOnClickListener(this);
        mBinding.sendBtn.setOnClickListener(this);

        // An empty or missing path is skipped, leaving the view with no source to prepare.
        String localPath = getIntent().getStringExtra("videoUri");

        if (!TextUtils.isEmpty(localPath)) {
            mBinding.videoView.setVideoPath(localPath);
        }

        mBinding.videoView.setOnCompletionListener(this);
        mBinding.videoView.setOnPreparedListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            setSystemUI();
        }
    }

    /**
     * Flags are ORed into the current visibility so existing flags are kept, and each one is added
     * only on the API level that defines it; below Honeycomb nothing changes.
     */
    private void setSystemUI(){
        Window window = getWindow();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            View decorView = window.getDecorView();
            int screenOption = decorView.getSystemUiVisibility();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                screenOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                screenOption |= View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The inner test repeats the KitKat check (API 19), so inside this block the
                // sticky immersive flag is always added.
                screenOption |= Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0;
            }
            decorView.setSystemUiVisibility(screenOption);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Fresh start: play briefly, then after that same delay pause and seek to the start mark.
        if (!isRestored) {

            mBinding.videoView.start();
            mPlayMesc = PLAY_START_MESC;
            mBinding.videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.videoView.pause();
                    mBinding.videoView.seekTo(PLAY_START_MESC);
                }
            },PLAY_START_MESC);

        }else {
            // Restored: jump to the saved position and resume only if the video was playing when
            // state was saved.
            mBinding.videoView.seekTo(mPlayMesc);

            if (isVideoPlaying) {
                startVideo();
            }
        }
    }

    /**
     * The end of playback rewinds to the start mark and resets the button to its play icon;
     * isVideoPlaying is left as it was.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayMesc = PLAY_START_MESC;
        mBinding.videoView.seekTo(PLAY_START_MESC);
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play);
    }

    @Override
    public void onClick(View v) {

        if(v == mBinding.cancelBtn){
            onBackPressed();
        }else if(v == mBinding.sendBtn){
            // The result carries the path unchanged, read again from the launching intent.
            String localPath = getIntent().getStringExtra("videoUri");

            Intent resultIntent = new Intent();
            resultIntent.putExtra("videoUri", localPath);
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
        }else if(v == mBinding.playBtn){

            if(!mBinding.videoView.isPlaying()){
                startVideo();
            }else{
                pauseVideo();
            }
        }
    }

    private void startVideo(){
        // Seeks only when the view is away from the stored position, for example after
        // onCompletion reset it to 150 while the view still sits at the end.
        if (mPlayMesc != mBinding.videoView.getCurrentPosition()) {
            mBinding.videoView.seekTo(mPlayMesc);
        }
        mBinding.videoView.start();
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_stop);
    }

    private void pauseVideo(){
        mBinding.videoView.pause();
        // Stores where playback stopped, so both startVideo and saved state resume from here.
        mPlayMesc = mBinding.videoView.getCurrentPosition();
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play);
        isVideoPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once true it stays true; otherwise it becomes true only when the stored position is past
        // 150 ms. For example, pausing at 4000 ms and then leaving and returning sets it, so the
        // next onPrepared seeks to 4000 instead of replaying from the start mark.
        if (!isRestored) {
            isRestored = mPlayMesc > 150 ? true : false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // isPlaying must be read before pauseVideo stops playback, or the saved state would always
        // be false; pauseVideo also refreshes mPlayMesc before it is written.
        boolean isPlaying = mBinding.videoView.isPlaying();

        if (isPlaying) {
            pauseVideo();
        }

        outState.putInt(PLAY_POSITION, mPlayMesc);
        outState.putBoolean(PLAY_STATE, isPlaying);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // A non-null bundle marks the activity as restored, so onPrepared takes the
        // seek-and-resume path.
        isRestored = savedInstanceState != null;

        if (isRestored) {
            mPlayMesc = savedInstanceState.getInt(PLAY_POSITION);
            isVideoPlaying = savedInstanceState.getBoolean(PLAY_STATE);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * After the default back handling, the video view's drawing cache is dropped and the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBinding.videoView.destroyDrawingCache();
        finish();
    }
}
