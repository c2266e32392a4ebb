/*
 * The version list answer. contents keeps the entries in answer order and is null when the member
 * is missing.
 */
package com.velsanex.mv.exok01.model.cms.response;

import com.velsanex.mv.exok01.model.cms.contents.CmsVersionModel;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.util.List;

public class CmsVersionListInfoModel extends HttpResponseData {

    private List<CmsVersionModel> contents;

    public List<CmsVersionModel> getContents() {
        return contents;
    }
}
