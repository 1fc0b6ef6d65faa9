// Stand-in for MaterialDesignLibrary's Switch.OnCheckListener (shrunk name h).
package com.gc.materialdesign.views;

public interface h {

    /** onCheck: the user turned the switch on or off. */
    void a(Switch view, boolean check);
}
