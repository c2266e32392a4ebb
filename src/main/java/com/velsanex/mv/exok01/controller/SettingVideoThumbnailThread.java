/*
 * Walks the video list once on its own thread, downloading and decoding each thumbnail. Each
 * decoded bitmap is stored as a drawable in that video's contents, and then the handler gets an
 * empty message 0 so its owner can redraw. threadStop sets a flag that the loop checks before each
 * video and again before storing a result. A download already under way still finishes, but its
 * result is dropped.
 */
package com.velsanex.mv.exok01.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;
import com.velsanex.mv.exok01.model.cms.response.CmsYouTubeVideoListInfoModel;
import com.renvenix.cms.server.network.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads each listed video's thumbnail into its contents and messages the handler after each, so
 * the list redraws as they arrive.
 */
public class SettingVideoThumbnailThread extends Thread {

    private Context context;
    private Handler handler;
    private CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel;
    /**
     * Volatile because threadStop runs on a different thread than run. Without it the loop might
     * not see the change.
     */
    private volatile boolean running = true;

    public SettingVideoThumbnailThread(Context context, Handler handler, CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel) {
        this.context = context;
        this.handler = handler;
        this.cmsYouTubeVideoListInfoModel = cmsYouTubeVideoListInfoModel;
    }

    @Override
    public void run() {
        // Thumbnails are fetched one at a time, in list order.
        for (CmsYouTubeVideoModel cmsYouTubeVideoModel : cmsYouTubeVideoListInfoModel.getContents()) {
            CmsYouTubeVideoModel.Contents contents = cmsYouTubeVideoModel.getContentsFieldSet();
            if (!running) {
                return;
            }
            // A video with no thumbnail image is skipped and keeps a null drawable.
            if (contents.getThumbnail_image() == null) {
                continue;
            }
            // The widgets build the address the same way: domain, then file path.
            String url = (contents.getThumbnail_image().isAuth() ? cmsYouTubeVideoListInfoModel.getPrivateContentsDomain() : cmsYouTubeVideoListInfoModel.getPublicContentsDomain()) + contents.getThumbnail_image().getFilePath();
            // A null stream skips this video without sending a message.
            InputStream in = HttpUtil.getInputStreamFromURL(url);
            if (in != null) {
                // decodeStream returns null for data it cannot decode, and such a video is skipped
                // below.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                try {
                    in.close();
                } catch (IOException e) {
                }
                // Checked again after the download, since threadStop may have run while it was in
                // progress.
                if (bitmap != null && running) {
                    contents.setList_thumbnail_image_drawable(new BitmapDrawable(context.getResources(), bitmap));
                    // One message per loaded thumbnail. It carries nothing, so the receiver reads
                    // the drawables from the models themselves.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public void threadStop() {
        running = false;
    }
}
