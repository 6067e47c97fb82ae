/*
 * Builds a status strip of three bevelled labels: the selection state on the left, a component
 * name in the centre and the x and y coordinates on the right. Each show method writes text to one
 * pane.
 */
package GUI;

import Base.MPoint;
import Base.State;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public final class StatusBar extends JPanel {

    private StatusPane coordinatePane;
    private StatusPane typePane;
    private StatusPane namePane;

    public StatusBar() {
        setLayout(new BorderLayout());

        coordinatePane = new StatusPane(100);
        typePane = new StatusPane(100);
        namePane = new StatusPane(100);
        this.add(coordinatePane, BorderLayout.EAST);
        this.add(typePane, BorderLayout.WEST);
        this.add(namePane, BorderLayout.CENTER);
    }

    /**
     * Writes text such as "x= 10  y= 20" to the right-hand pane.
     */
    public void showCoordinates(int x, int y) {
        String text = "x= " + x + "  y= " + y;
        coordinatePane.setText(text);
    }

    public void showCoordinates(MPoint p) {
        showCoordinates(p.x, p.y);
    }

    /**
     * Shows the state's toString text in the left-hand pane.
     */
    public void showState(State selection) {
        typePane.setText(selection.toString());
    }
    public void showCompName(String name)
    {
        if(namePane != null)
            namePane.setText(name);
    }

    /**
     * A left-aligned 12 pt Arial label with a lowered bevel, 5 px padding on the left and 3 px on
     * the right, and a preferred size of 100 by 30 px; the layout stretches the centre pane.
     */
    class StatusPane extends JLabel {

        private Font paneFont;

        public StatusPane(int size) {
            super("", SwingConstants.LEFT);
            paneFont = new Font("Arial", Font.PLAIN, 12);
            setupPane(size);
        }

        private void setupPane(int size) {
            this.setForeground(Color.BLACK);
            this.setFont(paneFont);
            this.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(0, 5, 0, 3)));
            this.setPreferredSize(new Dimension(size, 30));
        }
    }
}
