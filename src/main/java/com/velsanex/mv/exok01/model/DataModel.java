/*
 * Plain holder of string fields that one refresh fills through its setters as each answer is
 * handled. Every field starts null and stays null until its setter is called, so a reader must
 * allow for an answer that never came.
 */
package com.velsanex.mv.exok01.model;

/**
 * What one widget refresh gathers from the notice, YouTube and CMS answers before update draws it.
 */
public class DataModel {

    /**
     * The notice title and link are set together from one notice.
     */
    private String noticeTitle;
    private String noticeLink;
    /**
     * The CMS title and the YouTube title are kept in separate fields, so neither overwrites the
     * other.
     */
    private String serverTitle;
    private String serverOwner;
    private String serverThumbnail;
    private String youTubeTitle;
    private String youTubeOwner;
    /**
     * Seconds are kept as the text that was given. Any conversion to a number is left to the
     * reader, where text that is not a number can fail.
     */
    private String youTubeSeconds;
    private String youTubeThumbnail;
    /**
     * The view count is likewise kept as unparsed text, with no number formatting applied here.
     */
    private String youTubeViewCount;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public void setNoticeLink(String noticeLink) {
        this.noticeLink = noticeLink;
    }

    public String getServerTitle() {
        return serverTitle;
    }

    public void setServerTitle(String serverTitle) {
        this.serverTitle = serverTitle;
    }

    public void setServerOwner(String serverOwner) {
        this.serverOwner = serverOwner;
    }

    public void setServerThumbnail(String serverThumbnail) {
        this.serverThumbnail = serverThumbnail;
    }

    public String getYouTubeTitle() {
        return youTubeTitle;
    }

    public void setYouTubeTitle(String youTubeTitle) {
        this.youTubeTitle = youTubeTitle;
    }

    public void setYouTubeOwner(String youTubeOwner) {
        this.youTubeOwner = youTubeOwner;
    }

    public String getYouTubeSeconds() {
        return youTubeSeconds;
    }

    public void setYouTubeSeconds(String youTubeSeconds) {
        this.youTubeSeconds = youTubeSeconds;
    }

    public void setYouTubeThumbnail(String youTubeThumbnail) {
        this.youTubeThumbnail = youTubeThumbnail;
    }

    public String getYouTubeViewCount() {
        return youTubeViewCount;
    }

    public void setYouTubeViewCount(String youTubeViewCount) {
        this.youTubeViewCount = youTubeViewCount;
    }
}
