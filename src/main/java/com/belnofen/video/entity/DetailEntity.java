package com.belnofen.video.entity;

import com.blankj.utilcode.util.e_2;
import com.dueeeke.videocontroller.model.a;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页面参数
 */
public class DetailEntity {
    private List<a> playerData;
    private String info;
    private String image;

    /**
     * Starts as an empty list, so getPlayerData returns null only after setPlayerData(null).
     */
    public DetailEntity() {
        playerData = new ArrayList<>();
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        // Returns the result of e_2.a applied to info, not the stored string itself.
        String resultInfo = e_2.a(info).toString();
        return resultInfo;
    }

    public List<a> getPlayerData() {
        return playerData;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public void setInfo(String info) {
        this.info = info;
    }

    public void setPlayerData(List<a> playerData) {
        this.playerData = playerData;
    }
}
