package com.teltavo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for acceptable {@code String}s of product type.
 *
 * @see LASProduct#TYPE_IN_APP
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LASProduct$Type { }
