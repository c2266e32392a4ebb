/*
 * HttpRespParseHandler fills this through Gson from the answer's JSON. Each field takes the member
 * of the same name, and a missing member leaves the field null.
 */
package com.velsanex.mv.exok01.model;

import com.renvenix.cms.server.network.model.HttpResponseData;

/**
 * A video's details from YouTube.
 */
public class YouTubeVideoModel extends HttpResponseData {

    private String author;
    /**
     * Seconds arrive as a string and stay unparsed.
     */
    private String seconds;
    private String thumbnail;
    private String title;
    private String viewCount;

    public String getAuthor() {
        return author;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }
}
