/*
 * Window-level delegate that holds the window, panel host, toolbar and popup, and acts as the
 * layout inflater's view factory; both factory methods hand view creation back to the inflater.
 */
package appwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import widget.DecorToolbar;

public final class WindowDelegate extends DelegateBase
        implements androidx.appcompat.view.menu.MenuBuilder.Callback, LayoutInflater.Factory2 {

    public Window window;
    public PanelHost panelHost;
    public DecorToolbar contentHost;
    public PopupWindow popupWindow;

    /**
     * Panel record that carries the panel's menu.
     */
    public static final class PanelState {
        public androidx.appcompat.view.menu.MenuBuilder menu;
    }

    public final PanelState getPanel(int featureId) {
        throw null;
    }

    public final void ensureSubDecor() {
        throw null;
    }

    /**
     * Returning null tells LayoutInflater that this factory built no view, so the inflater creates
     * the view by its default path.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
