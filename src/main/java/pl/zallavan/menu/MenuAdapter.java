/*
 * Feeds the sidebar list from three parallel static arrays indexed by row position: title, icon
 * and target class. Most rows inflate a plain item layout; the row whose class entry is
 * LanguageUtils uses a second layout holding two flag buttons. A flag tap stores pendingLanguage
 * here and closes the menu; handlePendingLanguage, called from ClosedListener, then saves the
 * language, rebuilds the country config and relaunches the main screen.
 */
package pl.zallavan.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.ZallavanAboutActivity;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.CategoriesActivity;
import pl.zallavan.clipboard.ClipboardList;
import pl.zallavan.guide.GuideActivity;
import pl.zallavan.history.HistoryActivity;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.BestsellersActivity;
import pl.zallavan.utils.Fonts;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.ResourceUtils;
import pl.zallavan.utils.UiUtils;

public final class MenuAdapter extends BaseAdapter {
	/**
	 * The three arrays must keep the same length and order, since one position indexes all of
	 * them; the last title and icon entries belong to the language row.
	 */
	protected static int[] titleResIds = { R.string.catagories,  R.string.clipboard, R.string.history, R.string.bestsellers, R.string.about, R.string.guide, R.string.guide };
	protected static int[] iconResIds = { R.drawable.icon_categories, R.drawable.icon_clipboard, R.drawable.icon_history, R.drawable.icon_bestsellers, R.drawable.icon_about, R.drawable.icon_guide, R.drawable.icon_guide };
	/**
	 * LanguageUtils is not an activity here; it marks the language row, which ItemClickListener
	 * ignores and getItemViewType maps to type 1.
	 */
	protected static Class[] activityClasses = { CategoriesActivity.class, ClipboardList.class, HistoryActivity.class,  BestsellersActivity.class, ZallavanAboutActivity.class, GuideActivity.class, LanguageUtils.class };
	
	/**
	 * Null while no language change is waiting; set by LanguageClickListener and cleared by
	 * handlePendingLanguage.
	 */
	public String pendingLanguage;
	
	ZallavanSlidingMenu slidingMenu;
	private Activity mActivity;
	private LayoutInflater mInflater;
	
	public MenuAdapter(Activity activity, ZallavanSlidingMenu slidingMenu) {
		mActivity = activity;
		this.slidingMenu = slidingMenu;
		mInflater = LayoutInflater.from(mActivity);
	}
	
	@Override
	public final int getCount() {
		// With the language switch feature off the count drops by one, so the last row, the
		// language row, is not shown: 7 entries give 6 rows.
		return !ResourceUtils.getBooleanResource(R.bool.featureLangSwitch, mActivity) ? titleResIds.length - 1 : titleResIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return titleResIds[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Two view types let the ListView recycle each layout only into rows of the same kind,
		// which getView relies on when it reuses convertView.
		return activityClasses[position] == LanguageUtils.class ? 1 : 0;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				view = mInflater.inflate(R.layout.sidebar_menu_item, null);
			} else {
				view = convertView;
			}
			
			((TextView)view.findViewById(R.id.sidebar_menu_item_text)).setText(titleResIds[position]);
			((ImageView)view.findViewById(R.id.sidebar_menu_item_image)).setImageResource(iconResIds[position]);
			UiUtils.applyTypeface((ViewGroup) view, Fonts.getRoboto(mActivity));
		} else {
			if (convertView == null) {
				view = mInflater.inflate(R.layout.sidebar_menu_langselection, null);
			} else {
				view = convertView;
			}
			
			view.setBackgroundColor(mActivity.getResources().getColor(R.color.actionbar_color));
			LinearLayout cz = (LinearLayout)view.findViewById(R.id.langCz);
			LinearLayout sk = (LinearLayout)view.findViewById(R.id.langSk);
			ImageView imgCz = (ImageView)view.findViewById(R.id.imgCz);
			ImageView imgSk = (ImageView)view.findViewById(R.id.imgSk);
			TextView txtCz = (TextView)view.findViewById(R.id.txtCz);
			TextView txtSk = (TextView)view.findViewById(R.id.txtSk);
			
			// Any stored value other than cz, empty included, shows the sk option as selected.
			if ("cz".equals(LanguageUtils.getLanguage(mActivity))) {
				LanguageUtils.styleCzOption(mActivity, cz, imgCz, txtCz, true);
				LanguageUtils.styleSkOption(mActivity, sk, imgSk, txtSk, false);
			} else {
				LanguageUtils.styleCzOption(mActivity, cz, imgCz, txtCz, false);
				LanguageUtils.styleSkOption(mActivity, sk, imgSk, txtSk, true);
			}
			
			// A new listener on each bind; both flags share it and it tells them apart by view id.
			LanguageClickListener languageClickListener = new LanguageClickListener(this);
			cz.setOnClickListener(languageClickListener);
			sk.setOnClickListener(languageClickListener);
			UiUtils.applyTypeface((ViewGroup) view, Fonts.getRoboto(mActivity));
		}
		
		return view;
	}
	
	/* Saves a pending language selection and restarts the main menu; returns whether one was pending */ 
	public final boolean handlePendingLanguage() {
		boolean pending = pendingLanguage != null;
		
		if (pending) {
			LanguageUtils.saveLanguage(mActivity, pendingLanguage);
			MainMenuActivity.countryConfig = CountryConfig.forCountry(mActivity);
			// Cleared before the relaunch so a later close of the menu does not apply it again.
			pendingLanguage = null;
			
			Intent intent = new Intent(mActivity, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			if(mActivity instanceof ProductView) {
				UiUtils.closeProductView(mActivity);
			}
			
			mActivity.startActivity(intent);
		}
		
		return pending;
	}
}
