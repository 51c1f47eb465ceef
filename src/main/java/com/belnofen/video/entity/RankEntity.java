/*
 * Mutable holder filled field by field through setters. Every field starts null until it is set.
 */
package com.belnofen.video.entity;

/**
 * One row of a rank list: cover address, rank label, title, description and play count.
 */
public class RankEntity {
    private String image;
    /**
     * The rank and the play count are kept as text, not numbers, so no parsing happens here.
     */
    private String rank;
    private String title;
    private String desc;
    private String hot;

    public String getDesc() {
        return desc;
    }

    public String getHot() {
        return hot;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
