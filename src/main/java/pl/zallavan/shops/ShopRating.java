/*
 * Holds the review statistics of one shop, built from twenty constructor values whose order
 * callers must keep. Only the opinion count and the integer average rating can be read back.
 */
package pl.zallavan.shops;

public final class ShopRating {
    private long ratingId;
    private int excellentCount;
    private int opinionCount;
    private int goodCount;
    private int averageRating;
    private int neutralCount;
    private int badCount;
    private int terribleCount;
    private int recommendCount;
    private int notRecommendCount;
    private int lastOpinionDays;
    private int verifiedCount;
    private int shopRank;
    private int deliveryScore;
    private int serviceScore;
    private int priceScore;
    private String summaryText;
    private int positiveCount;
    private int negativeCount;
    private int sampleSize;

    public ShopRating(long ratingId, int excellentCount, int opinionCount, int goodCount,
            int averageRating, int neutralCount, int badCount, int terribleCount,
            int recommendCount, int notRecommendCount, int lastOpinionDays, int verifiedCount,
            int shopRank, int deliveryScore, int serviceScore, int priceScore, String summaryText,
            int positiveCount, int negativeCount, int sampleSize) {
        this.ratingId = ratingId;
        this.excellentCount = excellentCount;
        this.opinionCount = opinionCount;
        this.goodCount = goodCount;
        this.averageRating = averageRating;
        this.neutralCount = neutralCount;
        this.badCount = badCount;
        this.terribleCount = terribleCount;
        this.recommendCount = recommendCount;
        this.notRecommendCount = notRecommendCount;
        this.lastOpinionDays = lastOpinionDays;
        this.verifiedCount = verifiedCount;
        this.shopRank = shopRank;
        this.deliveryScore = deliveryScore;
        this.serviceScore = serviceScore;
        this.priceScore = priceScore;
        this.summaryText = summaryText;
        this.positiveCount = positiveCount;
        this.negativeCount = negativeCount;
        this.sampleSize = sampleSize;
    }

    /**
     * Zero or less makes ShopDetailsUpdater hide the rating summary row.
     */
    public final int getOpinionCount() {
        return this.opinionCount;
    }

    /**
     * Returned as an int; RatingUpdater casts it to float before halving, so 9 shows as 4.5 on the
     * rating bar.
     */
    public final int getAverageRating() {
        return this.averageRating;
    }
}
