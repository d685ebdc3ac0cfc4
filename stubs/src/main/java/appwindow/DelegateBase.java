/*
 * Stands in for the window library's delegate base class that WindowDelegate extends; nothing of
 * it is called, so it is empty.
 */
package appwindow;

public abstract class DelegateBase {
}
