package com.velsanex.mv.exok01.model.cms.contents;

/**
 * One notice of the CMS. The link is a market:// or http(s):// address, or "setting".
 */
public class CmsNoticeModel {

    private Contents contentsFieldSet;

    public Contents getContentsFieldSet() {
        return contentsFieldSet;
    }

    public static class Contents {

        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
