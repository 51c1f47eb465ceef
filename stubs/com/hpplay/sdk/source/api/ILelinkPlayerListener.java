// Stand-in for the Lelink cast SDK's player listener (com.hpplay.sdk, a vendor SDK that drives a TV;
// a plain stand-in, not rebuilt). Positions and durations are in seconds.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    int PUSH_ERROR_INIT = 210000;
    int PUSH_ERROR_FILE_NOT_EXISTS = 210001;
    int PUSH_ERROR_NOT_SUPPORTED = 210003;
    int PUSH_ERROR_DEVICE_OFFLINE = 210004;

    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
