/*
 * Extends LitePalSupport, so save() writes the keyword to its table. ResourceFragment deletes
 * older rows with the same title first. The no-argument constructor lets instances be created
 * without a title.
 */
package com.belnofen.video.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One saved search keyword, stored through LitePal in the column title.
 */
public class SearchHistoryEntity extends LitePalSupport {
    private String title;

    public SearchHistoryEntity() {
    }

    public SearchHistoryEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
