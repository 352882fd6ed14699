/*
 * Holds one opinion about a shop as fixed values: every field is set once in the constructor and
 * read through getters, with no setters. The class is Serializable, so an Opinion can be written
 * with Java serialization. OpinionViewHolder reads these values to fill the opinion detail view.
 */
package pl.zallavan.shops;

import java.io.Serializable;

/**
 * Model representing user opinion about shop formed from several ratings
 */
public final class Opinion implements Serializable {
    private String title;
    private String author;
    private String date;
    /**
     * Overall score; the detail view shows half of it on its rating bar, so 7 becomes 3.5.
     */
    private int rating;
    private int deliveryRating;
    private int communicationRating;
    private int customerServiceRating;
    private String text;
    /**
     * The detail view compares this with 1: for Hungarian, Romanian and Bulgarian configs 1 means
     * a thumbs-up, and elsewhere it shows the trusted badge.
     */
    private int thumbVote;
    /**
     * Compared with the VoteType constants to choose the thumb icon and whether the recommendation
     * text appears.
     */
    private int recommendation;

    public final String getTitle() {
        return title;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getDate() {
        return date;
    }

    public final int getRating() {
        return rating;
    }

    public final int getDeliveryRating() {
        return deliveryRating;
    }

    public final int getCommunicationRating() {
        return communicationRating;
    }

    public final int getCustomerServiceRating() {
        return customerServiceRating;
    }

    public final String getText() {
        return text;
    }

    public final int getThumbVote() {
        return thumbVote;
    }

    public final int getRecommendation() {
        return recommendation;
    }

    /**
     * Stores the arguments exactly as given, with no range checks; null strings are kept as null.
     */
    public Opinion(String title, String author, String date, int rating,
                   int deliveryRating, int communicationRating,
                   int customerServiceRating, String text, int thumbVote,
                   int recommendation) {
        super();
        this.title = title;
        this.author = author;
        this.date = date;
        this.rating = rating;
        this.deliveryRating = deliveryRating;
        this.communicationRating = communicationRating;
        this.customerServiceRating = customerServiceRating;
        this.text = text;
        this.thumbVote = thumbVote;
        this.recommendation = recommendation;
    }
}
