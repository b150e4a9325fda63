/*
 * Connects the four annotated view fields of a BaiduMapNavActivity to views in its layout, and
 * clears them again.
 */
package com.evrelia.idriver.nav;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.evrelia.idriver.R;

/**
 * 百度导航入口页面布局绑定
 */
public class BaiduMapNavActivity$$ViewBinder<T extends BaiduMapNavActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by its resource id in source, then cast to the field's type. The text
   * argument names the field for the error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = (Button) finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.btnStartNav, "field 'btnStartNav'");
    target.btnStartNav = (Button) finder.castView(view, R.id.btnStartNav, "field 'btnStartNav'");
    view = (View) finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) finder.castView(view, R.id.mapView, "field 'mapView'");
    view = (View) finder.findRequiredView(source, R.id.endAddress, "field 'endAddress'");
    target.endAddress = (AutoCompleteTextView) finder.castView(view, R.id.endAddress, "field 'endAddress'");
  }

  /**
   * Sets every bound field back to null, so the target holds no references to its views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.btnStartNav = null;
    target.mapView = null;
    target.endAddress = null;
  }
}
