package com.belnofen.video.model;

/**
 * Carries one URL. There is no setter, so the value is fixed at construction.
 */
public class HistoryEvent {

    private String url;

    public HistoryEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
