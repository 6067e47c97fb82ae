/*
 * Builds the right-click popup for one component in a circuit. Each label from the component's
 * menu list becomes a menu item, and a click goes through actionPerformed to a handler picked by
 * the item's text. Most handlers show a JOptionPane dialog, write an accepted value back to the
 * component and repaint the current view. The control-pin and properties handlers change the pin
 * layout instead, so they build a replacement with CompNode.createComponent and swap it into the
 * circuit for the old component. The change field is shared by menuControlPins and addControlPin
 * to record whether any pin was added or removed.
 */
package GUI;

import Base.Circuit;
import Base.DLDFileFilter;
import Base.Global;
import Base.Pin;
import Base.Utility;
import Base.Value;

import Parts.Clock;
import Parts.CompNode;
import Parts.Display;
import Parts.Module;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CompMenu extends JPopupMenu implements ActionListener {
	
	CompNode comp;
	/**
	 * Set by addControlPin when a control pin is added or removed. menuControlPins resets it
	 * before its checks and rebuilds the component only if it ends up true.
	 */
	boolean change = false;
	Circuit circuit;
	
	public CompMenu(Circuit circuit, CompNode comp) {
		this.comp = comp;
		this.circuit = circuit;
		addMenu();
	}
	
	/**
	 * Item labels double as action commands, so a label does something only if it matches a case
	 * in menuAction exactly. A null list leaves the popup empty.
	 */
	private void addMenu() {
		if(comp.getMenuList() == null)
			return;
		for(String s: comp.getMenuList()) {
			JMenuItem item = new JMenuItem(s);
			this.add(item);
			item.addActionListener(this);
		}
	}
	
	/**
	 * The prompt shows the current delay. Cancel returns null, and text that Utility.isNumeric
	 * rejects is ignored, so the delay changes only on a numeric entry.
	 */
	public void menuTpd() {
		String str = JOptionPane.showInputDialog(this, comp.getTpd());
		if(str != null && Utility.isNumeric(str)) {
			comp.setTpd(Integer.parseInt(str.trim()));
		}
	}

	/**
	 * Casts comp to Clock. The prompt shows the current speed followed by the range text, and any
	 * entry Utility.isNumeric accepts is parsed and passed to setSpeed.
	 */
	public void menuSpeed() {
		String str = JOptionPane.showInputDialog(this, 
				((Clock)comp).getSpeed()+"  Range  1 - 10");
		if(str != null && Utility.isNumeric(str)) {
			((Clock)comp).setSpeed(Integer.parseInt(str.trim()));
		} 
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menuAction(e);
	}

	/**
	 * Labels with no matching case fall to default and do nothing. "About" acts only when the
	 * component's name equals "Module", ignoring case, because menuAbout needs the Module cast.
	 */
	private void menuAction(ActionEvent e) {
		String cmd = e.getActionCommand();
		switch(cmd) {
			case "Name":
				menuName();
				break;
			case "Number":
				menuNumber();
				break;
			case "Tpd":
				menuTpd();
				break;
			case "Control Pins":
				menuControlPins(comp.getControlPinsList());
				break;
			case "Properties":
				menuProperties(comp);	
				break;
			case "Load":
				menuLoad(comp);
				break;
			case "Speed":
				menuSpeed();
				break;
			case "Data Type" :
				menuDataType(comp);
				break;
			case "About":
				if(comp.getName().equalsIgnoreCase("Module"))
					menuAbout((Module) comp);
				break;
			case "Reset Value":
				menuResetValue();
				break;
			default:
				break;
		}
	}

	/**
	 * The checkbox mirrors the Display's isBinary flag both ways. It starts checked when isBinary
	 * is true, and on OK its state is written back through setBinary.
	 */
	public static void menuDataType(CompNode comp) {
		Display display = (Display) comp;
		JCheckBox  ascii = new JCheckBox("Integer Display");
		if(display.isBinary()) {
			ascii.setSelected(true);
		} else {
			ascii.setSelected(false);
		}
		Object[] obj = new Object[1];
		obj[0] = ascii;
		int result = JOptionPane.showConfirmDialog(null, obj,
					"Please Select if Data/Charater Display as Integer Value",
	    			JOptionPane.OK_CANCEL_OPTION);
		// Cancelling or closing the dialog leaves the display as it was.
		if(result == JOptionPane.OK_OPTION) {
			if(ascii.isSelected()) {
				display.setBinary(true);
			} else {
				display.setBinary(false);
			}
		}		
	}

	/**
	 * The chooser opens in Global.storagePath and offers only the component's own extension
	 * filter. On approval the file path goes to comp.loadFile, and the directory is stored with a
	 * trailing separator so the next chooser opens there.
	 */
	private void menuLoad(CompNode comp) {
		JFileChooser chooser = new JFileChooser(Global.storagePath);
		chooser.addChoosableFileFilter(new DLDFileFilter
				(comp.dataFileExtension(), comp.contextMenuMessage()));
		chooser.setDialogTitle("Select Data File");
		chooser.setAcceptAllFileFilterUsed(false);
		int status = chooser.showOpenDialog(null);
		if(status == JFileChooser.APPROVE_OPTION) {
			comp.loadFile(chooser.getSelectedFile().getAbsolutePath());
			Global.storagePath = chooser.getCurrentDirectory().getAbsolutePath()+File.separator;
		}
	}
	
	/**
	 * The text is built from whichever of version, help and author list are non-null. The dialog
	 * appears only if help or authors exist, so a module that has only a version shows nothing.
	 */
	private static void menuAbout(Module module) {
		String str = "";
		if(module.getVersion() != null) {
			str += "Version : " + module.getVersion() + "\n";
		}
		if(module.getHelp() != null) {
			str += "Description :\n";
			str += module.getHelp()+"\n\n";
		}
		if(module.getAuthor() != null) {
			str += "Author :\n";
			for(String s : module.getAuthor()) {
				str += s + "\n";
			}
		}
		if(module.getHelp() != null || module.getAuthor() != null) {
			JOptionPane.showMessageDialog(null, str, "About", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * An empty entry, or one equal to the current name, is skipped. The check runs before trim, so
	 * only the stored name is trimmed.
	 */
	private void menuName() {
		String str = JOptionPane.showInputDialog(this, comp.getDisplayName());
		if(str != null && !str.equals("") && !str.equals(comp.getDisplayName())) {
			comp.setDisplayName(str.trim());
			Global.current.repaint();
		}
	}
	
	/**
	 * Repaints Global.current after a numeric entry so the new number is drawn. Cancel or
	 * non-numeric text leaves the number unchanged.
	 */
	private void menuNumber() {
		String str = JOptionPane.showInputDialog(this, comp.getDisplayNumber());
		if(str != null && Utility.isNumeric(str)) {
			comp.setDisplayNumber(Integer.parseInt(str.trim()));
			Global.current.repaint();
		}
	}
	
	/**
	 * Parses the entry as the integer reset value and repaints. Cancel or non-numeric text keeps
	 * the old value.
	 */
	private void menuResetValue() {
		String str = JOptionPane.showInputDialog(this, comp.getResetValue());
		if(str != null && Utility.isNumeric(str)) {
			comp.setResetValue(Integer.parseInt(str.trim()));
			Global.current.repaint();
		}
	}

	/**
	 * All seven pin rows are built first, but only those named in the component's list are added
	 * to the panel, in list order. "SF" also adds the "DR" row, because DR is handled only
	 * together with SF further down. Nothing is shown for a null or empty list.
	 */
	private void menuControlPins(String[] list) {
		if(list == null || list.length <= 0)
			return;
		ButtonGroup csbg = new ButtonGroup();
		ButtonGroup enbg = new ButtonGroup();
		ButtonGroup dirbg = new ButtonGroup();
		ButtonGroup sftbg = new ButtonGroup();
		ButtonGroup clkbg = new ButtonGroup();
		ButtonGroup dwnbg = new ButtonGroup();
		ButtonGroup ldbg = new ButtonGroup();
		
		JCheckBox clkcb = new JCheckBox("clk");
		JCheckBox sftcb = new JCheckBox("SF");
		JCheckBox dircb = new JCheckBox("DR");
		JCheckBox dwncb = new JCheckBox("DN");
		JCheckBox ldcb = new JCheckBox("LD");
		JCheckBox encb = new JCheckBox("EN");
		JCheckBox cscb = new JCheckBox("CS");
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JPanel clk = addCheckBox(clkcb, clkbg);
		JPanel sft = addCheckBox(sftcb, sftbg);
		
		JPanel dir = addCheckBox(dircb, dirbg);
		JPanel en = addCheckBox(encb, enbg);
		JPanel cs = addCheckBox(cscb, csbg);
		JPanel dwn = addCheckBox(dwncb, dwnbg);
		JPanel ld = addCheckBox(ldcb, ldbg);
		
		for(int i = 0; i < list.length; i++) {
			switch(list[i]) {
				case "clk":
					panel.add(clk);
					break;
				case "CS":
					panel.add(cs);
					break;
				case "EN":
					panel.add(en);
					break;
				case "DN":
					panel.add(dwn);
					break;
				case "LD":
					panel.add(ld);
					break;
				case "SF":
					panel.add(sft);
					panel.add(dir);
					break;
				default:
					break;
			}
		}
		
		// Taken before the dialog. Each addControlPin call returns an updated array that is passed
		// into the next call, so the final argv carries every edit.
		String[] argv = comp.getControlPinsArgv();
		
		int result = JOptionPane.showConfirmDialog(this, panel, "Select Control Pins and Their Active Value",
    			JOptionPane.OK_CANCEL_OPTION);

		if(result == JOptionPane.OK_OPTION) {
			CompNode cn;
			change = false;
			argv = addControlPin("clk", clkcb, clkbg, argv, comp);
			argv = addControlPin("CS", cscb, csbg, argv, comp);
			argv = addControlPin("EN", encb, enbg, argv, comp);
			argv = addControlPin("DN", dwncb, dwnbg, argv, comp); 
			
			argv = addControlPin("SF", sftcb, sftbg, argv, comp);
			argv = addControlPin("LD", ldcb, ldbg, argv, comp);
			
			// DR follows SF. With SF checked, DR is added, removed or updated like the other pins.
			// With SF unchecked on a component that has SF, DR is removed and a rebuild is forced.
			if(sftcb.isSelected()) {
				argv = addControlPin("DR", dircb, dirbg, argv, comp);
			} else if(comp.isControlPinPresent("SF")){
				argv = comp.removeControlPin(argv, "DR");
				change = true;
			}
			// The new component keeps the id, position, names, delay and pin counts, with 0 passed
			// in the slot after the delay. It replaces the old one in the circuit's component
			// list.
			if(change) {
				cn = CompNode.createComponent(comp.getId(), comp.getX(), comp.getY(), 
						comp.getName(), comp.getUserName(), comp.getTpd(), 0, 
						comp.getInputPinsCount(), comp.getOutputPinsCount(), 
						argv);
				circuit.deleteComponent(comp);
				circuit.getComponents().add(cn);
				Global.current.repaint();
			}
		}
	}

	/**
	 * Builds one row: the checkbox plus HI, LO, RE and FE radio buttons in the given group, so at
	 * most one level is chosen. If the component already has this pin, the row starts checked,
	 * with the button whose text matches the pin's active value, ignoring case.
	 */
	private JPanel addCheckBox(JCheckBox checkBox, ButtonGroup group) {
		checkBox.setBackground(Color.GREEN);
		String str = checkBox.getText();
		JPanel child = new JPanel(new FlowLayout(FlowLayout.LEFT));
		child.add(checkBox);
		JRadioButton hi = new JRadioButton("HI");
		JRadioButton lo = new JRadioButton("LO");
		JRadioButton re = new JRadioButton("RE");
		JRadioButton fe = new JRadioButton("FE");
		group.add(hi);
		group.add(lo);
		group.add(re);
		group.add(fe);
		child.add(hi);
		child.add(lo);
		child.add(re);
		child.add(fe);
		if(comp.isControlPinPresent(str)) {
			checkBox.setSelected(true);
			Value val = comp.getPinByPinDisplayName(str).getActiveValue();
			Enumeration<AbstractButton> buttons = group.getElements();
			while(buttons.hasMoreElements()) {
				AbstractButton button = buttons.nextElement();
				if(button.getText().equalsIgnoreCase(val.toString()))
					button.setSelected(true);
			}
		}
		return child;
	}
	
	/**
	 * Reads the chosen level from the group and falls back to "LO" when no button is selected. A
	 * checked box for an absent pin adds the pin, and an unchecked box for a present pin removes
	 * it; both set change. A checked box for a present pin only updates that pin's active value in
	 * place, with no rebuild. For example, if EN is present as HI and the user keeps it checked
	 * but picks FE, the pin becomes FE and change stays as it was.
	 */
	private String[] addControlPin(String str, JCheckBox checkBox, ButtonGroup group, String[] argv, CompNode comp) {
		if(checkBox == null || group == null)
			return argv;
		String level = null;
		AbstractButton button;
		Enumeration<AbstractButton> buttons = group.getElements();
		while(buttons.hasMoreElements()) {
			button = buttons.nextElement();
			if(button.isSelected()) {
				level = button.getText();
			}
		}
		if(level == null) {
			level = "LO";
		}
		if(checkBox.isSelected() && !comp.isControlPinPresent(str)) {
			argv = comp.addControlPin(argv, str, level);
			change = true;
		} else if(comp.isControlPinPresent(str) && !checkBox.isSelected()) {
			argv = comp.removeControlPin(argv, str);
			change = true;
		} else if(checkBox.isSelected()) {
			Pin p = comp.getPinByPinDisplayName(str);
			p.setActiveValue(Value.valueOf(level));
		}
		return argv;
	}

	/**
	 * A count of -1 marks that count as not editable, so its label and field are left out and its
	 * modifiedValue slot stays null. newInputOutputPinCount interprets the edited text. A null
	 * result means no rebuild; otherwise the component is recreated with the returned input and
	 * output counts and its current control pins.
	 */
	private void menuProperties(CompNode comp) {
		ArrayList<Object> list = new ArrayList<Object>();

		Object[] message = null;
		String modifiedValue[] = new String[2];

		int pins[] = comp.getPinsCount();

		String textFieldMessage[] = comp.getMenuMessages();
		CompNode cn;
		JTextField input[] = new JTextField[2];
		if (pins[0] != -1) {
			input[0] = new JTextField();
			input[0].setText(Integer.toString(pins[0]));
			list.add(textFieldMessage[0]);
			list.add(input[0]);
		}
		if (pins[1] != -1) {
			input[1] = new JTextField();
			input[1].setText(Integer.toString(pins[1]));
			list.add(textFieldMessage[1]);
			list.add(input[1]);
		}
		message = list.toArray();

		int option = JOptionPane.showConfirmDialog(this, message,
				"Modify the Required Parameters",
				JOptionPane.OK_CANCEL_OPTION);

		if (option == JOptionPane.OK_OPTION) {

			modifiedValue[0] = null;
			modifiedValue[1] = null;
			if (pins[0] != -1)
				modifiedValue[0] = input[0].getText();
			if (pins[1] != -1)
				modifiedValue[1] = input[1].getText();
			Integer[] value = comp.newInputOutputPinCount(modifiedValue);
			
			if(value != null) {
				cn = CompNode.createComponent(comp.getId(), comp.getX(), comp.getY(), 
						comp.getName(), comp.getUserName(), comp.getTpd(), 0, 
						value[0], value[1], 
						comp.getControlPinsArgv());
				circuit.deleteComponent(comp);
				circuit.getComponents().add(cn);
				Global.current.repaint();
			}
		}
	}

}
