/*
 * Version screen that shows the installed version name, an update button that opens the market
 * page, and the server version from the first entry of the CMS version list. The request runs once
 * in onCreate. If the list is empty, the request fails, or the request cannot be built,
 * setDefaultServerVersion shows the installed name in the server-version field and hides the
 * progress indicator.
 */
package com.velsanex.mv.exok01.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.util.CommonUtil;
import com.velsanex.mv.exok01.controller.MvAppwidgetNetworkHelper;
import com.velsanex.mv.exok01.model.cms.contents.CmsVersionModel;
import com.velsanex.mv.exok01.model.cms.response.CmsVersionListInfoModel;
import com.renvenix.cms.server.network.handler.HttpRespParseHandler;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SettingVersionActivity extends Activity {

	/**
	 * Both fields are set in onCreate before the request is sent, so the callbacks compare against
	 * the installed values. They hold -1 and null only before that point.
	 */
	private int currentVersionCode = -1;
	private String currentVersionName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_version);

        currentVersionCode = CommonUtil.getVersionCode();
        currentVersionName = CommonUtil.getVersionName();
		((TextView)findViewById(R.id.current_version_name)).setText(currentVersionName);

	    // Update Button
	    View updateBtn = findViewById(R.id.update_btn);
	    updateBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	CommonUtil.goMarket(SettingVersionActivity.this);
	        }
	    });

	    // The JSON and encoding exceptions come from building the request, and both fall back to
	    // the installed version.
	    try {
			MvAppwidgetNetworkHelper.getCmsVersionInfo(new HttpRespParseHandler(CmsVersionListInfoModel.class) {
				@Override
				public void onSuccess(HttpResponseData model) {
					CmsVersionListInfoModel cmsVersionListInfoModel = (CmsVersionListInfoModel)model;
					List<CmsVersionModel> cmsVersionModelList = cmsVersionListInfoModel.getContents();
					if (cmsVersionModelList != null && cmsVersionModelList.size() > 0) {
						// 첫번째 데이터
						CmsVersionModel cmsVersionModel = cmsVersionModelList.get(0);
						CmsVersionModel.Contents contents = cmsVersionModel.getContentsFieldSet();
						int serverVersionCode = contents.getVersionCode();
						String serverVersionName = contents.getVersionName();

						// 최신버전, 아이콘 표시 처리
						if (serverVersionCode > currentVersionCode) {
							// Only ever made visible, never hidden. When the server code is equal
							// or lower, the icon keeps the visibility set by the layout.
							SettingVersionActivity.this.findViewById(R.id.new_icon).setVisibility(View.VISIBLE);
						}

						// 화면에 버전명 표시
		                ((TextView)SettingVersionActivity.this.findViewById(R.id.server_version_name)).setText(serverVersionName);
						SettingVersionActivity.this.findViewById(R.id.loading_progress).setVisibility(View.GONE);
					} else {
						// An empty or null list is treated the same as a failure.
						setDefaultServerVersion();
					}
				}

				@Override
				public void onFailure(Exception e) {
					setDefaultServerVersion();
				}
			});
		} catch (JSONException e) {
			setDefaultServerVersion();
		} catch (UnsupportedEncodingException e) {
			setDefaultServerVersion();
		}
	}

    /**
     * Fallback for every non-success path. For example, an installed version 1.2 with a failed
     * request shows 1.2 as the server version as well.
     */
    private void setDefaultServerVersion() {
        ((TextView)findViewById(R.id.server_version_name)).setText(currentVersionName);
		findViewById(R.id.loading_progress).setVisibility(View.GONE);
    }
}
