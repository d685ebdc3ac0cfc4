/*
 * Stands in for the appcompat overlay layout (obfuscated build) only as far as the appwindow files
 * name it: the nested interface d_2 that ActionBarOverlayDelegate implements; empty.
 */
package androidx.appcompat.widget;

public class ActionBarOverlayLayout {
    public interface d_2 {
    }
}
