/*
 * Tests queueing episodes from the player's download popup and managing them in
 * VideoDownloaderActivity, against VideoDownloadManager under Robolectric. Halting is a loopback
 * HTTP server that holds a download half-sent until the test counts its latch down. That lets the
 * running, paused, error and finished states be seen in order. tasks() reads the manager's list
 * back through its callback. tearDown finishes every followed activity and deletes all tasks, so
 * no test sees another's. Halting.direct clears the standin.url property while a task's request
 * starts, then calls Env.server() again.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.FullScreenPlayerActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.activity.VideoDownloaderActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.VideoDownloaderAdapter;
import com.belnofen.video.category.MyFragment;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.dueeeke.videoplayer.player.VideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Queueing episodes from the player, and managing them in VideoDownloaderActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Before
    public void setUp() throws Exception {
        Env.playable();
        // Robolectric's StatFs knows no disk: give the data partition 1000 blocks, 250 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
    }

    /**
     * Filled by the instance follow helper, so tearDown can finish every activity a test opened.
     */
    private final List<Activity> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (Activity activity : opened) activity.finish(); // ends VideoDownloaderActivity's storage monitor
        // Empties the manager's task list for the next test. tasks() waits for the manager's
        // answer before this loop runs.
        for (VideoTaskItem task : tasks()) VideoDownloadManager.getInstance().deleteVideoTask(task, true);
    }

    // ---- the jobs ----

    @Test
    public void queuesOneEpisodeFromThePlayer() {
        PlayerActivity player = play(search("山海之间"), 1001);
        RecyclerView grid = openDownloadPopup(player);
        assertEquals("[第1集, 第2集, 第3集]", Env.texts(grid).toString());
        Env.row(grid, 1).performClick();
        // The mark is an extra text after the tapped episode, so the flattened texts grow from
        // three to four entries.
        Env.waitFor("the mark", 5000, () -> Env.texts(grid).toString().equals("[第1集, 第2集, 已下载, 第3集]"));
        // A task's title is the show title, a dash and the episode label.
        assertEquals("[山海之间-第2集]", titles(tasks()).toString());
        // A second tap on a queued episode must not queue it again. It toasts 任务已存在 and the count
        // stays at one.
        Env.row(grid, 1).performClick();
        Env.settle(300);
        assertEquals("任务已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tasks().size());
        grid.getRootView().findViewById(R.id.download_close).performClick();
        assertFalse(grid.isShown());
    }

    @Test
    public void queuesAllEpisodesOnceEach() {
        PlayerActivity player = play(search("城市微光"), 1001);
        RecyclerView grid = openDownloadPopup(player);
        // Counting from here means only toasts raised by download_all are compared.
        int toasts = ShadowToast.shownToastCount();
        grid.getRootView().findViewById(R.id.download_all).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog names each task as it is added. \d takes a one-digit episode number.
        Env.waitFor("a task named", 5000, () -> shadowOf(dialog).getMessage().toString().matches("正在添加下载任务：城市微光-第\\d集"));
        Env.waitFor("the end", 10000, () -> !dialog.isShowing());
        Env.settle(1500);
        // The whole batch gives one toast, not one per episode.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("添加下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[城市微光-第1集, 城市微光-第2集, 城市微光-第3集]", titles(tasks()).toString());
        assertEquals(3, Env.texts(grid).stream().filter("已下载"::equals).count());

        // With the tasks deleted, the player's own download-all button queues the same three again
        // and raises a second single toast.
        for (VideoTaskItem task : tasks()) VideoDownloadManager.getInstance().deleteVideoTask(task, true);
        player.findViewById(R.id.layout_all_download).performClick();
        Env.waitFor("the toast", 10000, () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("添加下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[城市微光-第1集, 城市微光-第2集, 城市微光-第3集]", titles(tasks()).toString());
    }

    @Test
    public void downloaderListsTasksAndMovesFinishedOnes() throws Exception {
        // A finished task is made first, so the 已缓存 page has a row before the slow one moves
        // there.
        VideoDownloadManager.getInstance().startDownload(new VideoTaskItem(Env.server() + "/media/4-2.m3u8", "山海之间-第2集"));
        Env.waitFor("the playlist", 10000, () -> tasks().get(0).isCompleted());
        // Port 0 lets the system pick a free port, which the constructor reads back into port.
        try (Halting slow = new Halting(0)) {
            slow.queue("慢-第1集");
            MainActivity main = Env.main();
            main.findViewById(R.id.download).performClick();
            VideoDownloaderActivity dl = follow(main, VideoDownloaderActivity.class);
            TextView storage = dl.findViewById(R.id.storage_text);
            assertTrue(storage.getText().toString(), storage.getText().toString().matches("可用：.+ 总共.+"));
            // 250 of 1000 blocks free leaves 750 used, which is 75 percent.
            assertEquals(75, ((ProgressBar) dl.findViewById(R.id.storage_progress)).getProgress());
            assertEquals("[正在缓存, 已缓存]", Env.texts(dl.findViewById(R.id.indicator)).toString());
            find(dl.findViewById(R.id.indicator), "已缓存").performClick();
            // Tapping the 已缓存 tab moves the ViewPager to page 1.
            assertEquals(1, ((androidx.viewpager.widget.ViewPager) dl.findViewById(R.id.content_list)).getCurrentItem());
            RecyclerView downloading = page(dl, 0), done = page(dl, 1);
            assertEquals("[山海之间-第2集]", titles(adapter(done).getData()).toString());
            assertEquals("[慢-第1集]", titles(adapter(downloading).getData()).toString());
            Env.waitFor("the running row", 10000, () -> Env.texts(downloading).contains("下载中..."));
            // The running row also shows a speed, whose text ends in /s.
            assertTrue(Env.texts(downloading).toString(), Env.texts(downloading).stream().anyMatch(t -> t.endsWith("/s")));
            int[] inserted = {0};
            // Only item-range insertions are counted. A full notifyDataSetChanged reaches
            // onChanged instead, so it would leave the count at zero and fail the check below.
            adapter(done).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    inserted[0] += count;
                }
            });
            // Releasing the latch lets the server send the rest of the body, and the task
            // finishes.
            slow.go.countDown();
            Env.waitFor("the move", 10000, () -> adapter(downloading).getItemCount() == 0 && adapter(done).getItemCount() == 2);
            Env.settle(200);
            assertEquals("the list is told of one row added", 1, inserted[0]);
            for (VideoTaskItem task : tasks()) assertTrue(task.getFilePath(), new File(task.getFilePath()).isFile());
            // The second task is the slow one, whose file must hold all of Halting.SIZE bytes.
            assertEquals(Halting.SIZE, new File(tasks().get(1).getFilePath()).length());
            assertEquals(2, Env.texts(done).stream().filter("下载完成"::equals).count());
        }
    }

    @Test
    public void managesATaskFromMyTab() throws Exception {
        try (Halting slow = new Halting(0)) {
            VideoTaskItem task = slow.queue("慢-第1集");
            MainActivity main = Env.main();
            main.findViewById(R.id.my).performClick();
            Env.settle(200);
            // The download button under 我的 lives in MyFragment's view, so the fragment is found
            // among those attached.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment) f.getView().findViewById(R.id.download).performClick();
            }
            VideoDownloaderActivity dl = follow(main, VideoDownloaderActivity.class);
            RecyclerView downloading = page(dl, 0), done = page(dl, 1);
            Env.waitFor("the running row", 10000, () -> Env.texts(downloading).contains("下载中..."));
            // On a running row, but pauses the task.
            Env.row(downloading, 0).findViewById(R.id.but).performClick();
            Env.waitFor("the pause", 5000, () -> Env.texts(downloading).contains("下载暂停"));
            slow.go.countDown();
            // The latch is released before resuming. The resume runs inside direct, as the first
            // start did, so its request uses the task's loopback URL.
            slow.direct(() -> Env.row(downloading, 0).findViewById(R.id.but).performClick(), task);
            Env.waitFor("the end", 10000, () -> adapter(done).getItemCount() == 1);
            assertTrue(task.isCompleted());

            // On a finished row, but opens FullScreenPlayerActivity playing the task's local file
            // path.
            Env.row(done, 0).findViewById(R.id.but).performClick();
            FullScreenPlayerActivity<?> player = follow(dl, FullScreenPlayerActivity.class);
            VideoView<?> video = Env.field(player, "videoView");
            assertEquals(task.getFilePath(), video.getUrl());
            Env.waitFor("the file playing", 5000, video::isPlaying);

            // A tap on the row opens a menu, and its 删除 item removes the row, the task and the
            // file.
            Env.row(done, 0).performClick();
            Env.settle(100);
            find(dl.getWindow().getDecorView(), "删除").performClick();
            Env.settle(500);
            assertEquals(0, adapter(done).getItemCount());
            assertTrue(tasks().isEmpty());
            assertFalse(new File(task.getFilePath()).exists());
        }
    }

    @Test
    public void deleteMenuDeletesTheTappedTaskThoughAnotherFinishedMeanwhile() throws Exception {
        // Two servers let one task finish while the other is still running.
        try (Halting first = new Halting(0); Halting second = new Halting(0)) {
            VideoTaskItem done = first.queue("慢-第1集"), tapped = second.queue("慢-第2集");
            MainActivity main = Env.main();
            main.findViewById(R.id.download).performClick();
            VideoDownloaderActivity dl = follow(main, VideoDownloaderActivity.class);
            RecyclerView downloading = page(dl, 0), completed = page(dl, 1);
            Env.waitFor("the rows", 5000, () -> adapter(downloading).getItemCount() == 2);
            // The second running row is tapped, and its menu stays open while the first task moves
            // to the finished page and the rows shift.
            Env.row(downloading, 1).performClick();
            Env.settle(100);
            first.go.countDown();
            Env.waitFor("the move", 10000, () -> adapter(completed).getItemCount() == 1);
            find(dl.getWindow().getDecorView(), "删除").performClick();
            Env.settle(500);
            assertEquals(0, adapter(downloading).getItemCount());
            // The deleted task must be the tapped one, not whatever sits at the tapped position
            // after the shift.
            assertEquals(List.of(done), adapter(completed).getData());
            assertEquals(List.of(done), tasks());
            assertFalse(new File(tapped.getFilePath()).exists());
            assertTrue(new File(done.getFilePath()).isFile());
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void existingTasksAreMarkedForEverySource() {
        VideoResourceActivity results = search("东京晚风");
        // Each source queues its first episode, waits for it to finish, then opens a fresh player
        // on the same title.
        for (int source : new int[]{1001, 2001}) {
            PlayerActivity player = play(results, source);
            RecyclerView grid = openDownloadPopup(player);
            Env.row(grid, 0).performClick();
            Env.waitFor("the mark", 10000, () -> Env.texts(grid).contains("已下载"));
            Env.waitFor("the download", 10000, () -> tasks().get(0).isCompleted());
            assertEquals(source == 2001, tasks().get(0).getUrl().contains("wsSecret=")); // 2001 queues its signed address
            player.finish();
            // back on the title later: a new player checks the manager's tasks
            RecyclerView again = openDownloadPopup(play(results, source));
            // The new player marks the existing task after 第1集, which it can only learn from the
            // manager's tasks.
            assertEquals("source " + source, "[第1集, 已下载, 第2集]", Env.texts(again).toString());
            // Clears the tasks so the next source's mark comes from its own task.
            for (VideoTaskItem task : tasks()) VideoDownloadManager.getInstance().deleteVideoTask(task, true);
        }
    }

    @Test
    public void rowShowsEachState() {
        VideoDownloaderAdapter adapter = new VideoDownloaderAdapter(R.layout.item_video_download);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Each row holds a task state, the drawable resource expected on the state icon, and the
        // status label.
        Object[][] states = {{-1, 2131165365, "等待下载"}, {1, 2131165365, "准备下载"}, {2, 2131165369, "开始下载"},
                {3, 2131165369, "下载中..."}, {7, 2131165367, "下载暂停"}, {5, 2131165370, "下载完成"},
                {6, 2131165368, "下载错误"}, {0, 2131165367, "未下载"}};
        for (Object[] state : states) {
            // Only state 3 counts as running and only state 5 as done. These choose the expected
            // speed, progress and sizes.
            boolean running = (int) state[0] == 3, done = (int) state[0] == 5;
            VideoTaskItem task = new VideoTaskItem("http://example.com/" + state[0] + ".mp4", "任务");
            task.state = (int) state[0];
            task.percent = done ? 100 : 40;
            task.downloadedBytes = 2048;
            // A finished task shows 2048 of 2048 bytes. Others show 2048 of 5120, which format as
            // 2.00KB/5.00KB.
            task.totalBytes = done ? 2048 : 5120;
            task.speed = 1024;
            adapter.setList(List.of(task));
            com.chad.library.adapter.base.viewholder.BaseViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, 0);
            View row = holder.itemView;
            String label = (String) state[2];
            assertEquals(label, Env.text(row, R.id.status));
            assertEquals(label, state[1], shadowOf(((ImageView) row.findViewById(R.id.download_state_icon)).getDrawable()).getCreatedFromResId());
            TextView speed = row.findViewById(R.id.speed);
            // A hidden speed view counts as empty text. A running task's 1024 B/s reads 1.00KB/s.
            assertEquals(label, running ? "1.00KB/s" : "", speed.getVisibility() == View.VISIBLE ? speed.getText().toString() : "");
            assertEquals(label, done ? 100 : 40, ((ProgressBar) row.findViewById(R.id.download_progress)).getProgress());
            assertEquals(label, done ? "2.00KB/2.00KB" : "2.00KB/5.00KB", Env.text(row, R.id.size));
        }
    }

    @Test
    public void downloadWhoseServerStopsAnsweringShowsAnErrorAndResumes() throws Exception {
        // Not in a try-with-resources, because the server is stopped partway through the test.
        Halting slow = new Halting(0);
        VideoTaskItem task = slow.queue("慢-第1集");
        MainActivity main = Env.main();
        main.findViewById(R.id.download).performClick();
        VideoDownloaderActivity dl = follow(main, VideoDownloaderActivity.class);
        RecyclerView downloading = page(dl, 0);
        Env.waitFor("the running row", 10000, () -> Env.texts(downloading).contains("下载中..."));
        // Stopping the server while the body is still dripping cuts the download. The error wait
        // allows longer than the others.
        slow.close();
        Env.waitFor("the error", 15000, () -> Env.texts(downloading).contains("下载错误"));
        // A new server on the same port lets the task's stored URL reach it again. Its latch is
        // released first, so it answers in full at once.
        try (Halting back = new Halting(slow.port)) {
            back.go.countDown();
            // On a row in the error state, but resumes the task.
            back.direct(() -> Env.row(downloading, 0).findViewById(R.id.but).performClick(), task);
            Env.waitFor("the end", 10000, task::isCompleted);
            assertEquals(Halting.SIZE, new File(task.getFilePath()).length());
        }
    }

    // ---- helpers ----

    /** A media server of the test's own: its answer drips until go is counted down, then ends. */
    private static final class Halting implements AutoCloseable {
        /**
         * 1 << 20 is 1,048,576 bytes, the length of every full answer.
         */
        static final int SIZE = 1 << 20;
        final CountDownLatch go = new CountDownLatch(1);
        final HttpServer http;
        final int port;

        Halting(int port) throws Exception {
            // A backlog of 0 leaves the queue length to the system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // A cached pool serves each exchange on its own thread, so a held answer does not
            // block another request, such as a resume or a second task.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", ex -> {
                // The full length is declared up front, so the client expects SIZE bytes whatever
                // pace they come at.
                ex.sendResponseHeaders(200, SIZE);
                try (OutputStream out = ex.getResponseBody()) {
                    int sent = 0;
                    // await returns true once go is counted down, which ends the drip early.
                    // Otherwise 4096 bytes go out about every 40 ms. The loop stops at SIZE / 2
                    // (128 chunks), so the body never exceeds the declared length.
                    while (sent < SIZE / 2 && !go.await(40, TimeUnit.MILLISECONDS)) {
                        out.write(new byte[4096]);
                        out.flush();
                        sent += 4096;
                    }
                    go.await();
                    // Sends what remains to reach exactly SIZE. If go comes after 10 chunks, sent
                    // is 40,960 and 1,007,616 bytes follow.
                    out.write(new byte[SIZE - sent]);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. The answer then ends short of its declared
                    // length.
                    Thread.currentThread().interrupt();
                }
            });
            http.start();
            // Reads back the real port, which differs from the argument when 0 was passed.
            this.port = http.getAddress().getPort();
        }

        VideoTaskItem queue(String title) throws Exception {
            VideoTaskItem task = new VideoTaskItem("http://127.0.0.1:" + port + "/slow.mp4", title);
            direct(() -> VideoDownloadManager.getInstance().startDownload(task), task);
            return task;
        }

        /** Runs action with requests going out as written (here, not to the stand-in) until task's answer began. */
        void direct(Runnable action, VideoTaskItem task) throws Exception {
            // The property is cleared only around the action. The finally block calls Env.server()
            // even if the wait fails.
            System.clearProperty("standin.url");
            try {
                action.run();
                // State 2 is 开始下载 in the row states above, so the answer has begun.
                Env.waitFor("the answer", 10000, () -> task.getTaskState() >= 2);
            } finally {
                Env.server();
            }
        }

        @Override
        public void close() {
            // A delay of 0 closes the server at once, cutting any answer still dripping.
            http.stop(0);
        }
    }

    /** Env.follow, the activity kept to be finished after the test. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        T activity = Env.follow(from, cls);
        // Kept so tearDown can finish it. Per the comment there, finishing VideoDownloaderActivity
        // ends its storage monitor.
        opened.add(activity);
        return activity;
    }

    /** MainActivity, 搜索 tab, the title typed and searched. */
    private static VideoResourceActivity search(String title) {
        return Env.search(Env.searchTab(Env.main()), title);
    }

    /** Taps the source's result in the results screen; follows to the player. */
    private PlayerActivity play(VideoResourceActivity results, int sourceId) {
        Env.resultRow(results, sourceId).performClick();
        PlayerActivity player = follow(results, PlayerActivity.class);
        // Gives the player time to load the title before the test uses it.
        Env.settle(300);
        return player;
    }

    /** Taps 下载 on the player; returns the popup's episode grid once it is filled. */
    private static RecyclerView openDownloadPopup(PlayerActivity player) {
        player.findViewById(R.id.layout_download).performClick();
        ViewGroup decor = (ViewGroup) player.getWindow().getDecorView();
        Env.waitFor("the episode grid", 10000, () -> {
            RecyclerView grid = decor.findViewById(R.id.download_episode_list);
            // The grid must exist, be shown and have items before it is used. The grid is looked
            // up again after settling.
            return grid != null && grid.isShown() && grid.getAdapter().getItemCount() > 0;
        });
        Env.settle(200);
        return decor.findViewById(R.id.download_episode_list);
    }

    private static List<VideoTaskItem> tasks() {
        List<VideoTaskItem> out = new ArrayList<>();
        boolean[] done = {false};
        // fetchDownloadItems answers through this callback, possibly later. done marks that the
        // list arrived, and waitFor polls it.
        IDownloadInfosCallback callback = list -> {
            out.addAll(list);
            done[0] = true;
        };
        VideoDownloadManager.getInstance().fetchDownloadItems(callback);
        Env.waitFor("the task list", 5000, () -> done[0]);
        // Removing the callback keeps later task changes from appending to a list already
        // returned.
        VideoDownloadManager.getInstance().removeDownloadInfosCallback(callback);
        return out;
    }

    private static List<String> titles(List<VideoTaskItem> tasks) {
        List<String> out = new ArrayList<>();
        for (VideoTaskItem t : tasks) out.add(t.getTitle());
        return out;
    }

    /** The list of the tab: 0 正在缓存, 1 已缓存. */
    private static RecyclerView page(VideoDownloaderActivity dl, int n) throws Exception {
        // The two lists are read from the activity's fields, not from the pager's pages.
        return Env.field(dl, n == 0 ? "downloadingList" : "completedList");
    }

    private static VideoDownloaderAdapter adapter(RecyclerView list) {
        return (VideoDownloaderAdapter) list.getAdapter();
    }

    /** The shown TextView under v with this text. */
    private static View find(View v, String text) {
        // Only shown views match, so a hidden TextView with the same text cannot be clicked by
        // mistake. A missing match fails with the text in the message.
        View found = Env.find(v, w -> w instanceof TextView && w.isShown() && text.equals(((TextView) w).getText().toString()));
        assertNotNull("no " + text, found);
        return found;
    }
}
