/*
 * Builds a one-screen list: sets the layout, sets up the action bar with the used-libraries title,
 * then fills the ListView from a string array resource, one plain text row per entry.
 */
package pl.zallavan;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pazaruvaj.R;

import pl.zallavan.utils.UiUtils;

/**
 * Lists the libraries the app uses (opened from About).
 */
public class UsedLibrariesActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the findViewById call below, which returns null until the layout
		// is inflated.
		setContentView(R.layout.activity_used_libraries);
		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.usedLibraries));
		((ListView) findViewById(R.id.librariesList)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.usedLibrariesList)));
	}
}
