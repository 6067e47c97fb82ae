/*
 * A right-click menu for one text node, with two items, "Title" and "Edit", that both route to one
 * actionPerformed handler, which dispatches on the action command. Title asks for a new menu name.
 * Edit builds a dialog with a text field, style check boxes, a size field and a color button, and
 * writes every value back to the node only when OK is chosen. The color field carries the picked
 * color from the color button's listener to the OK handling. The change flag makes the handler
 * finish with a repaint of the current drawing.
 */
package GUI;

import Base.Global;
import Base.Utility;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class TextMenu extends JPopupMenu implements ActionListener {

	/**
	 * Node whose name, text and font properties this menu edits; set once by the constructor.
	 */
	TextNode text;
	boolean change = false;
	Object[] message = null;
	String str;
	/**
	 * Reset to the node's color each time the edit dialog opens, replaced by the color chooser's
	 * result, and written back on OK.
	 */
	Color color = null;
	
	public TextMenu(TextNode comp) {
		text = comp;
		addItem("Title");
		addItem("Edit");
	}

	public final void addItem(String str) { // String of item
		JMenuItem item = new JMenuItem(str);
		add(item);
		item.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		// The prompt shows the current name; cancel (null), blank input or unchanged input leaves
		// the name alone, and this path returns before the repaint check.
		if (event.getActionCommand().equals("Title")) {
			String str = JOptionPane.showInputDialog(this, text.getName());
			if ((str != null) && !str.trim().equals("") && !str.equals(text.getName())) {
				text.setName(str.trim());
			}
			return;
		} else {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JTextField textField = new JTextField();
			textField.setText(text.getText());
			panel.add(textField);
			
			JCheckBox bold = new JCheckBox("BOLD"); 
			JCheckBox italic = new JCheckBox("ITALIC"); 
			JCheckBox plain = new JCheckBox("PLAIN");
			JPanel child = new JPanel(new FlowLayout(FlowLayout.LEFT));
			child.add(bold);
			child.add(italic);
			child.add(plain);
			panel.add(child);
			
			//set selections
			if (text.getFontStyle() == Font.BOLD + Font.ITALIC) {
				// Font.BOLD is 1 and Font.ITALIC is 2, so style 3 checks both boxes; any style
				// other than 1, 2 or 3 checks only PLAIN.
				bold.setSelected(true);
				italic.setSelected(true);
			} else if (text.getFontStyle() == Font.BOLD) {
				bold.setSelected(true);
			} else if (text.getFontStyle() == Font.ITALIC) {
				italic.setSelected(true);
			} else  {
				plain.setSelected(true);
			}
			
			JTextField size = new JTextField(6); 
			size.setText(Integer.toString(text.getFontSize()));				
			
			JButton colorButton = new JButton("    ");
			colorButton.setBackground(text.getFontColor());
			color = text.getFontColor();
			
	        colorButton.addActionListener(
	            new ActionListener(){
	                public void actionPerformed(ActionEvent e ){
	                    Color chosen = JColorChooser.showDialog(
	                            null, "Choose a color", text.getFontColor());
	                    // keep the previous color when the chooser is cancelled
	                    if (chosen != null) {
	                        color = chosen;
	                    }
	                    // A cancelled chooser returns null, so the button shows the previous color
	                    // again.
	                    colorButton.setBackground(color);
	                    colorButton.invalidate();
	                    colorButton.setFocusPainted(false);
	                }
	            }
	        );
			
			child = new JPanel(new FlowLayout(FlowLayout.LEFT));
			child.add(new JLabel("Size")); 
			child.add(size);
			child.add(new JLabel("Color")); 
			child.add(colorButton);
			panel.add(child);
			
			Object[] options = { "OK", "CANCEL" };
			// The text field as the initial value gets the focus. "OK" is index 0, which equals
			// OK_OPTION. CANCEL or closing the dialog changes nothing.
			int result = JOptionPane.showOptionDialog(this, panel,
					"Please Edit Text and Properties", JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, textField);
			if (result == JOptionPane.OK_OPTION) {
				text.setText(textField.getText());
				
				// The PLAIN box is never read: the style comes from BOLD and ITALIC alone, so BOLD
				// plus PLAIN still gives BOLD, and no boxes checked gives PLAIN.
				if (bold.isSelected() && italic.isSelected()) {
					text.setFontStyle(Font.BOLD + Font.ITALIC);
				} else if (bold.isSelected()) {
					text.setFontStyle(Font.BOLD);
				} else if (italic.isSelected()) {
					text.setFontStyle(Font.ITALIC);
				} else  {
					text.setFontStyle(Font.PLAIN);
				}
				// The size changes only when the trimmed text passes Utility.isNumeric, so "12"
				// sets 12 while "abc" keeps the old size.
				if (Utility.isNumeric(size.getText().trim())) {
					text.setFontSize(Integer.parseInt(size.getText().trim()));
				}
				// Written even if the color button was not used, in which case it is the node's
				// own color.
				text.setFontColor(color);
				change = true;
			}
		}
		if (change)
			Global.current.repaint();
	}

}
