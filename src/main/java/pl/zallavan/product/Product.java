/*
 * Serializable product record that carries prices, rating, counts, description and the image
 * fields inherited from RemoteImage. The constructor sets the core fields. Only the description,
 * the opinion and offer counts and the formatted price text have setters. copy makes a separate
 * Product that shares the cached image objects.
 */
package pl.zallavan.product;

import android.text.SpannableStringBuilder;

import pl.ixdavia.common.RemoteImage;

/**
 * Data transfer object that describes a product.
 */
public final class Product extends RemoteImage {
	private long productId;
	private String productName;
	private double minPrice;
	private double maxPrice;
	private double rating;
	private String imageUrl;
	private int shopsCount;
	private String description;
	/**
	 * Marked transient, so it is left out when the product is serialized and is null after
	 * deserialization; copy does not carry it either.
	 */
	private transient SpannableStringBuilder priceAndShopText;
	/**
	 * Both counts stay at -1 until their setters run, so -1 marks a value that was never supplied.
	 */
	private int opinionsCount = -1;
	private int offerCount = -1;
	private int shopCount;

	/**
	 * shopCount and shopsCount are separate parameters and fields; getShopsCount returns
	 * shopsCount.
	 */
	public Product(long productId, String productName, double rating, int shopCount,
			double minPrice, double maxPrice, int shopsCount, String imageUrl) {
		this.productId = productId;
		this.productName = productName;
		this.rating = rating;
		this.shopCount = shopCount;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.shopsCount = shopsCount;
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return the minPrice
	 */
	public double getMinPrice() {
		return minPrice;
	}

	/**
	 * @return the maxPrice
	 */
	public double getMaxPrice() {
		return maxPrice;
	}

	/**
	 * @return the number of shops offering the product
	 */
	public int getShopsCount() {
		return shopsCount;
	}

	public double getRating() {
		return rating;
	}

	public String getThumbnailUrl() {
		// url is inherited from RemoteImage; the thumbnail is its string form, or null when url is
		// null.
		return url == null ? null : url.toString();
	}

	/**
	 * @param opinionsCount
	 *            the opinionsCount to set
	 */
	public void setOpinionsCount(int opinionsCount) {
		this.opinionsCount = opinionsCount;
	}

	/**
	 * @return the opinionsCount
	 */
	public int getOpinionsCount() {
		return opinionsCount;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	public void setOfferCount(int offerCount) {
		this.offerCount = offerCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	
	/**
	 * Builds a new product from the constructor fields, then copies the counts, the description
	 * and the RemoteImage state. bitmap and url are assigned by reference, so both products share
	 * the same image objects. priceAndShopText is not copied and starts null.
	 */
	public Product copy(){
		Product anotherProduct = new Product(productId, productName, rating,
				shopCount, minPrice, maxPrice, shopsCount, imageUrl);
		
		// here I want all other's field to be set as well
		
		anotherProduct.opinionsCount = opinionsCount; 
		anotherProduct.description = description;
		anotherProduct.offerCount = offerCount;
		
		anotherProduct.bitmap = bitmap;
		anotherProduct.url = url;
		anotherProduct.hasBitmap = hasBitmap;
		anotherProduct.visible = visible;
		
		return anotherProduct;
	}

	public SpannableStringBuilder getPriceAndShopText() {
		return priceAndShopText;
	}

	public void setPriceAndShopText(SpannableStringBuilder priceAndShopText) {
		this.priceAndShopText = priceAndShopText;
	}

}
