package X;

import java.awt.Component;

/**
 * A control that a view hands to its holder: a java.awt component, placed and shown by the view.
 */
public class B_2 {
    protected final Component component;

    public B_2(Component component) {
        this.component = component;
    }

    public void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }
}
