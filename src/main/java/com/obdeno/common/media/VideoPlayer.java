/*
 * Wraps a VideoView in a FrameLayout whose children stack in the order they are added: the video,
 * the full-screen button, then each state layout, with the button brought back on top after every
 * addition. The VideoView's prepared, info, completion and error callbacks show and hide the state
 * layouts and set the flags, while start, pause, suspend and reset drive playback and keep the
 * flags and the resume position consistent. A Runnable posted on this view reports the position
 * each second while playback runs. State layouts must be set before playback for their states to
 * appear.
 */
package com.obdeno.common.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Video player view: a VideoView with the platform MediaController (play/pause, seek bar, times),
 * a full-screen toggle, and the state layouts a screen supplies through the set*Layout methods,
 * shown over the video as playback moves on: cover (before the first start), preload (until the
 * video is prepared), buffer, error, replay (after the end). The net-warning and voice layouts are
 * added hidden; the screen shows them itself.
 */
public class VideoPlayer extends FrameLayout {

    /**
     * Called from setFullScreen after the size and window flag have changed, with the new state.
     */
    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(VideoPlayer player, boolean fullScreen);
    }

    /**
     * Called by positionTicker with VideoView's current position in milliseconds.
     */
    public interface OnPlayPositionChangedListener {
        void onPlayPositionChanged(VideoPlayer player, int position);
    }

    private VideoView videoView;
    private MediaController controller;
    private ImageButton fullScreenButton;
    /**
     * Each state view stays null until its set*Layout call; every show or hide goes through the
     * null-tolerant setVisibility helper.
     */
    private View preloadView;
    private View bufferView;
    private View errorView;
    private View coverView;
    private View replayView;
    private View voiceView;
    private ViewGroup netWarningView;

    /**
     * Set by onPrepared; cleared by error, suspend and reset, and pause and suspend only save the
     * position while it holds.
     */
    private boolean prepared;
    /**
     * started, paused and completed together decide whether positionTicker posts itself again.
     */
    private boolean started;
    private boolean paused;
    private boolean completed;
    /**
     * True between suspend and the next start, which must resume the VideoView before playing.
     */
    private boolean suspended;
    private boolean fullScreen;
    /**
     * Where playback resumes after pause or suspend (the surface, and with it the decoder, goes
     * away while the screen is in the background).
     */
    private int seekPosition;
    /**
     * The layout height saved on entering full screen and restored on leaving it.
     */
    private int normalHeight;

    private MediaPlayer.OnErrorListener errorListener;
    private OnFullScreenChangedListener fullScreenListener;
    private OnPlayPositionChangedListener positionListener;

    /**
     * Reports the play position once a second while playback runs.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            // Reports only while actually playing, so during preparation the ticker keeps running
            // but stays silent.
            if (positionListener != null && videoView.isPlaying()) {
                positionListener.onPlayPositionChanged(VideoPlayer.this, videoView.getCurrentPosition());
            }
            // Stops rescheduling once paused or completed; start removes any pending run before
            // posting, so only one chain runs.
            if (started && !paused && !completed) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        videoView.setMediaController(controller);

        fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        // Hidden until the video is prepared, and again after reset.
        fullScreenButton.setVisibility(View.GONE);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!fullScreen);
            }
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The preload layout goes at preparation or at the first rendered frame, whichever
                // comes first.
                setVisibility(preloadView, View.GONE);
                fullScreenButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setVisibility(bufferView, View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setVisibility(bufferView, View.GONE);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setVisibility(preloadView, View.GONE);
                    setVisibility(coverView, View.GONE);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                // Cleared so the next start, from the replay layout, plays from the beginning
                // rather than a stale paused position.
                seekPosition = 0;
                setVisibility(bufferView, View.GONE);
                setVisibility(replayView, View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Cleared so a later pause or suspend does not save a position from the failed
                // player.
                prepared = false;
                setVisibility(preloadView, View.GONE);
                setVisibility(bufferView, View.GONE);
                setVisibility(errorView, View.VISIBLE);
                if (errorListener != null) {
                    errorListener.onError(mp, what, extra);
                }
                // Handled here: the error layout replaces the platform's error dialog.
                return true;
            }
        });
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Inflates a state layout over the video, initially in the given visibility. The full-screen
     * button stays on top.
     */
    private View addStateLayout(int layoutRes, int visibility) {
        // Inflating against this parent without attaching gives the root FrameLayout params from
        // its layout_* attributes; addView then puts it above every earlier child, so later
        // set*Layout calls stack above earlier ones.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        view.setVisibility(visibility);
        addView(view);
        fullScreenButton.bringToFront();
        return view;
    }

    public void setPreloadLayout(int layoutRes) {
        preloadView = addStateLayout(layoutRes, View.GONE);
    }

    public void setBufferLayout(int layoutRes) {
        bufferView = addStateLayout(layoutRes, View.GONE);
    }

    public void setErrorLayout(int layoutRes) {
        errorView = addStateLayout(layoutRes, View.GONE);
    }

    public void setCoverLayout(int layoutRes) {
        // The cover is the only state layout added visible, so it shows before any video starts.
        coverView = addStateLayout(layoutRes, View.VISIBLE);
    }

    public void setNetWarningLayout(int layoutRes) {
        // The layout's root must be a ViewGroup, or this cast fails.
        netWarningView = (ViewGroup) addStateLayout(layoutRes, View.GONE);
    }

    public void setReplayLayout(int layoutRes) {
        replayView = addStateLayout(layoutRes, View.GONE);
    }

    public void setVoiceLayout(int layoutRes) {
        voiceView = addStateLayout(layoutRes, View.GONE);
    }

    public ViewGroup getNetWarningView() {
        return netWarningView;
    }

    /**
     * The volume panel, or null before setVoiceLayout.
     */
    public View getVoiceView() {
        return voiceView;
    }

    public void setCoverVisibility(int visibility) {
        setVisibility(coverView, visibility);
    }

    /**
     * Plays uri from the start; null stops playback and clears the source.
     */
    public void setVideoURI(Uri uri) {
        // Reset first so the flags, saved position and leftover state layouts of the previous
        // video do not carry over.
        reset();
        videoView.setVideoURI(uri);
        if (uri != null) {
            setVisibility(preloadView, View.VISIBLE);
            // VideoView holds a start requested before preparation and begins once prepared.
            start();
        }
    }

    public void start() {
        // A suspended VideoView must be resumed, which prepares it again, before seeking and
        // starting.
        if (suspended) {
            suspended = false;
            videoView.resume();
        }
        // Seeks to the position saved by pause or suspend and clears it so a later start does not
        // jump back: paused at 42000 ms, start seeks to 42000 then plays.
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
            seekPosition = 0;
        }
        setVisibility(replayView, View.GONE);
        videoView.start();
        started = true;
        paused = false;
        completed = false;
        removeCallbacks(positionTicker);
        post(positionTicker);
    }

    public void pause() {
        // After completion seekPosition stays 0, so the next start restarts; the ticker ends on
        // its next run because paused is set.
        if (prepared && !completed) {
            seekPosition = videoView.getCurrentPosition();
        }
        videoView.pause();
        paused = true;
    }

    /**
     * Frees the decoder but keeps the source and position; start() carries on from there.
     */
    public void suspend() {
        if (prepared && !completed) {
            seekPosition = videoView.getCurrentPosition();
        }
        videoView.suspend();
        suspended = true;
        // The decoder is gone, so prepared waits for the onPrepared that follows resume in start.
        prepared = false;
        paused = true;
    }

    /**
     * Stops playback and hides the state layouts, ready for a new setVideoURI.
     */
    public void reset() {
        videoView.stopPlayback();
        prepared = false;
        started = false;
        paused = false;
        completed = false;
        suspended = false;
        seekPosition = 0;
        // Reset leaves the cover's visibility and the full-screen state as they are.
        removeCallbacks(positionTicker);
        setVisibility(preloadView, View.GONE);
        setVisibility(bufferView, View.GONE);
        setVisibility(errorView, View.GONE);
        setVisibility(replayView, View.GONE);
        fullScreenButton.setVisibility(View.GONE);
    }

    public void release() {
        // Unlike reset, this leaves the flags and state layouts as they are.
        removeCallbacks(positionTicker);
        controller.hide();
        videoView.stopPlayback();
    }

    /**
     * Full screen lets the player fill its parent and hides the status bar; leaving it restores
     * the player's own height.
     */
    public void setFullScreen(boolean fullScreen) {
        // Returning on an unchanged state keeps normalHeight from being overwritten with
        // MATCH_PARENT by a second full-screen call.
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (fullScreen) {
            // A 600 px player is saved as 600, set to MATCH_PARENT, and given 600 again on
            // leaving; the player needs layout params, so it must already be in a parent.
            normalHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = normalHeight;
        }
        setLayoutParams(params);
        // Outside an Activity context only the size changes and the status bar stays.
        if (getContext() instanceof Activity) {
            if (fullScreen) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(this, fullScreen);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * True once playback was asked for since the last reset.
     */
    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        // True from pause or suspend until the next start or reset.
        return paused;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Length in milliseconds, or -1 while nothing is prepared.
     */
    public int getDuration() {
        return videoView.getDuration();
    }

    public int getSeekPosition() {
        // Reads VideoView's live position, not the saved seekPosition field.
        return videoView.getCurrentPosition();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        this.fullScreenListener = listener;
    }

    public void setOnPlayPositionChangedListener(OnPlayPositionChangedListener listener) {
        this.positionListener = listener;
    }
}
