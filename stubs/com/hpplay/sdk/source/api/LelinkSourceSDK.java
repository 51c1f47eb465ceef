// Stand-in for the Lelink cast SDK's entry point (com.hpplay.sdk). The real SDK drives a TV and signs
// in to its maker's service with the app's id and secret; this is a plain stand-in for that device, not
// a rebuild: binding is refused (there is no sign-in service here), browsing announces one TV, which
// connects and "plays" a pushed video by reporting loading, start and a position each second, and
// answers pause, stop, seek and volume. Answers arrive on the main thread.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.e4a.runtime.android.E4Aapplication;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;

public class LelinkSourceSDK {
    public static final int MEDIA_TYPE_VIDEO = 102;
    /** The stand-in TV does not decode what it is sent; it reports this length (seconds). */
    private static final long DURATION = 600;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo tv = new LelinkServiceInfo("客厅的电视",
            InetAddress.getLoopbackAddress().getHostAddress(), "Lelink", true);
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private LelinkServiceInfo connected;
    private boolean playing;
    private boolean loaded;
    private long position;
    private final Runnable announce = () -> {
        if (browseListener != null) browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<>(Collections.singletonList(tv)));
    };
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (position >= DURATION) {
                playing = false;
                loaded = false;
                if (playListener != null) playListener.onCompletion();
                return;
            }
            if (playListener != null) playListener.onPositionUpdate(DURATION, position);
            position++;
            main.postDelayed(this, 1000);
        }
    };

    private final Runnable start = () -> {
        if (playListener != null) playListener.onStart();
        tick.run();
    };

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    /** Refused: the SDK signs in to its maker's service, which is not here. */
    public boolean bindSdk(Context context, String appId, String appSecret) {
        return false;
    }

    /** Ends browsing, playing and the connection, drops the listeners, and clears the bind flag. */
    public void unBindSdk() {
        main.removeCallbacksAndMessages(null);
        playing = false;
        loaded = false;
        connected = null;
        browseListener = null;
        connectListener = null;
        playListener = null;
        E4Aapplication.setBindSucceeded(false);
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        connectListener = listener;
        return this;
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
        return this;
    }

    public void startBrowse() {
        main.removeCallbacks(announce);
        main.postDelayed(announce, 500);
    }

    public void stopBrowse() {
        main.removeCallbacks(announce);
        if (browseListener != null) {
            final IBrowseListener listener = browseListener;
            main.post(() -> listener.onBrowse(IBrowseListener.BROWSE_STOP, new ArrayList<>()));
        }
    }

    public void connect(final LelinkServiceInfo info) {
        main.post(() -> {
            if (info != tv) {
                if (connectListener != null) connectListener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED, IConnectListener.CONNECT_ERROR_IM_UNREACHABLE);
                return;
            }
            connected = info;
            if (connectListener != null) connectListener.onConnect(info, IConnectListener.CONNECT_TYPE_LELINK);
        });
    }

    public boolean disConnect(LelinkServiceInfo info) {
        if (info == null || info != connected) return false;
        stopPlay();
        connected = null;
        return true;
    }

    public void startPlayMedia(final LelinkPlayerInfo info) {
        main.removeCallbacks(start);
        main.removeCallbacks(tick);
        playing = false;
        main.post(() -> {
            if (playListener == null) return;
            if (connected == null || (info.serviceInfo != null && info.serviceInfo != connected)) {
                playListener.onError(ILelinkPlayerListener.PUSH_ERROR_INIT, ILelinkPlayerListener.PUSH_ERROR_DEVICE_OFFLINE);
            } else if (info.type != MEDIA_TYPE_VIDEO) {
                playListener.onError(ILelinkPlayerListener.PUSH_ERROR_INIT, ILelinkPlayerListener.PUSH_ERROR_NOT_SUPPORTED);
            } else if (TextUtils.isEmpty(info.url)) {
                playListener.onError(ILelinkPlayerListener.PUSH_ERROR_INIT, ILelinkPlayerListener.PUSH_ERROR_FILE_NOT_EXISTS);
            } else {
                playListener.onLoading();
                position = 0;
                loaded = true;
                playing = true;
                main.postDelayed(start, 500);
            }
        });
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        main.removeCallbacks(start);
        main.removeCallbacks(tick);
        main.post(() -> {
            if (playListener != null) playListener.onPause();
        });
    }

    public void stopPlay() {
        if (!loaded) return;
        playing = false;
        loaded = false;
        main.removeCallbacks(start);
        main.removeCallbacks(tick);
        main.post(() -> {
            if (playListener != null) playListener.onStop();
        });
    }

    public void seekTo(final int seconds) {
        if (!loaded) return;
        position = Math.max(0, Math.min(seconds, DURATION));
        main.post(() -> {
            if (playListener != null) playListener.onSeekComplete(seconds);
        });
    }

    public void setVolume(final int volume) {
        if (connected == null) return;
        main.post(() -> {
            if (playListener != null) playListener.onVolumeChanged(volume);
        });
    }
}
