/*
 * Shows the app's video download tasks in two swipeable pages, one for unfinished tasks and one
 * for finished ones, with a bar for internal storage use that a background thread refreshes. The
 * download manager feeds the pages in two ways: historyListener fills both lists once from the
 * saved tasks, and taskListener reacts to each task's state changes and moves a task to the
 * finished page when it succeeds. Every list change is posted to the UI thread through refreshTask
 * or runOnUiThread. onCreate must register the listener and then call initViews, and onDestroy
 * unregisters both callbacks.
 */
package com.belnofen.video.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SDCardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.belnofen.video.R;
import com.belnofen.video.adapter.VideoDownloaderAdapter;
import com.belnofen.video.adapter.ViewPagerAdapter;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.constant.ThemeColors;
import com.belnofen.video.util2.FileSizeUtils;
import com.belnofen.video.util2.StatusBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Holds the two list adapters as shared state: the download callbacks, the click handlers and
 * findPosition all read and change their data lists.
 */
public class VideoDownloaderActivity extends BaseActivity {
    private static String TAG = VideoDownloaderActivity.class.getSimpleName();
    private RecyclerView downloadingList;
    private RecyclerView completedList;
    private VideoDownloaderAdapter downloadingAdapter;
    private VideoDownloaderAdapter completedAdapter;
    private TextView storageText;
    private ProgressBar storageProgress;
    private ViewPager viewPager;
    /**
     * Tab order must match the order pages are added to pageViews, because a tab click passes its
     * index straight to the ViewPager.
     */
    private String[] tabTitles = {"正在缓存", "已缓存"};
    private List<String> titleList = Arrays.asList(tabTitles);
    private FragmentContainerHelper indicatorHelper;
    /**
     * Index 0 is the unfinished list and index 1 the finished list, matching tabTitles.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected void setupStatusBar() {
        // Opaque white status bar, so dark status icons are switched on to stay visible.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FFFFFFFF"), 0);
        StatusBarHelper.setStatusBarDarkText(this);
    }

    /**
     * Builds the tab strip over the pager and the helper that animates it; initViews calls this
     * after the pager listener is added, and that listener calls into indicatorHelper.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titleList, so adding a title also needs a matching page
                // in pageViews.
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20 dp width set next, whatever the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(ThemeColors.selectedColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ThemeColors.normalColor);
                colorTransitionPagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                colorTransitionPagerTitleView.setText(titleList.get(index));
                colorTransitionPagerTitleView.setTextSize(16f);
                // A tab click only moves the pager; the indicator then follows through the pager's
                // onPageSelected.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        LinearLayout titleContainer = navigator.getTitleContainer();
        // Dividers go only between titles, so with two tabs there is one gap.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The drawable only reports a width, which turns the divider into a 100 dp gap between the
        // two titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(VideoDownloaderActivity.this, 100);
            }
        });

        indicatorHelper = new FragmentContainerHelper(magicIndicator);
        // The overshoot tension of 2 makes the indicator go a little past the new tab over the 300
        // ms move before it settles.
        indicatorHelper.setInterpolator(new OvershootInterpolator(2f));
        indicatorHelper.setDuration(300);
    }

    /**
     * Polls once a second until the activity is finishing or destroyed. An InterruptedException is only
     * printed, and the loop keeps going. View updates are posted to the UI thread because this
     * runs on a plain thread.
     */
    private void startStorageMonitor() {
        // The only exit is the loop condition, so the thread keeps going until the activity is
        // finishing or destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isFinishing() && !isDestroyed()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both sizes are read again on each tick, so the label follows
                                // storage freed or used while the screen is open.
                                storageText.setText("可用：" + FileSizeUtils.formatFileSize(SDCardUtils.getInternalAvailableSize()) + " " + "总共" + FileSizeUtils.formatFileSize(SDCardUtils.getInternalTotalSize()));
                                // Shows the complement of available / total as a percentage. For
                                // example, 30 and 120 give 100 - 25 = 75. Integer truncation
                                // happens before the subtraction.
                                storageProgress.setProgress(100 - (int) (SDCardUtils.getInternalAvailableSize() * 100 / SDCardUtils.getInternalTotalSize()));

                            }
                        });
                        // The sleep comes after the post, so the first update is queued at once
                        // and the next about a second later.
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Starts at 0, so the first progress callback always refreshes.
     */
    private long lastRefreshTime;
    /**
     * Every callback except progress and success just refreshes the task's row. Progress is throttled
     * and success also moves the task between lists.
     */
    private DownloadListener taskListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem task) {
            // refreshTask posts to the UI thread, so this callback works from whatever thread the
            // manager uses.
            refreshTask(task);
        }

        @Override
        public void onDownloadError(VideoTaskItem task) {
            refreshTask(task);
        }

        @Override
        public void onDownloadPause(VideoTaskItem task) {
            refreshTask(task);
        }

        @Override
        public void onDownloadPending(VideoTaskItem task) {
            refreshTask(task);
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem task) {
            refreshTask(task);
        }

        @Override
        public void onDownloadProgress(VideoTaskItem task) {
            // refresh at most once per second
            long time = System.currentTimeMillis();
            // The test is strict: with lastRefreshTime at 5000, a call at 6000 is skipped and one
            // at 6001 refreshes. The one timestamp serves all tasks, not each task on its own.
            if (time - lastRefreshTime > 1 * 1000) {
                refreshTask(task);
                // The time is stored only after a refresh, so skipped calls do not push the window
                // forward.
                lastRefreshTime = time;
            }
        }

        @Override
        public void onDownloadStart(VideoTaskItem task) {
            refreshTask(task);
        }

        @Override
        public void onDownloadSuccess(final VideoTaskItem task) {
            LogUtils.d(TAG, "onDownloadSuccess: " + task);
            // The position is looked up off the UI thread, then again on it before it is used,
            // as the list only changes there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // findPosition scans the unfinished adapter; -1 means the task is not in that
                    // list, so nothing moves.
                    final int position = findPosition(task);
                    LogUtils.d(TAG, "onDownloadSuccess: " + position);
                    if (position == -1) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int current = findPosition(task);
                            if (current == -1) return;
                            // The item is removed from the data list before notifyItemRemoved, so
                            // the adapter's count already matches when it is told.
                            downloadingAdapter.getData().remove(current);
                            completedAdapter.getData().add(task);
                            downloadingAdapter.notifyItemRemoved(current);
                            // Counted after the add, so this points at the row just appended.
                            completedAdapter.notifyItemInserted(completedAdapter.getItemCount() - 1);
                        }
                    });

                }
            }).start();
            // This refresh is posted right away, apart from the move above, and it only updates
            // the task in the unfinished list.
            refreshTask(task);
        }
    };
    private IDownloadInfosCallback historyListener = new IDownloadInfosCallback() {
        // Rebuilds both lists from the full task list. Finished tasks go to the completed
        // list. The rest go to the downloading list and get a refresh queued.
        @Override
        public void onDownloadInfos(List<VideoTaskItem> tasks) {
            Log.d("VideoDownloader", "onDownloadInfos Thread Name -> " + Thread.currentThread().getName());
            // Both lists are cleared before the refill, so a second delivery of the saved tasks
            // replaces the rows rather than adding copies.
            downloadingAdapter.setList(null);
            downloadingAdapter.notifyDataSetChanged();
            completedAdapter.setList(null);
            completedAdapter.notifyDataSetChanged();
            for (VideoTaskItem task : tasks) {
                Log.d("VideoDownloader", "历史下载任务" + " " + task.getTitle());
                // isCompleted is the only test for the page a saved task goes to.
                if (task.isCompleted()) {
                    completedAdapter.addData(task);
                } else {
                    downloadingAdapter.addData(task);
                    // Each unfinished task also gets a row update queued for the UI thread.
                    refreshTask(task);
                }
            }
            // After the loop, one full redraw of the finished list is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completedAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Sets up the storage views, both lists and their click handlers, the saved task load, the
     * pager, the tabs and the storage thread, in that order. If any step throws, the exception is
     * printed and the later steps do not run.
     */
    private void initViews() {
        storageText = findViewById(R.id.storage_text);
        // Filled once here so the storage text and bar show values before the monitor thread's
        // first tick.
        storageText.setText("可用：" + FileSizeUtils.formatFileSize(SDCardUtils.getInternalAvailableSize()) + " " + "总共" + FileSizeUtils.formatFileSize(SDCardUtils.getInternalTotalSize()));

        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setProgress(100 - (int) (SDCardUtils.getInternalAvailableSize() * 100 / SDCardUtils.getInternalTotalSize()));
        try {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The two lists are created in code and shown only as pager pages, not found in the
            // layout.
            downloadingList = new RecyclerView(this);
            downloadingList.setLayoutManager(new LinearLayoutManager(this));
            downloadingAdapter = new VideoDownloaderAdapter(R.layout.item_video_download);
            downloadingList.setAdapter(downloadingAdapter);
            downloadingAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, final int i) {
                    // The task is captured at click time; its row may move before the menu item is picked.
                    final VideoTaskItem task = downloadingAdapter.getData().get(i);
                    Log.d(TAG, "mRecyclerViewDownloading onItemClick " + task.getTaskState());
                    final List<String> menus = new ArrayList<>();
                    menus.add("删除");
                    String[] array = menus.toArray(new String[menus.size()]);

                    XPopup.Builder builder = new XPopup.Builder(VideoDownloaderActivity.this);
                    builder.hasShadowBg(false);
                    builder.asCenterList("请选择操作", array, new OnSelectListener() {
                        @Override
                        public void onSelect(int menuIndex, String s) {
                            // The task is removed through deleteVideoTask(..., true) first and then
                            // dropped from the list that shows it now (it moves once finished).
                            VideoDownloadManager.getInstance().deleteVideoTask(task, true);
                            downloadingAdapter.remove(task);
                            completedAdapter.remove(task);
                        }
                    }).show();
                }
            });
            // Only the view with id but is sent to the child click listener below, and taps
            // elsewhere on the row open the menu.
            downloadingAdapter.addChildClickViewIds(R.id.but);
            downloadingAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                    final VideoTaskItem task = downloadingAdapter.getData().get(i);
                    Log.d(TAG, "mRecyclerViewDownloading onItemChildClick " + task.getTaskState());
                    switch (view.getId()) {
                        case R.id.but:
                            // The button's action depends on the task's state: a new task starts,
                            // a running one pauses by URL, an interrupted one resumes by URL, and
                            // a finished one plays its file.
                            if (task.isInitialTask()) {
                                VideoDownloadManager.getInstance().startDownload(task);
                            } else if (task.isRunningTask()) {
                                VideoDownloadManager.getInstance().pauseDownloadTask(task.getUrl());
                            } else if (task.isInterruptTask()) {
                                VideoDownloadManager.getInstance().resumeDownload(task.getUrl());
                            } else if (task.isCompleted()) {
                                FullScreenPlayerActivity.start(VideoDownloaderActivity.this, task.getTitle(), task.getFilePath());
                            }
                            break;
                    }
                }
            });

            completedList = new RecyclerView(this);
            completedList.setLayoutManager(new LinearLayoutManager(this));
            completedAdapter = new VideoDownloaderAdapter(R.layout.item_video_download);
            completedList.setAdapter(completedAdapter);
            completedAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, final int i) {
                    // The task is read at click time, but the delete below reads position i again
                    // when the menu item is picked.
                    final VideoTaskItem task = completedAdapter.getData().get(i);
                    Log.d(TAG, "mRecyclerViewDownloadComplete onItemClick " + task.getTaskState());
                    final List<String> menus = new ArrayList<>();
                    menus.add("删除");
                    String[] array = menus.toArray(new String[menus.size()]);

                    XPopup.Builder builder = new XPopup.Builder(VideoDownloaderActivity.this);
                    builder.hasShadowBg(false);
                    builder.asCenterList("请选择操作", array, new OnSelectListener() {
                        @Override
                        public void onSelect(int menuIndex, String s) {
                            // Deletes whatever row is at position i at that moment, then removes
                            // that index from the data list and tells the adapter.
                            VideoDownloadManager.getInstance().deleteVideoTask(completedAdapter.getData().get(i), true);
                            completedAdapter.getData().remove(i);
                            completedAdapter.notifyItemRemoved(i);
                        }
                    }).show();
                }
            });
            completedAdapter.addChildClickViewIds(R.id.but);
            completedAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                    final VideoTaskItem task = completedAdapter.getData().get(i);
                    Log.d(TAG, "mRecyclerViewDownloadComplete onItemChildClick " + task.getTaskState());
                    switch (view.getId()) {
                        case R.id.but:
                            // Rows on this page only react when the task is finished, which opens
                            // the file in the full-screen player.
                            if (task.isCompleted()) {
                                FullScreenPlayerActivity.start(VideoDownloaderActivity.this, task.getTitle(), task.getFilePath());
                            }
                            break;
                    }
                }
            });
            // Both adapters already exist at this point, as historyListener writes to them;
            // onDestroy removes this callback.
            VideoDownloadManager.getInstance().fetchDownloadItems(historyListener);

            pageViews.add(downloadingList);
            pageViews.add(completedList);
            viewPager = findViewById(R.id.content_list);
            pagerAdapter = new ViewPagerAdapter(pageViews);
            viewPager = findViewById(R.id.content_list);
            // The ViewPagerAdapter wraps pageViews, which already holds both lists.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the tab indicator in step when the user swipes instead of tapping a
                    // tab.
                    indicatorHelper.handlePageSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            initMagicIndicator();
            // Started last, after the views that the thread writes to have been set.
            startStorageMonitor();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Always posts to the UI thread and only updates the unfinished adapter, so it can be called
     * from any thread.
     */
    private void refreshTask(final VideoTaskItem task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadingAdapter.updateItem(downloadingAdapter.getData(), task);
            }
        });
    }

    /**
     * Linear scan by equals over the unfinished adapter, returning the first match or -1.
     * onDownloadSuccess calls it from a background thread and again on the UI thread.
     */
    public int findPosition(VideoTaskItem task) {
        for (int i = 0; i < downloadingAdapter.getItemCount(); i++) {
            if (downloadingAdapter.getItem(i).equals(task)) {
                return i;
            }
        }
        return -1;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_downloader);
        // Registered before initViews creates the adapters the callbacks write to; cleared in onDestroy.
        VideoDownloadManager.getInstance().setGlobalDownloadListener(taskListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both callbacks are unregistered so the manager no longer calls into this finished
        // activity or its adapters.
        VideoDownloadManager.getInstance().removeDownloadInfosCallback(historyListener);
        VideoDownloadManager.getInstance().setGlobalDownloadListener(null);
    }
}
