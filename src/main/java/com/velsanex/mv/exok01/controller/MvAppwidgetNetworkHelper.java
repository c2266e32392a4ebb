package com.velsanex.mv.exok01.controller;

import com.velsanex.mv.exok01.BuildConfig;
import com.renvenix.cms.server.network.HttpUtil;
import com.renvenix.cms.server.network.handler.HttpRespParseHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Requests to the CMS and to YouTube. Each runs on its own thread and hands the answer to the
 * handler, which calls back on the thread that made it.
 */
public class MvAppwidgetNetworkHelper {

    // 공지사항 목록
    public static void getCmsNoticeInfo(HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.CMS_SERVER_URL + "/notice", handler);
    }

    // 최근 (Top) 동영상
    public static void getCmsTopVideoInfo(HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.CMS_SERVER_URL + "/video/top", handler);
    }

    // 동영상 목록
    public static void getCmsYouTubeVideoListInfo(HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.CMS_SERVER_URL + "/video/list", handler);
    }

    // YouTube 동영상 아이디의 CMS 동영상 정보
    public static void getCmsYouTubeVideoInfo(String videoId, HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.CMS_SERVER_URL + "/video/" + videoId, handler);
    }

    // 버전 목록
    public static void getCmsVersionInfo(HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.CMS_SERVER_URL + "/version", handler);
    }

    // YouTube 동영상 정보
    public static void getYouTubeVideoInfo(String videoId, HttpRespParseHandler handler) throws JSONException, UnsupportedEncodingException {
        request(BuildConfig.YOUTUBE_SERVER_URL + "/video/" + videoId, handler);
    }

    private static void request(final String url, final HttpRespParseHandler handler) {
        new Thread() {
            @Override
            public void run() {
                handler.parse(HttpUtil.getInputStreamFromURL(url));
            }
        }.start();
    }
}
