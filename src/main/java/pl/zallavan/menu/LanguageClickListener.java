/*
 * Stores the tapped flag as the adapter's pending language, then closes the menu so ClosedListener
 * can apply it.
 */
package pl.zallavan.menu;

import android.view.View;

import com.pazaruvaj.R;

final class LanguageClickListener implements View.OnClickListener {

	final MenuAdapter adapter;	
	
	LanguageClickListener( MenuAdapter adapter ) {
		this.adapter = adapter ;
	}
	
	@Override
	public final void onClick( View v ) {
		if(v.getId()==R.id.langCz){
			adapter.pendingLanguage = "cz";
		} else if(v.getId()==R.id.langSk){
			adapter.pendingLanguage = "sk";
		}
		
		adapter.slidingMenu.showContent();
	}
};
