/*
 * Builds the purchase record that is reported for an in-app billing attempt. Each constructor
 * funnels into the nine-argument one, which checks the required fields, whether the source is a
 * store's product JSON or an LASProduct. toJson then merges those product fields with the current
 * installation, user, device and app details into one JSON object, tagged with a Status code
 * string.
 */
package com.teltavo;

import android.text.TextUtils;

import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.Validator;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry only the purchase fields. The installation, user and device data are read fresh
 * each time toJson is called.
 */
public class LASPayment {

    /**
     * Values for paySource, which toJson sends unchanged.
     */
    public static final String PAYSOURCE_GOOGLE_PLAY = "google_play";
    public static final String PAYSOURCE_AMAZON_STORE = "amazon_store";
    public static final String PAYSOURCE_PALPAY = "palpay";
    public static final String PAYSOURCE_ALIPAY = "alipay";
    
    private String productId;
    private String type;
    private String title;
    private String description;
    private String sessionId;
    private Status status;
    private long priceAmount;
    private String currency;
    private String paySource;
    
    LASPayment() {
    	
    }

    /**
     * optString returns an empty string rather than null for a missing key, so the not-null checks
     * never reject a missing field here. A missing "price_amount_micros" becomes 0, which still
     * passes the non-negative check.
     */
    LASPayment(Status status, JSONObject json, String sessionId, String paySource) {
        this(json.optString("productId"),
                json.optString("type"),
                json.optString("title"),
                json.optString("description"),
                status, json.optLong("price_amount_micros"),
                json.optString("price_currency_code"),
                sessionId, paySource);
    }

    LASPayment(LASProduct product, Status status, String paySource, String sessionId) {
        this(product.getProductId(),
                product.getType(),
                product.getTitle(),
                product.getDescription(),
                status,
                product.getPriceAmount(),
                product.getPriceCurrency(),
                sessionId, paySource);
    }

    LASPayment(String productId, String type, String title, String description,
            Status status, long priceAmount, String priceCurrency, String sessionId, String paySource) {
        // These checks throw before any field is set, so an instance always has currency,
        // paySource, type and productId non-null and a priceAmount of zero or more.
        Validator.assertNotNull(priceCurrency, "currency");
        Validator.assertNotNull(paySource, "paySource");
        Validator.assertNotNull(type, "type");
        Validator.assertNotNull(productId, "productId");
        Validator.assertIsPositiveNumberOrZero(priceAmount, "amount");

        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.priceAmount = priceAmount;
        this.currency = priceCurrency;
        this.sessionId = sessionId;
        this.paySource = paySource;
        this.status = status;
    }

    @SuppressWarnings("deprecation")
    private long microsToUnits(long micros) {
    	// Divides by 1000 and keeps scale 0, using rounding mode 2 (ceiling), so any remainder
    	// rounds up. For example, 1500 gives 2 and 1000 gives 1.
    	return new BigDecimal(micros).divide(new BigDecimal(1000.0), 2).longValue();
    }
    
    /**
     * Create a JSONObject describing this payment
     * @return a JSONObject containing the details of this payment
     */
    JSONObject toJson() {
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("os", "android");
    		jsonObject.put("productId", productId);
    		jsonObject.put("type", type);
			jsonObject.put("priceAmount", priceAmount);
			jsonObject.put("priceCurrency", currency);
			jsonObject.put("title", title);
			jsonObject.put("description", description);
    		// Sends the status's code string ("0" to "3") rather than the enum name.
    		jsonObject.put("status", status.get());
    		jsonObject.put("installationId", LASInstallation.getCurrentInstallationId());

            jsonObject.put("appId", LASConfig.getApplicationId());

    		// userId is added only when a current user id is non-empty, and sessionId only when
    		// non-null. Without them, these keys are absent from the JSON.
    		String userId = LASUser.getCurrentObjectId();
    		if (!TextUtils.isEmpty(userId)) {
    		    jsonObject.put("userId", userId);
    		}
    		jsonObject.put("national", DeviceInfo.getNational());

            Date installationCreatedDate = LASInstallation.getInstallationCreatedDate();
            if (installationCreatedDate != null) {
                // getTime() is in milliseconds, so this sends the installation creation time as
                // whole seconds, rounded up. If there is no creation date, 0 is sent.
                jsonObject.put("userCreateTime", microsToUnits(installationCreatedDate.getTime()));
            } else {
                jsonObject.put("userCreateTime", 0);
            }

			if (sessionId != null) {
				jsonObject.put("sessionId", sessionId);
			}
			jsonObject.put("channel", LASInstallation.getDownloadChannel());
			jsonObject.put("language", DeviceInfo.getLanguage());
			jsonObject.put("paySource", paySource);
			jsonObject.put("appVersion", ManifestInfo.getAppVersion(LASConfig.getApplicationContext()));
			jsonObject.put("uuid", LASUtils.getUUID());
		} catch (JSONException e) {
			// JSONException is checked, so it is wrapped as an unchecked exception to keep toJson
			// free of a throws clause.
			throw new RuntimeException(e);
		}
    	return jsonObject;
    }

    /**
     * Billing outcomes, each mapped to the numeric code string that toJson reports.
     */
    public enum Status {

        BILLING_REQUEST_START("0"),
        BILLING_RESPONSE_RESULT_USER_CANCELED("1"),
        BILLING_RESPONSE_RESULT_ERROR("2"),
        BILLING_RESPONSE_RESULT_OK("3");

        private String code = null;

        private Status(String code) {
            this.code = code;
        }

        public String get() {
            return code;
        }
    }
}
