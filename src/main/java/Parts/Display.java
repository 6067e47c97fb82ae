/*
 * A seven-input output component that, while its LD control pin is enabled, appends each input
 * value as a character to a text window. The window is a hidden inner JFrame created with the
 * component; toggle shows or hides it, and the binary flag switches its text between characters
 * and numeric codes.
 */
package Parts;

import Base.Global;
import Base.MPoint;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Display extends CompNode {

    private CRT crt;
    boolean binary = false;

    private static String menuItems[] = {"Name", "Number", "Data Type"};

    /**
     * Ignores every argument but the id, so reflective loading through this long constructor gets
     * the same fixed pins.
     */
    public Display(int id, String name, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        this(id);
    }

    public Display(int nId) {
        super(nId, "Display", CompType.OUT, 0, 0, 7, 0, "LD", "RE");
        this.setDisplayName("Display");
        crt = new CRT();
        this.menuItemsList = menuItems;
    }

    public boolean isBinary() {
        return binary;
    }

    public void setBinary(boolean b) {
        this.binary = b;
    }

    @Override
    public void toggle(MPoint p) {
        // The window's own state is read, since its close button hides it without this toggle.
        if (crt.isVisible()) {
            crt.setVisible(false);
        } else {
            crt.setVisible(true);
        }
    }

    @Override
    public int calcNewOutputValue(int inputValue) {
        // when LD is enabled, the input value is written to the display as a character
        if (isControlPinEnabled("LD")) {
            // An input of -1 writes nothing; any other value is cast to char and appended.
            if (inputValue != -1) {
                crt.add((char) inputValue);
            }
        }
        // The component has no outputs, so 0 is returned.
        return 0;
    }

    class CRT extends JFrame {

        JTextArea textArea;

        public CRT() {

            this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            ImageIcon img = new ImageIcon(Global.getIconImage("Win"));
            this.setIconImage(img.getImage());
            this.setTitle("Display");
            this.setSize(300, 300);

            textArea = new JTextArea(30, 20);
            textArea.setLineWrap(true);
            textArea.setBackground(Color.BLACK);
            textArea.setForeground(Color.WHITE);
            JScrollPane scrollPane = new JScrollPane(textArea);
            textArea.setEditable(false);

            this.add(scrollPane);
        }

        /**
         * In binary mode the character code is written followed by a space, so input 65 shows "65
         * "; otherwise it shows "A". The caret then moves to the end so the view scrolls to the
         * newest text.
         */
        public void add(char ch) {
            String str;
            if (binary) {
                Integer i = (int) ch;
                str = i.toString();
                str = str + " ";
            } else {
                str = String.valueOf(ch);
            }
            textArea.append(str);
            textArea.setCaretPosition(textArea.getDocument().getLength());
        }
    }
}
