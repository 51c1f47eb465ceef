/*
 * Bottom sheet for choosing episodes to download: a five-column grid of item_video_select_download
 * cells, a download-all button and a close button, with its height capped at 0.9 of the window
 * height. Callers fill the grid through getAdapter and register for download-all with
 * setOnDownloadAll. The popup only forwards the download-all tap and does not dismiss itself on
 * it.
 */
package com.belnofen.video.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.belnofen.video.adapter.VideoSelectDownloadAdapter;

public class VideoSelectDownloadPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Optional: a download-all tap with no listener set does nothing. Because the click handler
     * reads this field at tap time, the listener can be set before or after the popup is shown.
     */
    private DownloadAllListener downloadAllListener;

    public void setOnDownloadAll(DownloadAllListener downloadAllListener) {
        this.downloadAllListener = downloadAllListener;
    }

    /**
     * Returns null until onCreate has built the adapter.
     */
    public VideoSelectDownloadAdapter getAdapter() {
        return adapter;
    }

    private VideoSelectDownloadAdapter adapter;
    private String tag = "VideoDownloadPopup";

    public VideoSelectDownloadPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onCreate() {
        Log.d(tag, "onCreate");
        super.onCreate();
        findViewById(R.id.download_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadAllListener != null) {
                    downloadAllListener.onDownloadAll();
                }
            }
        });
        findViewById(R.id.download_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.download_episode_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new VideoSelectDownloadAdapter(R.layout.item_video_select_download);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_select_download;
    }

    @Override
    protected int getMaxHeight() {
        // Height is capped at 0.9 of the window height.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.9f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    /**
     * A single callback with no arguments. Deciding which episodes to download is left to the
     * listener, for example by reading the adapter.
     */
    public interface DownloadAllListener {
        void onDownloadAll();
    }
}
