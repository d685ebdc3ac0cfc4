/*
 * Stands in for the appcompat overlay layout (obfuscated build) only as far as the appwindow files
 * name it: the nested visibility callback d_2 that ActionBarOverlayDelegate implements.
 */
package androidx.appcompat.widget;

public class ActionBarOverlayLayout {
    public interface d_2 {
        void setShowing(boolean showing);
    }
}
