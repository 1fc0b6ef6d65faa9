package com.teltavo;

/**
 * A creative, stored in the <code>creative</code> class.
 */
@LASClassName("creative")
public class LASCreative extends LASObject {

    public LASCreative() {
    }
}
