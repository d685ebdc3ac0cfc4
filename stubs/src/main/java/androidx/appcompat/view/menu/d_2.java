/*
 * Stands in for the appcompat menu builder (obfuscated build) only as far as the appwindow files
 * name it: the type of a panel's menu and its nested callback a_2 that WindowDelegate implements.
 */
package androidx.appcompat.view.menu;

public class d_2 {
    public interface a_2 {
    }
}
