/*
 * Delivers the loaded hot-search entries, or an error message string.
 */
package com.belnofen.video.callback;

import com.belnofen.video.entity.HotSearchEntity;

import java.util.List;

public interface HotSearchCallback {
    void onSuccess(List<HotSearchEntity> entities);
    void onFailure(String error);
}
