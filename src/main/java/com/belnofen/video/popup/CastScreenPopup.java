/*
 * Shows a centered popup that searches for cast receivers, connects to one, and remotely controls
 * playback of a single URL on it. onCreate registers browse, connect and player listeners on the
 * casting SDK singleton, starts a search and then binds the views. SDK callbacks post their view
 * work to the main thread through ThreadUtils. connectedInfo is the shared connection state: it is
 * set on connect, cleared on disconnect, and checked by each playback and volume control before it
 * sends a command. Position updates go as a Message to ProgressHandler, which refreshes the time
 * labels and progress bar; onDestroy stops play and unbinds the SDK.
 */
package com.belnofen.video.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.e4a.runtime.android.E4Aapplication;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.lxj.xpopup.core.CenterPopupView;
import com.belnofen.video.adapter.DeviceAdapter;
import com.belnofen.video.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CastScreenPopup extends CenterPopupView {

    private String tag = "CastScreenPopup";
    private ProgressBar loadingBar;
    private TextView startSearchText;
    private TextView stopSearchText;
    private TextView connectStateText;
    private TextView deviceNameText;
    private Switch muteSwitch;
    /**
     * Set through setPlayerUrl and read only by playMedia, at the moment the play button is
     * pressed.
     */
    private String playerUrl;
    private TextView playText;
    private TextView pauseText;
    private TextView stopText;
    private TextView currentTimeText;
    private TextView durationText;
    private ProgressHandler handler;
    private SeekBar progressSeekBar;
    private SeekBar volumeSeekBar;
    /**
     * Null means no device is connected. Each playback control shows a toast and returns while it
     * is null, and playMedia hands it to the SDK as the target device.
     */
    private LelinkServiceInfo connectedInfo;
    private RecyclerView deviceRecyclerView;
    private DeviceAdapter deviceAdapter;
    /**
     * Handed to deviceAdapter when the adapter is built and changed in place afterwards.
     * notifyDataSetChanged is called after each change. It is emptied by both search buttons and
     * replaced in full when a browse result arrives.
     */
    private List<LelinkServiceInfo> serviceInfos = new ArrayList<>();

    public CastScreenPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * Registers all three listeners before starting the browse, so the first results already reach
     * browseListener. Unlike the search buttons, it does not check isCastInitialized.
     */
    private void startDiscovery() {
        // 设置监听回调
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener)
                .setConnectListener(connectListener)
                .setPlayListener(playerListener);
        // 开启设备发现
        LelinkSourceSDK.getInstance().startBrowse();
    }

    /**
     * The two seek bars share one listener, which tells them apart by view id. Device list taps
     * connect or disconnect the item at the tapped position.
     */
    private void initViews() {
        loadingBar = findViewById(R.id.cast_loading);
        findViewById(R.id.cast_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        muteSwitch = findViewById(R.id.mute_switch);
        // Unmuting restores the volume bar's current position, not a stored level. For example,
        // with the bar at 40, unchecking sends setVolume(40). The switch's checked state changes
        // even when there is no connection.
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // connectedInfo is set in onConnect and cleared by onDisconnect or a successful
                // long-press disconnect.
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                if (b) {
                    // 静音
                    LelinkSourceSDK.getInstance().setVolume(0);
                } else {
                    // 取消静音
                    LelinkSourceSDK.getInstance().setVolume(volumeSeekBar.getProgress());
                }
            }
        });
        currentTimeText = findViewById(R.id.current_time);
        durationText = findViewById(R.id.duration);
        progressSeekBar = findViewById(R.id.seek_progress);
        volumeSeekBar = findViewById(R.id.seek_volume);

        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        volumeSeekBar.setOnSeekBarChangeListener(seekListener);

        startSearchText = findViewById(R.id.start_search);
        stopSearchText = findViewById(R.id.stop_search);
        // Clears the shown list first so stale devices disappear while a new search runs. The
        // loading bar stays visible until browseListener receives event 1, 2, 3 or -1, each of
        // which hides it.
        startSearchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!E4Aapplication.isCastInitialized()) {
                    ToastUtils.showToast("投屏未初始化成功");
                    return;
                }
                serviceInfos.clear();
                deviceAdapter.notifyDataSetChanged();
                loadingBar.setVisibility(View.VISIBLE);
                LelinkSourceSDK.getInstance().startBrowse();
                ToastUtils.showToast("开始搜索");
            }
        });
        // Stopping also empties the list, so devices already found can no longer be tapped to
        // connect.
        stopSearchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!E4Aapplication.isCastInitialized()) {
                    ToastUtils.showToast("投屏未初始化成功");
                    return;
                }
                serviceInfos.clear();
                deviceAdapter.notifyDataSetChanged();
                loadingBar.setVisibility(View.GONE);
                LelinkSourceSDK.getInstance().stopBrowse();
                ToastUtils.showToast("停止搜索");
            }
        });

        pauseText = findViewById(R.id.pause);
        stopText = findViewById(R.id.stop);
        playText = findViewById(R.id.play);

        playText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                // playMedia adds its own check for an empty URL.
                playMedia();
            }
        });

        pauseText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                LelinkSourceSDK.getInstance().pause();
            }
        });

        stopText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                LelinkSourceSDK.getInstance().stopPlay();
            }
        });

        connectStateText = findViewById(R.id.status);
        deviceNameText = findViewById(R.id.device_name);
        deviceRecyclerView = findViewById(R.id.device_list);
        // Both callbacks index serviceInfos by adapter position, so the list must match what the
        // adapter currently shows.
        deviceAdapter = new DeviceAdapter(getContext(), serviceInfos, new DeviceAdapter.DeviceActionListener() {
            @Override
            public void onItemClick(int pos) {
                // The result arrives later through connectListener. connectedInfo is not set here.
                LelinkSourceSDK.getInstance().connect(serviceInfos.get(pos));
            }

            @Override
            public void onItemLongClick(int pos) {
                // On a true result the popup resets its labels and connectedInfo right away,
                // without waiting for onDisconnect, which clears connectedInfo again if it fires.
                boolean isDisconnected = LelinkSourceSDK.getInstance().disConnect(serviceInfos.get(pos));
                if (isDisconnected) {
                    connectedInfo = null;
                    connectStateText.setText("已断开");
                    deviceNameText.setText("请选择可投屏的设备");
                    ToastUtils.showToast(serviceInfos.get(pos).getName() + "断开连接成功");
                } else {
                    ToastUtils.showToast(serviceInfos.get(pos).getName() + "断开连接失败");
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        deviceRecyclerView.setLayoutManager(manager);
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Needs a non-empty playerUrl from setPlayerUrl, or it only shows a toast. The URL is passed
     * with type 102 to the connected device.
     */
    private void playMedia() {
        // 播放地址为必填
        if (TextUtils.isEmpty(playerUrl)) {
            ToastUtils.showToast("播放地址不能为空");
            return;
        }

        // The target is connectedInfo, which the play button has already checked is non-null.
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setUrl(playerUrl);
        info.setType(LelinkSourceSDK.MEDIA_TYPE_VIDEO);
        info.setLelinkServiceInfo(connectedInfo);
        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }


    /**
     * Acts only when the thumb is released, so a drag sends one seek or volume command rather than
     * one per step.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (seekBar.getId() == R.id.seek_progress) {
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                // The value is on the same scale as the max that ProgressHandler sets from the
                // reported duration.
                LelinkSourceSDK.getInstance().seekTo(progress);
            } else if (seekBar.getId() == R.id.seek_volume) {
                if (connectedInfo == null) {
                    ToastUtils.showToast("请先连接设备");
                    return;
                }
                LelinkSourceSDK.getInstance().setVolume(progress);
            }
        }
    };

    /**
     * Runs its body on the main thread because it touches views and the adapter's list. Event 1
     * replaces the device list with the SDK's result, while events 3, 2 and -1 only log and hide
     * the loading bar.
     */
    private IBrowseListener browseListener = new IBrowseListener() {
        @Override
        public void onBrowse(final int event, final List<LelinkServiceInfo> list) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event == 3) {
                        Log.d(tag, "搜索超时, 可能由于网络原因而出现, 请检查网络环境");
                        loadingBar.setVisibility(View.GONE);
                    }
                    if (event == 2) {
                        Log.d(tag, "停止搜索");
                        loadingBar.setVisibility(View.GONE);
                    }
                    if (event == 1) {
                        Log.d(tag, "搜索成功，搜索到设备数量：" + list.size());
                        // Clearing before addAll keeps repeated results from duplicating devices.
                        // Only the elements are copied; the SDK's list object is not kept.
                        serviceInfos.clear();
                        serviceInfos.addAll(list);
                        deviceAdapter.notifyDataSetChanged();
                        loadingBar.setVisibility(View.GONE);
                    }
                    if (event == -1) {
                        Log.d(tag, "搜索失败，Auth错误，请检查您的网络设置或AppId和AppSecret");
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int type) {
            // Assigned before posting to the main thread, so the controls treat the device as
            // connected as soon as this callback runs.
            connectedInfo = info;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(info.getName() + "连接成功");
                    connectStateText.setText("已连接");
                    deviceNameText.setText(info.getName());
                    currentTimeText.setText("00:00");
                    durationText.setText("00:00");
                    // Max and progress stay at 0 until the first position update reaches
                    // ProgressHandler.
                    progressSeekBar.setMax(0);
                    progressSeekBar.setProgress(0);
                    // Re-applies mute on each new connection, because the switch may have been
                    // checked while no device was connected, when its toggle sent nothing.
                    if (muteSwitch.isChecked()) {
                        LelinkSourceSDK.getInstance().setVolume(0);
                    }
                }
            });
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int errorCode, int extra) {
            // Keeps the unknown-status text when errorCode matches none of the three handled
            // values. For 212000 and 212010 the extra code selects a sub-message, with a generic
            // message for any other extra.
            String text = "未知状态";
            if (errorCode == 212012) {
                text = info.getName() + "等待用户确认";
            } else if (errorCode == 212000) {
                if (extra == 212013) {
                    text = info.getName() + "连接被拒绝";
                } else if (extra == 212014) {
                    text = info.getName() + "防骚扰响应超时";
                } else if (extra == 212015) {
                    text = info.getName() + "已被加入投屏黑名单";
                } else {
                    text = info.getName() + "连接断开";
                }
            } else if (errorCode == 212010) {
                if (extra == 212018) {
                    text = info.getName() + "不在线";
                } else {
                    text = info.getName() + "连接失败";
                }
            }
            final String message = text;
            // Like the labels below, the controls treat the popup as not connected again.
            connectedInfo = null;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectStateText.setText("未连接");
                    deviceNameText.setText("请选择可投屏的设备");
                    ToastUtils.showToast(message);
                }
            });
        }
    };

    private ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onSeekComplete(int i) {
        }

        @Override
        public void onError(int type, final int errorCode) {
            // Each type selects a group of errorCode checks, and unlisted pairs keep the
            // unknown-error text. Type 211010 sets its message regardless of errorCode. The checks
            // are separate ifs, but no code repeats within a group, so at most one matches.
            String error24 = "未知错误";
            if (type == 210000) {
                if (errorCode == 210001) {
                    error24 = "推送的本地文件不存在";
                }
                if (errorCode == 210004) {
                    error24 = "远端设备不在线";
                }
                if (errorCode == 210003) {
                    error24 = "远端设备不支持推送的媒体类";
                }
            }
            if (type == 210010) {
                if (errorCode == 210011) {
                    error24 = "接收端无响应结果";
                }
                if (errorCode == 210012) {
                    error24 = "接收端无响应";
                }
                if (errorCode == 211026) {
                    error24 = "需要输入投屏码";
                }
                if (errorCode == 22100) {
                    error24 = "接收端不支持透传";
                }
            }
            if (type == 211000) {
                if (errorCode == 211001) {
                    error24 = "手机不支持镜像";
                }
                if (errorCode == 211002) {
                    error24 = "用户拒绝截屏授权";
                }
                if (errorCode == 211004) {
                    error24 = "接收端设备不支持镜像";
                }
                if (errorCode == 211026) {
                    error24 = "镜像需要投屏码";
                }
                if (errorCode == 211017) {
                    error24 = "请重试";
                }
                if (errorCode == 211015) {
                    error24 = "接收端不支持抢占";
                }
                if (errorCode == 211022) {
                    error24 = "协议交互出错";
                }
            }
            if (type == 211010) {
                error24 = "镜像准备错误";
            }
            if (type == 211020) {
                if (errorCode == 211011) {
                    error24 = "获取镜像端口出错";
                }
                if (errorCode == 211027) {
                    error24 = "设备不支持抢占";
                }
                if (errorCode == 211012) {
                    error24 = "获取接收端信息出错";
                }
                if (errorCode == 211026) {
                    error24 = "需要输入投屏码";
                }
                if (errorCode == 211013) {
                    error24 = "编码器出错";
                }
                if (errorCode == 211036) {
                    error24 = "网络断开";
                }
            }
            final String error = error24;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(error);
                }
            });
        }

        @Override
        public void onInfo(int type, final int extra) {
        }

        @Override
        public void onInfo(int type, String extra) {
        }

        @Override
        public void onVolumeChanged(float v) {
        }

        @Override
        public void onCompletion() {
        }

        // Moves to the main thread, then forwards the update to ProgressHandler as message 103.
        // Both long values are cast to int to fit arg1 and arg2.
        @Override
        public void onPositionUpdate(final long duration, final long position) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 103;
                        message.arg1 = (int) duration;
                        message.arg2 = (int) position;
                        handler.sendMessage(message);
                    }
                }
            });
        }

        @Override
        public void onLoading() {
        }
    };

    /**
     * Called only from onDestroy. Play is stopped before the SDK is unbound.
     */
    private void releaseSdk() {
        LelinkSourceSDK.getInstance().stopPlay();
        // 释放sdk
        LelinkSourceSDK.getInstance().unBindSdk();
    }

    /**
     * handler is created last, so position updates that arrive before this point are dropped by
     * the null check in onPositionUpdate.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        startDiscovery();
        initViews();
        handler = new ProgressHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSdk();
    }

    /**
     * May be called before or after the popup is shown, since playMedia reads the field only when
     * play is pressed.
     */
    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }


    /**
     * Static, with an explicit popup reference and bound to the main looper, so handleMessage can
     * update the popup's views directly.
     */
    private static class ProgressHandler extends Handler {
        private final CastScreenPopup popup;

        ProgressHandler(CastScreenPopup popup) {
            super(Looper.getMainLooper());
            this.popup = popup;
        }

        // Message 103: the device's duration (arg1) and position (arg2), in seconds.
        @Override
        public void handleMessage(Message msg) {
            // Seconds are multiplied by 1000 because stringForTime takes milliseconds. For
            // example, arg2 = 75 is passed as 75000 and shows as 01:15.
            popup.currentTimeText.setText(PlayerUtils.stringForTime(msg.arg2 * 1000));
            popup.durationText.setText(PlayerUtils.stringForTime(msg.arg1 * 1000));
            // The bar's max and progress stay in seconds, which is the scale seekListener later
            // passes to seekTo.
            popup.progressSeekBar.setMax(msg.arg1);
            popup.progressSeekBar.setProgress(msg.arg2);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_cast_screen;
    }
}
