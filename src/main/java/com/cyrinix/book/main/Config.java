/*
 * Shows the reading settings as a list and edits them in place through the shared
 * Global.bookConfig object. Each change calls a setter on that object and then refreshConfigs,
 * which rebuilds the row maps from the getters and installs a new ConfigAdapter so the list shows
 * the new value. A change can come from a single-choice dialog, the stay-screen toggle or a
 * ColorPickerDialog listener. Row positions double as setting identifiers, because initConfigs
 * adds rows in the same order as the INDEX_* constants that onListItemClick switches on.
 */
package com.cyrinix.book.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.util.ColorPickerDialog;
import com.cyrinix.book.util.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class Config extends ListActivity {

    private final int MENU_RETURN = Menu.FIRST;

    /**
     * Refers to the same object as Global.bookConfig, so setters called here act on that shared
     * instance.
     */
    private BookConfig __config;
	/**
	 * One map per list row, keyed by the ConfigConstants COLUMN_* names; replaced wholesale on
	 * every refresh.
	 */
	private ArrayList<HashMap> config_items;
	/**
	 * Row position of the last click, used as the setting identifier.
	 */
	private int __index;

	/* Font sizes 5sp..50sp */
	private String[] fontSizeItems = new String[46];

	/* Line spaces 1sp..10sp */
	private String[] lineSpaceItems = new String[10];

	private String[] stayScreenItems = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		__config = Global.bookConfig;

		// refresh runs before refreshConfigs reads any getter to build the rows.
		__config.refresh();

		refreshConfigs();
		// Fills the dialog choice labels; these arrays must be filled before any dialog opens.
		initConfigItems();

		this.setTitle("config");
		this.getListView().setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_RETURN, 0, R.string.menu_return);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RETURN:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    
	    ColorPickerDialog colorDlg;
	    
		// ConfigAdapter.getItemId returns the position, so this equals the row index and matches
		// the INDEX_* constants.
		__index = (int) l.getItemIdAtPosition(position);
		switch (__index) {
		/* Font size */
		case ConfigConstants.INDEX_FONTSIZE:
			// Choice index is size minus 5, since choice 0 is 5sp; a 12sp setting preselects index
			// 7.
			int iDefault = __config.getFontSize() - 5;
			new AlertDialog.Builder(this).setSingleChoiceItems(fontSizeItems,
					iDefault, fontSizeListener).setNegativeButton("Cancel",
					null).show();
			break;

		/* Line space */
		case ConfigConstants.INDEX_LINESPACE:
			// Choice 0 is 1sp, so a line space of 3 preselects index 2.
			int iLineSpace = __config.getLineSpace() - 1;
			new AlertDialog.Builder(this).setSingleChoiceItems(lineSpaceItems,
					iLineSpace, lineSpaceListener).setNegativeButton("Cancel",
					null).show();
			break;

		/* Stay screen on? */
		case ConfigConstants.INDEX_STAYSCREEN:
			// Toggles between 0 and 1 with no dialog; any nonzero value becomes 0.
			if (__config.getStayScreen() == 0) {
				__config.setStayScreen(1);
			} else {
				__config.setStayScreen(0);
			}
			// Rebuilding the rows redraws the checkbox drawable from the new value.
			refreshConfigs();
			break;

		/* Font color(day) */
		case ConfigConstants.INDEX_DAY_FONTCOLOR:
			colorDlg = new ColorPickerDialog(this, dayFontColorListener,
					__config.getDayFontColor());
			colorDlg.show();
			break;

		/* Background(day) */
		case ConfigConstants.INDEX_DAY_BACKGROUND:
			colorDlg = new ColorPickerDialog(this, dayBackgroundListener,
					__config.getDayBackground());
			colorDlg.show();

			break;

		/* Font color(night) */
		case ConfigConstants.INDEX_NIGHT_FONTCOLOR:
			colorDlg = new ColorPickerDialog(this, nightFontColorListener,
					__config.getNightFontColor());
			colorDlg.show();

			break;

		/* Background(night) */
		case ConfigConstants.INDEX_NIGHT_BACKGROUND:
			colorDlg = new ColorPickerDialog(this, nightBackgroundListener,
					__config.getNightBackground());
			colorDlg.show();

			break;
		}

		super.onListItemClick(l, v, position, id);
	}

	private DialogInterface.OnClickListener fontSizeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichValue) {
			// Reverses the offset used when opening the dialog: choosing index 7 stores 12.
			__config.setFontSize(whichValue + 5);
			dialog.dismiss();
			refreshConfigs();
		}
	};

	private DialogInterface.OnClickListener lineSpaceListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichValue) {
			// Choosing index 2 stores a line space of 3.
			__config.setLineSpace(whichValue + 1);
			dialog.dismiss();
			refreshConfigs();
		}
	};

	/**
	 * Rebuilds the row maps and sets a fresh adapter, so the list always reflects the current
	 * getter values.
	 */
	private void refreshConfigs() {
		this.initConfigs();

		ConfigAdapter<HashMap> adapter = new ConfigAdapter<HashMap>(this,
				R.layout.config_panel, config_items);
		this.setListAdapter(adapter);
	}

	/**
	 * Rows are added in INDEX_* order; reordering them here would make clicks edit the wrong
	 * setting.
	 */
	private void initConfigs() {
		config_items = new ArrayList<HashMap>();

		String sp_format = "%dsp";
		HashMap map = null;

		/* Font size */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_FONTSIZE);
		// Text ending in "sp" tells ConfigAdapter to show the value as text; an empty color entry
		// leaves the color column unused.
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, String.format(sp_format,
				__config.getFontSize()));
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
		config_items.add(map);
		
		/* Line space */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_LINESPACE);
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, String.format(
				sp_format, __config.getLineSpace()));
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
		config_items.add(map);
		
		/* Is stay screen turn on. */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_STAYSCREEN);
		// A bare number with no "sp" makes ConfigAdapter draw a checked or unchecked box instead
		// of text.
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, __config.getStayScreen());
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, "");
		config_items.add(map);

		/* Font color of day */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_DAY_FONTCOLOR);
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
		// An empty text value makes ConfigAdapter parse this entry as a color int and paint the
		// swatch with it.
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getDayFontColor());
		config_items.add(map);
		
		/* Background of day */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_DAY_BACKGROUND);
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getDayBackground());
		config_items.add(map);

		/* Font color of night */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_NIGHT_FONTCOLOR);
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getNightFontColor());
		config_items.add(map);
		
		/* Background of night */
		map = new HashMap();
		map.put(ConfigConstants.COLUMN_TITLE, ConfigConstants.VALUE_NIGHT_BACKGROUND);
		map.put(ConfigConstants.COLUMN_VALUE_TEXT, "");
		map.put(ConfigConstants.COLUMN_VALUE_COLOR, __config.getNightBackground());
		config_items.add(map);
	}

	private int indexOf(ListView l, int position) {
		String sConfigItem = l.getItemAtPosition(position).toString();
		this.setTitle(sConfigItem);

		return config_items.indexOf(sConfigItem);
	}
	
	private void initConfigItems() {
	    // Index 0 to 45 gives 46 labels, "5sp" to "50sp", matching the size-minus-5 choice index.
	    for (int i=0;i<=45;i++){
	        String sFontSize = Integer.toString(i + 5) + "sp";
	        
	        fontSizeItems[i] = sFontSize;
	    }
	    
	    for (int i=0;i<10;i++) {
	        String sLineSpace = Integer.toString(i + 1) + "sp";
	        
	        lineSpaceItems[i] = sLineSpace;
	    }
	    
	    stayScreenItems = new String[]{"not stay turn on", "stay turn on"};
	}
	
    /**
     * Each color listener stores the picked color in its own setting and refreshes the swatches.
     */
    private ColorPickerDialog.OnColorChangedListener dayFontColorListener = new ColorPickerDialog.OnColorChangedListener() {

        public void colorChanged(int color) {
            __config.setDayFontColor(color);
            refreshConfigs();
        }
    };

    private ColorPickerDialog.OnColorChangedListener dayBackgroundListener = new ColorPickerDialog.OnColorChangedListener() {
        
        public void colorChanged(int color) {
            __config.setDayBackground(color);
            refreshConfigs();
        }
    };
    
    private ColorPickerDialog.OnColorChangedListener nightFontColorListener = new ColorPickerDialog.OnColorChangedListener() {

        public void colorChanged(int color) {
            __config.setNightFontColor(color);
            refreshConfigs();
        }
    };

    private ColorPickerDialog.OnColorChangedListener nightBackgroundListener = new ColorPickerDialog.OnColorChangedListener() {
        
        public void colorChanged(int color) {
            __config.setNightBackground(color);
            refreshConfigs();
        }
    };
}
