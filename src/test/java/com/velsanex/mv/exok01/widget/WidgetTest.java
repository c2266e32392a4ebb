/*
 * Robolectric tests that drive the small and medium widget providers through widget creation,
 * per-widget refresh broadcasts and the all-widgets refresh broadcast. Each test then reads back
 * the rendered views, the started intents, the stored preferences, toasts and scheduled alarms.
 * Results arrive asynchronously, so tests block in StandIn.idleUntil on a condition over stored
 * state. That condition is usually the video title stored for a widget id, or a toast when the
 * refresh fails. BuildConfig.CMS_SERVER_URL is a shared static that one test changes and tearDown
 * restores.
 */
package com.velsanex.mv.exok01.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.mv.exok01.BuildConfig;
import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.StandIn;
import com.velsanex.mv.exok01.activity.SettingMainActivity;
import com.velsanex.mv.exok01.activity.SettingVideoActivity;
import com.velsanex.mv.exok01.activity.dialog.PlayNoticeActivityDialog;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Both widgets as the home screen drives them, against the stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    /**
     * Shadow of the app's AppWidgetManager, used to bind or create widget ids for a provider and
     * to fetch the view last rendered for an id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Runs after every test, including failed ones, so a test that repoints the CMS URL cannot
     * leak that change into later tests through the static field.
     */
    @After
    public void tearDown() throws Exception {
        StandIn.drain();
        BuildConfig.CMS_SERVER_URL = "http://localhost:8765/cms";
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so tests can compare
     * against R.drawable constants; it only works when the widget set the image from a resource.
     */
    private int image(View widget, int viewId) {
        return shadowOf(((ImageView) widget.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click's intent is read once
     * and a later click cannot see an earlier one; it gives null if the click started nothing.
     */
    private Intent click(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Places a widget of the provider with a stored video id, and sends it its refresh action. */
    private View refresh(Class<?> provider, String action, int id, String videoId) throws Exception {
        widgets.bindAppWidgetId(id, new ComponentName(app, provider));
        SharedPreferencesUtil.setYouTubeVideoId(app, videoId, id);
        app.sendBroadcast(new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Waits for either a stored title or a toast, so the same helper serves refreshes that
        // succeed and those that fail without waiting forever.
        StandIn.idleUntil(() -> SharedPreferencesUtil.getYouTubeVideoTitle(app, id) != null || ShadowToast.getTextOfLatestToast() != null);
        return widgets.getViewFor(id);
    }

    @Test
    public void smallWidgetDrawsTheTopVideo() throws Exception {
        // No video id is stored for this new widget, so the provider falls back to the top video
        // and stores its id and title for the widget.
        int id = widgets.createWidget(SmallWidget.class, R.layout.s_mv_widget);
        StandIn.idleUntil(() -> SharedPreferencesUtil.getYouTubeVideoTitle(app, id) != null);
        View widget = widgets.getViewFor(id);

        // 1234567 views: 1,234 in slots 2 to 5, and the K icon
        assertEquals(View.GONE, widget.findViewById(R.id.s_widget_num1).getVisibility());
        // Trace for 1234567: divided down to thousands it is 1234, whose four digits fill slots 2
        // to 5, so slot 1 is hidden and slot 4 holds 3.
        assertEquals(R.drawable.num_1_s, image(widget, R.id.s_widget_num2));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.s_widget_comma).getVisibility());
        assertEquals(R.drawable.num_2_s, image(widget, R.id.s_widget_num3));
        assertEquals(R.drawable.num_4_s, image(widget, R.id.s_widget_num5));
        assertEquals(R.drawable.num_k_s, image(widget, R.id.s_widget_num_type));
        assertEquals(View.GONE, widget.findViewById(R.id.s_widget_progressbar).getVisibility());
        // The CMS title wins over YouTube's and is stored as this widget's video title.
        assertEquals("Top video (CMS title)", SharedPreferencesUtil.getYouTubeVideoTitle(app, id));
        assertEquals("mvTop0001", SharedPreferencesUtil.getYouTubeVideoId(app, id));

        assertEquals("The new music video is out now", ((TextView) widget.findViewById(R.id.s_widget_notice_textview)).getText().toString());
        Intent notice = click(widget, R.id.s_widget_notice_textview);
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals("https://example.com/notice/1", notice.getDataString());

        Intent play = click(widget, R.id.s_widget_youtube);
        assertEquals(PlayNoticeActivityDialog.class.getName(), play.getComponent().getClassName());
        // The -1 default makes a missing widget id extra fail the equality instead of matching by
        // chance.
        assertEquals(id, play.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("215", play.getStringExtra("videoPlayTime"));

        Intent setting = click(widget, R.id.s_widget_setting_imageview);
        assertEquals(SettingMainActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(id, setting.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(115, setting.getByteExtra(SettingVideoActivity.widgetType, (byte) 0));
    }

    @Test
    public void smallWidgetShowsTenDigitCountsInMillions() throws Exception {
        // 9876543210 is past Integer.MAX_VALUE; the stored video is shown, not the top one.
        View widget = refresh(SmallWidget.class, SmallWidget.ACTION_REFRESH, 3, "mvBig0002");
        // 9876543210 in millions is 9876, so slot 2 gets 9, slot 5 gets 6 and the suffix is the M
        // icon.
        assertEquals(R.drawable.num_9_s, image(widget, R.id.s_widget_num2));
        assertEquals(R.drawable.num_6_s, image(widget, R.id.s_widget_num5));
        assertEquals(R.drawable.num_m_s, image(widget, R.id.s_widget_num_type));
        assertEquals("Record video (CMS title)", SharedPreferencesUtil.getYouTubeVideoTitle(app, 3));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediumWidgetFillsTenSlotsRightToLeft() throws Exception {
        int id = widgets.createWidget(MediumWidget.class, R.layout.m_mv_widget);
        StandIn.idleUntil(() -> SharedPreferencesUtil.getYouTubeVideoTitle(app, id) != null);
        View widget = widgets.getViewFor(id);

        // 1234567: m_count_1 holds the last digit, the slots past the count stay dimmed.
        int[] digits = {R.drawable.num_7_s, R.drawable.num_6_s, R.drawable.num_5_s, R.drawable.num_4_s,
                R.drawable.num_3_s, R.drawable.num_2_s, R.drawable.num_1_s};
        // Slot i+1 is looked up by name and must hold the i-th digit from the right while digits
        // remain, else the dimmed zero; for 1234567 slots 1 to 7 read 7,6,5,4,3,2,1 and slots 8 to
        // 10 are dimmed.
        for (int i = 0; i < 10; i++) {
            int slot = app.getResources().getIdentifier("m_count_" + (i + 1), "id", app.getPackageName());
            assertEquals(i < digits.length ? digits[i] : R.drawable.num_dim_0_s, image(widget, slot));
        }
        // Seven digits pass the first two digit groups, so comma_1 and comma_2 are drawn normal
        // while comma_3, beyond the count, is dimmed.
        assertEquals(R.drawable.nor_4x1, image(widget, R.id.m_comma_1));
        assertEquals(R.drawable.nor_4x1, image(widget, R.id.m_comma_2));
        assertEquals(R.drawable.dim_4x1, image(widget, R.id.m_comma_3));
        assertEquals("The new music video is out now", ((TextView) widget.findViewById(R.id.m_widget_notice_textview)).getText().toString());

        Intent setting = click(widget, R.id.m_widget_setting_imageview);
        assertEquals(109, setting.getByteExtra(SettingVideoActivity.widgetType, (byte) 0));
        assertEquals(PlayNoticeActivityDialog.class.getName(), click(widget, R.id.m_widget_youtube).getComponent().getClassName());
    }

    @Test
    public void refreshActionsRefreshTheirWidget() throws Exception {
        // Without a widget id nothing happens.
        widgets.bindAppWidgetId(4, new ComponentName(app, SmallWidget.class));
        SharedPreferencesUtil.setYouTubeVideoId(app, "mvFan00004", 4);
        // The broadcast carries no EXTRA_APPWIDGET_ID, so even with widget 4 bound and its video
        // id stored, no title may appear for it.
        app.sendBroadcast(new Intent(SmallWidget.ACTION_REFRESH));
        StandIn.drain();
        assertNull(SharedPreferencesUtil.getYouTubeVideoTitle(app, 4));

        // 12345 views of a video that the CMS doesn't list: YouTube's title, 12,345 in slots 1 to 5.
        View small = refresh(SmallWidget.class, SmallWidget.ACTION_REFRESH, 4, "mvFan00004");
        assertEquals("Fan video (YouTube title)", SharedPreferencesUtil.getYouTubeVideoTitle(app, 4));
        // 12345 is shown in full, one digit per slot, so slot 1 gets 1 and slot 5 gets 5.
        assertEquals(R.drawable.num_1_s, image(small, R.id.s_widget_num1));
        assertEquals(R.drawable.num_5_s, image(small, R.id.s_widget_num5));

        // For 12345 the medium widget puts 5 in m_count_1 and 1 in m_count_5, dims m_count_6, and
        // dims comma_2 because only one comma is reached.
        View medium = refresh(MediumWidget.class, MediumWidget.ACTION_REFRESH, 7, "mvFan00004");
        assertEquals(R.drawable.num_5_s, image(medium, R.id.m_count_1));
        assertEquals(R.drawable.num_1_s, image(medium, R.id.m_count_5));
        assertEquals(R.drawable.num_dim_0_s, image(medium, R.id.m_count_6));
        assertEquals(R.drawable.dim_4x1, image(medium, R.id.m_comma_2));
    }

    @Test
    public void allRefreshRefreshesEveryWidgetAndArmsTheAlarm() throws Exception {
        // Stored interval of 7200000 ms, two hours, that the all-refresh handler must use when it
        // arms the next alarm.
        SharedPreferencesUtil.setRefreshTimeMillis(app, 7200000L);
        for (int id : new int[] {11, 12}) {
            widgets.bindAppWidgetId(id, new ComponentName(app, SmallWidget.class));
        }
        app.sendBroadcast(new Intent("com.velsanex.mv.exok01.ALL_REFRESH"));
        StandIn.idleUntil(() -> SharedPreferencesUtil.getYouTubeVideoTitle(app, 11) != null
                && SharedPreferencesUtil.getYouTubeVideoTitle(app, 12) != null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Both widgets are refreshed, yet exactly one alarm must be pending, so the handler
        // re-arms a single alarm rather than adding one per widget.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Exact equality holds only while the Robolectric clock has not advanced between the
        // moment the alarm was set and this read.
        assertEquals(SystemClock.elapsedRealtime() + 7200000L, alarm.getTriggerAtMs());
    }

    @Test
    public void failedRefreshShowsTheErrorAndKeepsSettings() throws Exception {
        // An unknown video id: YouTube answers with an error.
        View widget = refresh(SmallWidget.class, SmallWidget.ACTION_REFRESH, 5, "mvGone");
        // A refresh error is shown as the error_0001 string, and the progress bar is still hidden
        // afterwards.
        assertEquals(app.getString(R.string.error_0001), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, widget.findViewById(R.id.s_widget_progressbar).getVisibility());
        // The settings button must still open SettingMainActivity after a failure, so the user can
        // change the video.
        assertEquals(SettingMainActivity.class.getName(), click(widget, R.id.s_widget_setting_imageview).getComponent().getClassName());

        // The CMS down
        ShadowToast.reset();
        // The toast is reset first, because refresh waits for any toast and would otherwise return
        // at once on the earlier error. The CMS URL then points at an address where the CMS does
        // not answer, so the refresh of a valid video id fails on the CMS request.
        BuildConfig.CMS_SERVER_URL = "http://localhost:9/cms";
        widget = refresh(MediumWidget.class, MediumWidget.ACTION_REFRESH, 6, "mvTop0001");
        assertEquals(app.getString(R.string.error_0001), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, widget.findViewById(R.id.m_widget_progressbar).getVisibility());
        assertEquals(SettingMainActivity.class.getName(), click(widget, R.id.m_widget_setting_imageview).getComponent().getClassName());
    }
}
