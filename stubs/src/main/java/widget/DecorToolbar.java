/*
 * Stands in for the window library's decor toolbar type (a field type of WindowDelegate); empty.
 */
package widget;

public interface DecorToolbar {
}
