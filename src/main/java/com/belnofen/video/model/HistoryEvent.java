package com.belnofen.video.model;

/**
 * Carries one search keyword. There is no setter, so the value is fixed at construction.
 */
public class HistoryEvent {

    private String title;

    public HistoryEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
