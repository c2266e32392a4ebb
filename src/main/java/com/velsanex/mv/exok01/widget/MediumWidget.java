/*
 * Drives a home-screen app widget that shows a notice line, a video's view count as digit images,
 * and buttons that open a video popup and the settings screen. Each refresh of a widget id runs a
 * chain of asynchronous requests: the latest CMS notice, then the top video id if none is cached
 * for that widget, then YouTube details, then CMS details for the same video. The results gather
 * in a per-widget DataModel that update consumes to render. An ALL_REFRESH broadcast refreshes
 * every widget of this provider and schedules the next one with a one-shot alarm, which repeats
 * the cycle.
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
import com.velsanex.mv.exok01.common.util.CommonUtil;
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

public class MediumWidget extends AppWidgetProvider {

    // 업데이트 액션
    public static final String ACTION_REFRESH                       = "com.velsanex.mv.exok01.M_REFRESH";
    // 위젯 사이즈 상수
    public static final byte widgetType                             = 0x6d;

    /**
     * Holds one DataModel per widget id while that widget's request chain runs. startWidget puts a
     * fresh one, each success callback looks it up with get and fills its part, and update removes
     * it, so an entry exists only from the start of a refresh until its render.
     */
    private Hashtable<Integer, DataModel> dataModelHt                = new Hashtable<Integer, DataModel>();
    // 알람 매니저
    private AlarmManager alarmManager                               = null;
    /**
     * Set only in the ALL_REFRESH branch, together with alarmManager. removeAlarm uses the pair to
     * cancel the scheduled refresh and then clears both.
     */
    private PendingIntent pendingIntent                             = null;

    // 위젯 등록시 호출
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Broadcasting ALL_REFRESH makes onReceive reload every widget of this provider and
        // schedule the next alarm. The loop below also starts the ids passed to this call
        // directly.
        Intent alarmStartIntent = new Intent("com.velsanex.mv.exok01.ALL_REFRESH");
        context.sendBroadcast(alarmStartIntent);

        for (int i = 0; i < appWidgetIds.length; i++) {
            startWidget(context, appWidgetIds[i]);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();

        // No extra work is needed here, because super.onReceive above already hands this action to
        // onUpdate on AppWidgetProvider.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

        } else if (ACTION_REFRESH.equals(action)) { // 개별 업데이트
            // getIntExtra returns the -1 default when the intent carries no widget id, and the
            // check below turns that into an early return.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            if (appWidgetId < 0) {
                return;
            }

            startWidget(context, appWidgetId);

        } else if ("com.velsanex.mv.exok01.ALL_REFRESH".equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Only ids bound to this provider class are returned, so widgets of other providers
            // are not touched here.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));

            for (int i = 0; i < appWidgetIds.length; i++) {
                startWidget(context, appWidgetIds[i]);
            }

            // 알람매니져 삭제
            removeAlarm();

            // 등록된 위젯이 1개 이상일때만 알람매니저로 등록
            if (appWidgetIds.length > 0) {
                // 새로고침 시간
                long refreshTimeMillis = SharedPreferencesUtil.getRefreshTimeMillis(context);

                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The received ALL_REFRESH intent itself is wrapped, with request code 0 and
                // FLAG_UPDATE_CURRENT. When the alarm fires it delivers the same action back here,
                // which refreshes again and sets the next alarm, so a one-shot alarm gives a
                // repeating cycle.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and may wake
                // the device. For example, a stored interval of 3600000 ms fires one hour after
                // this call.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + refreshTimeMillis, pendingIntent);
            }

        }

    }

    // 알람매니저 삭제
    private void removeAlarm() {
        // Acts only when both fields hold values set earlier on this object by the ALL_REFRESH
        // branch; otherwise it does nothing. Cancelling the PendingIntent and also removing it
        // from the alarm manager stops the scheduled broadcast.
        if (alarmManager != null && pendingIntent != null) {
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);

            pendingIntent = null;
            alarmManager = null;
        }
    }

    /*
     * 리시버 위젯 시작
     */
    private void startWidget(Context context, int appWidgetId) {

        // A new RemoteViews is built for every refresh and carried through the whole callback
        // chain. Each image and click handler set along the way collects on it until update or
        // showErrorToast pushes it to the widget.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.m_mv_widget);
        views.setViewVisibility(R.id.m_widget_progressbar, View.VISIBLE);

        // Replaces any model left over for this id, so a refresh starts with empty fields. The
        // success callbacks of getCmsNoticeInfo, getYouTubeVideoInfo and getCmsYouTubeVideoInfo
        // then fill it in that order.
        dataModelHt.put(appWidgetId, new DataModel());

        // Each step starts the next one only on success: notice, then top video id, then YouTube
        // info, then CMS video info, then update. Most failures end in showErrorToast, while a
        // failure in getCmsYouTubeVideoInfo still renders through update.
        getCmsNoticeInfo(context, appWidgetId, views);

    }

    /**
     * 데이터 업데이트
     */
    private void update(Context context, int appWidgetId, RemoteViews views) {

        views.setViewVisibility(R.id.m_widget_progressbar, View.VISIBLE);

        // Removing rather than reading consumes the model. A second update for the same id without
        // a new startWidget finds null and takes the error branch.
        DataModel dataModel = dataModelHt.remove(appWidgetId);

        if (views != null && dataModel != null) {

            String noticeTitle = dataModel.getNoticeTitle();
            String noticeLink = dataModel.getNoticeLink();
            String youTubeViewCount = dataModel.getYouTubeViewCount();
            String videoTitle;

            // The CMS server title wins when it is not blank. For example, a server title of "   "
            // falls back to the YouTube title.
            if (StringUtil.isNullSpace(dataModel.getServerTitle())) {
                videoTitle = dataModel.getYouTubeTitle();
            } else {
                videoTitle = dataModel.getServerTitle();
            }

            // 동영상 상세정보 팝업 열기
            Intent videoPreviewIntent = new Intent(context, PlayNoticeActivityDialog.class);
            videoPreviewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            videoPreviewIntent.putExtra("videoPlayTime", dataModel.getYouTubeSeconds());

            // Using appWidgetId as the request code keeps each widget's PendingIntent separate.
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing match, so videoPlayTime
            // follows the latest data.
            PendingIntent videoPreviewPendingIntent = PendingIntent.getActivity(context, appWidgetId, videoPreviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.m_widget_youtube, videoPreviewPendingIntent);

            // 카운트 수 맨 첫번째 자리 기본 숫자 0 셋팅
            views.setImageViewResource(R.id.m_count_1, R.drawable.num_0_s);
            // 콤마 셋팅
            views.setImageViewResource(R.id.m_comma_1, R.drawable.dim_4x1);
            views.setImageViewResource(R.id.m_comma_2, R.drawable.dim_4x1);
            views.setImageViewResource(R.id.m_comma_3, R.drawable.dim_4x1);

            // 카운트 수 dim 처리
            for (int i = 1; i < 10; i++) {
                // This dims slots m_count_2 to m_count_10, while m_count_1 is set to a solid zero
                // above. A missing count therefore reads 0, and unused high digits stay dim.
                int countImageViewId = CommonUtil.getRid(context, "m_count_" + (i + 1), "id");
                views.setImageViewResource(countImageViewId, R.drawable.num_dim_0_s);
            }

            // 조회수 정보 존재할 때
            if (!StringUtil.isNullSpace(youTubeViewCount)) {
                int youTubeViewCountLength = youTubeViewCount.length();

                for (int i = 0; i < youTubeViewCountLength; i++) {
                    int countImageViewId = CommonUtil.getRid(context, "m_count_" + (i + 1), "id");
                    // Digits are placed from the right end of the string into slot 1 upward, with
                    // drawable names built from the character. For "12345", m_count_1 gets
                    // num_5_s, m_count_2 gets num_4_s, and so on up to m_count_5, which gets
                    // num_1_s.
                    views.setImageViewResource(countImageViewId, CommonUtil.getRid(context, "num_" + youTubeViewCount.charAt(youTubeViewCountLength - 1 - i) + "_s", "drawable"));
                }

                // 자릿수 콤머 처리
                if (youTubeViewCountLength > 3) {
                    // Each comma lights once the count passes three more digits. For "12345"
                    // (length 5), only m_comma_1 switches to nor_4x1, and the other two stay
                    // dim_4x1.
                    views.setImageViewResource(R.id.m_comma_1, R.drawable.nor_4x1);
                }
                if (youTubeViewCountLength > 6) {
                    views.setImageViewResource(R.id.m_comma_2, R.drawable.nor_4x1);
                }
                if (youTubeViewCountLength > 9) {
                    views.setImageViewResource(R.id.m_comma_3, R.drawable.nor_4x1);
                }

            }

            // The chosen title is saved under this widget id in preferences, not set on a view
            // here.
            SharedPreferencesUtil.setYouTubeVideoTitle(context, videoTitle, appWidgetId);

            // 공지사항 정보 존재할 때
            if (!StringUtil.isNullSpace(noticeTitle) && !StringUtil.isNullSpace(noticeLink)) {
                views.setTextViewText(R.id.m_widget_notice_textview, noticeTitle);

                // Market일때
                if (noticeLink.startsWith("market://")) {
                    // market links get ACTION_VIEW with the default category, so the system picks
                    // the handler for that scheme.
                    Uri uri = Uri.parse(noticeLink);
                    Intent noticeLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
                    noticeLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // This shares the request code appWidgetId with the video popup intent. The
                    // two stay distinct PendingIntents because their target, action and data
                    // differ.
                    PendingIntent noticeLinkPendingIntent = PendingIntent.getActivity(context, appWidgetId, noticeLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.m_widget_notice_textview, noticeLinkPendingIntent);

                    // 링크일 때
                } else if (noticeLink.startsWith("http://") || noticeLink.startsWith("https://")) {
                    Uri uri = Uri.parse(noticeLink);
                    Intent noticeLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK is set for the web link, since it is launched from
                    // outside any activity.
                    noticeLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent noticeLinkPendingIntent = PendingIntent.getActivity(context, appWidgetId, noticeLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.m_widget_notice_textview, noticeLinkPendingIntent);

                } else {
                    // The literal link "setting" opens SettingMainActivity. With the same request
                    // code and target as setSettingBtn, it resolves to the same PendingIntent, and
                    // FLAG_UPDATE_CURRENT leaves it with the extras from the later setSettingBtn
                    // call, including widgetType.
                    if (noticeLink.equals("setting")) {
                        Intent noticeLinkIntent = new Intent(context, SettingMainActivity.class);
                        noticeLinkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        PendingIntent noticeLinkPendingIntent = PendingIntent.getActivity(context, appWidgetId, noticeLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.m_widget_notice_textview, noticeLinkPendingIntent);
                    } else {
                        // Any other scheme clears the click handler on the notice text.
                        views.setOnClickPendingIntent(R.id.m_widget_notice_textview, null);
                    }
                }

            } else { // 공지사항 정보 존재하지 않을 때
                // Without both a title and a link, the text is emptied and the notice click
                // handler is left as it is.
                views.setTextViewText(R.id.m_widget_notice_textview, "");
            }

            // The settings button is bound on every successful render, and showErrorToast binds it
            // as well.
            setSettingBtn(context, appWidgetId, views);

            views.setViewVisibility(R.id.m_widget_progressbar, View.GONE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The progress bar is hidden above, before this single push of the finished views.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        } else {
            // Reached when the model was already consumed or views is null.
            showErrorToast(context, appWidgetId, views, new Exception());
        }

    }

    /**
     * 공지 사항 정보 읽기
     */
    private void getCmsNoticeInfo(final Context context, final int appWidgetId, final RemoteViews views) {

        try {

            // The handler is built with the model class to parse into, and its callbacks receive
            // that parsed object.
            MvAppwidgetNetworkHelper.getCmsNoticeInfo(new HttpRespParseHandler(CmsNoticeListInfoModel.class) {

                @Override
                public void onSuccess(HttpResponseData model) {
                    CmsNoticeListInfoModel cmsNoticeListInfoModel = (CmsNoticeListInfoModel) model;

                    List<CmsNoticeModel> cmsNoticeModelList = cmsNoticeListInfoModel.getContents();

                    // Only the first notice in the list is used. An empty or null list ends the
                    // chain with the error toast.
                    if (cmsNoticeModelList != null && cmsNoticeModelList.size() > 0) {
                        CmsNoticeModel cmsNoticeModel = cmsNoticeModelList.get(0);
                        CmsNoticeModel.Contents contents = cmsNoticeModel.getContentsFieldSet();

                        DataModel dataModel = dataModelHt.get(appWidgetId);
                        // The title comes from LocaleConvertUtil.callGetterMethod called with the
                        // getter name "getTitle", while the link is read directly.
                        dataModel.setNoticeTitle((String) LocaleConvertUtil.callGetterMethod(contents, "getTitle"));
                        dataModel.setNoticeLink(contents.getLink());

                        getCmsTopVideoInfo(context, appWidgetId, views);

                    } else {
                        showErrorToast(context, appWidgetId, views, new Exception());
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    showErrorToast(context, appWidgetId, views, e);
                }
            });
        } catch (JSONException e) {
            // Either checked exception from the helper call ends the refresh the same way as a
            // failed response.
            showErrorToast(context, appWidgetId, views, e);
        } catch (UnsupportedEncodingException e) {
            showErrorToast(context, appWidgetId, views, e);
        }

    }

    /**
     * 최근 동영상 정보 읽기 (캐쉬에 동영상 아이디가 없는 경우에만 읽음)
     */
    private void getCmsTopVideoInfo(final Context context, final int appWidgetId, final RemoteViews views) {

        // A cached video id for this widget skips the top-video request, so a widget keeps showing
        // the same video across refreshes.
        String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

        // 없는 경우 CMS Top Video 읽기
        if (StringUtil.isNullSpace(currentYouTubeVideoId)) {
            try {

                MvAppwidgetNetworkHelper.getCmsTopVideoInfo(new HttpRespParseHandler(CmsYouTubeVideoListInfoModel.class) {

                    @Override
                    public void onSuccess(HttpResponseData model) {
                        CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel = (CmsYouTubeVideoListInfoModel) model;
                        List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();

                        if (cmsYouTubeVideoModelList != null && cmsYouTubeVideoModelList.size() > 0) {
                            CmsYouTubeVideoModel cmsYouTubeVideoModel = cmsYouTubeVideoModelList.get(0);
                            CmsYouTubeVideoModel.Contents contents = cmsYouTubeVideoModel.getContentsFieldSet();
                            // Only the first listed video is taken. Its id is saved per widget, so
                            // later refreshes take the cached branch.
                            String youTubeVideoId = contents.getYoutube_video_id();

                            // 동영상 아이디 저장
                            SharedPreferencesUtil.setYouTubeVideoId(context, youTubeVideoId, appWidgetId);

                            getYouTubeVideoInfo(context, appWidgetId, views);

                        } else {
                            showErrorToast(context, appWidgetId, views, new Exception());
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        showErrorToast(context, appWidgetId, views, e);
                    }
                });
            } catch (JSONException e) {
                showErrorToast(context, appWidgetId, views, e);
            } catch (UnsupportedEncodingException e) {
                showErrorToast(context, appWidgetId, views, e);
            }

        } else {
            // Cached id path: YouTube details are requested without asking the CMS for the top
            // video.
            getYouTubeVideoInfo(context, appWidgetId, views);
        }

    }

    /**
     * CMS YouTube 동영상 정보 읽기
     */
    private void getCmsYouTubeVideoInfo(final Context context, final int appWidgetId, final RemoteViews views) {

        String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

        // The id must already be saved by getCmsTopVideoInfo or an earlier refresh, or the chain
        // stops here.
        if (StringUtil.isNullSpace(currentYouTubeVideoId)) {
            showErrorToast(context, appWidgetId, views, new Exception());
        } else {
            try {
                MvAppwidgetNetworkHelper.getCmsYouTubeVideoInfo(currentYouTubeVideoId, new HttpRespParseHandler(CmsYouTubeVideoListInfoModel.class) {

                    @Override
                    public void onSuccess(HttpResponseData model) {

                        CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel = (CmsYouTubeVideoListInfoModel) model;
                        List<CmsYouTubeVideoModel> youTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();

                        if (youTubeVideoModelList != null && youTubeVideoModelList.size() > 0) {
                            CmsYouTubeVideoModel youTubeVideoModel = youTubeVideoModelList.get(0);
                            CmsYouTubeVideoModel.Contents contents = youTubeVideoModel.getContentsFieldSet();

                            String serverThumbnail = null;
                            if (contents.getThumbnail_image() != null) {
                                // The domain depends on isAuth. With isAuth true, the URL is the
                                // private contents domain followed by the file path; otherwise the
                                // public domain is used.
                                serverThumbnail = (contents.getThumbnail_image().isAuth() ? cmsYouTubeVideoListInfoModel.getPrivateContentsDomain() : cmsYouTubeVideoListInfoModel.getPublicContentsDomain()) + contents.getThumbnail_image().getFilePath();
                            }

                            DataModel dataModel = dataModelHt.get(appWidgetId);
                            dataModel.setServerTitle((String) LocaleConvertUtil.callGetterMethod(contents, "getServer_title"));
                            dataModel.setServerOwner((String) LocaleConvertUtil.callGetterMethod(contents, "getServer_owner"));
                            dataModel.setServerThumbnail(serverThumbnail);

                        }

                        // Runs even when the list is empty, so the widget still renders from the
                        // notice and YouTube data already gathered.
                        update(context, appWidgetId, views);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        showErrorToast(context, appWidgetId, views, e);
                        // The toast and its push of the views come first, and then update renders
                        // again with whatever the model holds.
                        update(context, appWidgetId, views);
                    }

                });
            } catch (JSONException e) {
                showErrorToast(context, appWidgetId, views, e);
                update(context, appWidgetId, views);
            } catch (UnsupportedEncodingException e) {
                showErrorToast(context, appWidgetId, views, e);
                update(context, appWidgetId, views);
            }
        }

    }

    /**
     * YouTube 동영상 정보 읽기
     */
    private void getYouTubeVideoInfo(final Context context, final int appWidgetId, final RemoteViews views) {

        String currentYouTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(context, appWidgetId);

        if (StringUtil.isNullSpace(currentYouTubeVideoId)) {
            // Without a saved video id, no YouTube request is made.
            showErrorToast(context, appWidgetId, views, new Exception());
        } else {
            try {
                MvAppwidgetNetworkHelper.getYouTubeVideoInfo(currentYouTubeVideoId, new HttpRespParseHandler(YouTubeVideoModel.class) {

                    @Override
                    public void onSuccess(HttpResponseData model) {

                        YouTubeVideoModel youTubeVideoModel = (YouTubeVideoModel) model;

                        // Five fields are copied from the response before the CMS details request
                        // starts, so update can fall back to the YouTube title and count.
                        if (youTubeVideoModel != null) {

                            DataModel dataModel = dataModelHt.get(appWidgetId);
                            dataModel.setYouTubeOwner(youTubeVideoModel.getAuthor());
                            dataModel.setYouTubeSeconds(youTubeVideoModel.getSeconds());
                            dataModel.setYouTubeThumbnail(youTubeVideoModel.getThumbnail());
                            dataModel.setYouTubeTitle(youTubeVideoModel.getTitle());
                            dataModel.setYouTubeViewCount(youTubeVideoModel.getViewCount());

                            // The CMS request reads the same saved id, so a server title can
                            // override the YouTube title in update.
                            getCmsYouTubeVideoInfo(context, appWidgetId, views);

                        } else {
                            showErrorToast(context, appWidgetId, views, new Exception());
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        showErrorToast(context, appWidgetId, views, e);
                    }

                });

            } catch (JSONException e) {
                showErrorToast(context, appWidgetId, views, e);
            } catch (UnsupportedEncodingException e) {
                showErrorToast(context, appWidgetId, views, e);
            }

        }

    }

    /**
     * 설정 버튼 클릭
     */
    private void setSettingBtn(Context context, int appWidgetId, RemoteViews views) {
        if (views != null) {
            Intent settingIntent = new Intent(context, SettingMainActivity.class);
            settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widgetType byte is passed under the key SettingVideoActivity.widgetType, so the
            // settings screen receives this provider's value.
            settingIntent.putExtra(SettingVideoActivity.widgetType, MediumWidget.widgetType);

            // Request code appWidgetId gives each widget its own settings PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent settingPendingIntent = PendingIntent.getActivity(context, appWidgetId, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.m_widget_setting_imageview, settingPendingIntent);
        }

    }

    /**
     * 에러 토스트 출력
     */
    private void showErrorToast(Context context, int appWidgetId, RemoteViews views, Exception exception) {
        // The progress bar is hidden on this same RemoteViews so the push below does not leave the
        // spinner showing.
        views.setViewVisibility(R.id.m_widget_progressbar, View.GONE);
        Toast.makeText(context, context.getString(R.string.error_0001), Toast.LENGTH_SHORT).show();

        setSettingBtn(context, appWidgetId, views);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The widget is pushed without the digit and notice updates, so it shows the error state
        // with only the settings button bound.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
