/*
 * Fills the opinion detail panel of OpinionsFragment from an Opinion. Views are looked up once in
 * the constructor, and bind can then be called again for each opinion the user opens. The thumb
 * icon comes from the recommendation, or from the thumb vote for Hungarian, Romanian and Bulgarian
 * configs. The thumb vote and recommendation together decide whether rating details and the green
 * recommendation text are visible.
 */
package pl.zallavan.shops;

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

import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.BulgarianConfig;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.country.HungarianConfig;
import pl.zallavan.country.RomanianConfig;
import pl.zallavan.opinions.VoteType;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

final class OpinionViewHolder {

    final OpinionsFragment fragment;

    private TextView authorView;
    private TextView dateView;
    private TextView textView;
    private TextView recommendView;
    private ImageView thumbIcon;
    private ScrollView scrollView;
    private TextView overallRatingView;
    private RatingBar summaryRating;
    private RatingBar deliveryRating;
    private RatingBar communicationRating;
    private RatingBar customerServiceRating;
    private TextView deliveryLabel;
    private TextView communicationLabel;
    private TextView customerServiceLabel;
    private ImageView trustedBadge;
    private RelativeLayout ratingDetails;

    /**
     * root must contain every id looked up here; OpinionsFragment passes its whole inflated
     * layout.
     */
    public OpinionViewHolder(OpinionsFragment fragment, View root) {
        this.fragment = fragment;
        authorView = (TextView) root.findViewById(R.id.author);
        dateView = (TextView) root.findViewById(R.id.opinionDate);
        textView = (TextView) root.findViewById(R.id.sreviewText);
        recommendView = (TextView) root.findViewById(R.id.sreviewRecommend);
        thumbIcon = (ImageView) root.findViewById(R.id.sreviewThumbUpDownImg);
        scrollView = (ScrollView) root.findViewById(R.id.sreviewScroll);
        overallRatingView = (TextView) root.findViewById(R.id.overallRating);
        summaryRating = (RatingBar) root.findViewById(R.id.ratingBarSummary);
        deliveryRating = (RatingBar) root.findViewById(R.id.ratingBarDelivery);
        communicationRating = (RatingBar) root.findViewById(R.id.ratingBarCommunication);
        customerServiceRating = (RatingBar) root.findViewById(R.id.ratingBarCustomerService);
        deliveryLabel = (TextView) root.findViewById(R.id.delivery);
        communicationLabel = (TextView) root.findViewById(R.id.communication);
        customerServiceLabel = (TextView) root.findViewById(R.id.customerService);
        trustedBadge = (ImageView) root.findViewById(R.id.trustedBadge);
        ratingDetails = (RelativeLayout) root.findViewById(R.id.ratingDetails);
    }

    /**
     * Resets and refills every view on each call, so nothing shown for an earlier opinion remains.
     */
    public final void bind(Opinion opinion) {
        Typeface robotoRegular = Fonts.getRobotoRegular(fragment.getActivity());
        // The same scroll view is reused for each opinion, so it returns to the top before new
        // text is set.
        scrollView.scrollTo(0, 0);
        overallRatingView.setTypeface(robotoRegular);
        authorView.setText(UiUtils.formatAuthor(fragment.getActivity(), opinion.getAuthor()));
        dateView.setText(UiUtils.formatDate(fragment.getActivity(), opinion.getDate()));
        // A non-empty title goes on its own line before the body, e.g. title "Fast" and text
        // "Good" give "Fast\nGood"; a null or empty title leaves only the body.
        String text = "";
        if (opinion.getTitle() != null && opinion.getTitle().length() > 0)
            text += (opinion.getTitle() + "\n");

        text += (opinion.getText());
        textView.setText(text);

        recommendView.setTypeface(robotoRegular);

        int rec = opinion.getRecommendation();

        final CountryConfig countryConfig = MainMenuActivity.countryConfig;
        // For these three configs the icon follows the thumb vote (1 gives VOTE_UP, anything else
        // VOTE_NONE) and the trusted badge visibility is left unchanged.
        if (countryConfig instanceof HungarianConfig || countryConfig instanceof RomanianConfig
                || countryConfig instanceof BulgarianConfig) {
            rec = (opinion.getThumbVote() == 1) ? VoteType.VOTE_UP : VoteType.VOTE_NONE;
        } else {
            trustedBadge.setVisibility(opinion.getThumbVote() == 1 ? View.VISIBLE : View.GONE);
        }

        // Visible is set first so that an icon hidden for an earlier opinion reappears unless this
        // opinion's value is VOTE_NONE.
        thumbIcon.setVisibility(View.VISIBLE);
        // rec is one of the VoteType constants; any other value leaves the icon as it is.
        switch (rec) {
            case VoteType.VOTE_NONE:
                thumbIcon.setVisibility(View.INVISIBLE);
                break;
            case VoteType.VOTE_UP:
                thumbIcon.setImageResource(R.drawable.icon_thumbup);
                break;
            case VoteType.VOTE_DOWN:
                thumbIcon.setImageResource(R.drawable.icon_thumbdown);
                break;
        }
        // The score is halved before display, e.g. a rating of 9 shows as 4.5.
        summaryRating.setMax(10);
        summaryRating.setRating(opinion.getRating() / 2f);

        UiUtils.showRating(deliveryLabel, deliveryRating, opinion.getDeliveryRating());
        UiUtils.showRating(communicationLabel, communicationRating, opinion.getCommunicationRating());
        UiUtils.showRating(customerServiceLabel, customerServiceRating, opinion.getCustomerServiceRating());

        // Read again from the opinion, so the blocks below use the stored recommendation, not rec
        // as replaced for the three country configs.
        int recommendation = opinion.getRecommendation();
        int thumb = opinion.getThumbVote();

        // Made visible first, because the last branch below hides it and a reused holder would
        // otherwise keep it hidden.
        ratingDetails.setVisibility(View.VISIBLE);

        // Only a thumb vote of 1 with an up recommendation shows the text, coloured green across
        // its whole length.
        if (thumb == 1 && recommendation == VoteType.VOTE_UP) {
            recommendView.setVisibility(View.VISIBLE);
            // Creating text
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(fragment.getActivity().getResources().getColor(R.color.thumb_green));
            builder.append(fragment.getActivity().getString(R.string.doesRecommend));
            builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recommendView.setText(builder);
        } else if (thumb == 1 && recommendation == VoteType.VOTE_DOWN) {
            recommendView.setVisibility(View.GONE);
        } else {
            ratingDetails.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
        }
    }
}
