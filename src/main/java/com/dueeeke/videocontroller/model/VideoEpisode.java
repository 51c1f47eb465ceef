/*
 * Holds one episode's title and playback URL, fixed at construction, plus selected and playing
 * flags that start false and change only through setters; the adapter reads title and selected,
 * and the episode popup toggles selected.
 */
package com.dueeeke.videocontroller.model;

// 视频剧集的实体类
public class VideoEpisode {

    /**
     * 剧集名称
     */
    private String title;

    /**
     * 视频播放地址
     */
    private String url;

    /**
     * 是否被选中
     */
    private boolean selected = false;

    /**
     * 是否正在播放
     */
    private boolean playing = false;

    /**
     * 构造方法
     */
    public VideoEpisode(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Has no effect on screen until the adapter rebinds.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
