package com.belnofen.video.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.VideoDownloadUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Download list. Each row shows the title, a status icon and label, size text, and a progress bar
 * for one VideoTaskItem.
 */
public class VideoDownloaderAdapter extends BaseQuickAdapter<VideoTaskItem, BaseViewHolder> {
    public VideoDownloaderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, VideoTaskItem item) {
        helper.setText(R.id.title, item.getTitle());
        updateStatus(helper.getView(R.id.status), helper.getView(R.id.speed), helper.getView(R.id.download_state_icon), item);
        // Text is the downloaded size, "/" and the total size.
        helper.setText(R.id.size, item.getDownloadSizeString() + "/" + VideoDownloadUtils.getSizeStr(item.getTotalSize()));
        updateProgress(helper.getView(R.id.download_progress), item);
    }

    /**
     * When the task is completed the bar is full whatever its percent. Otherwise the percent is cast to int, dropping
     * any fraction.
     */
    private void updateProgress(ProgressBar progressBar, VideoTaskItem item) {
        if (item.isCompleted()) {
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress((int) item.getPercent());
        }
    }

    /**
     * Maps the task state code to an icon and a label. The size view is visible only for code
     * 3, where it shows the speed. Codes not listed, such as 0 or 4, fall to the default label.
     */
    private void updateStatus(TextView status, TextView size, ImageView imageView, VideoTaskItem item) {
        switch (item.getTaskState()) {
            case -1:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_wait));
                status.setText("等待下载");
                size.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_wait));
                status.setText("准备下载");
                size.setVisibility(View.GONE);
                break;
            case 2:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_downloading));
                status.setText("开始下载");
                size.setVisibility(View.GONE);
                break;
            case 3:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_downloading));
                status.setText("下载中...");
                size.setVisibility(View.VISIBLE);
                size.setText(item.getSpeedString());
                break;
            case 7:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_pause));
                status.setText("下载暂停");
                size.setVisibility(View.GONE);
                break;
            case 5:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_done));
                status.setText("下载完成");
                size.setVisibility(View.GONE);
                break;
            case 6:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_error));
                status.setText("下载错误");
                size.setVisibility(View.GONE);
                break;
            default:
                imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_download_pause));
                status.setText("未下载");
                size.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Overwrites every index whose item equals downloadInfo in the given list. That list must be
     * indexed like the adapter's data, since the indexes come from getItemCount and getItem. The
     * whole list is redrawn after each match.
     */
    public void updateItem(List<VideoTaskItem> list, VideoTaskItem downloadInfo) {
        for (int i = 0; i < getItemCount(); i++) {
            VideoTaskItem item = getItem(i);
            if (item.equals(downloadInfo)) {
                list.set(i, downloadInfo);
                notifyDataSetChanged();
            }
        }
    }
}
