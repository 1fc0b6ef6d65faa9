package com.teltavo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LASProduct {
    /**
     * {@code String} be of type LASProduct.TYPE_IN_APP or LASProduct.TYPE_SUBS.
     */
    @Type
    private String type;

    private String productId;
    private long priceAmount;
    private String priceCurrency;
    private String title;
    private String description;

    /**
     * Constructs a new product with given product identifier and type. This
     * constructor assumes a price amount of 0 in USD.
     */
    public LASProduct(String productId, @Type String type) {
        this(productId, type, 0, DEFAULT_CURRENCY, null, null);
    }

    /**
     * Constructs a new product with given product identifier, type, currency and
     * price amount. This constructor assumes that there is no title and
     * description of the product.
     */
    public LASProduct(String productId, @Type String type, long priceAmount, String priceCurrency) {
        this(productId, type, priceAmount, priceCurrency, null, null);
    }

    /** Creates a new product. */
    public LASProduct(String productId, @Type String type, long priceAmount,
                      String priceCurrency, String title, String description) {

        this.productId = productId;
        this.type = type;
        this.priceAmount = priceAmount;
        this.priceCurrency = priceCurrency;
        this.title = title;
        this.description = description;
    }

    /** In-app indicator of type. */
    public static final String TYPE_IN_APP = "inapp";

    /** Subscription indicator of type. */
    public static final String TYPE_SUBS = "subs";

    public static final String DEFAULT_CURRENCY = "USD";

    public String getDescription() {
        return description;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public @Type String getType() {
        return type;
    }

    /** Sets a description of this product. */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets price amount of the product.
     */
    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    /**
     * Sets price currency of the product.
     */
    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /** Sets the unique item-ID of this product. */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** Sets the title of this product. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the type of this product. */
    public void setType(@Type String type) {
        this.type = type;
    }

    /**
     * Annotation for acceptable {@code String}s of product type.
     *
     * @see LASProduct#TYPE_IN_APP
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type { }
}
