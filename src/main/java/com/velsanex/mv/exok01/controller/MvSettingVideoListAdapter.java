/*
 * Backs a ListView with the CMS video models, one row per model, using the position as the item
 * id. Each row shows the drawable that SettingVideoThumbnailThread stores in the model's contents,
 * plus the server title read through LocaleConvertUtil. A row drawn before its thumbnail has
 * loaded shows no image.
 */
package com.velsanex.mv.exok01.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.LocaleConvertUtil;
import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;

import java.util.List;

/**
 * The CMS videos of the video screen: thumbnail (once loaded) and title.
 */
public class MvSettingVideoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept as given, so drawables that the thumbnail thread sets on these same model
     * objects show on the next redraw.
     */
    private List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList;

    public MvSettingVideoListAdapter(Context context, List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList) {
        this.context = context;
        this.cmsYouTubeVideoModelList = cmsYouTubeVideoModelList;
    }

    @Override
    public int getCount() {
        return cmsYouTubeVideoModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsYouTubeVideoModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. Both its image and its title are set again below,
            // so nothing from its earlier item stays.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_setting_video_row, parent, false);
        }
        // The title is fetched through callGetterMethod by name; if that call fails, the title
        // comes back null and the row shows an empty title instead of throwing.
        CmsYouTubeVideoModel.Contents contents = cmsYouTubeVideoModelList.get(position).getContentsFieldSet();
        ((ImageView)convertView.findViewById(R.id.video_thumbnail)).setImageDrawable(contents.getList_thumbnail_image_drawable());
        ((TextView)convertView.findViewById(R.id.video_title)).setText((String) LocaleConvertUtil.callGetterMethod(contents, "getServer_title"));
        return convertView;
    }
}
