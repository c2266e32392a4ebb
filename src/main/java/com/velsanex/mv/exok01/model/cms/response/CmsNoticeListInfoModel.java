/*
 * The notice list answer. Gson fills contents from the JSON array of that name, and contents is
 * null when the member is missing.
 */
package com.velsanex.mv.exok01.model.cms.response;

import com.velsanex.mv.exok01.model.cms.contents.CmsNoticeModel;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.util.List;

public class CmsNoticeListInfoModel extends HttpResponseData {

    private List<CmsNoticeModel> contents;

    public List<CmsNoticeModel> getContents() {
        return contents;
    }
}
