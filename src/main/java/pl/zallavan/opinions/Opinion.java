/*
 * Holds one product opinion in fields set by the constructor, plus three sub-ratings that have
 * setters. OpinionAdapter reads the title, text, rating, author, vote code and date from it to
 * fill a list row.
 */
package pl.zallavan.opinions;

import java.io.Serializable;

/**
 * A serializable opinion record. The quality, price and appearance ratings are not set by the
 * constructor, so they stay 0 until their setters run.
 */
public final class Opinion implements Serializable {
    private String author;
    private String text;
    /**
     * OpinionAdapter compares this with the VoteType constants to pick the thumb icon. The
     * constructor parameter that fills it is named voteType.
     */
    private int voteCode;
    private String title;
    private String pros;
    private long id;
    /**
     * The date is kept as text, and OpinionAdapter formats it through UiUtils.formatDate.
     */
    private String date;
    /**
     * This value goes to the rating bar as a float without scaling, while shop review ratings are
     * halved.
     */
    private double rating;
    private String cons;
    private int qualityRating;
    private int priceRating;
    private int appearanceRating;
    private String productName;
    private int statusCode;
    private int typeCode;

    /**
     * The argument order differs from the field order: id, text, pros, cons, date, author, title,
     * rating, typeCode, statusCode, voteType, productName. Swapping two adjacent String or int
     * arguments still compiles.
     */
    public Opinion(long opinionId, String opinionText, String pros, String cons, String date, String author, String title, double rating, int typeCode, int statusCode, int voteType, String productName) {
        this.id = opinionId;
        this.text = opinionText;
        this.pros = pros;
        this.cons = cons;
        this.date = date;
        this.author = author;
        this.title = title;
        this.rating = rating;
        this.typeCode = typeCode;
        this.statusCode = statusCode;
        this.voteCode = voteType;
        this.productName = productName;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final int getVoteCode() {
        return this.voteCode;
    }

    public final String getText() {
        return this.text;
    }

    public final String getPros() {
        return this.pros;
    }

    public final String getCons() {
        return this.cons;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getTitle() {
        return this.title;
    }

    public final double getRating() {
        return this.rating;
    }

    public final void setQualityRating(int qualityRating) {
        this.qualityRating = qualityRating;
    }

    public final int getQualityRating() {
        return this.qualityRating;
    }

    public final void setPriceRating(int priceRating) {
        this.priceRating = priceRating;
    }

    public final int getPriceRating() {
        return this.priceRating;
    }

    public final void setAppearanceRating(int appearanceRating) {
        this.appearanceRating = appearanceRating;
    }

    public final int getAppearanceRating() {
        return this.appearanceRating;
    }
}
