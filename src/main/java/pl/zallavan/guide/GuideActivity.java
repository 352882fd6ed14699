/*
 * Shows a swipeable tour of six images with a page indicator and a two-button bar that moves
 * between pages or closes the tour. The pager reports page changes to the indicator through
 * IndicatorPageListener, and the indicator reports selections to ButtonsPageListener, which
 * relabels the bar through updateNavigation. The bar's left and right clicks move the pager by one
 * page, and finish the activity at either end.
 */
package pl.zallavan.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pazaruvaj.R;
import com.viewpagerindicator.CirclePageIndicator;

import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.TouchViewPager;

public class GuideActivity extends SherlockActivity implements ButtonBarListener {
	private GuidePagerAdapter adapter;
	private TouchViewPager pager;
	
	/**
	 * Images to be displayed
	 */
	private final int[] tourScreens = { 
			R.drawable.tourscreen1, R.drawable.tourscreen2, R.drawable.tourscreen3, 
			R.drawable.tourscreen4, R.drawable.tourscreen5, R.drawable.tourscreen6
			};

	private ButtonBar buttonBar;
	private ImageView finishButton;
	/**
	 * Package-visible so IndicatorPageListener can forward pager events to it.
	 */
	CirclePageIndicator pageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Styled);
		setContentView(R.layout.activity_guide);

		View root = findViewById(android.R.id.content);

		buttonBar = new ButtonBar(root);
		buttonBar.setListener(this);
		pager = (TouchViewPager) findViewById(R.id.galleryPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.galleryPagerTitle);
		pageIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
		finishButton = (ImageView) findViewById(R.id.finish);
		finishButton.setOnClickListener(new FinishClickListener(this));
		adapter = new GuidePagerAdapter(this, tourScreens, pager);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new IndicatorPageListener(this));
		pageIndicator.setViewPager(pager);
		pageIndicator.setOnPageChangeListener(new ButtonsPageListener(this));
		// No page-change callback fires for the page shown first, so the bar is labelled for page
		// 0 here.
		updateNavigation(0);
		
		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.guide));

		UiUtils.handleActivityResume(this);
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	/**
	 * Chooses labels by position: page 0 offers skip and next, the last page (index 5 for six
	 * images) offers previous and start-using with the alternate right-button colours, and any
	 * page between offers previous and next.
	 */
	final void updateNavigation(final int selectedPage) {
		if (selectedPage == 0) {
			buttonBar.setRightColors(false);
			buttonBar.setRightText(getString(R.string.next));
			buttonBar.setLeftText(getString(R.string.skip));
		} else if (selectedPage == tourScreens.length - 1) {
			buttonBar.setRightColors(true);
			buttonBar.setRightText(getString(R.string.startUsing));
			buttonBar.setLeftText(getString(R.string.prev));
		} else {
			buttonBar.setRightColors(false);
			buttonBar.setRightText(getString(R.string.next));
			buttonBar.setLeftText(getString(R.string.prev));
		}
	}

	@Override
	public final void onRightClick() {
		// On the last page the right button ends the tour; otherwise it advances one page, for
		// example from 2 to 3.
		int currentItem = pager.getCurrentItem();
		if (currentItem == tourScreens.length - 1)
			finish();
		else
			pager.setCurrentItem(currentItem + 1);
	}

	@Override
	public final void onLeftClick() {
		// On the first page the left button acts as skip and closes the tour; otherwise it steps
		// back one page.
		int currentItem = pager.getCurrentItem();
		if (currentItem == 0)
			finish();
		else
			pager.setCurrentItem(currentItem - 1);
	}
}
