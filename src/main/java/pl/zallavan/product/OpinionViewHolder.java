/*
 * Holds the views of one opinion item, looked up once in the constructor, and bind fills them from
 * an Opinion. It shows the stars, author, date, the title and text, a recommend line with a thumb
 * icon chosen by vote code, pros and cons, three detail rating bars and the product family line.
 * It hides each block whose data is absent. Fonts, strings and colors come through the owning
 * fragment's activity, so bind needs that fragment attached to an activity.
 */
package pl.zallavan.product;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.opinions.Opinion;
import static pl.zallavan.opinions.VoteType.*;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

final class OpinionViewHolder {

	private TextView overallRating;
	private TextView authorText;
	private TextView dateText;
	private TextView bodyText;
	private TextView recommendText;
	private ImageView thumbImage;
	private RatingBar ratingBar;

	private RelativeLayout prosLayout;
	private TextView prosLabel;
	private TextView prosText;

	private RelativeLayout consLayout;
	private TextView consLabel;
	private TextView consText;

	private ScrollView scrollView;
	private RatingBar qualityBar;
	private RatingBar priceBar;
	private RatingBar appearanceBar;
	private TextView detailsText;
	private RelativeLayout detailsLayout;

	private RelativeLayout familyLayout;
	private TextView familyLabel;
	private TextView familyText;

	final ProductOpinionsFragment owner;

	/**
	 * v must be the inflated opinion item layout; an id missing from it leaves the field null and
	 * fails later in bind.
	 */
	public OpinionViewHolder(ProductOpinionsFragment owner, View v) {
		this.owner = owner;

		ratingBar = (RatingBar) v.findViewById(R.id.sopinionRatingBar);
		authorText = (TextView) v.findViewById(R.id.author);
		dateText = (TextView) v.findViewById(R.id.opinionDate);
		bodyText = (TextView) v.findViewById(R.id.sopinionText);
		recommendText = (TextView) v.findViewById(R.id.sopinionRecommend);
		thumbImage = (ImageView) v.findViewById(R.id.sopinionThumbUpDownImg);

		prosLayout = (RelativeLayout) v.findViewById(R.id.sopinonProsRL);
		prosLabel = (TextView) v.findViewById(R.id.sopinionProsLabel);
		prosText = (TextView) v.findViewById(R.id.sopinionProsText);

		consLayout = (RelativeLayout) v.findViewById(R.id.sopinonConsRL);
		consLabel = (TextView) v.findViewById(R.id.sopinionConsLabel);
		consText = (TextView) v.findViewById(R.id.sopinionConsText);

		scrollView = (ScrollView) v.findViewById(R.id.sopinionScroll);
		qualityBar = (RatingBar) v.findViewById(R.id.ratingbarQuality);
		priceBar = (RatingBar) v.findViewById(R.id.ratingbarPrice);
		appearanceBar = (RatingBar) v.findViewById(R.id.ratingbarAppearance);
		detailsLayout = (RelativeLayout) v.findViewById(R.id.ratingDetails);
		detailsText = (TextView) v.findViewById(R.id.ratingDetailsText);

		familyLayout = (RelativeLayout) v.findViewById(R.id.productFamilyRL);
		familyLabel = (TextView) v.findViewById(R.id.familyLabel);
		familyText = (TextView) v.findViewById(R.id.familyText);

		overallRating = (TextView) v.findViewById(R.id.sopinionOverallRating);
	}

	@SuppressLint("ResourceAsColor")
	public final void bind(Opinion opinion) {
		Typeface tf = Fonts.getRobotoRegular(owner.getActivity());
		overallRating.setTypeface(tf);
		detailsText.setTypeface(tf);

		// Scrolls back to the top so a view bound again does not keep the previous opinion's
		// scroll position.
		scrollView.scrollTo(0, 0);
		ratingBar.setRating((float) opinion.getRating());

		authorText.setText(UiUtils.formatAuthor(owner.getActivity(),
				opinion.getAuthor()));
		dateText.setText(UiUtils.formatDate(owner.getActivity(),
				opinion.getDate()));

		// A non-empty title goes on its own line above the text, so title Good with text Works
		// gives Good, a line break, then Works. A null or empty title gives the text alone.
		String opinionText = "";
		if (opinion.getTitle() != null && opinion.getTitle().length() > 0) {
			opinionText = opinion.getTitle() + "\n";
		}
		opinionText = opinionText + opinion.getText();

		bodyText.setText(opinionText);
		recommendText.setTypeface(tf);

		// Only these three vote codes change the thumb and recommend views; any other code leaves
		// them as the previous bind set them.
		switch (opinion.getVoteCode()) {
			case VOTE_UP:
				thumbImage.setImageResource(R.drawable.icon_thumbup);
				// The label is colored over its whole length, green for a recommendation and red
				// otherwise.
				recommendText.setText(coloredText(R.string.doesRecommendProduct, R.color.thumb_green));
				thumbImage.setVisibility(View.VISIBLE);
				recommendText.setVisibility(View.VISIBLE);
				break;

			case VOTE_DOWN:
				thumbImage.setImageResource(R.drawable.icon_thumbdown);
				recommendText.setText(coloredText(R.string.doesNotRecommendProduct, R.color.thumb_red));
				thumbImage.setVisibility(View.VISIBLE);
				recommendText.setVisibility(View.VISIBLE);
				break;
			case VOTE_NONE:
				thumbImage.setVisibility(View.GONE);
				recommendText.setVisibility(View.GONE);
				break;
		}

		String prosString = opinion.getPros();
		// getPros must not return null. The block shows only when the value is not the literal
		// text null and is longer than one character, so an empty string or a single dash hides
		// it, while ok shows it.
		if (!prosString.equals("null") && prosString.length() > 1) {
			prosLayout.setVisibility(View.VISIBLE);
			prosText.setText(prosString);
		} else {
			prosLayout.setVisibility(View.GONE);
		}
		// The label is styled and colored even when its block is hidden.
		prosLabel.setTypeface(tf);
		prosLabel.setText(coloredText(R.string.productPros, R.color.thumb_green));

		String consString = opinion.getCons();
		// Same rule as for pros: getCons must not return null, and the literal null or a value of
		// one character or less hides the block.
		if (!consString.equals("null") && consString.length() > 1) {
			consLayout.setVisibility(View.VISIBLE);
			consText.setText(consString);
		} else {
			consLayout.setVisibility(View.GONE);
		}
		consLabel.setTypeface(tf);
		consLabel.setText(coloredText(R.string.productCons, R.color.thumb_red));

		// The three bars are filled only when all three ratings are positive. Otherwise the whole
		// details block is hidden.
		if (opinion.getAppearanceRating() > 0 && opinion.getPriceRating() > 0
				&& opinion.getQualityRating() > 0) {
			detailsLayout.setVisibility(View.VISIBLE);
			qualityBar.setRating(opinion.getQualityRating());
			priceBar.setRating(opinion.getPriceRating());
			appearanceBar.setRating(opinion.getAppearanceRating());
		} else {
			detailsLayout.setVisibility(View.GONE);
		}

		String productNameString = opinion.getProductName();
		// Any non-null name shows the block, including an empty string.
		if (productNameString != null) {
			familyLayout.setVisibility(View.VISIBLE);
			// The typeface is applied to the family label only when the block is shown.
			familyLabel.setTypeface(tf);
			familyText.setText(productNameString);
		} else {
			familyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the string resource with a foreground color over its full length.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either end from taking the color.
	 */
	private SpannableStringBuilder coloredText(int string, int color) {
		SpannableStringBuilder coloredText = new SpannableStringBuilder();
		ForegroundColorSpan fcs = new ForegroundColorSpan(owner.getActivity()
				.getResources().getColor(color));

		coloredText.append(owner.getActivity().getString(string));
		coloredText.setSpan(fcs, 0, coloredText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return coloredText;
	}
}
