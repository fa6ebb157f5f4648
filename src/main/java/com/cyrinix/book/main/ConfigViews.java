/*
 * Holds one settings row's views so ConfigAdapter reuses them without lookups.
 */
package com.cyrinix.book.main;

import android.view.View;
import android.widget.TextView;

final class ConfigViews {
	public TextView view_title;
	public TextView view_text_value;
	public View view_draw_value;
}
