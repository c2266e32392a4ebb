/*
 * Shows the policy screen. onCreate only inflates its layout, with no other state or logic.
 */
package com.velsanex.mv.exok01.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velsanex.mv.exok01.R;

public class SettingPolicyActivity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_policy);

    }


}
