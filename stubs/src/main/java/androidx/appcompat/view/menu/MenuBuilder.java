/*
 * Stands in for the appcompat menu builder only as far as the appwindow files name it: the type
 * of a panel's menu and its nested Callback that WindowDelegate implements.
 */
package androidx.appcompat.view.menu;

public class MenuBuilder {
    public interface Callback {
    }
}
