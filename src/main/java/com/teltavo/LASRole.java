package com.teltavo;

/**
 * A role that users can be given, stored in the <code>_Role</code> class.
 */
@LASClassName("_Role")
public class LASRole extends LASObject {

    public LASRole() {
    }
}
