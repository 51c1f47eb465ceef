/*
 * Describes one video source site as plain data: its name, host and search address, the search
 * method, and the pattern strings for search results and player addresses. The nested DetailFind
 * holds the detail-page patterns for the intro and the image. Nothing here runs a search or
 * applies a pattern; other code only reads these values through the getters. Each source can be
 * built in one step through the nine-argument constructor, or empty and then filled through
 * setters.
 */
package com.belnofen.video.entity;

public class SearchEntity {

  private String PlayerFind; // 获取详情页播放地址的正则表达式

  private DetailFind detailFind; // 获取详情页数据的正则表达式

  private String hostUrl; // 网站地址

  private boolean isQuick;//是否是quick视频源的标志，该类型的视频源默认在第一个位置

  private String method; // 搜索的方法

  private int id; // 自增 id

  private String resultFind; // 获取搜索列表的正则表达式

  private String searchUrl; // 搜索地址

  private String siteName; // 视频源名称
  private int sourceId; // 关联 ResourceEntity 类的ID

  @Override
  public String toString() {
    // Prints sourceId under the label resourceId and leaves out isQuick. detailFind is printed
    // through DetailFind's inherited Object toString, so that part shows a class name and hash
    // code, or null, instead of the patterns.
    return "SearchEntity{"
        + "id="
        + id
        + ", resourceId="
        + sourceId
        + ", siteName='"
        + siteName
        + '\''
        + ", hostUrl='"
        + hostUrl
        + '\''
        + ", searchUrl='"
        + searchUrl
        + '\''
        + ", resultFind='"
        + resultFind
        + '\''
        + ", detailFind='"
        + detailFind
        + '\''
        + ", PlayerFind='"
        + PlayerFind
        + '\''
        + ", method='"
        + method
        + '\''
        + '}';
  }

  /**
   * Sets every field except id, which stays 0 until setId runs. Callers should note that the
   * parameter order differs from the field order, with method and isQuick last.
   */
  public SearchEntity(
      int sourceId,
      String siteName,
      String hostUrl,
      String searchUrl,
      String resultFind,
      DetailFind detailFind,
      String playerFind,
      String method,boolean isQuick) {
    this.sourceId = sourceId;
    this.siteName = siteName;
    this.hostUrl = hostUrl;
    this.searchUrl = searchUrl;
    this.resultFind = resultFind;
    this.detailFind = detailFind;
    // The parameter is playerFind but the field is PlayerFind. Without "this.", the field is told
    // apart only by the capital letter.
    PlayerFind = playerFind;
    this.method = method;
    this.isQuick = isQuick;
  }

  public DetailFind getDetailFind() {
    return detailFind;
  }

  public String getHostUrl() {
    return hostUrl;
  }

  /**
   * Widens the int id to long. setId takes an int, so the value is always within int range.
   */
  public long getId() {
    return id;
  }

  public String getMethod() {
    return method;
  }

  public String getPlayerFind() {
    return PlayerFind;
  }

  public String getResultFind() {
    return resultFind;
  }

  public String getSearchUrl() {
    return searchUrl;
  }

  public String getSiteName() {
    return siteName;
  }

  public int getSourceId() {
    return sourceId;
  }

  public boolean isQuick() {
    return isQuick;
  }

  public void setDetailFind(DetailFind detailFind) {
    this.detailFind = detailFind;
  }

  public void setHostUrl(String hostUrl) {
    this.hostUrl = hostUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setPlayerFind(String playerFind) {
    PlayerFind = playerFind;
  }

  public void setQuick(boolean quick) {
    isQuick = quick;
  }

  public void setResultFind(String resultFind) {
    this.resultFind = resultFind;
  }

  public void setSearchUrl(String searchUrl) {
    this.searchUrl = searchUrl;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }

  public void setSourceId(int sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * Leaves every field at its default: null strings and detailFind, 0 for id and sourceId, and
   * isQuick false.
   */
  public SearchEntity() {}

  /**
   * Its sourceId is meant to hold the id of a SearchEntity, but nothing in the enclosing class
   * fills it in. Whoever stores the pair has to set it.
   */
  public static class DetailFind {

    private int id;// 自增id

    private String imageFind; // 获取图片的正则表达式

    private String infoFind; // 获取简介的正则表达式
    private int sourceId; // 外键，关联 SearchEntity 类的id

    /**
     * Sets only the two pattern strings. id and sourceId stay 0 until their setters run.
     */
    public DetailFind(String infoFind, String imageFind) {
      this.infoFind = infoFind;
      this.imageFind = imageFind;
    }

    public int getId() {
      return id;
    }

    public String getImageFind() {
      return imageFind;
    }

    public String getInfoFind() {
      return infoFind;
    }

    public int getSourceId() {
      return sourceId;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setImageFind(String imageFind) {
      this.imageFind = imageFind;
    }

    public void setInfoFind(String infoFind) {
      this.infoFind = infoFind;
    }

    public void setSourceId(int sourceId) {
      this.sourceId = sourceId;
    }
  }
}
