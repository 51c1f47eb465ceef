package com.belnofen.video.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.jeffmony.downloader.p.c_2;
import com.jeffmony.downloader.s.f;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Download list. Each row shows the title, a status icon and label, size text, and a progress bar
 * for one c_2.
 */
public class VideoDownloaderAdapter extends BaseQuickAdapter<c_2, BaseViewHolder> {
    public VideoDownloaderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, c_2 item) {
        helper.setText(R.id.title, item.l());
        updateStatus(helper.getView(2131231272), helper.getView(2131231247), helper.getView(2131230805), item);
        // Text is d() followed by "/" and f.a applied to r().
        helper.setText(2131231236, item.d() + "/" + f.a(item.r()));
        updateProgress(helper.getView(2131231155), item);
    }

    /**
     * When v() is true the bar is full whatever m() holds. Otherwise m() is cast to int, dropping
     * any fraction.
     */
    private void updateProgress(ProgressBar progressBar, c_2 item) {
        if (item.v()) {
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress((int) item.m());
        }
    }

    /**
     * Maps the state code from q() to an icon and a label. The size view is visible only for code
     * 3, where it shows p(). Codes not listed, such as 0 or 4, fall to the default label.
     */
    private void updateStatus(TextView status, TextView size, ImageView imageView, c_2 item) {
        switch (item.q()) {
            case -1:
                imageView.setImageDrawable(getContext().getDrawable(2131165365));
                status.setText("等待下载");
                size.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageDrawable(getContext().getDrawable(2131165365));
                status.setText("准备下载");
                size.setVisibility(View.GONE);
                break;
            case 2:
                imageView.setImageDrawable(getContext().getDrawable(2131165369));
                status.setText("开始下载");
                size.setVisibility(View.GONE);
                break;
            case 3:
                imageView.setImageDrawable(getContext().getDrawable(2131165369));
                status.setText("下载中...");
                size.setVisibility(View.VISIBLE);
                size.setText(item.p());
                break;
            case 7:
                imageView.setImageDrawable(getContext().getDrawable(2131165367));
                status.setText("下载暂停");
                size.setVisibility(View.GONE);
                break;
            case 5:
                imageView.setImageDrawable(getContext().getDrawable(2131165370));
                status.setText("下载完成");
                size.setVisibility(View.GONE);
                break;
            case 6:
                imageView.setImageDrawable(getContext().getDrawable(2131165368));
                status.setText("下载错误");
                size.setVisibility(View.GONE);
                break;
            default:
                imageView.setImageDrawable(getContext().getDrawable(2131165367));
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
    public void updateItem(List<c_2> list, c_2 downloadInfo) {
        for (int i = 0; i < getItemCount(); i++) {
            c_2 item = getItem(i);
            if (item.equals(downloadInfo)) {
                list.set(i, downloadInfo);
                notifyDataSetChanged();
            }
        }
    }
}
