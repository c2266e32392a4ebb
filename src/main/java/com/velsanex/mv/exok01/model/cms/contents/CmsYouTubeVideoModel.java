package com.velsanex.mv.exok01.model.cms.contents;

import android.graphics.drawable.Drawable;

/**
 * One video of the CMS, with the server's own title, owner and thumbnail image.
 */
public class CmsYouTubeVideoModel {

    private Contents contentsFieldSet;

    public Contents getContentsFieldSet() {
        return contentsFieldSet;
    }

    public static class Contents {

        private String youtube_video_id;
        private String server_title;
        private String server_owner;
        private ThumbnailImage thumbnail_image;
        // 리스트 썸네일 이미지 (SettingVideoThumbnailThread 가 채움)
        private transient Drawable list_thumbnail_image_drawable;

        public String getYoutube_video_id() {
            return youtube_video_id;
        }

        public String getServer_title() {
            return server_title;
        }

        public String getServer_owner() {
            return server_owner;
        }

        public ThumbnailImage getThumbnail_image() {
            return thumbnail_image;
        }

        public Drawable getList_thumbnail_image_drawable() {
            return list_thumbnail_image_drawable;
        }

        public void setList_thumbnail_image_drawable(Drawable list_thumbnail_image_drawable) {
            this.list_thumbnail_image_drawable = list_thumbnail_image_drawable;
        }
    }

    /**
     * An image file on the contents server. An auth image lies under the private domain.
     */
    public static class ThumbnailImage {

        private boolean auth;
        private String filePath;

        public boolean isAuth() {
            return auth;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
