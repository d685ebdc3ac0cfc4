/*
 * Stands in for the appcompat overlay layout only as far as the appwindow files name it: the
 * nested ActionBarVisibilityCallback that ActionBarOverlayDelegate implements; empty.
 */
package androidx.appcompat.widget;

public class ActionBarOverlayLayout {
    public interface ActionBarVisibilityCallback {
    }
}
