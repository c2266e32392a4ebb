package com.velsanex.mv.exok01.model.cms.response;

import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.util.List;

/**
 * A list of CMS videos, with the domains that their image file paths are appended to.
 */
public class CmsYouTubeVideoListInfoModel extends HttpResponseData {

    private List<CmsYouTubeVideoModel> contents;
    private String publicContentsDomain;
    private String privateContentsDomain;

    public List<CmsYouTubeVideoModel> getContents() {
        return contents;
    }

    public String getPublicContentsDomain() {
        return publicContentsDomain;
    }

    public String getPrivateContentsDomain() {
        return privateContentsDomain;
    }
}
