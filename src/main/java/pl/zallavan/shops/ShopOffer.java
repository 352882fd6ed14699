/*
 * One offer of a shop, read from a JSON object, kept serializable and exposed through ShopInfo
 * with its price as score.
 */
package pl.zallavan.shops;

import com.pazaruvaj.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopOffer implements Serializable, ShopInfo {
    private long offerKey;
    private String name;
    private int availability;
    private String clickLink;
    private long id;
    private boolean basketOffer;
    private boolean bidding;
    private int pointsForTransaction;
    private double price;

    private ShopOffer(long id, double price, String name, int availability, boolean basketOffer,
            String clickLink, boolean bidding, int pointsForTransaction) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.availability = availability;
        this.basketOffer = basketOffer;
        this.clickLink = clickLink;
        this.bidding = bidding;
        this.pointsForTransaction = pointsForTransaction;
    }

    /**
     * Every key except PointsForTransaction is required, and the get calls throw JSONException
     * when a key is missing or has the wrong type; optInt gives 0 when the points value is
     * missing.
     */
    public ShopOffer(JSONObject json) throws JSONException {
        this(json.getLong("Id"), json.getDouble("Price"), json.getString("Name"),
                json.getInt("Availability"), json.getBoolean("IsBasketOffer"),
                json.getString("OfferClickLink"), json.getBoolean("IsBidding"),
                json.optInt("PointsForTransaction"));
    }

    @Override
    public final double getScore() {
        return this.price;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getClickLink() {
        return this.clickLink;
    }

    /**
     * Same mapping as Shop.getAvailabilityText: 1, 3, 7 and 14 have their own texts and any other
     * value reads as unavailable.
     */
    public final int getAvailabilityText() {
        switch (this.availability) {
            case 1:
                return R.string.available;
            case 3:
                return R.string.available3;
            case 7:
                return R.string.available7;
            case 14:
                return R.string.available14;
            default:
                return R.string.unavailable;
        }
    }

    @Override
    public final long getId() {
        return this.id;
    }
}
