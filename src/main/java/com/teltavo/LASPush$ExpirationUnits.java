package com.teltavo;

/**
 * <p>Expiration time units can be:
 *      <strong>hours, days.</strong>
 * </p>
 *
 * @see #HOURS
 * @see #DAYS
 */
public enum LASPush$ExpirationUnits {
	HOURS("hours"),
	DAYS("days");
    
    private String value;
    
    LASPush$ExpirationUnits(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
