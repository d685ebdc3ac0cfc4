/*
 * Stands in for the window library's action bar base class that ActionBarOverlayDelegate extends;
 * nothing of it is called, so it is empty.
 */
package appwindow;

public abstract class ActionBarBase {
}
