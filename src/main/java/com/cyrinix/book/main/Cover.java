/*
 * Displays a full-screen cover page with the cover image and the book's details from
 * BookOriginalInfo. onCreate prepares the window and layout and lists twenty reserved row ids.
 * onStart runs each time the screen becomes visible: it sizes the image to the display, then fills
 * the rows. Each detail is a key/value row that is hidden when its value is empty. Extra
 * properties are placed in the reserved rows in order, after all reserved rows are first hidden.
 */
package com.cyrinix.book.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinix.book.resource.BookOriginalInfo;

import java.util.ArrayList;

public class Cover extends Activity {

	private final int MENU_RETURN = Menu.FIRST;
	
	private ScrollView __view;
	/**
	 * Ids of the spare key/value rows used for extra book properties, filled from index 0 upward.
	 */
	int[] __reservedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, which is why this call
		// comes first.
		this.setFullScreen();
		this.setContentView(R.layout.book_info);
		
		this.__view = this.findViewById(R.id.scrollview);
	    __reservedIds = new int[]{
	            R.id.book_reserved1,
	            R.id.book_reserved2,
	            R.id.book_reserved3,
	            R.id.book_reserved4,
	            R.id.book_reserved5,
	            R.id.book_reserved6,
	            R.id.book_reserved7,
	            R.id.book_reserved8,
	            R.id.book_reserved9,
	            R.id.book_reserved10,
	            R.id.book_reserved11,
	            R.id.book_reserved12,
	            R.id.book_reserved13,
	            R.id.book_reserved14,
	            R.id.book_reserved15,
	            R.id.book_reserved16,
	            R.id.book_reserved17,
	            R.id.book_reserved18,
	            R.id.book_reserved19,
	            R.id.book_reserved20
	    };
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs in onStart rather than onCreate, so the image size and details are set again each
		// time the screen returns.
		this.setBookCover();
		this.setBookInfo();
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

	private void setBookCover() {
		ImageView image = this.findViewById(R.id.book_cover);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer math on the display height: an 800px-tall screen gives a 533px image height and
		// a 355px width.
		int iHeight = metrics.heightPixels * 2 / 3;
		int iWidth = iHeight * 2/3 ;
		
		image.getLayoutParams().width = iWidth;
		image.getLayoutParams().height = iHeight;
		
		image.setImageResource(R.drawable.cover);
	}

	private void setBookInfo() {
		BookOriginalInfo bookInfo = BookOriginalInfo.Instance();
        
        setupInfoPair(R.id.book_name, "name:    ", bookInfo.getBookName());
        setupInfoPair(R.id.book_authors, "author:  ", bookInfo.getAuthor());
        setupInfoPair(R.id.book_category, "category:", bookInfo.getCategory());
        setupInfoPair(R.id.book_website, "website: ", bookInfo.getWebsite());
        // The single space keeps this heading visible, since only null or empty values hide a row.
        setupInfoPair(R.id.book_description, "description:", " ");
        setupInfoPair(R.id.book_desccontent, "", bookInfo.getDescription());
        
        // Hides all twenty reserved rows first, so rows not reused for properties stay hidden.
        initReservedInfoPair();//Hide all reserved.
        
        int index = 0;
        
        //set properties' info.
        ArrayList propertyKeys = bookInfo.getPropertyNames();
        // Keys and values are paired by index, so both lists are expected to have the same order
        // and length.
        ArrayList propertyValues = bookInfo.getPropertyValues();
        for (int i=0;i<propertyKeys.size();i++) {
        	String sKey = propertyKeys.get(i).toString();
        	String sValue = propertyValues.get(i).toString();
        	
            // Each property takes the next reserved row, with a colon appended to its key.
            setupInfoPair(__reservedIds[index++], sKey + ":", sValue);
        }
	}

	private void setupInfoPair(int id, String key, CharSequence value) {
        LinearLayout view = this.findViewById(id);
		// A null or empty value hides the whole row, label included, instead of showing an empty
		// pair.
		if (value == null || value.length() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);

			((TextView) view.findViewById(R.id.book_info_key)).setText(key);
			((TextView) view.findViewById(R.id.book_info_value)).setText(value);
		}
	}

	private void initReservedInfoPair() {
	    for (int i=0;i<__reservedIds.length;i++) {
	        int id = __reservedIds[i];
	        
	        LinearLayout view = this.findViewById(id);
	        view.setVisibility(View.GONE);
	    }
	}
	
	private void setFullScreen() {
		// Together with the fullscreen flag, this removes both the title bar and the status bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
