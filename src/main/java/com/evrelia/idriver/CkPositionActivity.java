/*
 * Centres the map on a position passed as a two-string extra, at zoom 16; LatLng takes latitude
 * first, so index 1 is read before index 0.
 */
package com.evrelia.idriver;

import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 当面查看地图
 * 
 *
 */
public class CkPositionActivity extends MapCommonActivity{		
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ckposition);	
		// positionInfo = {lon, lat}
		String[] positionInfo = getIntent().getStringArrayExtra("positionInfo");
		((MapView)findViewById(R.id.mapView)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(positionInfo[1]), Double.parseDouble(positionInfo[0])), 16));
	}	
}
