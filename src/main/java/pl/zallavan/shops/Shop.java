/*
 * Holds one shop's data, filled either from a price listing (id, lowest price, name, link, title,
 * image, availability, bidding) or from the shop details (contact fields and website), each
 * through its own constructor. ShopDataLoader builds the details form and copies name, link,
 * update time and lowest price over from the listing form, since the details constructor leaves
 * those unset. The image URL goes into the inherited url field. The ShopInfo methods expose id,
 * name, click link and score, so shops and offers can be handled alike.
 */
package pl.zallavan.shops;

import com.pazaruvaj.R;

import java.net.URL;
import java.util.List;

import pl.ixdavia.common.RemoteImage;

public final class Shop extends RemoteImage implements ShopInfo {
    private double averageRatingValue;
    private String city;
    private String cellphone;
    private String email;
    private String fax;
    private String infoline;
    private long shopId;
    private double lowestPrice;
    private String mName;
    private String link;
    private String phone;
    private String postalCode;
    /**
     * -1 means no index has been selected yet; setSelectedIndex replaces it.
     */
    private int selectedIndex = -1;
    private String street;
    private String title;
    private long updateTime;
    private String siteUrl;
    private List<ShopOffer> offers;
    private int availability;
    private boolean bidding;

    /**
     * Listing form: the contact fields stay null, and averageRatingValue and updateTime stay 0
     * until their setters are called.
     */
    public Shop(long shopId, double lowestPrice, String name, String shopLink,
            String title, URL imageUrl, int availability, boolean bidding) {
        this.shopId = shopId;
        this.lowestPrice = lowestPrice;
        this.mName = name;
        this.link = shopLink;
        this.title = title;
        this.url = imageUrl;
        this.availability = availability;
        this.bidding = bidding;
    }

    /**
     * Details form: availability is fixed at 1, which getAvailabilityText maps to
     * R.string.available, while name, link and lowest price stay unset until a caller copies them
     * in.
     */
    public Shop(long shopId, String url, String title, String street, String postalCode,
                String city, String phone, String cellphone, String fax,
                String infoline, String email, URL imageUrl) {
        this.shopId = shopId;
        this.title = title;
        this.siteUrl = url;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.phone = phone;
        this.cellphone = cellphone;
        this.fax = fax;
        this.infoline = infoline;
        this.email = email;
        this.url = imageUrl;
        this.availability = 1;
    }

    @Override
    public final long getId() {
        return this.shopId;
    }

    public final void setLowestPrice(double lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    /**
     * A shop's score is its lowest price, as a ShopOffer's score is its price.
     */
    @Override
    public final double getScore() {
        return this.lowestPrice;
    }

    public final boolean isBidding() {
        return this.bidding;
    }

    @Override
    public final String getClickLink() {
        return this.link;
    }

    public final void setName(String name) {
        this.mName = name;
    }

    @Override
    public final String getName() {
        return this.mName;
    }

    public final void setShopLink(String shopLink) {
        this.link = shopLink;
    }

    public final String getHomeLink() {
        return this.link;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setAverageRating(double averageRating) {
        this.averageRatingValue = averageRating;
    }

    public final double getAverageRating() {
        return this.averageRatingValue;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getCellphone() {
        return this.cellphone;
    }

    public final String getFax() {
        return this.fax;
    }

    /**
     * Returns the shop's website from the details constructor, not the image URL held in the
     * inherited url field.
     */
    public final String getUrl() {
        return this.siteUrl;
    }

    public final String getInfoline() {
        return this.infoline;
    }

    public final String getEmail() {
        return this.email;
    }

    public final List<ShopOffer> getOffers() {
        return this.offers;
    }

    public final void setOffers(List<ShopOffer> offers) {
        this.offers = offers;
    }

    /**
     * False both when offers were never set and when the list is empty.
     */
    public final boolean hasOffers() {
        return this.offers != null && this.offers.size() > 0;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Maps the availability value to a string resource: 1, 3, 7 and 14 have their own texts and
     * every other value reads as unavailable, so 7 gives R.string.available7 and 5 gives
     * R.string.unavailable.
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
}
