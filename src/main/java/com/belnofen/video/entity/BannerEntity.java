/*
 * Plain holder with a getter and a setter for each field. Both fields stay null until their
 * setters run.
 */
package com.belnofen.video.entity;

/**
 * One home banner: the slide's image address and its title.
 */
public class BannerEntity {
    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
