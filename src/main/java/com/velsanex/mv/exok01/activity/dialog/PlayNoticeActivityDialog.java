/*
 * Reads the widget id and the play time in seconds from the starting intent and shows the time in
 * the title. OK looks up the video id stored for that widget id, opens it with a view intent and
 * closes the dialog; Cancel only closes it.
 */
package com.velsanex.mv.exok01.activity.dialog;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;

/**
 * Opened by a tap on the widget's video: shows the video's play time, and OK opens that widget's
 * video on YouTube.
 */
public class PlayNoticeActivityDialog extends Activity {

    /**
     * Stays -1 when the intent carries no widget id. The OK click reads the preference stored
     * under whatever id is here.
     */
    private int appWidgetId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_play_notice);

        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        // 재생 시간 (초) 표시
        String videoPlayTime = getIntent().getStringExtra("videoPlayTime");
        // A missing or blank time counts as zero. Text that is not a whole number throws
        // NumberFormatException here, inside onCreate.
        long seconds = StringUtil.isNullSpace(videoPlayTime) ? 0L : Long.parseLong(videoPlayTime.trim());
        // Minutes are the whole quotient by 60 and seconds are padded to two digits: 215 gives
        // 3:35, and 5 gives 0:05.
        setTitle(getString(R.string.common_0004, String.format("%d:%02d", seconds / 60, seconds % 60)));

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the widget id taken in onCreate, so a pick stored while
                // the dialog is open is used.
                String youTubeVideoId = SharedPreferencesUtil.getYouTubeVideoId(PlayNoticeActivityDialog.this, appWidgetId);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + youTubeVideoId));
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
