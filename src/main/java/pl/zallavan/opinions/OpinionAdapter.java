/*
 * Shows a paged list of either product opinions or shop reviews, chosen once by isOpinions in the
 * constructor. The base ChunkListAdapter gets a ProductReviewsRequest or a ShopReviewsTask, plus
 * an EmptyStateView with the matching empty message and retry callback. Each loaded chunk comes
 * back through onChunkLoaded, which casts the command to the same type and adds its reviews.
 * bindViewHolder fills a row from either an Opinion or a shop Opinion, converting the rating and
 * the thumb vote first.
 */
package pl.zallavan.opinions;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.ixdavia.common.ChunkListAdapter;
import pl.ixdavia.common.chunk.api.Command;
import pl.zallavan.EmptyStateView;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductReviewsRequest;
import pl.zallavan.api.ShopReviewsTask;
import pl.zallavan.country.BulgarianConfig;
import pl.zallavan.country.HungarianConfig;
import pl.zallavan.country.RomanianConfig;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class OpinionAdapter extends ChunkListAdapter {
    private static final String TAG = OpinionAdapter.class.getSimpleName();
    private Activity parentActivity;
    /**
     * This must agree with the request type chosen in the constructor, because onChunkLoaded and
     * bindViewHolder cast according to it.
     */
    private boolean isOpinions;

    public OpinionAdapter(Activity parentActivity, View rootView, Handler handler, long elementId, boolean isOpinions, Runnable repeatCallback) {
        super(parentActivity, handler, isOpinions ? new ProductReviewsRequest(MainMenuActivity.countryConfig, elementId, parentActivity) : new ShopReviewsTask(MainMenuActivity.countryConfig, elementId, parentActivity), new EmptyStateView(parentActivity, rootView, handler, isOpinions ? R.string.noOpinions : R.string.noShopReviews, repeatCallback));
        this.parentActivity = parentActivity;
        this.isOpinions = isOpinions;
    }

    @Override // pl.ixdavia.common.ChunkListAdapter
    protected final void onChunkLoaded(Command command) {
        if (this.isOpinions) {
            addElements(((ProductReviewsRequest) command).getReviews());
        } else {
            addElements(((ShopReviewsTask) command).getReviews());
        }
    }

    @Override // pl.ixdavia.common.ChunkListAdapter
    protected final int getLayoutResId() {
        return R.layout.opinion;
    }

    @Override // pl.ixdavia.common.ChunkListAdapter
    protected final Object createViewHolder(View listItemView) {
        OpinionViewHolder holder = new OpinionViewHolder();
        // The font is applied when the holder is created, so binding a reused row does not repeat
        // it.
        UiUtils.applyTypeface((ViewGroup) listItemView, Fonts.getRoboto(this.parentActivity));
        holder.textView = (TextView) listItemView.findViewById(R.id.opinionText);
        holder.ratingBar = (RatingBar) listItemView.findViewById(R.id.ratingbar);
        holder.authorView = (TextView) listItemView.findViewById(R.id.author);
        holder.dateView = (TextView) listItemView.findViewById(R.id.opinionDate);
        holder.thumbImage = (ImageView) listItemView.findViewById(R.id.thumbUpDownImg);
        return holder;
    }

    @Override // pl.ixdavia.common.ChunkListAdapter
    protected final void bindViewHolder(Object holderRef, Object elementData, int position) {
        OpinionViewHolder holder = (OpinionViewHolder) holderRef;
        // A null element leaves the reused row's views showing their previous content.
        if (elementData != null) {
            String title;
            String opinionText;
            float rating;
            String author;
            int thumbType;
            String dateText;
            if (this.isOpinions) {
                Opinion opinion = (Opinion) elementData;
                title = opinion.getTitle();
                opinionText = opinion.getText();
                rating = (float) opinion.getRating();
                author = opinion.getAuthor();
                thumbType = opinion.getVoteCode();
                dateText = UiUtils.formatDate(this.parentActivity, opinion.getDate());
            } else {
                pl.zallavan.shops.Opinion review = (pl.zallavan.shops.Opinion) elementData;
                title = review.getTitle();
                opinionText = review.getText();
                // Shop ratings are halved for the bar: a score of 8 shows as 4.0.
                rating = review.getRating() / 2.0f;
                author = review.getAuthor();
                thumbType = review.getRecommendation();
                // For the Hungarian, Romanian and Bulgarian configs, the thumb vote replaces the
                // recommendation. A vote of 1 gives VOTE_UP and any other value gives VOTE_NONE,
                // so these configs never show a down thumb.
                if (MainMenuActivity.countryConfig instanceof HungarianConfig || MainMenuActivity.countryConfig instanceof RomanianConfig || MainMenuActivity.countryConfig instanceof BulgarianConfig) {
                    thumbType = review.getThumbVote() == 1 ? VoteType.VOTE_UP : VoteType.VOTE_NONE;
                }
                dateText = UiUtils.formatDate(this.parentActivity, review.getDate());
            }
            holder.ratingBar.setRating(rating);
            String text = "";
            // The title is prepended on its own line only when it is non-empty. For example, title
            // Good and text Works give Good, a line break, then Works.
            if (title != null && title.length() > 0) {
                text = title + "\n";
            }
            String displayText = text + opinionText;
            holder.textView.setText(displayText);
            // The cases follow VoteType: VOTE_NONE sets GONE, while VOTE_UP and VOTE_DOWN set VISIBLE
            // with the up or down icon. Any other value leaves the icon as the reused row had it.
            switch (thumbType) {
                case VoteType.VOTE_NONE:
                    holder.thumbImage.setVisibility(View.GONE);
                    break;
                case VoteType.VOTE_UP:
                    holder.thumbImage.setVisibility(View.VISIBLE);
                    holder.thumbImage.setImageResource(R.drawable.icon_thumbup);
                    break;
                case VoteType.VOTE_DOWN:
                    holder.thumbImage.setVisibility(View.VISIBLE);
                    holder.thumbImage.setImageResource(R.drawable.icon_thumbdown);
                    break;
            }
            holder.authorView.setText(UiUtils.formatAuthor(this.parentActivity, author));
            holder.dateView.setText(dateText);
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // An item's id is its position, so the id changes when rows shift.
        return position;
    }
}
