package com.belnofen.video.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.belnofen.video.adapter.VideoSelectDownloadAdapter;

/**
 * Bottom popup with a five-column grid of items to download and a download-all button.
 */
public class VideoSelectDownloadPopup extends BottomPopupView implements View.OnClickListener {

    private DownloadAllListener downloadAllListener;

    /**
     * Optional. With no listener set, the download-all button does nothing.
     */
    public void setOnDownloadAll(DownloadAllListener downloadAllListener) {
        this.downloadAllListener = downloadAllListener;
    }

    /**
     * Returns null until F has created the adapter.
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
        findViewById(2131230928).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read on every click, so it can be set or replaced after the
                // popup is shown.
                if (downloadAllListener != null) {
                    downloadAllListener.onDownloadAll();
                }
            }
        });
        findViewById(2131230885).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(2131231166);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Created on every F call, so a reference from getAdapter() obtained earlier may no longer
        // be the one attached to the grid.
        adapter = new VideoSelectDownloadAdapter(2131427450);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    @Override
    protected int getImplLayoutId() {
        return 2131427508;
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

    public interface DownloadAllListener {
        void onDownloadAll();
    }
}
