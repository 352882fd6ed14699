/*
 * Fragment that lets the user pick one sort order and direction from a panel of options.
 * onCreateView builds a SortOption for each of five orders, activates those listed in the
 * arguments, highlights the current choice and remembers it as the default. Clicks on an option's
 * ascending or descending label update sortType, sortDir and the highlight. They also switch the
 * ButtonBar's right-side colors whenever the choice differs from the default. saveSortState and
 * resetSort let the host read the choice or undo it.
 */
package pl.zallavan.product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pazaruvaj.R;

import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.ButtonBar;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Wraps sorting feature.
 *
 */
public final class SortFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Holds only the options whose orders were passed in; onClick and highlightSelected search
	 * only this map.
	 */
	private HashMap<SortOrder, SortOption> activeSortOptions;
	private HashMap<SortOrder, SortOption> sortOptions;

	private ArrayList<SortOrder> sortTypes;
	private SortOrder sortType;
	private String sortDir;
	private ButtonBarListener sortCallback;

	private ButtonBar sortPanel;
	private TextView headerView;
	public TextView selectedSortView;
	public TextView defaultSortView;

	/**
	 * Instantiates a SortFragment instance
	 */
	public static SortFragment newInstance(ArrayList<SortOrder> types,
			SortOrder sType, String sDir, ButtonBarListener callback, String header) {
		SortFragment instance = new SortFragment();
		// The callback is kept only in the field, not in the arguments, so an instance recreated
		// by the system has none until setSortCallback is called.
		instance.sortCallback = callback;
		Bundle args = new Bundle();
		args.putSerializable("sortTypes", types);
		args.putSerializable("sortType", sType);
		args.putString("sortDir", sDir);
		args.putString("headerString", header);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Sets up the ButtonBarListener to callback when the sort is set (via the
	 * ButtonBar)
	 * 
	 * @param callback
	 */
	public void setSortCallback(ButtonBarListener callback) {
		sortCallback = callback;
	}

	/**
	 * Specify the sort type and direction
	 * 
	 * @param type
	 * @param dir
	 */
	public void setSort(SortOrder type, String dir) {
		// Requires onCreateView to have run, since sortPanel is created there; the highlight is
		// left unchanged.
		sortPanel.setRightColorsAlt(false);
		this.sortType = type;
		this.sortDir = dir;
	}

	Random random = new Random();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * Get arguments and initialize fields.
		 */
		Bundle args = getArguments();
		// Saved state takes precedence over the arguments; both use the same keys, written by
		// newInstance and onSaveInstanceState.
		Bundle ss = savedInstanceState == null ? args : savedInstanceState;
		sortType = (SortOrder) ss.getSerializable("sortType");
		sortTypes = (ArrayList<SortOrder>) ss.getSerializable("sortTypes");
		sortDir = ss.getString("sortDir");
		String headerString = ss.getString("headerString");

		/*
		 * Inflate the layout for this fragment
		 */
		View v = inflater.inflate(R.layout.fragment_sort, container, false);
		Typeface roboto = Fonts.getRoboto(getActivity());
		Typeface robotoRegular = Fonts.getRobotoRegular(getActivity());

		sortPanel = new ButtonBar(v);
		sortPanel.setListener(sortCallback);
		UiUtils.applyTypeface((ViewGroup) v, roboto);
		headerView = (TextView) v.findViewById(R.id.sortHeader);
		headerView.setText(headerString);
		headerView.setTypeface(robotoRegular);

		/*
		 * Build a HashMap containing all possible sort options and
		 * corresponding headers and labels.
		 */
		sortOptions = new HashMap<SortOrder, SortOption>();

		sortOptions
				.put(SortOrder.PRICE, new SortOption(this,
						v.findViewById(R.id.priceSortGroup),
						getString(R.string.priceSort),
						R.string.fromLowestPrice, R.string.fromHighestPrice));

		sortOptions.put(SortOrder.RATING, new SortOption(this,
				v.findViewById(R.id.ratingSortGroup),
				getString(R.string.ratingSort), R.string.fromLowest,
				R.string.fromHighest));

		sortOptions
				.put(SortOrder.POPULARITY, new SortOption(this,
						v.findViewById(R.id.popularitySortGroup),
						getString(R.string.popularitySort),
						R.string.popularityFromLowest,
						R.string.popularityFromHighest));

		sortOptions.put(SortOrder.NAME, new SortOption(this,
				v.findViewById(R.id.nameSortGroup),
				getString(R.string.nameAZSort), R.string.fromAtoZ,
				R.string.fromZtoA));

		// Bidding has no descending label; -1 makes SortOption hide that view.
		sortOptions.put(SortOrder.BIDDING, new SortOption(this,
				v.findViewById(R.id.biddingSortGroup),
				getString(R.string.biddingSort), R.string.bestOffersSort, -1));

		/*
		 * For a given ordered list of sort types, create the corresponding views
		 * by mutating the existing views.
		 */
		activeSortOptions = new HashMap<SortOrder, SortOption>();
		SortOption selectedOption;
		for (SortOrder st : sortTypes) {
			selectedOption = sortOptions.get(st);
			// Every entry in sortTypes must be one of the five orders above, or get returns null
			// and activate throws.
			selectedOption.activate();
			activeSortOptions.put(st, selectedOption);
		}

		/*
		 * Highlight previously selected Sort.
		 */
		for (SortOrder st : activeSortOptions.keySet()) {
			if (st.equals(sortType)) {
				SortOption sOption = activeSortOptions.get(st);
				// A sortDir other than "asc" or "desc" highlights nothing, so selectedSortView
				// stays null.
				if (sortDir.equals("asc")) {
					highlightSelected(sOption.getAscView());
				} else if (sortDir.equals("desc")) {
					highlightSelected(sOption.getDescView());
				}
			}
		}
		// The highlight made at creation becomes the baseline that onClick, saveSortState and
		// resetSort compare against.
		defaultSortView = selectedSortView;
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outSate) {
		outSate.putSerializable("sortType", sortType);
		outSate.putSerializable("sortTypes", sortTypes);
		outSate.putString("sortDir", sortDir);
		// headerString is read from the arguments, since nothing here changes it.
		outSate.putString("headerString", getArguments().getString("headerString"));
		super.onSaveInstanceState(outSate);
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		highlightSelected(tv);
		// Each active option is checked, and the one owning the clicked view sets sortType and
		// sortDir. Bidding's descending view is hidden, so bidding is always stored with "asc".
		for (SortOrder st : activeSortOptions.keySet()) {
			SortOption sOption = activeSortOptions.get(st);
			if (tv == sOption.getDescView()) {
				sortType = st;
				sortDir = "desc";
			} else if (tv == sOption.getAscView()) {
				sortType = st;
				sortDir = "asc";
			}
		}
		// Alternate colors mark a choice that differs from the starting one; returning to the
		// starting label restores the normal colors.
		sortPanel.setRightColorsAlt(selectedSortView != defaultSortView);
	}

	private void highlightSelected(TextView v) {
		// reset active sort tvs
		for (SortOrder st : activeSortOptions.keySet()) {
			SortOption sOption = activeSortOptions.get(st);
			TextView descTv = sOption.getDescView();
			TextView ascTv = sOption.getAscView();
			// Every active label except the target gets the default background and black text; the
			// target is colored below.
			if (v != descTv) {
				descTv.setBackgroundResource(R.drawable.sort_item_background);
				descTv.setTextColor(getResources().getColor(android.R.color.black));
			}

			if (v != ascTv) {
				ascTv.setBackgroundResource(R.drawable.sort_item_background);
				ascTv.setTextColor(getResources().getColor(android.R.color.black));
			}
		}

		v.setBackgroundColor(getResources().getColor(R.color.zallavanColor1));
		v.setTextColor(getResources().getColor(android.R.color.white));
		// Stores the selection by reference; onClick and saveSortState compare this reference with
		// defaultSortView.
		this.selectedSortView = v;
		
	}

	/**
	 * Set result after sorting.
	 */
	public void saveSortState(Bundle sortResult) {
		// Nothing is written when the choice is unchanged, so the caller's bundle keeps whatever
		// it already held.
		if(defaultSortView != selectedSortView){
			sortResult.putSerializable("sortType", sortType);
			sortResult.putString("sortDir", sortDir);
		}
	}

	/**
	 * Reset sort state to default.
	 */
	public void resetSort() {
		sortPanel.setRightColorsAlt(false);
		// Restores the default highlight, but sortType and sortDir keep the last clicked values.
		highlightSelected(defaultSortView);
	}

}
