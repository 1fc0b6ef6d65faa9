/*
 * Holds int resource ids for the shake animations; ReviewDialog loads shake onto its rate-now
 * button.
 */
package com.bravavo.ilsalib.ilsautils;

public final class AnimIds {
	public AnimIds() {}
	public static final int shake = 2131034133;
	public static final int shake_cycle = 2131034134;
}
