/*
 * Drives the casting popup end to end under Robolectric. A player screen is opened through the
 * search flow, and the popup is shown from the player's cast buttons. The tests then use the
 * popup's browse, connect, play, seek, pause, volume, mute, stop and disconnect controls against
 * the Lelink SDK. Time moves only through idle, which runs the main looper on an advanced clock,
 * because the TV's answers arrive as callbacks posted to it. The bind flag on E4Aapplication gates
 * every control, and tearDown unbinds the SDK so each test starts unbound.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.popup.CastScreenPopup;
import com.dueeeke.videoplayer.player.VideoView;
import com.e4a.runtime.android.E4Aapplication;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Casting the playing episode through the Lelink stand-in (a plain TV). */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * The TV's name appears in the device row, in the connect and disconnect toasts, and in
     * device_name. The disconnect expectations are built by prefixing it.
     */
    private static final String TV = "客厅的电视";

    @Before
    public void setUp() throws Exception {
        Env.playable();
    }

    @After
    public void tearDown() {
        // Unbinding after every test keeps a bind made by one test from reaching the next.
        // unboundCastSaysSoAndOpensNothing depends on starting unbound.
        LelinkSourceSDK.getInstance().unBindSdk();
    }

    /** Runs the main looper with its clock moved on by ms (the stand-in TV answers on that clock). */
    private static void idle(long ms) {
        // idleFor advances the shadow clock and runs every task that falls due on the way.
        // Callbacks posted with a delay, such as discovery results, need this to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toast() {
        // Only the latest toast is read, so tests call ShadowToast.reset where an earlier toast
        // with the same text could pass the assertion by itself.
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity -> 搜索 tab -> search a catalogue title -> tap the first result. */
    private static PlayerActivity openPlayer() {
        VideoResourceActivity res = Env.search(Env.searchTab(Env.main()), "流浪星河");
        Env.row(Env.resultList(res), 0).performClick();
        return Env.follow(res, PlayerActivity.class);
    }

    /** A popup on a plain activity, for the rules its listeners and controls follow. */
    private static CastScreenPopup plainPopup() {
        // A bare Activity hosts the popup, so no player or episode URL is involved and only the
        // popup's own checks answer.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CastScreenPopup popup = new CastScreenPopup(activity);
        popup.show();
        // Lets work posted by show() run before the popup's views are looked up.
        idle(10);
        return popup;
    }

    private static RecyclerView browse(View popup) {
        popup.findViewById(R.id.start_search).performClick();
        // 600 ms of clock lets the discovery answer arrive and fill device_list. The stop/browse
        // step in the main test waits the same amount.
        idle(600);
        return popup.findViewById(R.id.device_list);
    }

    private static void press(View row, boolean longPress) {
        // Both events share downTime t, so the row sees one gesture. Holding past
        // getLongPressTimeout plus 100 ms fires the long click before ACTION_UP, while 20 ms stays
        // a tap.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 20);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets the click or long-click handler and any connect or disconnect callback run before
        // the test asserts.
        idle(100);
    }

    private static void drag(SeekBar bar, int to) {
        // setProgress alone does not reach onStopTrackingTouch, where the popup acts on a seek or
        // volume change. The shadow's listener is called by hand to mimic lifting the finger.
        bar.setProgress(to);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(10);
    }

    @Test
    public void unboundCastSaysSoAndOpensNothing() {
        PlayerActivity player = openPlayer();
        View decor = player.getWindow().getDecorView();
        // Both cast entry points must refuse while unbound. Resetting each round keeps the second
        // check from passing on the first button's toast.
        for (int button : new int[] {R.id.r3, R.id.iv_cast}) {
            ShadowToast.reset();
            player.findViewById(button).performClick();
            idle(10);
            assertEquals("投屏初始化失败", toast());
            // No device_list anywhere in the decor view shows the popup was never attached.
            assertNull(decor.findViewById(R.id.device_list));
        }
    }

    @Test
    public void boundCastPlaysTheEpisodeOnTheTv() throws Exception {
        PlayerActivity player = openPlayer();
        // The bind is set after the player opens but before the click, because the click is where
        // the bind is checked.
        E4Aapplication.setBindSucceeded(true);
        player.findViewById(R.id.iv_cast).performClick();
        idle(10);
        View decor = player.getWindow().getDecorView();
        View popup = decor.findViewById(R.id.cast_close);
        while (!(popup instanceof CastScreenPopup)) popup = (View) popup.getParent();
        assertEquals(((VideoView) player.findViewById(R.id.player)).getUrl(), Env.field(popup, "playerUrl"));

        // browse, stop, browse: the loading bar shows while the TV is looked for
        popup.findViewById(R.id.start_search).performClick();
        assertEquals("开始搜索", toast());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.cast_loading).getVisibility());
        popup.findViewById(R.id.stop_search).performClick();
        idle(600);
        assertEquals("停止搜索", toast());
        assertEquals(View.GONE, popup.findViewById(R.id.cast_loading).getVisibility());
        RecyclerView devices = browse(popup);
        assertEquals(View.GONE, popup.findViewById(R.id.cast_loading).getVisibility());
        // A row shows name, loopback IP, online state and type on four lines.
        assertEquals("设备名称：" + TV + "\nIP：127.0.0.1\n是否在线：在线\n类型：Lelink", Env.texts(devices).get(0));

        press(devices.getChildAt(0), false);
        assertEquals(TV + "连接成功", toast());
        assertEquals(List.of("已连接", TV), List.of(Env.text(popup, R.id.status), Env.text(popup, R.id.device_name)));

        // the TV's answers, as it gives them to the popup's player listener
        List<String> answers = new ArrayList<>();
        // The popup's own listener is kept so the proxy can forward every call to it and the
        // popup's labels still update.
        ILelinkPlayerListener shown = Env.field(popup, "playerListener");
        LelinkSourceSDK.getInstance().setPlayListener((ILelinkPlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ILelinkPlayerListener.class}, (p, m, args) -> {
                    // onPositionUpdate is left out because it repeats with the clock and would
                    // make the recorded list depend on timing. Other calls are recorded with their
                    // arguments.
                    if (!m.getName().equals("onPositionUpdate")) answers.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                    return m.invoke(shown, args);
                }));
        popup.findViewById(R.id.play).performClick();
        idle(2600);
        // After 2600 ms of clock the position shows 00:02, and the 600-second duration shows
        // 10:00. The seek bar's max of 600 gives one step per second.
        assertEquals(List.of("00:02", "10:00"), List.of(Env.text(popup, R.id.current_time), Env.text(popup, R.id.duration)));
        SeekBar progress = popup.findViewById(R.id.seek_progress);
        assertEquals(600, progress.getMax());
        // Dragging to 300 sends onSeekComplete[300], and 300 seconds reads 05:00.
        drag(progress, 300);
        idle(1000);
        assertEquals("05:00", Env.text(popup, R.id.current_time));
        popup.findViewById(R.id.pause).performClick();
        idle(3000);
        // Three more seconds after pause still read 05:00, so the position does not move while
        // paused.
        assertEquals("05:00", Env.text(popup, R.id.current_time));
        drag(popup.findViewById(R.id.seek_volume), 30);
        // The first mute click sends volume 0.0. The second sends back the 30.0 set just before,
        // as the expected answers show.
        popup.findViewById(R.id.mute_switch).performClick();
        idle(10);
        popup.findViewById(R.id.mute_switch).performClick();
        popup.findViewById(R.id.stop).performClick();
        idle(10);
        assertEquals(List.of("onLoading", "onStart", "onSeekComplete[300]", "onPause", "onVolumeChanged[30.0]",
                "onVolumeChanged[0.0]", "onVolumeChanged[30.0]", "onStop"), answers);

        // a long press disconnects, and the lifted finger does not connect again
        press(devices.getChildAt(0), true);
        assertEquals(TV + "断开连接成功", toast());
        assertEquals(List.of("已断开", "请选择可投屏的设备"), List.of(Env.text(popup, R.id.status), Env.text(popup, R.id.device_name)));
        popup.findViewById(R.id.play).performClick();
        assertEquals("请先连接设备", toast());

        // closing unbinds the SDK: the popup goes and the next try says so
        popup.findViewById(R.id.cast_close).performClick();
        idle(10);
        assertNull(decor.findViewById(R.id.device_list));
        // Closing clears the bind flag, so r3 answers with the init failure toast again.
        assertFalse(E4Aapplication.isBindSucceeded());
        player.findViewById(R.id.r3).performClick();
        assertEquals("投屏初始化失败", toast());
    }

    @Test
    public void controlsCheckTheBindAndTheConnectionFirst() {
        CastScreenPopup popup = plainPopup();
        // The search buttons check the bind first and refuse with 投屏未初始化成功.
        for (int id : new int[] {R.id.start_search, R.id.stop_search}) {
            ShadowToast.reset();
            popup.findViewById(id).performClick();
            assertEquals("投屏未初始化成功", toast());
        }
        // Each playback and volume control refuses with 请先连接设备 while no device is connected.
        Runnable[] controls = {
                () -> popup.findViewById(R.id.play).performClick(),
                () -> popup.findViewById(R.id.pause).performClick(),
                () -> popup.findViewById(R.id.stop).performClick(),
                () -> popup.findViewById(R.id.mute_switch).performClick(),
                () -> drag(popup.findViewById(R.id.seek_progress), 0),
                () -> drag(popup.findViewById(R.id.seek_volume), 10)};
        for (Runnable control : controls) {
            ShadowToast.reset();
            control.run();
            assertEquals("请先连接设备", toast());
        }
    }

    @Test
    public void disconnectAndErrorCodesTellWhatHappened() throws Exception {
        E4Aapplication.setBindSucceeded(true);
        CastScreenPopup popup = plainPopup();
        // Connects to the first device found, so the connect listener has a connected device to
        // drop.
        press(browse(popup).getChildAt(0), false);
        List<LelinkServiceInfo> found = Env.field(popup, "serviceInfos");
        IConnectListener connect = Env.field(popup, "connectListener");
        // Each row holds the two codes passed to onDisconnect and the expected toast. Under 212000
        // and 212010 an unmatched second code gives that group's general message. The last row's
        // first code matches no group and gives 未知状态 without the TV's name.
        Object[][] disconnects = {
                {212012, 0, TV + "等待用户确认"}, {212000, 212013, TV + "连接被拒绝"}, {212000, 212014, TV + "防骚扰响应超时"},
                {212000, 212015, TV + "已被加入投屏黑名单"}, {212000, 1, TV + "连接断开"}, {212010, 212018, TV + "不在线"},
                {212010, 1, TV + "连接失败"}, {212099, 212018, "未知状态"}};
        for (Object[] d : disconnects) {
            connect.onDisconnect(found.get(0), (Integer) d[0], (Integer) d[1]);
            idle(10);
            assertEquals(d[2], toast());
            // Whatever the codes, every disconnect resets status and device_name to the
            // unconnected prompt.
            assertEquals(List.of("未连接", "请选择可投屏的设备"), List.of(Env.text(popup, R.id.status), Env.text(popup, R.id.device_name)));
        }

        ILelinkPlayerListener player = Env.field(popup, "playerListener");
        // Each row pairs the two codes passed to onError with its toast. Rows 210000/211001 and
        // 219999/210001 give 未知错误, so a second code is matched only under its own first code.
        Object[][] errors = {
                {210000, 210001, "推送的本地文件不存在"}, {210000, 210004, "远端设备不在线"}, {210000, 210003, "远端设备不支持推送的媒体类"},
                {210010, 210011, "接收端无响应结果"}, {210010, 210012, "接收端无响应"}, {210010, 211026, "需要输入投屏码"},
                {210010, 22100, "接收端不支持透传"}, {211000, 211001, "手机不支持镜像"}, {211000, 211002, "用户拒绝截屏授权"},
                {211000, 211004, "接收端设备不支持镜像"}, {211000, 211026, "镜像需要投屏码"}, {211000, 211017, "请重试"},
                {211000, 211015, "接收端不支持抢占"}, {211000, 211022, "协议交互出错"}, {211010, 1, "镜像准备错误"},
                {211020, 211011, "获取镜像端口出错"}, {211020, 211027, "设备不支持抢占"}, {211020, 211012, "获取接收端信息出错"},
                {211020, 211026, "需要输入投屏码"}, {211020, 211013, "编码器出错"}, {211020, 211036, "网络断开"},
                {210000, 211001, "未知错误"}, {219999, 210001, "未知错误"}};
        for (Object[] e : errors) {
            player.onError((Integer) e[0], (Integer) e[1]);
            idle(10);
            // The codes in the message identify which row failed.
            assertEquals(e[0] + "/" + e[1], e[2], toast());
        }
    }
}
