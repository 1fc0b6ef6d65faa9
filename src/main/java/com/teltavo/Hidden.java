/*
 * Marker annotation with no elements; with default CLASS retention, reflection cannot see it at
 * runtime.
 */
package com.teltavo;

public @interface Hidden {

}
