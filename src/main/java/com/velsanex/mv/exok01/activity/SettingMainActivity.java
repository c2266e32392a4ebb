/*
 * Settings screen for a widget, where each row opens a dialog or activity for the fan name,
 * refresh interval, video choice, version details, the market page or the policy page. onCreate
 * reads the launching intent, opens name entry at once when the ACTION extra equals ACTION_NAME,
 * stores the widget id and wires the row clicks. onResume reloads the shown name, refresh
 * interval, video title and installed version from preferences each time the screen returns, so
 * values changed in the child screens appear on return. It then requests the CMS version list to
 * show the server version name and the new-version icon.
 */
package com.velsanex.mv.exok01.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.activity.dialog.SettingGoogleIdActivityDialog;
import com.velsanex.mv.exok01.activity.dialog.SettingNameActivityDialog;
import com.velsanex.mv.exok01.activity.dialog.SettingRefreshActivityDialog;
import com.velsanex.mv.exok01.common.util.CommonUtil;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;
import com.velsanex.mv.exok01.controller.MvAppwidgetNetworkHelper;
import com.velsanex.mv.exok01.model.cms.contents.CmsVersionModel;
import com.velsanex.mv.exok01.model.cms.response.CmsVersionListInfoModel;
import com.renvenix.cms.server.network.handler.HttpRespParseHandler;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SettingMainActivity extends Activity {

    /**
     * Widget id from the launching intent, or -1 when the extra is absent. It is forwarded to the
     * video screen and used as the key when reading the stored video title.
     */
    private int appWidgetId = -1;

    /**
     * Value of the ACTION extra that makes onCreate open name entry immediately.
     * SettingVideoActivity sends it when the fan name or email is missing.
     */
    public static final int ACTION_NAME = 1001;

    /**
     * Intent extra key for the requested action. Any value other than ACTION_NAME, including the
     * default -1, only shows the menu.
     */
    public static final String ACTION = "com.velsanex.mv.exok01.setting.main.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);

        Intent intent = null;

        int action = getIntent().getIntExtra(SettingMainActivity.ACTION, -1);
        switch (action) {
            // When a Google id is available, the name dialog opens. Otherwise the Google id dialog
            // opens first. The name row's click handler below repeats the same choice.
            case ACTION_NAME:
                // 팬보낸 이름 입력 다이얼로그
                String googleId = CommonUtil.getGoogleId(SettingMainActivity.this);
                if (!(StringUtil.isNullSpace(googleId))) {
                    // 이름 입력
                    intent = new Intent(SettingMainActivity.this, SettingNameActivityDialog.class);
                    startActivity(intent);
                } else {
                    // 이메일 설정
                    intent = new Intent(SettingMainActivity.this, SettingGoogleIdActivityDialog.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }


        // app 위젯 id
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        // 이름 설정 레이아웃
		View nameLayout = findViewById(R.id.setting_name_layout);
		// Same branch as the ACTION_NAME case in onCreate, so a tap and the intent extra lead to
		// the same dialog.
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// 팬보낸 이름 입력 다이얼로그
            	Intent intent = null;
                String googleId = CommonUtil.getGoogleId(SettingMainActivity.this);
                if (!(StringUtil.isNullSpace(googleId))) {
                	// 이름 입력
                    intent = new Intent(SettingMainActivity.this, SettingNameActivityDialog.class);
                    startActivity(intent);
                } else {
                	// 이메일 설정
                    intent = new Intent(SettingMainActivity.this, SettingGoogleIdActivityDialog.class);
                    startActivity(intent);
                }
            }
        });

		// 새로고침 설정 레이아웃
		View refreshLayout = findViewById(R.id.setting_refresh_layout);
		// The chosen interval is read back in onResume, which relabels the refresh row after the
		// dialog closes.
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	Intent intent = new Intent(SettingMainActivity.this, SettingRefreshActivityDialog.class);
            	startActivity(intent);
            }
		});

		// 영상 설정 레이아웃
		View videoLayout = findViewById(R.id.setting_video_layout);
		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(SettingMainActivity.this, SettingVideoActivity.class);
				// Forwards the widget type byte this screen received, defaulting to 111 when
				// absent. The widget id is forwarded too, so the video screen can store the choice
				// per widget and pick the refresh broadcast from the type.
				intent.putExtra(SettingVideoActivity.widgetType, getIntent().getByteExtra(SettingVideoActivity.widgetType, (byte) 111));
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivity(intent);
            }
		});

		// 버전 정보 레이아웃
		View versionLayout = findViewById(R.id.setting_version_layout);
		// The version screen makes its own CMS request; the result here only feeds the summary
		// row.
		versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(SettingMainActivity.this, SettingVersionActivity.class);
            	startActivity(intent);
			}
		});

		// 마켓 설정 레이아웃
		View marketLayout = findViewById(R.id.setting_market_layout);
		// Opens the market page directly, with no intermediate screen.
		marketLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.goMarket(SettingMainActivity.this);
			}
		});

		// 개인정보 설정 레이아웃
		View policy = findViewById(R.id.setting_policy);
		policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingMainActivity.this, SettingPolicyActivity.class);
				startActivity(intent);
			}
		});

    }

    /**
     * Runs after onCreate and again whenever a child dialog or activity closes, which is how newly
     * saved values reach the labels.
     */
    @Override
    protected void onResume() {
    	super.onResume();

    	// 팬보낸 정보
		String fanName = SharedPreferencesUtil.getFanName(SettingMainActivity.this);
		// A blank stored name leaves the label as the layout or an earlier resume set it, rather
		// than clearing it.
		if (!(StringUtil.isNullSpace(fanName))) {
            ((TextView)findViewById(R.id.setting_name)).setText(fanName);
        }

    	// 자동 새로고침
        long refreshTimeMillis = SharedPreferencesUtil.getRefreshTimeMillis(this);
        // Only four stored intervals get a label. These are 1800000, 3600000, 7200000 and 10800000
        // ms, i.e. 30, 60, 120 and 180 minutes. Any other value leaves the refresh text unchanged.
        if (1800000L == refreshTimeMillis) {
            ((TextView)findViewById(R.id.setting_refresh)).setText(getString(R.string.setting_0014));
        } else if (3600000L == refreshTimeMillis) {
            ((TextView)findViewById(R.id.setting_refresh)).setText(getString(R.string.setting_0015));
        } else if (7200000L == refreshTimeMillis) {
            ((TextView)findViewById(R.id.setting_refresh)).setText(getString(R.string.setting_0016));
        } else if (10800000L == refreshTimeMillis) {
            ((TextView)findViewById(R.id.setting_refresh)).setText(getString(R.string.setting_0017));
        }

        // 영상 설정
        String videoName = SharedPreferencesUtil.getYouTubeVideoTitle(SettingMainActivity.this, appWidgetId);
        ((TextView)findViewById(R.id.setting_video)).setText(StringUtil.getNullToSpace(videoName));

        // 현재버전 셋팅
        String versionName = CommonUtil.getVersionName();
        ((TextView)findViewById(R.id.setting_version)).setText(StringUtil.getNullToSpace(versionName));

        // CMS 에서 버전정보 가져오기
        getCmsVersionInfo();

    }

    /**
     * Only the first entry of the CMS version list is used. An empty or null list changes nothing
     * on screen; a failed request hides the progress indicator.
     */
    private void getCmsVersionInfo() {
		// 서버 정보중 버전이 있음
		try {
			// The request runs asynchronously, and its callbacks update the views after the
			// response arrives. JSON or encoding errors thrown while building the request hide the
			// progress indicator in the catch blocks below.
			MvAppwidgetNetworkHelper.getCmsVersionInfo(new HttpRespParseHandler(CmsVersionListInfoModel.class) {
				@Override
				public void onSuccess(HttpResponseData model) {
					CmsVersionListInfoModel cmsVersionListInfoModel = (CmsVersionListInfoModel)model;
					List<CmsVersionModel> cmsVersionModelList = cmsVersionListInfoModel.getContents();
					if (cmsVersionModelList != null && cmsVersionModelList.size() > 0) {
						// 첫번째 데이터
						CmsVersionModel cmsVersionModel = cmsVersionModelList.get(0);
						CmsVersionModel.Contents contents = cmsVersionModel.getContentsFieldSet();
						// The version code decides the icon, and the version name is only
						// displayed.
						int serverVersionCode = contents.getVersionCode();
						String serverVersionName = contents.getVersionName();

						// 현재 앱의 버전
						int currentVersionCode = CommonUtil.getVersionCode();

						// 최신버전, 아이콘 표시 처리
						if (serverVersionCode > currentVersionCode) {
							// Shown only when the server code is strictly greater. For example,
							// server 12 against installed 11 shows the icon, while 12 against 12
							// hides it.
							SettingMainActivity.this.findViewById(R.id.new_icon).setVisibility(View.VISIBLE);
						} else {
							SettingMainActivity.this.findViewById(R.id.new_icon).setVisibility(View.GONE);
						}

						// 화면에 버전명 표시
		                ((TextView)SettingMainActivity.this.findViewById(R.id.server_version_name)).setText(serverVersionName);
						// The indicator is hidden only after a non-empty list has filled in the
						// server version.
						SettingMainActivity.this.findViewById(R.id.loading_progress).setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(Exception e) {
					// A failed request leaves the server version text and icon as they were.
					SettingMainActivity.this.findViewById(R.id.loading_progress).setVisibility(View.GONE);
				}
			});
		} catch (JSONException e1) {
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
		} catch (UnsupportedEncodingException e1) {
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
		}
    }
}
