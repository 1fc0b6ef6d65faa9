package com.teltavo;

/**
 * <p>Expiration time type can be:
 *      <strong>time, never, interval.</strong>
 * </p>
 *
 * @see #TIME
 * @see #NEVER
 * @see #INTERVAL
 */
public enum LASPush$ExpirationTimeType {
	TIME("time"),
	NEVER("never"),
	INTERVAL("interval");
    
    private String value;
    
    LASPush$ExpirationTimeType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
