/*
 * Stands in for the window library's action mode callback type (a field type of
 * ActionBarOverlayDelegate); empty.
 */
package actionmode;

public interface ActionModeCallback {
}
