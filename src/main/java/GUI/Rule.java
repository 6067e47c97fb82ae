package GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * Ruler beside the drawing: orientation 0 is the column header along the top, 1 the row header
 * down the left side. When metric, a tick and a number mark every centimetre, the same spacing as
 * the drawing's grid; otherwise every inch.
 */
public class Rule extends JComponent {
	public static final int HORIZONTAL = 0;
	public static final int SIZE = 30;

	private int orientation;
	private int increment;
	private String unit;

	public Rule(int orientation, boolean metric) {
		this.orientation = orientation;
		int inch = Toolkit.getDefaultToolkit().getScreenResolution();
		increment = metric ? (int) (inch / 2.54) : inch;
		unit = metric ? "cm" : "in";
	}

	public void setPreferredHeight(int height) {
		setPreferredSize(new Dimension(SIZE, height));
		revalidate();
	}

	public void setPreferredWidth(int width) {
		setPreferredSize(new Dimension(width, SIZE));
		revalidate();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(new Color(230, 230, 230));
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(Color.BLACK);
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));

		int start = orientation == HORIZONTAL ? clip.x : clip.y;
		int end = start + (orientation == HORIZONTAL ? clip.width : clip.height);
		// Start one mark before the clip so a label cut by the clip edge is still drawn.
		for (int k = Math.max(0, start / increment - 1); k * increment <= end; k++) {
			tick(g, k * increment, 10, k == 0 ? null : k + (k == 1 && orientation == HORIZONTAL ? " " + unit : ""));
			tick(g, k * increment + increment / 2, 5, null);
		}
	}

	private void tick(Graphics g, int at, int length, String text) {
		if (orientation == HORIZONTAL) {
			g.drawLine(at, SIZE - 1, at, SIZE - length - 1);
			if (text != null) {
				g.drawString(text, at - 3, 18);
			}
		} else {
			g.drawLine(SIZE - 1, at, SIZE - length - 1, at);
			if (text != null) {
				g.drawString(text, 3, at + 3);
			}
		}
	}
}
