package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 图片加载
 */
public interface XPopupImageLoader {
    /**
     * 加载图片
     */
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /**
     * 获取图片对应的文件
     */
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
