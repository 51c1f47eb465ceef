/*
 * Immutable holder: the constructor sets the title once, and it is only read afterwards.
 */
package com.belnofen.video.entity;

/**
 * One hot-search title.
 */
public class HotSearchEntity {
    private String title;

    public HotSearchEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
