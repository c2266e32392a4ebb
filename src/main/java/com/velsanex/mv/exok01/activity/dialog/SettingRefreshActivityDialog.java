/*
 * Gives each interval its own radio button and checks the one equal to the stored interval. A tap
 * stores that button's interval and closes the dialog.
 */
package com.velsanex.mv.exok01.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;

/**
 * Picks the widgets' refresh interval: 30 min, 1 h, 2 h or 3 h.
 */
public class SettingRefreshActivityDialog extends Activity {

    /**
     * Paired by index with REFRESH_TIME_MILLIS, so both arrays must keep the same length and
     * order.
     */
    private static final int[] RADIO_IDS = {R.id.refresh_time_millis_30, R.id.refresh_time_millis_60, R.id.refresh_time_millis_120, R.id.refresh_time_millis_180};
    /**
     * Values in milliseconds: 1800000 is 30 × 60 × 1000, which is 30 minutes; the others are one,
     * two and three hours.
     */
    private static final long[] REFRESH_TIME_MILLIS = {1800000L, 3600000L, 7200000L, 10800000L};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_setting_refresh);

        long refreshTimeMillis = SharedPreferencesUtil.getRefreshTimeMillis(this);
        for (int i = 0; i < RADIO_IDS.length; i++) {
            // Copied into a final local so each listener captures the interval of its own button.
            final long timeMillis = REFRESH_TIME_MILLIS[i];
            RadioButton radioButton = findViewById(RADIO_IDS[i]);
            // A stored value that matches no entry leaves every button unchecked. The one-hour
            // default matches the second entry.
            radioButton.setChecked(timeMillis == refreshTimeMillis);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtil.setRefreshTimeMillis(SettingRefreshActivityDialog.this, timeMillis);
                    finish();
                }
            });
        }
    }
}
