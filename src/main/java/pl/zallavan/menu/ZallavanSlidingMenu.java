/*
 * A sliding menu attached to a Sherlock activity that wires the sidebar's search field, home
 * title, barcode button, list and close callback to this package's listeners, all of which share
 * this instance. The action bar title scrolls as a marquee while the menu is closed and switches
 * to end ellipsis when the menu opens or the content is touched. A list tap only sets
 * clickedPosition; the activity is started from the close callback, after the slide ends.
 */
package pl.zallavan.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pazaruvaj.R;

import java.lang.reflect.Field;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class ZallavanSlidingMenu extends SlidingMenu {
	/**
	 * Intent extra set to 1 by startActivity and read by overrideTransitionIfApplicable.
	 */
	public static final String ACTIVITY_RAN_FROM_MENU = "ranFromMenu";
	SherlockFragmentActivity mActivity;
	private TextView searchQuery;
	
	/**
	 * -1 means no menu navigation is pending.
	 */
	int clickedPosition = -1;
	ProgressDialog mDialog;
	/**
	 * Stays null if the reflection below fails; ClosedListener checks it before use.
	 */
	CustomViewAbove viewAbove;

	
	/**
	 * These constructors are private, so the only way to create an instance is the activity
	 * constructor, which sets the mActivity that all the listeners use.
	 */
	private ZallavanSlidingMenu(Activity activity, int slideStyle) {
		super(activity, slideStyle);
	}

	private ZallavanSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ZallavanSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ZallavanSlidingMenu(final SherlockFragmentActivity activity) {
		super(activity);
		mActivity = activity;

		setMode(1);
		setTouchModeAbove(0);
		setShadowWidthRes(R.dimen.shadow_width);
		setShadowDrawable(R.drawable.shadow);
		setBehindOffsetRes(R.dimen.slidingmenu_offset);
		setFadeDegree(0.35f);
		attachToActivity(activity, 0);
		setMenu(R.layout.sidebar_menu);

		// searchText is in the menu layout, so this lookup has to come after setMenu.
		searchQuery = (TextView) findViewById(R.id.searchText);
		
		// The view above the menu is private in SlidingMenu, so it is read via reflection
		try {
			Field f = SlidingMenu.class.getDeclaredField("mViewAbove");
			f.setAccessible(true);
			viewAbove = (CustomViewAbove) f.get(this);
			viewAbove.setOnTouchListener(new SidebarTouchListener(this));
			viewAbove.setOnClickListener(new ContentClickListener(this));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		searchQuery.setOnClickListener(new SearchClickListener(this));

		ListView listView = (ListView) getMenu().findViewById(R.id.sidebar_menu_list);
		getMenu().findViewById(R.id.sidebar_title).setOnClickListener(new HomeClickListener(this));

		final MenuAdapter adapter = new MenuAdapter(mActivity, this);
		listView.setAdapter(adapter);

		ImageButton barcodeButton = (ImageButton) getMenu().findViewById(R.id.searchBarcodeButton);
		barcodeButton.setOnClickListener(new BarcodeClickListener(this, mActivity));
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// The close listener shares the adapter so it can apply a pending language.
		setOnClosedListener(new ClosedListener(this, adapter, mActivity));
		UiUtils.applyTypeface((ViewGroup) getMenu(), Fonts.getRoboto(activity));
	}
	
	@Override
	public void toggle() {
		// Shortens the title before the slide; ClosedListener brings the marquee back once the
		// menu is closed.
		View title = mActivity.getSupportActionBar().getCustomView();
		if(title instanceof TextView) {
			((TextView)title).setEllipsize(TextUtils.TruncateAt.END);
		}

		super.toggle();
	}
	
	/**
	 * Relaunches the main screen, clearing what is above it, then starts the chosen class on top
	 * with the from-menu extra and finishes the current activity; for example position 2 opens
	 * HistoryActivity over the main screen.
	 */
	protected void startActivity(int position) {
		if (MenuAdapter.activityClasses[position] != null) {
			Intent intent = new Intent(mActivity, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			mActivity.startActivity(intent);
			
			intent = new Intent(mActivity, MenuAdapter.activityClasses[position]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opened with no transition, so its back-exit has none either (overrideTransitionIfApplicable).
			intent.putExtra(ACTIVITY_RAN_FROM_MENU, 1);
			
			mActivity.startActivity(intent);
			
			mActivity.finish();
		}
	}
	
	public void setSearchQuery(String text){
		searchQuery.setText(text);
	}
	
	/**
	 * Classes listed in the menu slide out to the right unless they were opened from the menu,
	 * which gets no animation; any other activity also gets none.
	 */
	public static void overrideTransitionIfApplicable(Activity activity) {
		boolean applyTransition = false;
		
		for (Class c : MenuAdapter.activityClasses) {
			if (c != null && c.equals(activity.getClass())) {
				applyTransition = true;
			}
		}
		
		if (applyTransition && activity.getIntent() != null && activity.getIntent().getExtras() != null 
				&& activity.getIntent().getExtras().getInt(ACTIVITY_RAN_FROM_MENU) == 1) {
			activity.overridePendingTransition(0, 0);
		} else if (applyTransition){
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(0, 0);
		}
	}
}
