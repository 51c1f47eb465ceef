/*
 * Represents one search hit, with title, tag, content, image, link and other text fields, and the
 * SearchEntity source it came from. Extending LitePalSupport lets instances be saved through the
 * LitePal database library. getContent, getTag and getTitle return HTML-decoded text, while the
 * fields, getRealTitle and toString keep the raw strings. clone gives a copy whose field values
 * are the same objects as the original's.
 */
package com.belnofen.video.entity;

import com.blankj.utilcode.util.EncodeUtils;

import org.litepal.crud.LitePalSupport;

public class SearchResultEntity extends LitePalSupport implements Cloneable{
    private String title;//标题
    private String tag;// 标签信息
    private String content;//部分内容介绍
    private String source;
    private String image;
    private String link;
    private String info;//一些数据（主演，导演等信息）
    private String time;
    private String use;
    private int sourceId;
    private int id;
    /**
     * The source config this hit belongs to. After clone, the copy and the original point to the
     * same SearchEntity, so changing it through one shows in both.
     */
    private SearchEntity searchEntity;

    @Override
    public Object clone() {
        SearchResultEntity stu = null;
        try{
            // If super.clone throws, the stack trace is printed and the method returns null.
            // Callers that cast the result should be ready for that.
            stu = (SearchResultEntity)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    public String getContent() {
        // Newlines are turned into <br/> before the text is HTML-decoded.
        String body = content.replaceAll("\n", "<br/>");
        String resultContent = EncodeUtils.htmlDecode(body).toString();
        return resultContent;
    }

    /**
     * Widens the int id to long, the same pattern as SearchEntity.getId.
     */
    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the stored title unchanged. getTitle returns it HTML-decoded.
     */
    public String getRealTitle() {
        return title;
    }

    public SearchEntity getSearchEntity() {
        return searchEntity;
    }

    public String getSource() {
        return source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getTag() {
        // Decodes on every call and never writes back, so the tag field keeps its raw form for
        // saving and for toString.
        String resultTag = EncodeUtils.htmlDecode(tag).toString();
        return resultTag;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        // For example, a stored title of "Tom &amp; Jerry" comes back here as "Tom & Jerry", while
        // getRealTitle still returns the "&amp;" form.
        String resultTitle = EncodeUtils.htmlDecode(title).toString();
        return resultTitle;
    }

    public String getUse() {
        return use;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSearchEntity(SearchEntity searchEntity) {
        this.searchEntity = searchEntity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUse(String use) {
        this.use = use;
    }

    @Override
    public String toString() {
        // Prints the raw title, tag and content rather than the decoded getter results. It leaves
        // out info, time, use and sourceId.
        return "SearchResultEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", tag='" + tag + '\'' +
                ", content='" + content + '\'' +
                ", source='" + source + '\'' +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", searchEntity=" + searchEntity +
                '}';
    }
}
