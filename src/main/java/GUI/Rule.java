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
		int half = increment / 2;
		// Start one mark before the clip so a label cut by the clip edge is still drawn.
		for (int i = Math.max(0, (start / half - 1) * half); i <= end; i += half) {
			int number = i / increment;
			boolean whole = i % increment == 0;
			int length = whole ? 10 : 5;
			String text = whole && number > 0 ? number + (number == 1 ? " " + unit : "") : null;
			if (orientation == HORIZONTAL) {
				g.drawLine(i, SIZE - 1, i, SIZE - length - 1);
				if (text != null) {
					g.drawString(text, i - 3, 18);
				}
			} else {
				g.drawLine(SIZE - 1, i, SIZE - length - 1, i);
				if (text != null) {
					g.drawString(text, 3, i + 3);
				}
			}
		}
	}
}
