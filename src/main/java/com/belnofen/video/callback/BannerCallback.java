/*
 * Delivers loaded banners on success, or an error message string.
 */
package com.belnofen.video.callback;

import com.belnofen.video.entity.BannerEntity;

import java.util.List;

public interface BannerCallback {
    void onSuccess(List<BannerEntity> banners);
    void onFailure(String error);
}
