/*
 * Delivers one loaded detail entity, or an error message string.
 */
package com.belnofen.video.callback;

import com.belnofen.video.entity.DetailEntity;

public interface DetailCallback {
    void onSuccess(DetailEntity detail);
    void onFailure(String error);
}
