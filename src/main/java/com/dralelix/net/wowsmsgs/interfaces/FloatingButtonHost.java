/*
 * Lets a host supply its FloatingActionButton to code that needs it.
 */
package com.dralelix.net.wowsmsgs.interfaces;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public interface FloatingButtonHost {
    FloatingActionButton getFloatingButton();
}
