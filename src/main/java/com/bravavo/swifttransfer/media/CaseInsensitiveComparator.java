/*
 * Orders strings alphabetically without regard to case, behind the untyped Comparator interface.
 * compare casts both arguments to String, so any other type throws ClassCastException.
 */
package com.bravavo.swifttransfer.media;

import java.io.Serializable;
import java.util.Comparator;

public final class CaseInsensitiveComparator implements Serializable, Comparator {

	public int compareIgnoreCase(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareIgnoreCase((String) o1, (String) o2);
	}

}
