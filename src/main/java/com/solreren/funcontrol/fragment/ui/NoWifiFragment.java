/*
 * Guidance shown when the phone is not on Wi-Fi. When the view is built, the tip asks the user to
 * turn on location if neither the GPS nor the network provider is enabled, and otherwise to join
 * the same Wi-Fi. The connect button opens the system Wi-Fi settings.
 */
package com.solreren.funcontrol.fragment.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

/*************
 *  未连接上wifi引导
 */
public class NoWifiFragment extends Fragment implements View.OnClickListener {

	private View view = null;
	private TextView wifi_name, wifi_tips, connect_device;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_wifi, container, false);
		initView();

		return this.view;
	}

	private void initView() {
		ImmersionBar.with(getActivity())
				.statusBarDarkFont(true, 0.2f)
				.init();

		wifi_name = view.findViewById(R.id.wifi_name);
		wifi_tips = view.findViewById(R.id.wifi_tips);
		connect_device = view.findViewById(R.id.connect_device);
		connect_device.setOnClickListener(this);

		// The tip is chosen once in initView and is not re-checked after the user returns from
		// settings.
		if (isLocServiceEnable(getActivity())) {
			wifi_tips.setText(com.solreren.base.R.string.same_wifi);
		} else {
			wifi_tips.setText(com.solreren.base.R.string.open_gps);

		}
	}

	/**
	 * 检测定位服务（GPS或网络定位）是否打开
	 */
	public static boolean isLocServiceEnable(Context context) {
		// Either provider is enough: GPS off with network location on returns true, and only both
		// off returns false.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

			case R.id.connect_device:

				// The exception is only printed if no settings screen handles
				// ACTION_WIFI_SETTINGS, so the click then does nothing.
				try {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
	}

}
