package com.lxj.xpopup.c;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 图片加载
 */
public interface j {
    /**
     * 加载图片
     */
    void b(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /**
     * 获取图片对应的文件
     */
    File a(@NonNull Context context, @NonNull Object uri);
}
