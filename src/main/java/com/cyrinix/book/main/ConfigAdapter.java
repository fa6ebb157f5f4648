/*
 * Builds the rows of the settings list from the row maps that Config creates. Each map yields a
 * title plus exactly one kind of value: "sp" text, a checked or unchecked box, or a color swatch.
 * getView chooses which one from the text entry alone.
 */
package com.cyrinix.book.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ConfigAdapter<T> extends BaseAdapter {

	private LayoutInflater __inflater;
	private int __itemSource;
	private List<T> __data;

	/**
	 * Not read in this class; the checkbox drawables stand for the stay-screen state.
	 */
	String[] stayScreen = { "not stay turn on", "stay turn on" };

	public ConfigAdapter(Context context, int itemSource, List<T> data) {
		__inflater = LayoutInflater.from(context);
		__itemSource = itemSource;
		__data = data;
	}

	public int getCount() {
		return __data.size();
	}

	public Object getItem(int position) {
		// Returns the trimmed row title, not the map itself.
		return ((HashMap) __data.get(position)).get(ConfigConstants.COLUMN_TITLE).toString().trim();
	}

	public long getItemId(int position) {
		// Config uses this id as the setting index, so it must stay equal to the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigViews configViews;
		// Inflated rows keep their ConfigViews in the tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			configViews = new ConfigViews();
			convertView = __inflater.inflate(__itemSource, null);

			configViews.view_title = convertView
					.findViewById(R.id.config_title);

			/* text value */
			configViews.view_text_value = convertView
					.findViewById(R.id.config_value_text);

			/* drawable value */
			configViews.view_draw_value = convertView
					.findViewById(R.id.config_value_color);

			convertView.setTag(configViews);
		} else {
			configViews = (ConfigViews) convertView.getTag();
		}

		HashMap map = (HashMap) __data.get(position);

		configViews.view_title.setText(map.get(ConfigConstants.COLUMN_TITLE).toString().trim());

		String sValue = map.get(ConfigConstants.COLUMN_VALUE_TEXT).toString().trim();
		if (!sValue.equals("")) {
			// Text without "sp" must parse as an integer; 0 shows unchecked and any other value
			// shows checked.
			if (sValue.indexOf("sp") == -1) {
				int iValue = Integer.parseInt(sValue);

				configViews.view_text_value.setText("");
				configViews.view_draw_value.setVisibility(View.VISIBLE);
				if (iValue == 0) {
					configViews.view_draw_value
							.setBackgroundResource(R.drawable.unchecked);
				} else {
					configViews.view_draw_value
							.setBackgroundResource(R.drawable.checked);
				}

			} else {
				configViews.view_text_value.setText(sValue);
				configViews.view_draw_value.setVisibility(View.INVISIBLE);
			}

		} else {
			// Clears text left over from a recycled row before showing the color swatch.
			configViews.view_text_value.setText("");

			sValue = map.get(ConfigConstants.COLUMN_VALUE_COLOR).toString().trim();

			configViews.view_draw_value.setVisibility(View.VISIBLE);
			// Colors go through toString, so negative ARGB values such as "-16777216" parse back
			// to the same int.
			int iColor = Integer.parseInt(sValue);
			configViews.view_draw_value.setBackgroundColor(iColor);
		}

		return convertView;
	}

}
