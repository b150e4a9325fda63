/*
 * Binds a list of string-keyed maps to rows. getView inflates the layout only when no recycled
 * view is given, then for each index i writes the value under key from[i] into the TextView with
 * id to[i].
 */
package com.evrelia.idriver.ui;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Like SimpleAdapter: each row inflates resource and shows data[row][from[i]] in the TextView to[i].
 * A null list counts as empty.
 */
public class MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> data;
	private int resource;
	private String[] from;
	private int[] to;

	public MyAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		// Only getCount guards against null; getItem and getView read data directly.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every bound field is overwritten below, so stale text from a recycled row does not
		// remain.
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		HashMap<String, Object> item = data.get(position);
		for (int i = 0; i < to.length; i++) {
			TextView txt = (TextView) view.findViewById(to[i]);
			Object value = item.get(from[i]);
			// A missing key shows as empty text rather than "null"; from is read by to's indexes,
			// so it must be at least as long as to.
			txt.setText(value == null ? "" : value.toString());
		}
		return view;
	}
}
