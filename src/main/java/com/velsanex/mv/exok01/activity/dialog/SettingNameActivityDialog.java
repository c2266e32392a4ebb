/*
 * Fills the field with the stored fan name, or leaves it empty when none is stored. OK trims the
 * entry: a blank one gets a toast and keeps the dialog open, otherwise it is stored and the dialog
 * finishes. Cancel finishes without storing.
 */
package com.velsanex.mv.exok01.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;

/**
 * Asks for the fan name and stores it.
 */
public class SettingNameActivityDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_setting_name);

        // Final so the OK listener can read the field's text at click time.
        final EditText fanNameEdit = findViewById(R.id.fan_name);
        // A name never stored comes back null and is shown as an empty field.
        fanNameEdit.setText(StringUtil.getNullToSpace(SharedPreferencesUtil.getFanName(this)));

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fanName = fanNameEdit.getText().toString().trim();
                // Blank after trimming: the old name stays stored and nothing closes.
                if (StringUtil.isNullSpace(fanName)) {
                    Toast.makeText(SettingNameActivityDialog.this, R.string.common_0003, Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferencesUtil.setFanName(SettingNameActivityDialog.this, fanName);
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
