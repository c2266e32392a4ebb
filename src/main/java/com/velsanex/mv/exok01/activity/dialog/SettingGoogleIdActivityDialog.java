/*
 * OK trims the typed Google id. A blank id gets a toast and the dialog stays open; otherwise the
 * id is stored as the fan email, the name dialog opens and this one finishes. Cancel just
 * finishes. CommonUtil.getGoogleId reads back the same stored value.
 */
package com.velsanex.mv.exok01.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;

/**
 * First part of the name step: asks for the fan's Google id, then goes on to the name dialog.
 */
public class SettingGoogleIdActivityDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_setting_google_id);

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before both the check and the store, so surrounding blanks never reach
                // the preferences.
                String googleId = ((EditText)findViewById(R.id.fan_email)).getText().toString().trim();
                // A blank entry leaves any stored email unchanged.
                if (StringUtil.isNullSpace(googleId)) {
                    Toast.makeText(SettingGoogleIdActivityDialog.this, R.string.common_0003, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the name dialog opens. The settings menu starts the name step here
                // only until an email is stored.
                SharedPreferencesUtil.setFanEmail(SettingGoogleIdActivityDialog.this, googleId);
                // 이름 입력
                startActivity(new Intent(SettingGoogleIdActivityDialog.this, SettingNameActivityDialog.class));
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
