/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package com.bravavo.ilsalib.ilsautils;

public final class ReservedIds {

	public ReservedIds() {
	}

}
