package com.teltavo;

/**
 * <p>Real push time type
 *      <strong>time, now.</strong>
 * </p>
 *
 * @see #TIME
 * @see #NOW
 */
public enum LASPush$PushTimeType {
	TIME("time"),
	NOW("now");
    
    private String value;
    
    LASPush$PushTimeType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
