/*
 * Gson fills this from one entry of the version list answer. Its fields sit under
 * contentsFieldSet, following the JSON's nesting.
 */
package com.velsanex.mv.exok01.model.cms.contents;

/**
 * One app version listed by the CMS.
 */
public class CmsVersionModel {

    private Contents contentsFieldSet;

    public Contents getContentsFieldSet() {
        return contentsFieldSet;
    }

    public static class Contents {

        /**
         * An int, so a missing versionCode reads as 0, not null.
         */
        private int versionCode;
        private String versionName;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
