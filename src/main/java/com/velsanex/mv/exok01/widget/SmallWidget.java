/*
 * Drives a home-screen app widget that shows a notice line, a video title, a view count drawn as
 * digit images and a settings button, and refreshes each widget instance through a chain of
 * asynchronous network requests. A refresh starts in startWidget, which stores a fresh DataModel
 * for the widget id. It then runs the notice request, the top-video lookup, the YouTube video
 * request and the per-video CMS request in that order, and each callback fills the shared model
 * and starts the next step. update consumes the model and pushes the finished RemoteViews; a break
 * in the chain goes to showErrorToast, which still pushes the views with a working settings
 * button. Periodic refresh is a one-shot alarm that re-sends the all-refresh broadcast, and each
 * delivery re-arms it while widgets exist.
 */
package com.velsanex.mv.exok01.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.activity.SettingMainActivity;
import com.velsanex.mv.exok01.activity.SettingVideoActivity;
import com.velsanex.mv.exok01.activity.dialog.PlayNoticeActivityDialog;
import com.velsanex.mv.exok01.common.util.LocaleConvertUtil;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;
import com.velsanex.mv.exok01.controller.MvAppwidgetNetworkHelper;
import com.velsanex.mv.exok01.model.DataModel;
import com.velsanex.mv.exok01.model.YouTubeVideoModel;
import com.velsanex.mv.exok01.model.cms.contents.CmsNoticeModel;
import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;
import com.velsanex.mv.exok01.model.cms.response.CmsNoticeListInfoModel;
import com.velsanex.mv.exok01.model.cms.response.CmsYouTubeVideoListInfoModel;
import com.renvenix.cms.server.network.handler.HttpRespParseHandler;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;

public class SmallWidget extends AppWidgetProvider{

/**
 * Sent by setSettingBtn as an extra under the key SettingVideoActivity.widgetType, so the settings
 * screen receives this value.
 */
public static final byte widgetType = 115;

/**
 * Targeted refresh: onReceive reads the widget id from EXTRA_APPWIDGET_ID and restarts only that
 * widget.
 */
public static final String ACTION_REFRESH = "com.velsanex.mv.exok01.S_REFRESH";
/**
 * DataModel per widget id, filled step by step by the request chain. startWidget puts a new one,
 * replacing any model already stored for the id; each callback reads it with get; update removes
 * it, so each model is rendered at most once.
 */
private Hashtable<Integer, DataModel> dataModelHt = new Hashtable<Integer, DataModel>();

/**
 * Kept so removeAlarm can cancel the alarm set during the last all-refresh handled by this object;
 * both fields are null when no alarm is held here.
 */
private AlarmManager alarmManager = null;
private PendingIntent pendingIntent = null;

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
{
    super.onUpdate(context, appWidgetManager, appWidgetIds);

    // The all-refresh broadcast comes back into onReceive, which refreshes every widget of this
    // provider and re-arms the periodic alarm.
    Intent alarmStartIntent = new Intent("com.velsanex.mv.exok01.ALL_REFRESH");
    context.sendBroadcast(alarmStartIntent);

    for(int i=0; i<appWidgetIds.length; i++){
        startWidget(context, appWidgetIds[i]);
    }
}

@Override
public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    final String action = intent.getAction();
    // super.onReceive has already routed this action to onUpdate, so nothing more is done here.
    if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
    } else if (ACTION_REFRESH.equals(action)) {
        // -1 marks a missing extra, and the check below then skips the refresh.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if(appWidgetId>=0){
            startWidget(context, appWidgetId);
        }
    } else if ("com.velsanex.mv.exok01.ALL_REFRESH".equals(action)) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        // Ids of every placed instance of this provider class, not only the ones that triggered
        // the broadcast.
        int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, getClass()));

        for(int appWidgetId :appWidgetIds){
            startWidget(context, appWidgetId);
        }
        removeAlarm();
        // With no widgets left, no alarm is set, which ends the refresh cycle.
        if(appWidgetIds.length > 0){
            long refreshTimeMillis = SharedPreferencesUtil.getRefreshTimeMillis(context);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The received intent itself is wrapped, so the alarm re-sends ALL_REFRESH and lands
            // back in this branch, which schedules the next one. Request code 0 with
            // FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, and set with an equal
            // PendingIntent replaces the earlier alarm.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Elapsed time counts from boot, so wall-clock changes don't shift it, and the wakeup
            // type wakes the device; a stored 3600000 ms fires one hour from now.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+refreshTimeMillis, pendingIntent);
        }
    }
}

private void removeAlarm(){
    if(alarmManager!=null && pendingIntent!=null){
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
        alarmManager = null;
    }
}

/**
 * Each refresh builds a fresh RemoteViews and passes it down the whole chain, so every view state
 * and click handler set later ends up in the one object that update or showErrorToast pushes.
 */
private void startWidget(Context context, int appWidgetId){
    final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.s_mv_widget);

    remoteViews.setViewVisibility(R.id.s_widget_progressbar, View.VISIBLE);

    // Must be stored before the chain starts, because each callback calls dataModelHt.get and uses
    // the result without a null check.
    dataModelHt.put(appWidgetId, new DataModel());
    getCmsNoticeInfo(context, appWidgetId, remoteViews);
}

private void update(Context context, int appWidgetId, RemoteViews remoteViews){
    remoteViews.setViewVisibility(R.id.s_widget_progressbar, View.VISIBLE);

    // Removing the model means a second update call for the same id falls through to the error
    // branch.
    DataModel dataModel = dataModelHt.remove(appWidgetId);
    if(remoteViews != null && dataModel != null){
        String noticeTitle = dataModel.getNoticeTitle();
        String noticeLink = dataModel.getNoticeLink();
        String viewCount = dataModel.getYouTubeViewCount();
        String title;
        // The CMS server title wins; the YouTube title is used only when the server title is null
        // or blank.
        if(StringUtil.isNullSpace(dataModel.getServerTitle())){
            title = dataModel.getYouTubeTitle();
        }else{
            title = dataModel.getServerTitle();
        }

        Intent intent = new Intent(context, PlayNoticeActivityDialog.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("videoPlayTime", dataModel.getYouTubeSeconds());
        // Request code appWidgetId keeps each widget's PendingIntent separate. With
        // FLAG_UPDATE_CURRENT, a refresh replaces the extras, such as a new videoPlayTime.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent
                                                                            , PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.s_widget_youtube, pendingIntent);

        // Saved per widget id in shared preferences.
        SharedPreferencesUtil.setYouTubeVideoTitle(context, title, appWidgetId);

        if(!StringUtil.isNullSpace(viewCount)){
            int leng = viewCount.length();
            int count = 0;

            // Scale the view count to plain, thousands (K) or millions (M)
            if(leng<7){
                // Up to six digits are shown as they are. viewCount must be all digits, or
                // parseInt throws.
                count = Integer.parseInt(viewCount);
                remoteViews.setImageViewResource(R.id.s_widget_num_type, 0);
            }
            else if(leng<10){
                // Seven to nine digits: "1234567" gives 1234 with the K image. The result is at
                // most 999999, so it fits in six slots.
                count = Integer.parseInt(viewCount)/1000;
                remoteViews.setImageViewResource(R.id.s_widget_num_type, R.drawable.num_k_s);
            }
            else{
                // Ten digits or more can exceed int, hence Long: "2147483648" gives 2147 with the
                // M image.
                count = (int)(Long.parseLong(viewCount)/1000000);
                remoteViews.setImageViewResource(R.id.s_widget_num_type, R.drawable.num_m_s);
            }

            // Decided by the raw viewCount length, not by count, so "1500" shows the comma, and so
            // does every K or M value.
            if(leng>3){
                remoteViews.setViewVisibility(R.id.s_widget_comma, View.VISIBLE);
            }else{
                remoteViews.setViewVisibility(R.id.s_widget_comma, View.GONE);
            }

            String countStr = Integer.toString(count);

            // Hides slots s_widget_num0 to s_widget_num5, whose ids are resolved by name at
            // runtime, so only the slots made visible below appear.
            for(int i=0; i<6; i++){
                remoteViews.setViewVisibility(context.getResources().getIdentifier("s_widget_num"+i, "id", context.getPackageName()), View.GONE);
            }

            // Digits are right-aligned in the six digit slots
            for(int i=0; i<countStr.length(); i++){
                // For example, a 4-character countStr gives firstSlot 2, so slots 2 to 5 are shown.
                int firstSlot = 6-countStr.length();
                remoteViews.setViewVisibility(context.getResources().getIdentifier("s_widget_num"+(firstSlot+i), "id", context.getPackageName()), View.VISIBLE);
                // The drawable comes from character i of viewCount rather than countStr. Dividing
                // by 1000 or 1000000 only drops trailing digits, so the first countStr.length()
                // characters of viewCount are count's digits: "1234567" shows 1, 2, 3, 4.
                remoteViews.setImageViewResource(context.getResources().getIdentifier("s_widget_num"+(firstSlot+i), "id", context.getPackageName())
                        , context.getResources().getIdentifier("num_"+viewCount.charAt(i)+"_s", "drawable", context.getPackageName()));
            }
        }

        // A notice needs both a title and a link; without either, the text is cleared and no click
        // handler is attached to it.
        if(StringUtil.isNullSpace(noticeTitle) || StringUtil.isNullSpace(noticeLink)){
            remoteViews.setTextViewText(R.id.s_widget_notice_textview, "");
        }else{
            remoteViews.setTextViewText(R.id.s_widget_notice_textview, noticeTitle);

            // Market links open through ACTION_VIEW with the default category.
            if(noticeLink.startsWith("market://")){
                Uri uri = Uri.parse(noticeLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.s_widget_notice_textview, pendingIntent);
            }else if(noticeLink.startsWith("http://") || noticeLink.startsWith("https://")){
                Uri uri = Uri.parse(noticeLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.s_widget_notice_textview, pendingIntent);
            }else if(noticeLink.equals("setting")){
                intent = new Intent(context, SettingMainActivity.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.s_widget_notice_textview, pendingIntent);
            }else{
                // Any other link leaves the notice text shown but not clickable.
                remoteViews.setOnClickPendingIntent(R.id.s_widget_notice_textview, null);
            }
        }

        setSettingBtn(context, appWidgetId, remoteViews);

        // The progress bar is hidden only after every view is set, just before the single push.
        remoteViews.setViewVisibility(R.id.s_widget_progressbar, View.GONE);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        awm.updateAppWidget(appWidgetId, remoteViews);
    }else{
        // Reached when no model is stored, for example when update already ran for this id and
        // removed it.
        showErrorToast(context, appWidgetId, remoteViews, new Exception());
    }
}

/**
 * First step of the chain. Only the first notice is used, and an empty or missing list ends the
 * chain in the error state.
 */
private void getCmsNoticeInfo(Context context, int appWidgetId, RemoteViews remoteViews){
    try {
        MvAppwidgetNetworkHelper.getCmsNoticeInfo(new HttpRespParseHandler(CmsNoticeListInfoModel.class) {
            @Override
            public void onSuccess(HttpResponseData model) {
                CmsNoticeListInfoModel cmsNoticeListInfoModel = (CmsNoticeListInfoModel) model;
                List<CmsNoticeModel> cmsNoticeModelList = cmsNoticeListInfoModel.getContents();
                if (cmsNoticeModelList != null && cmsNoticeModelList.size() > 0) {
                    CmsNoticeModel cmsNoticeModel = cmsNoticeModelList.get(0);
                    CmsNoticeModel.Contents fieldSet = cmsNoticeModel.getContentsFieldSet();

                    DataModel dataModel = dataModelHt.get(appWidgetId);
                    // The title is read through LocaleConvertUtil.callGetterMethod by getter name
                    // and cast to String.
                    dataModel.setNoticeTitle((String) LocaleConvertUtil.callGetterMethod(fieldSet, "getTitle"));
                    dataModel.setNoticeLink(fieldSet.getLink());

                    getCmsTopVideoInfo(context, appWidgetId, remoteViews);
                }else {
                    showErrorToast(context, appWidgetId, remoteViews, new Exception());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showErrorToast(context, appWidgetId, remoteViews, e);
            }
        });
    }catch (JSONException e) {
        showErrorToast(context, appWidgetId, remoteViews, e);
    }catch (UnsupportedEncodingException e) {
        showErrorToast(context, appWidgetId, remoteViews, e);
    }
}

private void getCmsTopVideoInfo(final Context context, final int appWidgetId, final RemoteViews remoteWidgetViews){
    String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

    // The top video is fetched only when no id is saved for this widget. Once saved, the id
    // persists, so later refreshes keep showing that video and skip this request.
    if (StringUtil.isNullSpace(currentYouTubeVideoId)) {
        try {
            MvAppwidgetNetworkHelper.getCmsTopVideoInfo( new HttpRespParseHandler(CmsYouTubeVideoListInfoModel.class) {
                        @Override
                        public void onSuccess(HttpResponseData model) {
                            CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel = (CmsYouTubeVideoListInfoModel) model;
                            List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();
                            if(cmsYouTubeVideoModelList != null && cmsYouTubeVideoModelList.size()>0) {
                                CmsYouTubeVideoModel cmsYouTubeVideoModel = cmsYouTubeVideoModelList.get(0);
                                CmsYouTubeVideoModel.Contents fieldSet = cmsYouTubeVideoModel.getContentsFieldSet();

                                String youTubeVideoId = fieldSet.getYoutube_video_id();
                                // Saved before the next step, because getYouTubeVideoInfo reads
                                // the id back from preferences.
                                SharedPreferencesUtil.setYouTubeVideoId(context, youTubeVideoId, appWidgetId);

                                getYouTubeVideoInfo(context, appWidgetId, remoteWidgetViews);
                            }else{
                                showErrorToast(context, appWidgetId, remoteWidgetViews, new Exception());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
                        }
                    });

        }catch (JSONException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
        }catch (UnsupportedEncodingException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
        }
    }else{
        getYouTubeVideoInfo(context, appWidgetId, remoteWidgetViews);
    }
}

/**
 * Last network step. It adds server-side title, owner and thumbnail for the saved video, and,
 * unlike the earlier steps, renders even when the lookup fails.
 */
private void getCmsYouTubeVideoInfo(final Context context, final int appWidgetId, final RemoteViews remoteWidgetViews){
    String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

    if (StringUtil.isNullSpace(currentYouTubeVideoId)) {
        // With no saved id the chain ends here, but getYouTubeVideoInfo has already checked for
        // the id before calling this method.
        showErrorToast(context, appWidgetId, remoteWidgetViews, new Exception());
    }else{
        try {
            MvAppwidgetNetworkHelper.getCmsYouTubeVideoInfo( currentYouTubeVideoId , new HttpRespParseHandler(CmsYouTubeVideoListInfoModel.class) {
                @Override
                public void onSuccess(HttpResponseData model) {
                    CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel = (CmsYouTubeVideoListInfoModel)model;
                    List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();
                    if(cmsYouTubeVideoModelList != null && cmsYouTubeVideoModelList.size()>0){
                        CmsYouTubeVideoModel cmsYouTubeVideoModel = cmsYouTubeVideoModelList.get(0);
                        CmsYouTubeVideoModel.Contents fieldSet = cmsYouTubeVideoModel.getContentsFieldSet();

                        String serverThumbnail = null;
                        if(fieldSet.getThumbnail_image() != null){
                            // The thumbnail URL is a domain plus the file path; the private domain
                            // is used when isAuth is true, otherwise the public one.
                            serverThumbnail = fieldSet.getThumbnail_image().isAuth() ? cmsYouTubeVideoListInfoModel.getPrivateContentsDomain() : cmsYouTubeVideoListInfoModel.getPublicContentsDomain();
                            serverThumbnail = serverThumbnail+fieldSet.getThumbnail_image().getFilePath();
                        }

                        DataModel dataModel = dataModelHt.get(appWidgetId);
                        dataModel.setServerTitle((String) LocaleConvertUtil.callGetterMethod(fieldSet, "getServer_title"));
                        dataModel.setServerOwner((String) LocaleConvertUtil.callGetterMethod(fieldSet, "getServer_owner"));
                        dataModel.setServerThumbnail(serverThumbnail);
                    }
                    // Runs even for an empty list; the server title then stays unset, and update
                    // falls back to the YouTube title.
                    update(context, appWidgetId, remoteWidgetViews);
                }

                @Override
                public void onFailure(Exception e) {
                    // The toast pushes the error state first, and update then overwrites it with
                    // the YouTube data already collected.
                    showErrorToast(context, appWidgetId, remoteWidgetViews, e);
                    update(context, appWidgetId, remoteWidgetViews);
                }
            });
        }catch (JSONException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
            update(context, appWidgetId, remoteWidgetViews);
        }catch (UnsupportedEncodingException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
            update(context, appWidgetId, remoteWidgetViews);
        }
    }
}

/**
 * Third step. It fills the YouTube fields of the model from the saved video id, then hands off to
 * the CMS lookup for the same id.
 */
private void getYouTubeVideoInfo(final Context context, final int appWidgetId, final RemoteViews remoteWidgetViews){
    String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

    if(StringUtil.isNullSpace(currentYouTubeVideoId)){
        showErrorToast(context, appWidgetId, remoteWidgetViews, new Exception());
    }else{
        try {
            MvAppwidgetNetworkHelper.getYouTubeVideoInfo(currentYouTubeVideoId, new HttpRespParseHandler(YouTubeVideoModel.class) {
                @Override
                public void onSuccess(HttpResponseData model) {
                    YouTubeVideoModel youTubeVideoModel = (YouTubeVideoModel)model;
                    // A null model ends the chain in the error state without the CMS lookup.
                    if(youTubeVideoModel != null){

                        DataModel dataModel = dataModelHt.get(appWidgetId);
                        dataModel.setYouTubeOwner(youTubeVideoModel.getAuthor());
                        dataModel.setYouTubeSeconds(youTubeVideoModel.getSeconds());
                        dataModel.setYouTubeThumbnail(youTubeVideoModel.getThumbnail());
                        dataModel.setYouTubeTitle(youTubeVideoModel.getTitle());
                        // Stored as a string; update later parses it into digit images.
                        dataModel.setYouTubeViewCount(youTubeVideoModel.getViewCount());

                        getCmsYouTubeVideoInfo(context, appWidgetId, remoteWidgetViews);
                    }else{
                        showErrorToast(context, appWidgetId, remoteWidgetViews, new Exception());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    showErrorToast(context, appWidgetId, remoteWidgetViews, e);
                }
            });
        }catch (JSONException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
        }catch (UnsupportedEncodingException e) {
            showErrorToast(context, appWidgetId, remoteWidgetViews, e);
        }
    }
}

/**
 * Wires the settings button to SettingMainActivity with the widget id and widgetType. Both the
 * success and error paths call it, so the button works even when data loading fails.
 */
private void setSettingBtn(Context context, int appWidgetId, RemoteViews remoteWidgetViews){
    if(remoteWidgetViews!=null){
        Intent intent = new Intent(context, SettingMainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(SettingVideoActivity.widgetType, widgetType);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT);
        remoteWidgetViews.setOnClickPendingIntent(R.id.s_widget_setting_imageview, pendingIntent);
    }
}

/**
 * Final step for every failing path: it hides the progress bar, shows the error string and pushes
 * the views with the settings button wired. remoteWidgetViews must be non-null, since it is used
 * on the first line.
 */
private void showErrorToast(Context context, int appWidgetId, RemoteViews remoteWidgetViews, Exception e){
    remoteWidgetViews.setViewVisibility(R.id.s_widget_progressbar, View.GONE);
    Toast.makeText(context, context.getString(R.string.error_0001), Toast.LENGTH_SHORT).show();

    setSettingBtn(context, appWidgetId, remoteWidgetViews);
    AppWidgetManager awm = AppWidgetManager.getInstance(context);
    awm.updateAppWidget(appWidgetId, remoteWidgetViews);
}
}
