/*
 * Shows the book's chapter titles from BookAnalyzer as a list, titled with the book name from
 * BookOriginalInfo. Tapping a title returns it to the activity that started this one for a result,
 * then closes the list.
 */
package com.cyrinix.book.main;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;

public class Catalog extends ListActivity {

	public final int MENU_RETURN = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BookAnalyzer analyzer = BookAnalyzer.Instance();
		// Each title string from titleList fills one row built from the book_title_item layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.book_title_item, analyzer.titleList());

		setListAdapter(adapter);

		BookOriginalInfo origInfo = BookOriginalInfo.Instance();
		this.setTitle(origInfo.getBookName());
		this.getListView().setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter holds plain strings, so the row's item is the title itself.
		String sTitle = l.getItemAtPosition(position).toString();

		Bundle bundle = new Bundle();
		// The caller reads the chosen title under the "SEL_TITLE" key of the result extras.
		bundle.putString("SEL_TITLE", sTitle);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);

		finish();
	}
}
