/*
 * Reports search results or the failure exception, each paired with the SearchEntity it concerns.
 */
package com.belnofen.video.callback;

import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchResultEntity;

import java.util.List;

public interface SearchCallback {
    void onSuccess(SearchEntity searchEntity, List<SearchResultEntity> resultList);
    void onFailure(SearchEntity searchEntity, Exception e);
}
