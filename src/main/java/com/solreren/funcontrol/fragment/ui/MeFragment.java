/*
 * Shows the account screen: the header switches between the logged-in nickname and email and a
 * sign-in button, and each row routes clicks to remote settings, customer service, the app-store
 * page, about, the user-info screen or QR scanning. The fragment registers on the default EventBus
 * in onCreateView and unregisters in onDestroy, so login, logout and profile-change events posted
 * elsewhere refresh the header while it lives. Scanning checks login, asks for the camera
 * permission and starts the scanner. For a direct-connect result it posts a scan-finished event
 * and hands the scanned address to DeviceManager.
 */
package com.solreren.funcontrol.fragment.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.PermissionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.solreren.bean.FeedbackInfo;
import com.solreren.bean.ScanCodeBean;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.activity.me.AboutActivity;
import com.solreren.funcontrol.activity.me.SetRemoteActivity;
import com.solreren.funcontrol.activity.ui.HelperActivity;
import com.solreren.funcontrol.activity.ui.ServiceActivity;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.manager.JGMeManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {


	/**
	 * Inflated root set in onCreateView; initView, showNick and hideNick find their widgets
	 * through it, so they only work after onCreateView has run.
	 */
	private View view = null;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_app_me, container, false);
		initView();
		// The guard matters when onCreateView runs again for the same instance, since EventBus
		// throws if one subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	private void initView() {

		ImmersionBar.with(getActivity())
				.statusBarDarkFont(true, 0.2f)
				.init();

		final ImageView updateTip = (ImageView) view.findViewById(R.id.update_tip);
		// The update badge is read once when the view is built; no event handled here changes it
		// later.
		if (JGMeManager.getInstance().isIsUpdate()) {
			updateTip.setVisibility(View.VISIBLE);
		} else {
			updateTip.setVisibility(View.GONE);
		}

		((LinearLayout) view.findViewById(R.id.remote_set_layout)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.customer_service_feedback_layout)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.version_layout)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.about_layout)).setOnClickListener(this);
		view.findViewById(R.id.jk_scan).setOnClickListener(this);
		view.findViewById(R.id.sign_btn).setOnClickListener(this);
		// Sets the first header state; onJGKongEventGet keeps it in step with later login, logout
		// and profile events.
		if (JGLoginManager.getInstance().isLogin()) {
			showNick();
		} else {
			hideNick();
		}
		// The avatar, nickname and account text all open the same user-info screen through
		// onClick.
		view.findViewById(R.id.me_iv_head).setOnClickListener(this);
		view.findViewById(R.id.nick_name).setOnClickListener(this);
		view.findViewById(R.id.account).setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDestroy() {
		// Unregistering before super stops further events from reaching this destroyed fragment;
		// it pairs with the register call in onCreateView.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}


	/**
	 * MAIN delivery lets the handler touch views directly, and priority 100 runs it ahead of
	 * lower-priority subscribers on the same posting thread. Logout hides the header; login and
	 * the nickname, profile or email change events all re-read the values through showNick. The
	 * customer-service event reuses clickService, and the recommend event opens ServiceActivity
	 * with the URL carried as event data.
	 */
	@Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
	public void onJGKongEventGet(JGKongData jgKongData) {
		if (JGStringConfig.MSG_LOGOUT.equals(jgKongData.getEventName())) {
			hideNick();
		} else if (JGStringConfig.MSG_ISLOGIN.equals(jgKongData.getEventName())) {
			showNick();
		} else if (JGStringConfig.MSG_ME_UPDATEPERSON_INFO.equals(jgKongData.getEventName())
				|| JGStringConfig.MSG_UPDATE_INFOR_SUC.equals(jgKongData.getEventName())
				|| JGStringConfig.MSG_REGISTER_UPDATE_NICKNAME_SUC.equals(jgKongData.getEventName())) {
			showNick();
		} else if (JGStringConfig.MSG_CHANGE_EMAIL_SUC.equals(jgKongData.getEventName())) {
			showNick();
		} else if (JGStringConfig.MSG_CUSTOMER_SERVER_URL_CLICK.equals(jgKongData.getEventName())) {
			clickService();
		} else if (JGStringConfig.MSG_RECOMMOND_URL_CLICK.equals(jgKongData.getEventName())) {
			Intent intent = new Intent(getActivity(), ServiceActivity.class);
			Object object = jgKongData.getData();
			// Only a non-empty String payload opens the page; null, other types or "" start
			// nothing.
			if (object != null && object instanceof String) {
				String url = (String) object;
				if (url != null && !url.isEmpty()) {
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Without login it opens the password login and stops. Otherwise the page URL is the home
	 * value from JGMeManager, or HOST_SERVICE_URL when that value is null or "" (home "" gives
	 * HOST_SERVICE_URL).
	 */
	private void clickService() {
		if (!JGLoginManager.getInstance().isLogin()) {
			JGLoginManager.getInstance().jumpLoginPasswordActivity(getContext());
			return;
		}
		Intent intent = new Intent(getActivity(), ServiceActivity.class);
		String home = JGMeManager.getInstance().getHome();
		intent.putExtra("url", home == null || home.isEmpty() ? JGNetAddressIntl.HOST_SERVICE_URL : home);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remote_set_layout:
				IntentUtils.getInstence().intent(SetRemoteActivity.class);
				break;
			case R.id.customer_service_feedback_layout:
				clickService();
				break;
			case R.id.version_layout:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Builds a market: URI from this app's package name so a store app shows its
				// listing; with no app for that scheme startActivity throws
				// ActivityNotFoundException.
				intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
				startActivity(intent);
				break;
			case R.id.about_layout:
				IntentUtils.getInstence().intent(AboutActivity.class);
				break;
			case R.id.me_iv_head:
			case R.id.account:
			case R.id.nick_name:
				JGLoginManager.getInstance().jumpUserInforActivity(getContext());
				break;
			case R.id.jk_scan:
				// Scanning needs login; otherwise the user is sent through jumpUserInforActivity
				// instead of start.
				if (JGLoginManager.getInstance().isLogin()) {
					start();
				} else {
					JGLoginManager.getInstance().jumpUserInforActivity(getContext());
				}
				break;
			case R.id.sign_btn:
				JGLoginManager.getInstance().jumpLoginPasswordActivity(getContext());
				break;
			default:
				break;
		}

	}

	/**
	 * Shows nickname and account, hides the sign-in button and fills both texts from
	 * JGLoginManager, with the account line taken from getProtectEmail. The avatar is left as it
	 * is.
	 */
	private void showNick() {
		view.findViewById(R.id.nick_name).setVisibility(View.VISIBLE);
		view.findViewById(R.id.account).setVisibility(View.VISIBLE);
		view.findViewById(R.id.sign_btn).setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.nick_name)).setText(JGLoginManager.getInstance().getNickName());
		((TextView) view.findViewById(R.id.account)).setText(JGLoginManager.getInstance().getProtectEmail());
	}
	/**
	 * Reverses showNick and also resets the avatar to the default image and clears both texts, so
	 * nothing of the last user stays on screen.
	 */
	private void hideNick() {
		view.findViewById(R.id.nick_name).setVisibility(View.GONE);
		view.findViewById(R.id.account).setVisibility(View.GONE);
		view.findViewById(R.id.sign_btn).setVisibility(View.VISIBLE);

		((RoundedImageView) view.findViewById(R.id.me_iv_head)).setImageResource(R.mipmap.default_avatar);
		((TextView) view.findViewById(R.id.nick_name)).setText("");
		((TextView) view.findViewById(R.id.account)).setText("");
	}

	private String replaceUrl(String _homeUrl) {
		if (_homeUrl == null) {
			return _homeUrl;
		}
		if (_homeUrl.contains("index.html") == true) {
			return _homeUrl.replace("index.html", "pages/customer/service.html");
		} else {
			return _homeUrl;
		}
	}

	private void setHeadImage(ImageView ivHead) {
		String avatar = (String) SPUtils.get(JGStringConfig.MSG_AVATAR, "");
		if (TextUtils.isEmpty(avatar)) {
			avatar = (String) SPUtils.get(JGStringConfig.MSG_WXHEADURL, "");
		}
		Glide.with(this).load(avatar).placeholder(com.solreren.base.R.mipmap.unlogin).error(com.solreren.base.R.mipmap.unlogin).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(ivHead);

	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FeedbackInfo feedbackInfo = (FeedbackInfo) msg.obj;
			try {
				Intent email = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"+ feedbackInfo.getEmail()));

				email.putExtra(Intent.EXTRA_SUBJECT, feedbackInfo.getSubject());

				email.putExtra(Intent.EXTRA_TEXT, feedbackInfo.getContent());
				startActivity(Intent.createChooser(email, "Email"));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	private void getEmail() {

		JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
			@Override
			public void onSuccess(String routerPath, JSONObject jsonObject) {
				try {
					if (jsonObject != null && jsonObject.getInt("code") == 0) {
						String data = jsonObject.getString("data");
						FeedbackInfo feedbackInfo = new Gson().fromJson(data, FeedbackInfo.class);

						handler.sendMessage(handler.obtainMessage(0, feedbackInfo));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(String routerPath, JGHttpRequest.FailMessage message) {

			}
		});


	}


	/**
	 * Takes the shared scan config from JGInforTips. If the camera is not yet granted, it first
	 * shows an explanation dialog, which both permission callbacks dismiss. A granted request
	 * opens QRActivity with the config under "extra_this_config". The same config then starts
	 * QrManager's scanner, whose callback parses the result and drives the connection.
	 */
	public void start() {

		final QrConfig qrConfig = JGInforTips.getInstance().getCommonCfg();

		if (PermissionUtils.isGranted(getActivity(), Manifest.permission.CAMERA) == false) {
			JGInforTips.getInstance().popPermissionDesc(getActivity(), getResources().getString(com.solreren.base.R.string.permission_desc_title), getResources().getString(com.solreren.base.R.string.permission_desc_camera));
		}
		PermissionUtils.permission(Manifest.permission.CAMERA).rationale(new PermissionUtils.OnRationaleListener() {
			@Override
			public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
				// again(true) continues the request straight after the rationale step instead of
				// waiting for the user.
				shouldRequest.again(true);
			}
		}).callback(new PermissionUtils.FullCallback() {

			@Override
			public void onGranted(List<String> permissionsGranted) {
				JGInforTips.getInstance().disMissPermissionDescDialog();
				Intent intent = new Intent(getContext(), QRActivity.class);
				intent.putExtra("extra_this_config", qrConfig);
				startActivity(intent);
			}

			@Override
			public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
				JGInforTips.getInstance().disMissPermissionDescDialog();
			}
		}).request();

		QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
			@Override
			public ScanCodeBean onScanSuccess(ScanResult result, final View view) {
				// Parses the scanned text into a ScanCodeBean and branches on its return type; the
				// bean is returned so the scanner can act on it.
				String resultData = result.getContent();
				ScanCodeBean scanCodeBean = JGInforTips.getInstance().parseScanCode(resultData);

				String ipCode = scanCodeBean.getIp();
				scanCodeBean.getSn();
				scanCodeBean.getType();
				String jumpPage = scanCodeBean.getJump();
				int ret = scanCodeBean.getRetType();

				if (ret == JGStringConfig.TYPE_RET_NET_NONE ||
						ret == JGStringConfig.TYPE_RET_LOGIN ||
						ret == JGStringConfig.TYPE_RET_TOASET) {

				} else if (ret == JGStringConfig.TYPE_RET_IP_CONNECT) {
					// An empty jump value means no page change; "device" also skips jumpPage. In
					// every direct-connect case the scan-finished event is posted before
					// connectScanIp runs.
					if (!"".equals(jumpPage)) { //需要跳转页面
						if (!"device".equals(jumpPage)) {
							JGInforTips.getInstance().jumpPage(jumpPage);
						}
					}
					EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SCAN_FINISH));
					connectScanIp(ipCode);
				} else if (ret == JGStringConfig.TYPE_RET_WARPING_WIFI) {
					JGInforTips.getInstance().showLocalWifiNeed(view.getContext());
				}
				return scanCodeBean;
			}

			@Override
			public void onViewMsg(View view, int code) {
				// A Wi-Fi warning replaces any loading dialog with the Wi-Fi-needed prompt; a wait
				// code shows a loading dialog with the click-to-connect message.
				if (JGStringConfig.TYPE_WARING_WIFI == code) {
					JGInforTips.getInstance().dismissLoading();
					JGInforTips.getInstance().showLocalWifiNeed(view.getContext());
				} else if (JGStringConfig.TYPE_WARING_WAIT == code) {
					JGInforTips.getInstance().showLoading(view.getContext(), getString(com.solreren.base.R.string.msg_click_connect), true);
				}
			}

			@Override
			public void onClick() {
				// Help action from the scanner screen, which opens HelperActivity.
				IntentUtils.getInstence().intent(HelperActivity.class);
			}
		});
	}

	public void connectScanIp(String ipCode) {
		// Reconnects only when the current address differs from the scanned one, passing a tag
		// built from the class and " start()". The current address must not be null because equals
		// is called on it. Equal strings skip the connect call, but the scan-connect flag is set
		// either way.
		String connectIp = DeviceManager.getInstance().getCurConnectIp();
		if (connectIp.equals(ipCode) == false) {
			DeviceManager.getInstance().userClickDeviceConnect(ipCode, getClass() + " start()", "");
		}
		JGManager.getInstance().setScanConnect(true);
	}


}
