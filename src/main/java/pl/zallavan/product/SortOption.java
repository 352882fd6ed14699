/*
 * Binds one sort group's header, ascending label and descending label inside a container view, and
 * hides a label whose resource id is -1. activate shows the group and sends label clicks to the
 * owning SortFragment. The fragment matches clicked views against getAscView and getDescView.
 */
package pl.zallavan.product;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.utils.Fonts;

public final class SortOption {

	private TextView headerView;
	private TextView ascView;
	private TextView descView;
	
	private View container;
	final SortFragment fragment;
	
	public SortOption(SortFragment fragment, View container, String header, int ascLabel,
			int descLabel) {
		this.fragment = fragment;
		this.container = container;
		headerView = (TextView)container.findViewById(R.id.sortHeader);
		ascView = (TextView)container.findViewById(R.id.sortUp);
		descView = (TextView)container.findViewById(R.id.sortDown);
		
		// The header gets a trailing colon: a header "X" shows as "X:".
		headerView.setText(header + ":");
		
		if (ascLabel != -1) {
			ascView.setText(fragment.getString(ascLabel));
		} else {
			ascView.setVisibility(View.GONE);
		}
		if(descLabel != -1){
			descView.setText(fragment.getString(descLabel));
		} else {
			descView.setVisibility(View.GONE);
		}
		// The fragment must be attached, since the typeface comes from its activity.
		Typeface robotoRegular = Fonts.getRobotoRegular(fragment.getActivity());
		headerView.setTypeface(robotoRegular);
	}

	public TextView getAscView() {
		return ascView;
	}

	public TextView getDescView() {
		return descView;
	}

	public void activate() {
		container.setVisibility(View.VISIBLE);
		ascView.setOnClickListener(fragment);
		descView.setOnClickListener(fragment);
	}
}
