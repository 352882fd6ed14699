package pl.zallavan.opinions;

import java.io.Serializable;

/**
 * A serializable opinion record. The helpful, unhelpful and report counts are not set by the
 * constructor, so they stay 0 until their setters run.
 */
public final class Opinion implements Serializable {
    private String author;
    private String text;
    /**
     * Holds a VoteType value (1 none, 2 up, 3 down). OpinionAdapter picks the thumb icon from it.
     */
    private int voteCode;
    private String title;
    private String sourceName;
    private long id;
    private String imageUrl;
    /**
     * Passed to the RatingBar unchanged, unlike shop review ratings, which are halved.
     */
    private double rating;
    private String url;
    private int helpfulCount;
    private int unhelpfulCount;
    private int reportCount;
    private String productName;
    private int statusCode;
    private int typeCode;

    /**
     * The voteType parameter is stored as voteCode.
     */
    public Opinion(long opinionId, String opinionText, String sourceName, String url, String imageUrl, String author, String title, double rating, int typeCode, int statusCode, int voteType, String productName) {
        this.id = opinionId;
        this.text = opinionText;
        this.sourceName = sourceName;
        this.url = url;
        this.imageUrl = imageUrl;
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

    public final String getSourceName() {
        return this.sourceName;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getImageUrl() {
        return this.imageUrl;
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

    public final void setHelpfulCount(int helpfulCount) {
        this.helpfulCount = helpfulCount;
    }

    public final int getHelpfulCount() {
        return this.helpfulCount;
    }

    public final void setUnhelpfulCount(int unhelpfulCount) {
        this.unhelpfulCount = unhelpfulCount;
    }

    public final int getUnhelpfulCount() {
        return this.unhelpfulCount;
    }

    public final void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public final int getReportCount() {
        return this.reportCount;
    }
}
