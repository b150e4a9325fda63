/*
 * Centers a Baidu map on the passenger's position at zoom 16 and shows its address, both taken
 * from intent extras. The map view's lifecycle is forwarded from onPause, onResume and onDestroy,
 * as the map SDK needs, so it can pause drawing and free its resources.
 */
package com.evrelia.idriver.nav;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evrelia.idriver.CommonActivity;
import com.evrelia.idriver.R;

/**
 * 乘客位置
 */
public class PassengerPositionActivity extends CommonActivity {

	private MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passengerposition);

		TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtAddress.setText(getIntent().getStringExtra("positionAddress"));

		// 调用方已确认经纬度非空且不为"0"
		double lat = Double.parseDouble(getIntent().getStringExtra("positionLat"));
		double lon = Double.parseDouble(getIntent().getStringExtra("positionLon"));
		mapView = (MapView) findViewById(R.id.mapView);
		// animateMapStatus moves the camera with an animation; zoom 16 shows a street-level area.
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16));

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	protected void onPause() {
		// mapView is set in onCreate, which always runs before these callbacks.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
