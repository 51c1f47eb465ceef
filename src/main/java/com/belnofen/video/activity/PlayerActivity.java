/*
 * Runs the playback screen for one show, whose title, search result and detail start2 hands over
 * through static fields before the activity starts. onCreate builds the views and player, plays
 * the first episode and fills the episode lists. Each later pick from the bottom list, the title
 * bar or the episode popup goes through onEpisodeSelected and resolveAndPlay. For source id 2001
 * that path first resolves the address asynchronously, then calls startPlayer. Favourites and
 * watch history are rows saved from the same SearchResultEntity object in LitePal, told apart by
 * the use column and matched by title, link and source id. Worker threads queue downloads with
 * VideoDownloadManager, mark episodes as queued and refresh the download popup on the UI thread.
 */
package com.belnofen.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.SecondsView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.e4a.runtime.android.E4Aapplication;
import com.google.android.material.R;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.belnofen.video.adapter.EpisodeAdapter;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.constant.AppConstants;
import com.belnofen.video.entity.DetailEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.pool.AppUtil;
import com.belnofen.video.popup.CastScreenPopup;
import com.belnofen.video.popup.VideoEpisodePopup;
import com.belnofen.video.popup.VideoInfoPopup;
import com.belnofen.video.popup.VideoSelectDownloadPopup;
import com.belnofen.video.scrape.AmjUrlResolver;
import com.belnofen.video.util.UrlSigner;
import com.belnofen.video.util2.IntentHelper;
import com.belnofen.video.util2.PlayerUtils2;
import com.belnofen.video.util2.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

/**
 * 视频播放
 */
public class PlayerActivity<T extends VideoView> extends BaseActivity {
    private static String TAG = "PlayerActivity";
    /**
     * These values go into the use column, and every history and favourite query filters on one of
     * them.
     */
    static String HISTORY_USE = "history";
    static String COLLECT_USE = "collect";
    /**
     * Index of the episode last picked through onEpisodeSelected. It starts at 0, which matches
     * the first episode played in onCreate, and it becomes the highlighted row when either popup
     * is built.
     */
    private int currentIndex;
    private VideoEpisodePopup episodePopup;
    private EpisodeAdapter episodeAdapter;
    private CastScreenPopup castPopup;
    private VideoSelectDownloadPopup downloadPopup;
    /**
     * Non-null once the matching popup has been built, after which later opens show the same popup
     * instead of building a new one.
     */
    private BasePopupView episodePopupView, downloadPopupView;
    /**
     * Player view from the layout, assigned in initPlayer; startPlayer, the cast popup and the
     * lifecycle methods all use it.
     */
    private T player;
    private TitleView titleView;
    private ImageView collectIcon;
    private TextView collectText;
    /**
     * Static, like searchResult and playDetail: start2 writes all three before starting the
     * activity, so they outlive any one instance, and a later start2 replaces them for a screen
     * that is still open.
     */
    private static String videoTitle = "";

    private static SearchResultEntity searchResult;
    private static DetailEntity playDetail;
    private String coverUrl = "https://s1.ax1x.com/2020/05/10/Y3RoIs.jpg";
    /**
     * Kept so onDestroy can drop the delayed QR-screen task.
     */
    private Handler handler;

    // 播放状态监听，开始播放时打印视频宽高
    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // Reads the video size only once playback reaches STATE_PLAYING, and logs index 0 as
            // width and index 1 as height.
            if (playState == VideoView.STATE_PLAYING) {
                int[] videoSize = player.getVideoSize();
                L.d("视频宽：" + videoSize[0]);
                L.d("视频高：" + videoSize[1]);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {


        }

    };

    /**
     * Builds the episode popup once and caches it; later calls only show the cached view.
     */
    private void showEpisodePopup() {
        if (episodePopup == null) {
            episodePopup = new VideoEpisodePopup(this);
        }
        if (episodePopupView == null) {
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.setPopupCallback(new XPopupCallback() {
                @Override
                public void onCreated(BasePopupView popupView) {

                    // Popup setup: clicks go to onEpisodeSelected, the row at currentIndex is
                    // highlighted, and the episodes are loaded.
                    episodePopup.getAdapter().setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Looks the episode up in the popup adapter's own data, so the same
                            // index reaches onEpisodeSelected as from the bottom list.
                            onEpisodeSelected(episodePopup.getAdapter().getData().get(position), position);

                        }
                    });

                    episodePopup.getAdapter().setSelectedPosition(currentIndex);
                    // With no detail the popup opens with an empty list.
                    if (playDetail != null && episodePopup.getAdapter() != null) {
                        episodePopup.getAdapter().addData(playDetail.getPlayerData());
                        episodePopup.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onDrag(BasePopupView popupView, int position, float positionOffset, boolean isOffsetEvent) {

                }

                @Override
                public void onKeyBoardStateChanged(BasePopupView popupView, int position) {

                }

                @Override
                public boolean onBackPressed(BasePopupView popupView) {
                    return false;
                }

                @Override
                public void beforeShow(BasePopupView popupView) {

                }

                @Override
                public void onShow(BasePopupView popupView) {

                }

                @Override
                public void onDismiss(BasePopupView popupView) {

                }

                @Override
                public void beforeDismiss(BasePopupView popupView) {

                }
            });

            // A touch outside or the back key closes the popup, and the cached instance stays for
            // the next call.
            builder.dismissOnTouchOutside(true);
            builder.dismissOnBackPressed(true);
            builder.asCustom(episodePopup);
            // episodePopupView is the popup itself, so the null check above skips building from
            // now on.
            episodePopupView = episodePopup;
        }
        episodePopupView.show();
    }

    private void showDownloadPopup() {
        if (downloadPopup == null) {
            downloadPopup = new VideoSelectDownloadPopup(this);

        }
        // The listener is set on every call, so the cached popup always carries the latest one;
        // each "download all" creates a new DownloadTask with its own progress dialog.
        downloadPopup.setOnDownloadAll(new VideoSelectDownloadPopup.DownloadAllListener() {
            @Override
            public void onDownloadAll() {
                ProgressDialog progressDialog = new ProgressDialog(PlayerActivity.this);
                DownloadTask downloadTask = new DownloadTask(progressDialog);
                progressDialog.setMessage("正在添加下载任务...");
                // Dismissing the dialog, by the user or by DownloadTask itself at the end of its
                // pass, sets stopped, so the worker quits before the next episode.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (downloadTask != null) {
                            try {
                                Log.d("VideoDownloader", "stopThread");
                                downloadTask.setStopped(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                progressDialog.show();
                // The episodes are queued on a worker thread, one per second, while the dialog
                // shows which one is being added.
                new Thread(downloadTask).start();
            }
        });
        if (downloadPopupView == null) {
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.setPopupCallback(new XPopupCallback() {
                @Override
                public void onCreated(BasePopupView popupView) {

                    downloadPopup.getAdapter().setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // An episode whose isPlaying() returns true only gets a toast; nothing is
                            // queued for it.
                            if (playDetail.getPlayerData().get(position).isPlaying()) {
                                showToast("任务已存在");
                                return;
                            }
                            // Address lookup and queueing run off the UI thread, and every UI
                            // change is posted back with runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Source 2001 needs its play address resolved and signed
                                        // before it can be queued; other sources queue the
                                        // episode's getUrl() value directly.
                                        if (searchResult.getSearchEntity().getSourceId() == 2001) {
                                            LoadingPopupView loadingPopupView = new XPopup.Builder(PlayerActivity.this)
                                                    .asLoading("正在获取播放地址...");

                                            // A popup is shown only from the UI thread.
                                            runOnUiThread(loadingPopupView::show);

                                            // The resolver answers through this listener. A
                                            // failure only dismisses the loading popup and shows a
                                            // toast, leaving the episode unmarked so it can be
                                            // tried again.
                                            AmjUrlResolver.resolvePlayUrl(playDetail.getPlayerData().get(position).getUrl(), new AmjUrlResolver.AmjListener() {
                                                @Override
                                                public void onFailure(String errorMsg) {
                                                    Log.d("AMJ getRealUrl", "failed errorMsg " + errorMsg);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingPopupView.dismiss();
                                                            showToast("获取播放地址失败");

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onSuccess(String data, String name) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingPopupView.dismiss();
                                                            // Combines the resolved base address and path into
                                                            // the signed address that is queued.
                                                            String fullUrl = UrlSigner.signUrlWithPath(data, name);
                                                            // The task title is the show title, a dash, then the
                                                            // episode title: show "A" with episode "B" gives
                                                            // "A-B".
                                                            VideoTaskItem downloadTask = new VideoTaskItem(fullUrl, videoTitle + "-" + playDetail.getPlayerData().get(position).getTitle());
                                                            VideoDownloadManager.getInstance().startDownload(downloadTask);
                                                            Log.d("VideoDownloader", "添加下载任务 " + downloadTask.getTitle());
                                                            // Marks the episode with setPlaying(true) before its row is
                                                            // refreshed, so the row redraws with the new state.
                                                            playDetail.getPlayerData().get(position).setPlaying(true);

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (downloadPopup.getAdapter() != null) {
                                                                        downloadPopup.getAdapter().notifyItemChanged(position);
                                                                    }

                                                                }
                                                            });
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });


                                        } else {
                                            // The episode's stored address is queued as is, under
                                            // the same show-episode title.
                                            VideoTaskItem downloadTask = new VideoTaskItem(playDetail.getPlayerData().get(position).getUrl(), videoTitle + "-" + playDetail.getPlayerData().get(position).getTitle());
                                            VideoDownloadManager.getInstance().startDownload(downloadTask);
                                            Log.d("VideoDownloader", "添加下载任务 " + downloadTask.getTitle());
                                            playDetail.getPlayerData().get(position).setPlaying(true);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (downloadPopup.getAdapter() != null) {
                                                        downloadPopup.getAdapter().notifyItemChanged(position);
                                                    }

                                                }
                                            });
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();


                        }
                    });
                    // Highlights the episode last picked, or the first one if none was picked.
                    downloadPopup.getAdapter().setSelectedPosition(currentIndex);
                    if (playDetail != null) {


                        // Checks each episode against the download manager's task list on a worker
                        // thread, then loads the list into the adapter on the UI thread, so the
                        // rows open with their queued state.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isDownload;
                                for (int i = 0; i < playDetail.getPlayerData().size(); i++) {
                                    com.dueeeke.videocontroller.model.VideoEpisode videoEpisode = playDetail.getPlayerData().get(i);
                                    try {
                                        VideoTaskItem downloadTask = new VideoTaskItem(playDetail.getPlayerData().get(i).getUrl(), videoTitle + "-" + playDetail.getPlayerData().get(i).getTitle());
                                        // contains relies on VideoTaskItem equality, tested here
                                        // with a new item built from the same address and title.
                                        isDownload = VideoDownloadManager.getInstance().getTasks().contains(downloadTask);
                                        Log.d("VideoDownloader", downloadTask.getTitle() + " 任务是否存在 " + isDownload);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed check counts as not queued.
                                        isDownload = false;
                                    }
                                    // In this popup the playing flag means "already queued", and
                                    // the item click above reads it to refuse a second task.
                                    videoEpisode.setPlaying(isDownload);

                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadPopup.getAdapter() != null) {
                                            downloadPopup.getAdapter().addData(playDetail.getPlayerData());
                                            downloadPopup.getAdapter().notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        }).start();
                    }
                }

                @Override
                public void onDrag(BasePopupView popupView, int position, float positionOffset, boolean isOffsetEvent) {

                }

                @Override
                public void onKeyBoardStateChanged(BasePopupView popupView, int position) {

                }

                @Override
                public boolean onBackPressed(BasePopupView popupView) {
                    return false;
                }

                @Override
                public void beforeShow(BasePopupView popupView) {

                }

                @Override
                public void onShow(BasePopupView popupView) {

                }

                @Override
                public void onDismiss(BasePopupView popupView) {

                }

                @Override
                public void beforeDismiss(BasePopupView popupView) {

                }
            });

            builder.dismissOnTouchOutside(true);
            builder.dismissOnBackPressed(true);
            builder.asCustom(downloadPopup);
            // The popup itself is cached, as with the episode popup.
            downloadPopupView = downloadPopup;
        }
        downloadPopupView.show();
    }


    /**
     * Stores the show for the next PlayerActivity and starts it. The intent carries no extras, so
     * these fields must be set before onCreate reads them.
     */
    public static void start2(Context context, String title, SearchResultEntity result, DetailEntity detailEntity) {
        videoTitle = title;
        searchResult = result;
        playDetail = detailEntity;
        Intent intent = new Intent(context, PlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread, since it touches the player and the title view; onCreate,
     * onEpisodeSelected and UrlReadyRunnable all reach it that way.
     */
    final void startPlayer(String title, String url) {
        Log.d("startPlayer", "title -> " + title + " url -> " + url);
        // History is rewritten off the UI thread: an existing row for this show is deleted, and
        // after 500 ms a fresh row is saved, so replaying a show replaces its history entry rather
        // than adding another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isInHistory()) {
                    removeHistory();
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                addHistory();

            }
        }).start();
        HashMap<String, String> headers = new HashMap<>();
        // Sends the platform's default HTTP user agent with the stream request.
        headers.put("User-Agent", System.getProperty("http.agent"));
        // Releases the previous stream before the new address is set, so switching episodes stops
        // the old one first.
        player.release();
        titleView.setTitle(title);
        player.setUrl(url, headers);
        player.start();
    }

    private void showCastScreen() {

        // Casting needs a successful bind in E4Aapplication; without it only a toast shows.
        if (E4Aapplication.isBindSucceeded()) {
            // A new cast popup is built on each tap, carrying the address currently set on the
            // player.
            castPopup = new CastScreenPopup(this);
            castPopup.setPlayerUrl(player.getUrl());
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.asCustom(castPopup);
            castPopup.show();

        } else {
            showToast("投屏初始化失败");
        }


    }

    /**
     * After 10000 ms, or 10 seconds, on this screen, opens the QR-code screen unless the app's
     * channel equals AppConstants.CHANNEL; onDestroy cancels the wait.
     */
    private void showQRCodeDelayed() {
        handler = new Handler(getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        if (!AppConstants.CHANNEL.equals(AppUtil.getChannel(context))) {
                            Intent intent = new Intent(PlayerActivity.this, WechatQRCodeActivity.class);
                            startActivity(intent);
                        }
                    }
                },

                10000);

    }

    /**
     * Saves searchResult as a favourite row and returns whether LitePal stored it. A null
     * searchResult or any exception gives false.
     */
    private static synchronized boolean addCollect() {
        try {
            if (searchResult != null) {
                // With the stored object id reset to 0, LitePal treats the object as not yet
                // saved, so save() inserts a new row even after an earlier save of the same
                // object.
                searchResult.assignBaseObjId(0);
                // The new id is the count of all rows, history and favourites together, plus one:
                // with 4 rows stored the id becomes 5.
                searchResult.setId(LitePal.count(SearchResultEntity.class) + 1);
                // The same searchResult object is used for history and favourites, so "use" is
                // overwritten on every save; both saves hold the class lock, so they never mix.
                searchResult.setUse(COLLECT_USE);
                if (searchResult.save()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean removeCollect() {
        // Deletes every favourite row with the same title, link and source id. The source id is
        // passed as text because the condition arguments are strings. The result is true when at
        // least one row is deleted, so 2 duplicate rows deleted also gives true.
        int deteleSuccess = LitePal.deleteAll(SearchResultEntity.class, "use = ? and title = ? and link = ? and sourceid = ?", COLLECT_USE, searchResult.getRealTitle(), searchResult.getLink(), searchResult.getSourceId() + "");
        if (deteleSuccess != 0) {
            Log.d(TAG, "删除收藏成功");
        } else {
            Log.d(TAG, "删除收藏失败");
        }
        return deteleSuccess != 0;
    }

    private boolean removeHistory() {
        // Same match as removeCollect but on history rows, logging how many were deleted;
        // startPlayer calls it before saving a new history row.
        int deteleSuccess = LitePal.deleteAll(SearchResultEntity.class, "use = ? and title = ? and link = ? and sourceid = ?", HISTORY_USE, searchResult.getRealTitle(), searchResult.getLink(), searchResult.getSourceId() + "");
        if (deteleSuccess != 0) {
            Log.d(TAG, "删除历史成功 " + deteleSuccess);
        } else {
            Log.d(TAG, "删除历史失败");
        }
        return deteleSuccess != 0;
    }

    /**
     * Same insert as addCollect but with the history use value, and failures are only logged. It
     * is synchronized on the class together with addCollect, since both rewrite the shared
     * searchResult before saving.
     */
    private static synchronized void addHistory() {
        try {
            if (searchResult != null) {
                searchResult.assignBaseObjId(0);
                searchResult.setId(LitePal.count(SearchResultEntity.class) + 1);
                searchResult.setUse(HISTORY_USE);
                if (searchResult.save()) {
                    Log.d(TAG, "记录历史成功");
                } else {
                    Log.d(TAG, "记录历史失败");
                }
            } else {
                Log.d(TAG, "记录历史失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "记录历史失败");
        }
    }

    private void initPlayer() {
        // Must run before any startPlayer call, which needs player and titleView.
        player = findViewById(R.id.player);

        // 创建控制器
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        // Cover shown in the prepare view before playback starts, loaded with Glide from coverUrl.
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        com.bumptech.glide.Glide.with(this).load(coverUrl).into(thumb);
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(this));//播放完成界面
        controller.addControlComponent(new ErrorView(this));//错误界面
        controller.addControlComponent(new SecondsView(this));
        titleView = new TitleView(this);
        ImageView imageView = titleView.findViewById(R.id.iv_cast);
        // The title bar's cast button opens the same cast popup as the page's own cast entry.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCastScreen();
            }
        });
        titleView.setShowCast(true);
        // The title bar's episode list is filled later, in initEpisodeList.
        titleView.setShowEpisode(true);
        controller.addControlComponent(titleView);
        controller.addControlComponent(new VodControlView(this));//点播控制条
        controller.addControlComponent(new GestureView(this));//滑动控制视图
        controller.setCanChangePosition(false);//设置是否可以通过手势滑动调整进度
        controller.setEnableInNormal(true);//设置是否可以在小屏状态下通过手势调整音量，亮度和进度
        player.setVideoController(controller);//设置控制器
        player.setProgressManager(new ProgressManagerImpl()); //设置进度管理器
        player.addOnStateChangeListener(stateChangeListener); //设置状态监听器
    }

    private boolean isCollected() {
        // Counts favourite rows with the same title, link and source id; any match, duplicates
        // included, means collected.
        int count = LitePal.where("use = ? and title = ? and link = ? and sourceid = ?", COLLECT_USE, searchResult.getRealTitle(), searchResult.getLink(), searchResult.getSourceId() + "").count(SearchResultEntity.class);

        return count > 0;
    }

    private boolean isInHistory() {
        // Same count on history rows; startPlayer uses it to decide whether an old row is deleted
        // first.
        int count = LitePal.where("use = ? and title = ? and link = ? and sourceid = ?", HISTORY_USE, searchResult.getRealTitle(), searchResult.getLink(), searchResult.getSourceId() + "").count(SearchResultEntity.class);

        return count > 0;
    }

    /**
     * Single entry for playing an episode: title is the text shown on screen and url the episode's
     * stored address.
     */
    private void resolveAndPlay(String title, String url) {
        // Addresses for source id 2001 are resolved first. The loading popup stays up until
        // PlayUrlCallback posts UrlErrorRunnable or UrlReadyRunnable, and both dismiss it; the
        // success case also signs the address and calls startPlayer.
        if (searchResult.getSearchEntity().getSourceId() == 2001) {
            LoadingPopupView loadingPopupView = new XPopup.Builder(this)
                    .asLoading("正在获取播放地址...");

            loadingPopupView.show();
            AmjUrlResolver.resolvePlayUrl(url, new PlayUrlCallback(this, loadingPopupView, title));
        } else {
            startPlayer(title, url);
        }
    }

    @Override
    protected void setupStatusBar() {
        // 视频播放页面使用黑色状态栏
        StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0);
        StatusBarHelper.setStatusBarDarkText(this);
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, and the activity closes only when the player is null or
        // does not consume the press.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_detail);
        // initViews also runs initPlayer, so it must come before resolveAndPlay, which needs the
        // player and the title view.
        initViews();
        if (playDetail != null && playDetail.getPlayerData().size() != 0) {
            // Plays the first episode at once, titled "show-episode"; with no episodes nothing
            // plays.
            resolveAndPlay(videoTitle + "-" + playDetail.getPlayerData().get(0).getTitle(), playDetail.getPlayerData().get(0).getUrl());
        }
        // Its selected position 0 matches the episode just started.
        initEpisodeList();
        showQRCodeDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left within ten seconds opens no QR screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            // Frees the player; the static show data stays set.
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Playback pauses with the activity and resumes when it returns.
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    public void initEpisodeList() {
        RecyclerView rv = findViewById(R.id.list_episode);

        // Episodes scroll horizontally in a single row.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        EpisodeAdapter adapter = new EpisodeAdapter(R.layout.item_episode);
        episodeAdapter = adapter;

        // Taps go to onEpisodeSelected, which updates the highlights in both lists and plays the
        // episode.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                onEpisodeSelected(episodeAdapter.getData().get(i), i);

            }
        });
        adapter.setSelectedPosition(0);
        if (playDetail != null) {
            adapter.addData(playDetail.getPlayerData());
            adapter.notifyDataSetChanged();
        }
        rv.setAdapter(adapter);
        // The title bar gets the same episode list. Its picks are routed through
        // PlayerActivity.this.onEpisodeSelected, qualified because the listener declares a method
        // of the same name.
        titleView.setEpisodeList(playDetail.getPlayerData(), 1, new com.dueeeke.videocontroller.popup.EpisodePopup.OnEpisodeSelectedListener() {
            @Override
            public void onEpisodeSelected(com.dueeeke.videocontroller.model.VideoEpisode episode, int index) {
                PlayerActivity.this.onEpisodeSelected(episode, index);
            }
        });
    }

    public void initViews() {
        collectIcon = findViewById(R.id.icon);
        collectText = findViewById(R.id.collect_text);
        // Sets the favourite button from the database once at start; the click handlers below keep
        // it in step afterwards.
        if (isCollected()) {
            collectText.setText("已收藏");
            collectIcon.setImageDrawable(getDrawable(R.drawable.ic_favorite_red_24dp));
        } else {
            collectText.setText("收藏");
            collectIcon.setImageDrawable(getDrawable(R.drawable.ic_favorite_border_red_24dp));
        }
        findViewById(R.id.r3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCastScreen();
            }
        });

        findViewById(R.id.layout_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the favourite: an existing one is deleted, otherwise a new row is saved,
                // and the text and icon change only when the database call succeeds.
                if (isCollected()) {
                    if (removeCollect()) {
                        showToast("取消收藏");
                        collectText.setText("收藏");
                        collectIcon.setImageDrawable(getDrawable(R.drawable.ic_favorite_border_red_24dp));
                    } else {
                        showToast("取消收藏失败");
                    }
                } else {
                    if (addCollect()) {
                        showToast("收藏成功");
                        collectText.setText("已收藏");
                        collectIcon.setImageDrawable(getDrawable(R.drawable.ic_favorite_red_24dp));
                    } else {
                        showToast("收藏失败");
                    }
                }
            }
        });

        findViewById(R.id.layout_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadPopup();
            }
        });

        findViewById(R.id.layout_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful kernel switch the screen closes, and the toast asks the user
                // to open the video again.
                PlayerUtils2.showPlayerSwitchDialog(PlayerActivity.this,
                        new PlayerUtils2.PlayerSwitchCallback() {
                            @Override
                            public void onSwitched(String newVersion) {
                                showToast("切换" + newVersion + "成功,请重新打开视频");
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                showToast("切换播放器内核失败");
                            }
                        });
            }
        });


        findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示反馈渠道
                IntentHelper.open(PlayerActivity.this, AppConstants.CONTACT_URL, "");
            }
        });
        findViewById(R.id.layout_all_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Queues every episode in order on a worker thread, with 1 s between them.
                    // Unlike DownloadTask, it neither marks the episodes nor refreshes the
                    // download popup.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            List<VideoTaskItem> downloadTasks = new ArrayList<>();
                            for (int i = 0; i < playDetail.getPlayerData().size(); i++) {
                                VideoTaskItem downloadTask = new VideoTaskItem(playDetail.getPlayerData().get(i).getUrl(), videoTitle + "-" + playDetail.getPlayerData().get(i).getTitle());
                                downloadTasks.add(downloadTask);
                                Log.d("VideoDownloader", "添加下载任务 " + downloadTask.getTitle());

                                VideoDownloadManager.getInstance().startDownload(downloadTask);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            showToast("添加下载成功");


                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        findViewById(R.id.card_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a show not saved yet, and shows it as the collect button does.
                if (!isCollected() && addCollect()) {
                    collectText.setText("已收藏");
                    collectIcon.setImageDrawable(getDrawable(R.drawable.ic_favorite_red_24dp));
                }
            }
        });

        findViewById(R.id.card_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, searchResult.getTitle() + "");
                    // card_feedback only reports the favourite state as a toast, and any error is
                    // printed and swallowed.
                    if (!isCollected()) {
                        showToast("未收藏");
                    } else {
                        showToast("已收藏");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        ImageView image = findViewById(R.id.image);
        // The poster loads with a placeholder while loading and an error image on failure, with
        // corners rounded by 5 dp converted to pixels.
        com.bumptech.glide.Glide.with(this).load(playDetail.getImage()).placeholder(R.drawable.ic_movie_160dp).error(R.drawable.ic_error_vector_gray).apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5f)))).into(image);
        TextView titleTextView = findViewById(R.id.title);


        if (playDetail != null && playDetail.getPlayerData().size() != 0) {
            // The title starts as the first episode's title, matching what onCreate plays.
            titleTextView.setText(videoTitle + "-" + playDetail.getPlayerData().get(0).getTitle());
        }
        View line_info = findViewById(R.id.line_info);

        // The synopsis row hides when the info is empty or is exactly the no-synopsis text.
        if (TextUtils.isEmpty(playDetail.getInfo()) || playDetail.getInfo().equals("剧情介绍：无")) {
            line_info.setVisibility(View.GONE);
        } else {
            line_info.setVisibility(View.VISIBLE);
        }
        TextView info = findViewById(R.id.info);
        info.setText(playDetail.getInfo());
        // Tapping the synopsis opens its full text in a popup.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XPopup.Builder builder = new XPopup.Builder(PlayerActivity.this);
                builder.dismissOnTouchOutside(true);
                builder.moveUpToKeyboard(false);
                VideoInfoPopup popup = new VideoInfoPopup(PlayerActivity.this, info.getText().toString());
                builder.asCustom(popup);
                popup.show();


            }
        });

        // Copies the poster, the info and the time the screen opened onto searchResult, so later
        // history and favourite saves store them.
        searchResult.setImage(playDetail.getImage());
        searchResult.setInfo(playDetail.getInfo());
        searchResult.setTime(TimeUtils.getNowString());
        findViewById(R.id.tv_episode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEpisodePopup();

            }
        });
        initPlayer();

    }

    /**
     * Common path for picks from the bottom list, the episode popup and the title bar.
     */
    public void onEpisodeSelected(com.dueeeke.videocontroller.model.VideoEpisode episode, int position) {
        // Stored so both popups highlight this episode when they are built.
        currentIndex = position;
        episodeAdapter.setSelectedPosition(position);
        episodeAdapter.notifyDataSetChanged();
        // The popup list is refreshed once it has been built, shown or not.
        if (episodePopupView != null && episodePopup.getAdapter() != null) {
            episodePopup.getAdapter().setSelectedPosition(position);
            episodePopup.getAdapter().notifyDataSetChanged();
        }
        // The play number is one-based: position 0 shows 1.
        titleView.setPlayNum(position + 1);
        resolveAndPlay(videoTitle + "-" + episode.getTitle(), episode.getUrl());
    }

    /**
     * Worker behind "download all" in the download popup. For each episode it queues a task, marks
     * the episode as queued, and updates the dialog text and the popup row on the UI thread.
     */
    private class DownloadTask implements Runnable {
        private ProgressDialog progressDialog;
        /**
         * Volatile because the dialog's dismiss listener writes it on the UI thread while run
         * reads it on the worker.
         */
        private volatile boolean stopped;

        public DownloadTask(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            // The loop ends once stopped is set: by dismissing the dialog, or after one full pass.
            while (!stopped) {
                // The class lock keeps passes from two DownloadTask instances from running at
                // once. A second task waits, then queues every episode again unless its own dialog
                // was dismissed.
                synchronized (DownloadTask.class) {
                    try {

                        List<VideoTaskItem> downloadTasks = new ArrayList<>();
                        for (int i = 0; i < playDetail.getPlayerData().size(); i++) {
                            // Checked before each episode, so a dismissed dialog stops queueing
                            // after the current one.
                            if (stopped) {
                                break;
                            }
                            VideoTaskItem downloadTask = new VideoTaskItem(playDetail.getPlayerData().get(i).getUrl(), videoTitle + "-" + playDetail.getPlayerData().get(i).getTitle());
                            downloadTasks.add(downloadTask);
                            Log.d("VideoDownloader", "添加下载任务 " + downloadTask.getTitle());

                            VideoDownloadManager.getInstance().startDownload(downloadTask);
                            playDetail.getPlayerData().get(i).setPlaying(true);
                            // Copied to a final local so the UI runnable can use it.
                            final int position = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.setMessage("正在添加下载任务：" + downloadTask.getTitle());

                                    }
                                    if (downloadPopup.getAdapter() != null) {
                                        downloadPopup.getAdapter().notifyItemChanged(position);
                                    }

                                }
                            });
                            try {
                                // One second per episode, so 12 episodes take about 12 s.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        // Ends the outer loop after one full pass. The dismiss below fires the
                        // dialog listener, which sets stopped again to no further effect.
                        stopped = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                showToast("添加下载成功");
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

}
