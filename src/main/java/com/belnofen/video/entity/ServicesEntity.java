/*
 * Immutable pair set by the constructor. The image is a drawable resource id, not an address,
 * which is why it is an int.
 */
package com.belnofen.video.entity;

/**
 * One entry of the services grid: a drawable resource id and its title.
 */
public class ServicesEntity {
    private int image;
    private String title;

    public ServicesEntity(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
