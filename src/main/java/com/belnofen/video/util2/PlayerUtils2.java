/*
 * Reports and switches the video player engine held in the shared VideoViewManager config, and
 * starts playback of a search result. The engine is read and replaced by reflection on the
 * config's private mPlayerFactory field, so getPlayerName and the switch dialog both depend on
 * that field name. A switch writes to that shared config rather than to any single player.
 * startPlay shows a loading popup, loads details through SearchManager, and opens PlayerActivity
 * only when at least one episode comes back.
 */
package com.belnofen.video.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.callback.DetailCallback;
import com.belnofen.video.entity.DetailEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;

import java.lang.reflect.Field;

public class PlayerUtils2 {

    private static String TAG = "PlayerUtils";

    /**
     * Returns whatever object the config holds in mPlayerFactory, or null if the field lookup or
     * read throws; the exception is only printed.
     */
    public static Object getPlayerFactory(){
        VideoViewConfig config = VideoViewManager.getConfig();
        Object object2 = null;
        try {
            // getDeclaredField searches only the config's own runtime class, not its superclasses.
            Field field = config.getClass().getDeclaredField("mPlayerFactory");
            field.setAccessible(true);
            object2 = field.get(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object2;
    }

    /**
     * 获取播放器内核名称
     */
    public static String getPlayerName(){
        // A null factory fails every instanceof test, so a failed reflective read gives "unknown".
        Object factory = getPlayerFactory();
        if (factory instanceof ExoMediaPlayerFactory) {
            return "ExoPlayer";
        }else if (factory instanceof IjkPlayerFactory) {
            return  "IjkPlayer";
        }else if (factory instanceof AndroidMediaPlayerFactory) {
            return  "MediaPlayer";
        }else {
            return "unknown";
        }
    }

    /**
     *
     * 加载影片详情
     *
     * @param context
     * @param entity
     */
    public static void startPlay(final Context context,final SearchResultEntity entity){
        // The popup is dismissed first in both callbacks below.
        final LoadingPopupView loading = new XPopup.Builder(context).asLoading("正在获取播放地址...");
        loading.show();
        SearchManager.loadDetail(entity, new DetailCallback() {
            @Override
            public void onSuccess(DetailEntity detailEntity) {
                //跳转到播放信息界面
                Log.d(TAG, "startDetail succeed");
                loading.dismiss();
                // An empty episode list counts as failure: a toast is shown and PlayerActivity is
                // not started.
                if(detailEntity.getPlayerData().size()==0){
                    Log.d("player", "获取片源失败");
                    ToastUtils.showToast( "获取片源失败");
                    return;
                }
                // Logs each episode's title and URL; the loop has no other effect.
                for (com.dueeeke.videocontroller.model.VideoEpisode videoEpisode : detailEntity.getPlayerData()) {
                    Log.d("player", "title -> " +videoEpisode.getTitle() +" player -> " +videoEpisode.getUrl());
                }
                // The search entity's title is passed along with both the search entity and the
                // loaded detail.
                PlayerActivity.start2(context,entity.getTitle(),entity,detailEntity);
            }

            @Override
            public void onFailure(String message) {
                loading.dismiss();
                Log.d(TAG, "startDetail failed");
                ToastUtils.showToast( "获取片源失败");
            }
        });
    }

    /**
     * Receives the result of the switch dialog: onSwitched gets the chosen display label, and
     * onFailure runs when no factory matches the key or the reflective write throws.
     */
    public interface PlayerSwitchCallback{
        void  onSwitched(String titile);
        void  onFailure();
    }

    public static void showPlayerSwitchDialog(final Context context, final PlayerSwitchCallback callback){
        try {
            final String[] items = new String[]{"系统内核","Ijk内核","Exo内核"};
            // keys is parallel to items by index and uses the same names getPlayerName returns, so
            // the tapped position selects the factory to create.
            final String[] keys = new String[]{"MediaPlayer", "IjkPlayer", "ExoPlayer"};
            String playerName=getPlayerName();
            // When the current name is "unknown", index stays 0, so the system engine row is
            // preselected but no row is marked as in use.
            int index=0;
            if(playerName.equals("ExoPlayer")){
                index=2;
                items[2]+="(使用中)";
            }
            if(playerName.equals("IjkPlayer")){
                index=1;
                items[1]+="(使用中)";
            }
            if(playerName.equals("MediaPlayer")){
                index=0;
                items[0]+="(使用中)";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("切换播放器内核")
                    .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes on any tap, including on the already selected row,
                            // which still creates and installs a new factory.
                            dialog.dismiss();
                            PlayerFactory playerFactory = null;
                            if (keys[which].equals("ExoPlayer"))
                                playerFactory = ExoMediaPlayerFactory.create();
                            if (keys[which].equals("IjkPlayer"))
                                playerFactory = IjkPlayerFactory.create();
                            if (keys[which].equals("MediaPlayer"))
                                playerFactory = AndroidMediaPlayerFactory.create();
                            if(playerFactory==null){
                                callback.onFailure();
                                return;
                            }
                            VideoViewConfig config = VideoViewManager.getConfig();
                            try {
                                Field field = config.getClass().getDeclaredField("mPlayerFactory");
                                field.setAccessible(true);
                                // Replaces the factory in the shared config in place; this is the
                                // same field getPlayerFactory reads.
                                field.set(config, playerFactory);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailure();
                                return;
                            }
                            // items[which] carries the in-use suffix when the user picks the
                            // engine that was already active.
                            callback.onSwitched(items[which]);
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
