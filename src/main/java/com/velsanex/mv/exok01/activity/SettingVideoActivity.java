/*
 * Lets the user pick a CMS video for one home-screen widget. onCreate reads the widget id and type
 * byte, prompts for fan info when the name or email is missing, and requests the video list. On
 * success, the list is filled through MvSettingVideoListAdapter, and SettingVideoThumbnailThread
 * reports through adapterNotifyHandler so rows redraw as thumbnails load. A tap saves the chosen
 * id and title under the widget id, broadcasts a refresh and closes the screen. Every error path
 * shows a toast and finishes, and onDestroy stops the loader and recycles the loaded thumbnail
 * bitmaps.
 */
package com.velsanex.mv.exok01.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velsanex.mv.exok01.R;
import com.velsanex.mv.exok01.common.Logger;
import com.velsanex.mv.exok01.common.util.LocaleConvertUtil;
import com.velsanex.mv.exok01.common.util.SharedPreferencesUtil;
import com.velsanex.mv.exok01.common.util.StringUtil;
import com.velsanex.mv.exok01.controller.MvAppwidgetNetworkHelper;
import com.velsanex.mv.exok01.controller.MvSettingVideoListAdapter;
import com.velsanex.mv.exok01.controller.SettingVideoThumbnailThread;
import com.velsanex.mv.exok01.model.cms.contents.CmsYouTubeVideoModel;
import com.velsanex.mv.exok01.model.cms.response.CmsYouTubeVideoListInfoModel;
import com.velsanex.mv.exok01.widget.MediumWidget;
import com.velsanex.mv.exok01.widget.SmallWidget;
import com.renvenix.cms.server.network.handler.HttpRespParseHandler;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SettingVideoActivity extends Activity {

	/**
	 * Key for the stored video and extra on the refresh broadcast, or -1 when the launching intent
	 * lacks it.
	 */
	private int appWidgetId = -1;

	/**
	 * Kept in a field so onDestroy can reach the thumbnails attached to its entries.
	 */
	private CmsYouTubeVideoListInfoModel cmsYouTubeVideoListInfoModel = null;
	private SettingVideoThumbnailThread settingVideoThumbnailThread = null;
	private MvSettingVideoListAdapter mvSettingVideoListAdapter = null;

	/**
	 * Intent extra key for the widget type byte. SettingMainActivity writes it and onCreate here
	 * reads it.
	 */
	public static String widgetType = "widgetType";
	/**
	 * Defaults to 111 when the extra is missing. The item click handler switches on this value to
	 * choose the refresh action.
	 */
	private byte mWidgetType = 111;

	private ListView videoListView = null;

	enum widgetType {
		mainWidget,
		mediumWidget
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_video);

		// app 위젯 id
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		mWidgetType = getIntent().getByteExtra(widgetType, (byte) 111);

		// 팬정보 설정 여부 체크
		String fanName = SharedPreferencesUtil.getFanName(SettingVideoActivity.this);
		String fanEmail = SharedPreferencesUtil.getFanEmail(SettingVideoActivity.this);
		// Either value being blank shows the prompt, so both must be set to hide it.
		if (StringUtil.isNullSpace(fanName) || StringUtil.isNullSpace(fanEmail)) {
			// 비어있으면 이름 등록
			// 화면에 팬보낸 정보 레이아웃 표시
			findViewById(R.id.fan_info_layout).setVisibility(View.VISIBLE);
			// 이름가져오기를 눌렀을 경우
			View nameInputBtn = findViewById(R.id.name_input_btn);
			nameInputBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingVideoActivity.this, SettingMainActivity.class);
					// CLEAR_TOP removes this screen and anything else above a SettingMainActivity
					// already in the task. The ACTION_NAME extra asks that screen to open name
					// entry straight away, and the widget id is passed back with it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(SettingMainActivity.ACTION, SettingMainActivity.ACTION_NAME);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					startActivity(intent);
				}
			});
		} else {
			// 이름이 설정되어 있는경우에는 팬정보 설정 레이아웃 표시하지 않음
			findViewById(R.id.fan_info_layout).setVisibility(View.GONE);
		}

		videoListView = findViewById(R.id.video_listview);

		// CMS 에서 영상 목록 가져오기
		try {
            // The callbacks arrive after the request completes. Building the request can throw the
            // JSON or encoding exceptions caught at the end.
            MvAppwidgetNetworkHelper.getCmsYouTubeVideoListInfo(new HttpRespParseHandler(CmsYouTubeVideoListInfoModel.class) {
                @Override
                public void onSuccess(HttpResponseData model) {
                	cmsYouTubeVideoListInfoModel = (CmsYouTubeVideoListInfoModel)model;

    				List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();
    				if (cmsYouTubeVideoModelList != null && cmsYouTubeVideoModelList.size() > 0) {
    					// 리스트 어댑터 처리
    					mvSettingVideoListAdapter = new MvSettingVideoListAdapter(SettingVideoActivity.this, cmsYouTubeVideoModelList);
    					videoListView.setAdapter(mvSettingVideoListAdapter);

    					// 리스트 썸네일 이미지 쓰레드
    					if (settingVideoThumbnailThread != null) {
    						// Any earlier loader is stopped before it is replaced, so only one
    						// thread posts list refreshes.
    						settingVideoThumbnailThread.threadStop();
    					}
    					// The thread gets the whole response model plus the handler. Its messages
    					// are handled on the thread that created the activity, which is where
    					// notifyDataSetChanged must run.
    					settingVideoThumbnailThread = new SettingVideoThumbnailThread(SettingVideoActivity.this, adapterNotifyHandler, cmsYouTubeVideoListInfoModel);
    					settingVideoThumbnailThread.start();

    					// 항목 클릭
    					videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// A position beyond the list size does nothing.
								if (cmsYouTubeVideoModelList != null && cmsYouTubeVideoModelList.size() > position) {
									CmsYouTubeVideoModel cmsYouTubeVideoModel = cmsYouTubeVideoModelList.get(position);
									CmsYouTubeVideoModel.Contents contents = cmsYouTubeVideoModel.getContentsFieldSet();
									String youTubeVideoId = contents.getYoutube_video_id();
									// The title comes from a getter looked up by name through
									// LocaleConvertUtil, not from a direct call.
									String youTubeVideoTitle = (String) LocaleConvertUtil.callGetterMethod(contents, "getServer_title");

									// Preference 에 저장
									SharedPreferencesUtil.setYouTubeVideoId(SettingVideoActivity.this, youTubeVideoId, appWidgetId);
									SharedPreferencesUtil.setYouTubeVideoTitle(SettingVideoActivity.this, youTubeVideoTitle, appWidgetId);

									// 새로고침 인텐트
									String refreshIntentAction = null;
									// The widget type byte picks the refresh broadcast action.
									// 108 and each widget's widgetType have their own action.
									switch (mWidgetType) {
					                case 108:
					                	refreshIntentAction = "com.velsanex.mv.exok01.REFRESH";
									    break;
					                case SmallWidget.widgetType:
					                	refreshIntentAction = SmallWidget.ACTION_REFRESH;
									    break;
					                case MediumWidget.widgetType:
					                	refreshIntentAction = MediumWidget.ACTION_REFRESH;
									    break;
									}
									// The widget id used as the preference key also goes on the
									// broadcast, next to the action chosen above.
									Intent refreshIntent = new Intent(refreshIntentAction);
									refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
									SettingVideoActivity.this.sendBroadcast(refreshIntent);

									// 설정화면 종료
									finish();
								}
							}
						});
    					// Hidden only on success. Every failure path closes the screen instead.
    					SettingVideoActivity.this.findViewById(R.id.loading_progress).setVisibility(View.GONE);
    				} else {
    					// 에러 표시 후 종료
    					showErrorToast(SettingVideoActivity.this, new Exception());
    				}
                }

                @Override
                public void onFailure(Exception e) {
                	// 에러 표시 후 종료
                	showErrorToast(SettingVideoActivity.this, e);
                }
            });
        } catch (JSONException e) {
        	// 에러 표시 후 종료
        	showErrorToast(SettingVideoActivity.this, e);
		} catch (UnsupportedEncodingException e) {
        	// 에러 표시 후 종료
        	showErrorToast(SettingVideoActivity.this, e);
		}
	}

	/**
	 * The loader is stopped before recycling. Only BitmapDrawable thumbnails with a bitmap are
	 * recycled, and entries with no drawable or another drawable type are skipped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 썸네일 로딩 쓰레드 중지
		if (settingVideoThumbnailThread != null) {
			settingVideoThumbnailThread.threadStop();
		}

		// 사용한 이미지 풀어주기(recycle)
		if (cmsYouTubeVideoListInfoModel != null) {
			List<CmsYouTubeVideoModel> cmsYouTubeVideoModelList = cmsYouTubeVideoListInfoModel.getContents();
			if (cmsYouTubeVideoModelList != null) {
				for (CmsYouTubeVideoModel cmsYouTubeVideoModel : cmsYouTubeVideoModelList) {
					Drawable drawable = cmsYouTubeVideoModel.getContentsFieldSet().getList_thumbnail_image_drawable();
					if (drawable instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						if (bitmapDrawable != null) {
							Bitmap bitmap = bitmapDrawable.getBitmap();
							if (bitmap != null) {
								bitmap.recycle();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 썸네일 로딩 후 리스트 갱신 핸들러
	 */
	private Handler	adapterNotifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive before the list has loaded, while the adapter is still null,
			// are ignored.
			if (mvSettingVideoListAdapter != null) {
				mvSettingVideoListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 에러메세지 표시후 종료
	 */
	private void showErrorToast(Context context, Exception e) {
		// Logs with an empty tag, shows a short toast and finishes, so every error leaves the
		// screen.
		Logger.e("", e);
		Toast.makeText(context, context.getString(R.string.error_0001), Toast.LENGTH_SHORT).show();
		finish();
	}
}
