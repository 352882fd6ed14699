package pl.zallavan.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import java.util.ArrayList;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

/**
 * Row of coloured tabs inflated from header_tabs. Selection is reported through
 * OnTabSelectedListener, not through click listeners.
 */
public class HeaderTabView extends LinearLayout {

  /**
   * When null, the selected tab is shown only by its top strip in its own colour. When set, this
   * colour paints the selected title and strip and mSelectedTextColor applies.
   */
  private Integer mSelectedBackgroundColor = null;
  private Integer mSelectedTextColor = 0xff000000;
  private Integer mUnselectedTextColor = 0xffffffff;
  // Use default values
  private int[] mDefaultTabsColors = new int[] { R.color.zallavanColor1, R.color.zallavanColor2, R.color.zallavanColor3,
      R.color.zallavanColor4 };
  private ArrayList<Integer> mTabsColors;
  private LayoutInflater mInflater;
  private LinearLayout rootView;
  private ArrayList<LinearLayout> mTabs;
  private int mSelected;

  private OnTabSelectedListener mOnItemSelectedListener;

  private AttributeSet mAttrs;

  @Override
  public void setOnClickListener(View.OnClickListener l) {
    // Each tab gets its own TabClickListener, so a listener on the whole view is refused.
    throw new UnsupportedOperationException("use setOnItemSelectedListener instead");
  }

  public void setOnItemSelectedListener(OnTabSelectedListener onItemSelectedListener) {
    this.mOnItemSelectedListener = onItemSelectedListener;
  }

  public HeaderTabView(Context context, AttributeSet attrs) {
    this(context, attrs, null, 0, 0);
  }

  public HeaderTabView(Context context, String[] tabs, int defaultCorrectTabIndex) {
    this(context, null, tabs, defaultCorrectTabIndex, tabs.length);
  }

  public HeaderTabView(Context context) {
    this(context, null, null, 0, 3);
  }

  public HeaderTabView(Context context, AttributeSet attrs, String[] tabs, int defaultCorrectTabIndex, int tabCount) {
    super(context, attrs);
    mAttrs = attrs;
    // The context must be an Activity, or this cast throws ClassCastException.
    mInflater = ((Activity) getContext()).getLayoutInflater();
    initView(attrs, tabs, tabCount, defaultCorrectTabIndex);
  }

  public void initView(AttributeSet attrs, String[] tabs, int tabCount, int defaultActive) {

    mSelected = defaultActive;
    if (tabs == null) {
      // headerTabs holds the string-array resource with the titles. selectedTab holds the default
      // tab, and values out of range fall back to 0.
      TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderTabView, 0, 0);
      tabs = a.getResourceId(R.styleable.HeaderTabView_headerTabs, 0) == 0 ? new String[0]
          : getResources().getStringArray(a.getResourceId(R.styleable.HeaderTabView_headerTabs, 0));
      if (tabs.length > 0)
        tabCount = tabs.length;
      defaultActive = a.getInteger(R.styleable.HeaderTabView_selectedTab, 0);
      if (defaultActive < 0 || defaultActive >= tabs.length) {
        defaultActive = 0;
      }
    }

    // Without colours set, one default colour per tab, cycling through the four, so tab 5 gets
    // zallavanColor2 (5 % 4 = 1). Colours already set are kept when the row is rebuilt.
    if (tabs != null && mTabsColors == null) {
      mTabsColors = new ArrayList<Integer>();
      for (int i = 0; i < tabCount; i++) {
        mTabsColors.add(getResources().getColor(mDefaultTabsColors[i % mDefaultTabsColors.length]));
      }
    }

    // Clears the previous tabs so that calling setTabs again rebuilds the row instead of stacking
    // a second one.
    removeAllViews();
    mInflater.inflate(R.layout.header_tabs, this, true);
    rootView = (LinearLayout) findViewById(R.id.header_tab_view);
    // This must be a new empty list: reinitTab appends a tab only when its position equals the
    // current size.
    mTabs = new ArrayList<LinearLayout>(tabCount);
    for (int i = 0; i < tabCount; i++) {
      // Tabs beyond the given titles get the placeholder "no_text_" plus their index.
      String title = (tabs.length <= i) ? "no_text_" + i : tabs[i];
      initTab(title, mTabsColors.get(i % mTabsColors.size()),
          (mSelectedBackgroundColor == null ? mUnselectedTextColor : mSelectedTextColor), i);

    }
    // Each listener keeps its tab index, which is fixed once all tabs exist.
    for (int i = 0; i < mTabs.size(); ++i) {
      mTabs.get(i).setOnClickListener(new TabClickListener(this, i));
    }

    // updating tab layout
    setSelected(defaultActive, true);
  }

  /**
   * set default correct tab
   * 
   * @param defaultActive
   *          0 based new default selected tab index. has to be smaller then tab amount
   */

  public void setSelected(int defaultActive, boolean notify) {
    // Resets every tab to the unselected look, then highlights this one. The index must be below
    // the tab count.
    mSelected = defaultActive;
    for (int i = 0; i < mTabs.size(); ++i) {
      ((TabHolder) mTabs.get(i).getTag()).titleView.setBackgroundColor(mTabsColors.get(i % mTabsColors.size()));
      ((TabHolder) mTabs.get(i).getTag()).titleView.setTextColor(mUnselectedTextColor);
      ((TabHolder) mTabs.get(i).getTag()).topView.setBackgroundColor(getResources().getColor(
          android.R.color.transparent));
    }
    if (mSelectedBackgroundColor != null) {
      ((TabHolder) mTabs.get(defaultActive).getTag()).titleView.setBackgroundColor(mSelectedBackgroundColor);
      ((TabHolder) mTabs.get(defaultActive).getTag()).topView.setBackgroundColor(mSelectedBackgroundColor);

    } else {
      ((TabHolder) mTabs.get(defaultActive).getTag()).topView.setBackgroundColor(mTabsColors.get(defaultActive
          % mTabsColors.size()));
    }

    ((TabHolder) mTabs.get(defaultActive).getTag()).titleView
        .setTextColor(mSelectedBackgroundColor == null ? mUnselectedTextColor : mSelectedTextColor);

    // Notifications less than 20 ms apart are dropped. A silent reselect (notify false) leaves the
    // timestamp as it is.
    long currentSelection = System.currentTimeMillis();
    if (notify && currentSelection - previousSelection >= 20) {
      previousSelection = currentSelection;
      if (mOnItemSelectedListener != null) {
        mOnItemSelectedListener.onTabSelected(defaultActive);
      }
    }
  }

  /**
   * <br>
   * <br>
   * 
   * @param selectedBackgroundColor
   *          Background selected color
   */
  public void setSelectedBackgroundColor(Integer selectedBackgroundColor) {
    this.mSelectedBackgroundColor = selectedBackgroundColor;
    // Only the selected tab is redrawn. reinitTab then reapplies the selected styling.
    reinitTab(mTabs.get(mSelected), null, mTabsColors.get(mSelected % mTabsColors.size()),
        (mSelectedBackgroundColor == null ? mUnselectedTextColor : mSelectedTextColor), mSelected);

  }

  /**
   * <br>
   * <br>
   * 
   * @param selectedTextColor
   *          Text selected color
   */
  public void setSelectedTextColor(int selectedTextColor) {
    this.mSelectedTextColor = selectedTextColor;

    reinitTab(mTabs.get(mSelected), null, mTabsColors.get(mSelected % mTabsColors.size()),
        (mSelectedBackgroundColor == null ? mUnselectedTextColor : mSelectedTextColor), mSelected);

  }

  /**
   * <br>
   * <br>
   * 
   * @param unselectedTextColor
   *          Unselected text color
   */
  public void setUnselectedTextColor(int unselectedTextColor) {
    // Every tab is redrawn with the new unselected colour.
    this.mUnselectedTextColor = unselectedTextColor;
    for (int j = 0; j < mTabs.size(); ++j) {
      reinitTab(mTabs.get(j), null, mTabsColors.get(j % mTabsColors.size()),
          mUnselectedTextColor, j);

    }

  }

  /**
   * Color array will be used if amount of tabs is greater then colors array size it will be used cyclically!
   * <br>
   * <b>Note:</b> This method not obligated to be called. Default color set will be used.
   * 
   * @param tabBackgroundColors
   *          Color Array for Tabs
   */
  public void setTabBackgroundColors(int[] tabBackgroundColors) {

    // Replaces the colour list. Shorter arrays cycle, so two colours on four tabs give A, B, A, B.
    // With tabs present, an empty array makes i % 0 throw ArithmeticException.
    mTabsColors = new ArrayList<Integer>();
    for (int i : tabBackgroundColors) {

      mTabsColors.add(i);
    }
    for (int i = 0; i < mTabs.size(); i++) {
      reinitTab(mTabs.get(i), null, mTabsColors.get(i % mTabsColors.size()),
          mUnselectedTextColor, i);
    }

  }

  /**
   * Method to set color for specific tab.
   * 
   * @param tabIndex
   *          0 based index smaller then added tab amount
   * @param backgroundColor
   *          Color code.
   */

  public void setTabBackgroundColor(int tabIndex, int backgroundColor) {
    if (tabIndex < 0 || tabIndex >= mTabs.size()) {
      throw new IndexOutOfBoundsException("the tab for which you try to set color does not exist");
    } else {
      // The colour list must already have an entry at tabIndex.
      mTabsColors.set(tabIndex, backgroundColor);
      reinitTab(mTabs.get(tabIndex), null, mTabsColors.get(tabIndex % mTabsColors.size()),
          mUnselectedTextColor, tabIndex);

    }

  }

  public void setTabText(int tabIndex, int resId) {
    String title = getResources().getString(resId);
    setTabText(tabIndex, title);

  }

  public void setTabText(int tabIndex, String title) {
    ((TabHolder) mTabs.get(tabIndex).getTag()).titleView.setText(title);

  }

  public void setTabs(String[] tabs) {
    if (tabs != null) {
      // A null array is ignored. A rebuild resets the selection to tab 0 and notifies the
      // listener.
      initView(mAttrs, tabs, tabs.length, 0);
    }

  }

  /**
   * Method to init and create tab
   * <br>
   * <br>
   * Creates and decorates tab
   */
  private void initTab(String title, int bgColor, int textColor, int position) {
    // Not attached here, because reinitTab inserts the layout at its position.
    LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.header_tabs_item, rootView, false);
    reinitTab(mLayout, title, bgColor, textColor, position);
  }

  /**
   * Starts at -1 so the first selection always passes the 20 ms check.
   */
  long previousSelection = -1;

  private void reinitTab(LinearLayout mLayout, String title, int bgColor, int textColor, int position) {

    TabHolder holder;
    // The TabHolder lives in the layout tag, so each layout's views are looked up only once.
    if (mLayout.getTag() != null) {
      holder = (TabHolder) mLayout.getTag();
    } else {
      holder = new TabHolder();
      holder.titleView = (TextView) mLayout.findViewById(R.id.header_tab_view_item_title);
      holder.topView = (LinearLayout) mLayout.findViewById(R.id.header_tab_view_item_top);
    }
    mLayout.setTag(holder);

    holder.titleView.setTextColor(textColor);
    holder.topView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    holder.titleView.setBackgroundColor(bgColor);

    if (title != null) {
      holder.titleView.setText(title);

    }
    // A position equal to the size appends, any lower position replaces. New tabs must therefore
    // be created in order 0, 1, 2.
    if (position == mTabs.size()) {
      mTabs.add(mLayout);
    } else {
      mTabs.set(position, mLayout);
    }

    // Replaces the child at the same index so that the root's children stay in step with mTabs.
    if (rootView.getChildCount() > position) {
      rootView.removeViewAt(position);
    }
    rootView.addView(mLayout, position);
    UiUtils.applyTypeface(mLayout, Fonts.getRoboto(this.getContext()));
    // The lines above reset this tab to the unselected look, so the selected styling is reapplied
    // without notifying.
    if (position == mSelected) {
      setSelected(mSelected, false);
    }

  }
}
