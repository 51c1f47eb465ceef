/*
 * Holds what a video detail page shows: a list of episodes, an intro text and an image address.
 * The constructor starts the episode list empty, so getPlayerData returns a list even before
 * setPlayerData is called.
 */
package com.belnofen.video.entity;

import com.blankj.utilcode.util.EncodeUtils;
import com.dueeeke.videocontroller.model.VideoEpisode;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页面参数
 */
public class DetailEntity {
    private List<VideoEpisode> playerData;
    private String info;
    private String image;

    public DetailEntity() {
        playerData = new ArrayList<>();
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        // Returns info with its HTML entities decoded, not the stored string itself.
        String resultInfo = EncodeUtils.htmlDecode(info).toString();
        return resultInfo;
    }

    public List<VideoEpisode> getPlayerData() {
        return playerData;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Replaces the list instead of adding to it. Passing null undoes the empty-list default set in
     * the constructor.
     */
    public void setPlayerData(List<VideoEpisode> playerData) {
        this.playerData = playerData;
    }
}
