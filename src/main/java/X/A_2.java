/*
 * Wraps a Swing JScrollBar as a control and reports the bar's own preferred size.
 */
package X;

import java.awt.Dimension;

import javax.swing.JScrollBar;

/**
 * A scrollbar control, horizontal or vertical.
 */
public class A_2 extends B_2 {
    public A_2(boolean vertical) {
        // True makes the bar vertical, false horizontal.
        super(new JScrollBar(vertical ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL));
    }

    public Dimension getPreferredSize() {
        return component.getPreferredSize();
    }
}
