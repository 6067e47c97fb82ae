package GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size wraps the components onto as many rows as the width of the
 * container's parent allows, so a toolbar at the top of a window grows downward instead of
 * hiding the groups that do not fit on one row.
 */
public class WrapLayout extends FlowLayout {

	public WrapLayout(int align) {
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension minimum = layoutSize(target, false);
		minimum.width -= getHgap() + 1;
		return minimum;
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			// The width available is the one the parent gives, since the target's own width is
			// what is being worked out.
			Container parent = target.getParent() != null ? target.getParent() : target;
			int available = parent.getSize().width;
			if (available == 0) {
				available = Integer.MAX_VALUE;
			}
			Insets insets = target.getInsets();
			int maxWidth = available - (insets.left + insets.right + getHgap() * 2);

			Dimension size = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
					addRow(size, rowWidth, rowHeight);
					rowWidth = 0;
					rowHeight = 0;
				}
				if (rowWidth > 0) {
					rowWidth += getHgap();
				}
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			addRow(size, rowWidth, rowHeight);

			size.width += insets.left + insets.right + getHgap() * 2;
			size.height += insets.top + insets.bottom + getVgap() * 2;
			return size;
		}
	}

	private void addRow(Dimension size, int rowWidth, int rowHeight) {
		size.width = Math.max(size.width, rowWidth);
		if (size.height > 0) {
			size.height += getVgap();
		}
		size.height += rowHeight;
	}
}
