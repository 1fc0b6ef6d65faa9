package com.teltavo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation assigns a class name in the Android client to a dataset on the
 * server.
 * <p/>
 * Sub class of {@link LASObject} can have the specified dataset name on the server by using
 * this annotation i.e. {@code @LASClassName("Movie") public class SuperMovie extends
 * LASObject { ... }}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface LASClassName {
    /**
     * An String representing the name of the dataset on the server.
     *
     * @return the name of the dataset.
     */
    String value();
}
