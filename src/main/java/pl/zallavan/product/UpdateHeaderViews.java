/*
 * Fills the offers fragment's list header from its product: price with currency and shop count,
 * the rating bar, the opinion count, and a tap target for the opinions page. It runs on the UI
 * thread through populateHeader's runOnUiThread. Each view is looked up in headerView on every
 * run, so the header can be refilled after setProduct replaces the product. A zero shop count,
 * rating or opinion count hides the matching views instead of showing empty values.
 */
package pl.zallavan.product;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.HungarianConfig;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

final class UpdateHeaderViews implements Runnable {
	final ProductOffersFragment fragment;

	UpdateHeaderViews(ProductOffersFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void run() {
		// Filled by UiUtils.formatPrice from the product's minimum price.
		StringBuilder priceS = new StringBuilder();

		// Price, currency and shop count appear only when getShopsCount() is positive. Otherwise they
		// become INVISIBLE and keep their space.
		if (fragment.product.getShopsCount() > 0) {
			UiUtils.formatPrice(fragment.getActivity(), fragment.product.getMinPrice(), priceS);
			TextView price = (TextView) fragment.headerView.findViewById(R.id.price);
			price.setText(priceS.toString());
			price.setVisibility(View.VISIBLE);
			
			String currencySymbol = fragment.getActivity().getString(R.string.currency);
			// The currency symbol starts the text, so any span added below begins at the symbol's
			// length.
			SpannableStringBuilder text = new SpannableStringBuilder(currencySymbol);
			// Only for the Hungarian config with getShopsCount() above 1, the priceFrom text follows
			// the currency symbol.
			if (MainMenuActivity.getCountryConfig(fragment.getActivity()) instanceof HungarianConfig &&
					fragment.product.getShopsCount() > 1) {
				text.append(fragment.getActivity().getString(R.string.priceFrom));
				
				ForegroundColorSpan fcs = 
						new ForegroundColorSpan(fragment.getActivity().getResources().getColor(R.color.gray));
				// Only the appended priceFrom part turns gray, because the span runs from the end
				// of the symbol to the end of the text. For example, a 2-char symbol followed by 4
				// appended chars gives a span over indices 2 to 6.
				text.setSpan(fcs,
						currencySymbol.length(),
						text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			TextView currency = (TextView) fragment.headerView.findViewById(R.id.currency);			
			currency.setText(text);
			currency.setVisibility(View.VISIBLE);
			
			TextView shopsCount = (TextView) fragment.headerView.findViewById(R.id.shopsCount);
			shopsCount.setText(UiUtils.getShopsCountText(fragment.getActivity(), fragment.product));
			shopsCount.setVisibility(View.VISIBLE);
		} else {
			fragment.headerView.findViewById(R.id.price).setVisibility(View.INVISIBLE);
			fragment.headerView.findViewById(R.id.currency).setVisibility(View.INVISIBLE);
			fragment.headerView.findViewById(R.id.shopsCount).setVisibility(View.INVISIBLE);
		}
		((TextView) fragment.headerView.findViewById(R.id.price)).setTypeface(Fonts.getRobotoRegular(fragment.getActivity()));

		RatingBar ratingBar = (RatingBar) fragment.headerView.findViewById(R.id.ratingbar);
		// The bar shows getRating() and is shown only when it is positive. GONE frees its space.
		if (fragment.product.getRating() > 0) {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating((float) fragment.product.getRating());
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		TextView opinions = (TextView) fragment.headerView.findViewById(R.id.opinions);
		// The opinion count is shown only for a positive getOpinionsCount().
		if (fragment.product.getOpinionsCount() > 0){
			opinions.setVisibility(View.VISIBLE);
			opinions.setText(UiUtils.formatOpinionsCount(fragment.getActivity(), fragment.product.getOpinionsCount()));
		} else {
			opinions.setVisibility(View.GONE);
		}

		View ratingAndOpinions = fragment.headerView.findViewById(R.id.ratingAndOpinions);
		// Each run installs a new listener, which replaces the previous one.
		ratingAndOpinions.setOnClickListener(new OpenOpinionsTabListener(this));
	}

}
