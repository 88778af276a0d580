/* Stand-in for the other billing SDK's exit callback (com.gugame.othersdk). */
package com.gugame.othersdk;

public interface GuGameOtherExitCallback {
    void GuGameExit();
}
