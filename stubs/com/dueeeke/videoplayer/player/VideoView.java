// Stand-in for the player library's VideoView (com.dueeeke.videoplayer, an app fork that no registry serves):
// a FrameLayout holding a player container (render view + controller) that plays a url through the engine
// of VideoViewManager.getConfig().mPlayerFactory, reports its states to the controller and to listeners,
// moves the container onto the window's decor view for full screen, and scales the picture by the render
// view's measure.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerEventListener {

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    protected P mMediaPlayer;
    protected final FrameLayout mPlayerContainer;
    protected BaseVideoController mVideoController;
    protected RenderView mRenderView;
    protected String mUrl;
    protected Map<String, String> mHeaders;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected boolean mIsFullScreen;
    protected int mSavedSystemUiVisibility;
    protected final int[] mVideoSize = {0, 0};
    protected int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    protected float mSpeed = 1f;
    /** Where to seek once prepared (a saved progress). */
    protected long mStartPosition;
    protected ProgressManager mProgressManager;
    protected final List<OnStateChangeListener> mOnStateChangeListeners = new ArrayList<>();

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Starts from idle (prepare, then play), or goes on after a pause or the end. */
    @SuppressWarnings("unchecked")
    public void start() {
        if (mCurrentPlayState == STATE_IDLE) {
            mMediaPlayer = (P) VideoViewManager.getConfig().mPlayerFactory.createPlayer(getContext());
            mMediaPlayer.setPlayerEventListener(this);
            mMediaPlayer.initPlayer();
            addRenderView();
            mStartPosition = mProgressManager == null ? 0 : mProgressManager.getSavedProgress(mUrl);
            mPlayerContainer.setKeepScreenOn(true);
            setPlayState(STATE_PREPARING);
            mMediaPlayer.setDataSource(mUrl, mHeaders);
            if (mCurrentPlayState == STATE_PREPARING) mMediaPlayer.prepareAsync();
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    private void startInPlaybackState() {
        mMediaPlayer.start();
        if (mSpeed != 1f) mMediaPlayer.setSpeed(mSpeed);
        mPlayerContainer.setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            saveProgress();
            mPlayerContainer.setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    /** Goes on after pause(). */
    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) startInPlaybackState();
    }

    /** Stops and frees the engine; the view can start again (e.g. with another url). */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) return;
        saveProgress();
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView.release();
            mRenderView = null;
        }
        mVideoSize[0] = mVideoSize[1] = 0;
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    /** Plays the url again, from the start or (with a progress manager) from the last saved position. */
    public void replay(boolean resetPosition) {
        release();
        if (resetPosition && mProgressManager != null) mProgressManager.saveProgress(mUrl, 0);
        start();
    }

    private void saveProgress() {
        if (mProgressManager != null && isInPlaybackState() && mCurrentPlayState != STATE_PLAYBACK_COMPLETED) {
            mProgressManager.saveProgress(mUrl, getCurrentPosition());
        }
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(long pos) {
        if (isInPlaybackState()) mMediaPlayer.seekTo(pos);
    }

    /** Applied now while playing, otherwise at the next start. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) mMediaPlayer.setSpeed(speed);
    }

    /** One of SCREEN_SCALE_*. */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    /** Width and height of the video in pixels; 0 until the engine reports them. */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayerState(mCurrentPlayerState);
            controller.setPlayState(mCurrentPlayState);
        }
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListeners.add(listener);
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) mVideoController.setPlayState(playState);
        for (OnStateChangeListener listener : new ArrayList<>(mOnStateChangeListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
        for (OnStateChangeListener listener : new ArrayList<>(mOnStateChangeListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    /** Back: the controller first (locked), then leaving full screen. True when used. */
    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) return true;
        if (mIsFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Moves the player onto the whole window, landscape, without system bars. */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mIsFullScreen || activity == null) return;
        mIsFullScreen = true;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mSavedSystemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (!mIsFullScreen || activity == null) return;
        mIsFullScreen = false;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(mSavedSystemUiVisibility);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPlayerState(PLAYER_NORMAL);
    }

    private void addRenderView() {
        mRenderView = new RenderView(getContext(), mMediaPlayer);
        mPlayerContainer.addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mStartPosition > 0) mMediaPlayer.seekTo(mStartPosition);
        startInPlaybackState();
    }

    @Override
    public void onCompletion() {
        mPlayerContainer.setKeepScreenOn(false);
        if (mProgressManager != null) mProgressManager.saveProgress(mUrl, 0);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoSize[0] = width;
        mVideoSize[1] = height;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    /** The picture: a TextureView whose measured size follows the video size and the scale type. */
    protected class RenderView extends TextureView implements TextureView.SurfaceTextureListener {
        private final AbstractPlayer mPlayer;
        private SurfaceTexture mSurfaceTexture;
        private Surface mSurface;

        RenderView(Context context, AbstractPlayer player) {
            super(context);
            mPlayer = player;
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int videoWidth = mVideoSize[0];
            int videoHeight = mVideoSize[1];
            boolean known = videoWidth > 0 && videoHeight > 0;
            switch (mScreenScaleType) {
                case SCREEN_SCALE_16_9:
                    videoWidth = 16;
                    videoHeight = 9;
                    break;
                case SCREEN_SCALE_4_3:
                    videoWidth = 4;
                    videoHeight = 3;
                    break;
                case SCREEN_SCALE_MATCH_PARENT:
                    known = false;
                    break;
                case SCREEN_SCALE_ORIGINAL:
                    if (known) {
                        width = videoWidth;
                        height = videoHeight;
                        known = false;
                    }
                    break;
            }
            if (known || mScreenScaleType == SCREEN_SCALE_16_9 || mScreenScaleType == SCREEN_SCALE_4_3) {
                // Fit the whole picture inside, or for CENTER_CROP cover the area (the parent clips the rest).
                boolean wider = (long) videoWidth * height > (long) width * videoHeight;
                if (wider != (mScreenScaleType == SCREEN_SCALE_CENTER_CROP)) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (mSurfaceTexture != null) {
                // Attached again (full screen moves the container): keep showing the same texture.
                setSurfaceTexture(mSurfaceTexture);
            } else {
                mSurfaceTexture = surfaceTexture;
                mSurface = new Surface(surfaceTexture);
                mPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        /** Kept over a detach; freed in release(). */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        void release() {
            if (mSurface != null) mSurface.release();
            if (mSurfaceTexture != null) mSurfaceTexture.release();
        }
    }
}
