// Stand-in for Guava's Preconditions under its shrunk name: checkNotNull, written here.
package com.a.a.a;

import java.util.Objects;

public final class a_2 {

    /** checkNotNull(reference): throws NullPointerException when it is null, else returns it. */
    public static <T> T a(T reference) {
        return Objects.requireNonNull(reference);
    }
}
