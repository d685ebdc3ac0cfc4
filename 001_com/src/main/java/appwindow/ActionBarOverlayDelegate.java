/*
 * Holds action bar state for an overlay layout: the action mode callback, an offset, and animating
 * and hidden flags.
 */
package appwindow;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import actionmode.ActionModeCallback;

public final class ActionBarOverlayDelegate extends ActionBarBase
        implements ActionBarOverlayLayout.ActionBarVisibilityCallback {

    public ActionModeCallback callback;
    public int offset;
    public boolean animating;
    public boolean hidden;

    public final void setShowing(boolean showing) {
        throw null;
    }
}
