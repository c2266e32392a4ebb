/*
 * Robolectric tests that start each settings screen or dialog with the intent the app sends it.
 * They check what the screen shows, what it stores in the preferences and which activity or
 * broadcast it starts. Before each test StandIn makes sure the local HTTP server answers. Screens
 * that fetch from that server are advanced by idling the main looper until a visible condition
 * holds. After each test, leftover requests are drained and the CMS address is set back, because
 * some tests point it at a host where requests fail.
 */
package com.velsanex.mv.exok01.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velsanex.mv.exok01.BuildConfig;
import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.StandIn;
import com.velsanex.mv.exok01.activity.dialog.PlayNoticeActivityDialog;
import com.velsanex.mv.exok01.activity.dialog.SettingGoogleIdActivityDialog;
import com.velsanex.mv.exok01.activity.dialog.SettingNameActivityDialog;
import com.velsanex.mv.exok01.activity.dialog.SettingRefreshActivityDialog;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;
import com.velsanex.mv.exok01.widget.SmallWidget;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens and dialogs, each started with the intent that the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application. Preferences and the record of started activities are both read
     * through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Waits until the local server accepts a connection, for about ten seconds at most.
        StandIn.ensureRunning();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Idles the looper for a while so that answers to this test's requests are not delivered
        // during the next test.
        StandIn.drain();
        // The address is a static field, so without this reset the value set by an offline test
        // would carry into later tests.
        BuildConfig.CMS_SERVER_URL = "http://localhost:8765/cms";
    }

    private <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume, so listeners set in
        // onCreate are in place when start returns.
        return Robolectric.buildActivity(activityClass, intent.setClass(app, activityClass)).setup().get();
    }

    /**
     * Returns the next recorded started intent, or null when the click started nothing.
     */
    private Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static String started(Intent intent) {
        // The explicit component's class name. An implicit intent has no component and would throw
        // here, so the market and YouTube intents are checked by their data string instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void settingMenuOpensEveryRowAndShowsTheStoredValues() throws Exception {
        SharedPreferencesUtil.setFanName(app, "Exo-L");
        // 7200000 ms is two hours; the menu is expected to label it with setting_0016.
        SharedPreferencesUtil.setRefreshTimeMillis(app, 7200000L);
        SharedPreferencesUtil.setYouTubeVideoTitle(app, "Top video (CMS title)", 3);
        // The widget id and widget type must pass unchanged from this intent to the video screen's
        // intent; the byte value is only compared, never interpreted.
        Intent fromWidget = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3)
                .putExtra(SettingVideoActivity.widgetType, (byte) 109);
        SettingMainActivity menu = start(SettingMainActivity.class, fromWidget);
        // The loading view hides once the menu has handled the server's version answer.
        StandIn.idleUntil(() -> menu.findViewById(R.id.loading_progress).getVisibility() == View.GONE);

        assertEquals("Exo-L", text(menu, R.id.setting_name));
        assertEquals(app.getString(R.string.setting_0016), text(menu, R.id.setting_refresh));
        assertEquals("Top video (CMS title)", text(menu, R.id.setting_video));
        assertEquals("1.0.0", text(menu, R.id.setting_version));
        // The server lists 1.1.0, which is newer than the installed 1.0.0, so the new icon shows.
        assertEquals("1.1.0", text(menu, R.id.server_version_name));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.new_icon).getVisibility());

        // The name step asks for the Google id until one is stored.
        assertEquals(SettingGoogleIdActivityDialog.class.getName(), started(click(menu, R.id.setting_name_layout)));
        // Once an email is stored, the same row opens the name dialog instead of the Google id
        // dialog.
        SharedPreferencesUtil.setFanEmail(app, "fan@example.com");
        assertEquals(SettingNameActivityDialog.class.getName(), started(click(menu, R.id.setting_name_layout)));
        assertEquals(SettingRefreshActivityDialog.class.getName(), started(click(menu, R.id.setting_refresh_layout)));
        Intent video = click(menu, R.id.setting_video_layout);
        assertEquals(SettingVideoActivity.class.getName(), started(video));
        assertEquals(3, video.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(109, video.getByteExtra(SettingVideoActivity.widgetType, (byte) 0));
        assertEquals(SettingVersionActivity.class.getName(), started(click(menu, R.id.setting_version_layout)));
        // The market row builds its address from the app's own package name.
        assertEquals("market://details?id=com.velsanex.mv.exok01", click(menu, R.id.setting_market_layout).getDataString());
        assertEquals(SettingPolicyActivity.class.getName(), started(click(menu, R.id.setting_policy)));

        // Sent by the video screen's fan-info prompt: the name step opens at once.
        start(SettingMainActivity.class, new Intent().putExtra(SettingMainActivity.ACTION, SettingMainActivity.ACTION_NAME));
        // The name step is started from onCreate itself, so its intent is already recorded when
        // start returns.
        assertEquals(SettingNameActivityDialog.class.getName(), started(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void nameStepStoresTheGoogleIdThenTheName() {
        SettingGoogleIdActivityDialog googleId = start(SettingGoogleIdActivityDialog.class, new Intent());
        ((EditText) googleId.findViewById(R.id.fan_email)).setText("  ");
        // A blank entry starts nothing and stores nothing; only the toast appears.
        assertNull(click(googleId, R.id.ok_btn));
        assertEquals(app.getString(R.string.common_0003), ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesUtil.getFanEmail(app));

        ((EditText) googleId.findViewById(R.id.fan_email)).setText("fan@example.com");
        // A valid id stores the email, starts the name dialog and finishes this one.
        assertEquals(SettingNameActivityDialog.class.getName(), started(click(googleId, R.id.ok_btn)));
        assertEquals("fan@example.com", SharedPreferencesUtil.getFanEmail(app));
        assertTrue(googleId.isFinishing());

        SettingNameActivityDialog name = start(SettingNameActivityDialog.class, new Intent());
        ((EditText) name.findViewById(R.id.fan_name)).setText("Exo-L");
        // The name dialog starts nothing, so only the stored name and the finish are checked.
        click(name, R.id.ok_btn);
        assertEquals("Exo-L", SharedPreferencesUtil.getFanName(app));
        assertTrue(name.isFinishing());

        SettingNameActivityDialog cancelled = start(SettingNameActivityDialog.class, new Intent());
        // Cancel finishes without touching the stored name.
        click(cancelled, R.id.cancle_btn);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void refreshDialogStoresThePickedInterval() {
        SettingRefreshActivityDialog dialog = start(SettingRefreshActivityDialog.class, new Intent());
        // Nothing is stored yet, so the one-hour default checks the 60 button.
        assertTrue(((RadioButton) dialog.findViewById(R.id.refresh_time_millis_60)).isChecked());
        // Tapping the 180 button stores 10800000 ms, three hours, and closes the dialog.
        click(dialog, R.id.refresh_time_millis_180);
        assertEquals(10800000L, SharedPreferencesUtil.getRefreshTimeMillis(app));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void videoScreenStoresThePickAndRefreshesThatWidget() throws Exception {
        // Registers widget id 3 as a SmallWidget in the shadow widget manager before the screen
        // starts.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(3, new ComponentName(app, SmallWidget.class));
        // With both the name and the email stored, the fan-info prompt stays hidden.
        SharedPreferencesUtil.setFanName(app, "Exo-L");
        SharedPreferencesUtil.setFanEmail(app, "fan@example.com");
        SettingVideoActivity screen = start(SettingVideoActivity.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3).putExtra(SettingVideoActivity.widgetType, SmallWidget.widgetType));
        ListView list = screen.findViewById(R.id.video_listview);
        // The third thumbnail's file name holds a space (stubs/data.json).
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && ((CmsYouTubeVideoModel) list.getAdapter().getItem(2)).getContentsFieldSet().getList_thumbnail_image_drawable() != null);

        assertEquals(View.GONE, screen.findViewById(R.id.fan_info_layout).getVisibility());
        // Called with no recycled row, so a fresh row is inflated for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Record video (CMS title)", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // Clicking the second row stores that video's YouTube id and CMS title under widget 3,
        // broadcasts the widget's refresh with that id and finishes the screen.
        list.performItemClick(row, 1, 1);
        assertEquals("mvBig0002", SharedPreferencesUtil.getYouTubeVideoId(app, 3));
        assertEquals("Record video (CMS title)", SharedPreferencesUtil.getYouTubeVideoTitle(app, 3));
        // get(0) relies on the refresh being the first broadcast sent in this test.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SmallWidget.ACTION_REFRESH, refresh.getAction());
        assertEquals(3, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoScreenAsksForFanInfoAndClosesOnError() throws Exception {
        // Points the CMS at an address where requests fail, so the video list request ends in an
        // error.
        BuildConfig.CMS_SERVER_URL = "http://localhost:9/cms";
        // No fan info is stored here, so the prompt is visible at once, before any answer arrives.
        SettingVideoActivity screen = start(SettingVideoActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fan_info_layout).getVisibility());
        Intent menu = click(screen, R.id.name_input_btn);
        assertEquals(SettingMainActivity.class.getName(), started(menu));
        // The menu is asked through the ACTION extra to open the name step.
        assertEquals(SettingMainActivity.ACTION_NAME, menu.getIntExtra(SettingMainActivity.ACTION, -1));

        // The failed request closes the screen, and the latest toast must be the error text.
        StandIn.idleUntil(screen::isFinishing);
        assertEquals(app.getString(R.string.error_0001), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionScreenShowsBothVersions() throws Exception {
        SettingVersionActivity screen = start(SettingVersionActivity.class, new Intent());
        StandIn.idleUntil(() -> screen.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertEquals("1.0.0", text(screen, R.id.current_version_name));
        assertEquals("1.1.0", text(screen, R.id.server_version_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_icon).getVisibility());
        assertEquals("market://details?id=com.velsanex.mv.exok01", click(screen, R.id.update_btn).getDataString());

        // The CMS down: the installed version stands in.
        BuildConfig.CMS_SERVER_URL = "http://localhost:9/cms";
        SettingVersionActivity offline = start(SettingVersionActivity.class, new Intent());
        StandIn.idleUntil(() -> offline.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        assertEquals("1.0.0", text(offline, R.id.server_version_name));
        assertEquals(View.GONE, offline.findViewById(R.id.new_icon).getVisibility());
    }

    @Test
    public void policyScreenShowsThePolicy() {
        SettingPolicyActivity screen = start(SettingPolicyActivity.class, new Intent());
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view must carry the policy text.
        screen.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.policy_desc), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void playNoticeOpensTheWidgetsVideo() {
        SharedPreferencesUtil.setYouTubeVideoId(app, "mvTop0001", 3);
        // 215 seconds should appear as 3:35 in the title: 215 / 60 = 3 and 215 % 60 = 35.
        Intent fromWidget = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3).putExtra("videoPlayTime", "215");
        PlayNoticeActivityDialog dialog = start(PlayNoticeActivityDialog.class, fromWidget);
        assertTrue(dialog.getTitle().toString().contains("3:35"));
        Intent youTube = click(dialog, R.id.ok_btn);
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        // The OK click reads the id stored for widget 3 and builds the watch address from it.
        assertEquals("https://www.youtube.com/watch?v=mvTop0001", youTube.getDataString());
        assertTrue(dialog.isFinishing());

        // Started again with the same intent to check that Cancel just finishes.
        PlayNoticeActivityDialog cancelled = start(PlayNoticeActivityDialog.class, fromWidget);
        click(cancelled, R.id.cancle_btn);
        assertTrue(cancelled.isFinishing());
    }
}
