/*
 * Stands in for the window library's panel host type (a field type of WindowDelegate); empty.
 */
package appwindow;

public interface PanelHost {
}
