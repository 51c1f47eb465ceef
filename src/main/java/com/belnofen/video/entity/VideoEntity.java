/*
 * Carries one video entry for a listing: the address of its detail page, a poster image address,
 * year, rating, play platform, title and subtitle, all kept as strings. The only constructor takes
 * all seven values at once; the setters can replace each one later. No field is checked or
 * converted, so year and rating stay as text, exactly as given.
 */
package com.belnofen.video.entity;

public class VideoEntity {
    private String url;//跳转详情页url
    private String img;//视频图片url
    private String year;//年份
    private String point;//评分
    private String pay;//播放平台（独家，爱奇艺，腾讯等）
    private String title;//视频名称
    private String subTitle;//视频中文名或国家信息等

    /**
     * The arguments follow the field order. Because all seven are strings, passing two of them in
     * the wrong order still compiles and only shows up in the data.
     */
    public VideoEntity(String url, String img, String year, String point, String pay, String title, String subTitle) {
        this.url = url;
        this.img = img;
        this.year = year;
        this.point = point;
        this.pay = pay;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getImg() {
        return img;
    }

    public String getPay() {
        return pay;
    }

    public String getPoint() {
        return point;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getYear() {
        return year;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Prints all seven fields under the label Video, not the class name.
        return "Video{" +
                "url='" + url + '\'' +
                ", img='" + img + '\'' +
                ", year='" + year + '\'' +
                ", point='" + point + '\'' +
                ", pay='" + pay + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
