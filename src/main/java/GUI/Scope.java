/*
 * Plots the values of the circuit's probe components in a Swing window as a scrolling timing
 * diagram. initialize collects the PB components from Global.circuit, sorts them by display number
 * and shows their names. It then starts a thread on Global.simWindow whose run loop posts addData
 * to the event thread once per sample. addData builds one space-separated row, passes it through
 * the start, stop and count triggers, and appends kept rows to the shared data list that DigiScope
 * paints. The menu bar clears, saves, loads and prints that data, and sets the triggers and the
 * sample rate.
 */
package GUI;

import Base.DLDFileFilter;
import Base.Global;
import Base.Utility;

import Parts.CompNode;
import Parts.CompType;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Scope extends JFrame implements Runnable {
    /**
     * Opened by "Save Data" for each save and closed once the rows and "END" have been written.
     */
    public static PrintStream simFile = null; // File to store simulation data.
    /**
     * Set on every pass of the run loop and cleared when the loop ends or the window closes;
     * initialize reads it together with thread to decide whether a new sampling thread is needed.
     */
    public static volatile boolean scopeThreadRunning = false;
    DigiScope scope;
    /**
     * One name per probe, in the same order as the values in each row; read by NamePanel, the
     * trigger dialog and "Save Data", and set to null by DigiScope.clear.
     */
    volatile ArrayList<String> dataName;
    /**
     * Kept sample rows, each a space-separated string of "1", "0" or "Z" per probe; created by the
     * DigiScope constructor, appended only through DigiScope.add.
     */
    volatile ArrayList<String> data;
    JScrollPane scroll;
    /**
     * Samples per second, set from the Sample Rate menu; run sleeps 1000 / speed ms between
     * samples.
     */
    private int speed = 1;
    JPanel namePanel;
    /**
     * The thread that owns sampling; run keeps looping only while this still refers to it, so
     * setting it to null or replacing it ends the older loop.
     */
    public static volatile Thread thread = null;
    /**
     * The three trigger flags are enabled by the Trigger menu; record says whether addData is
     * currently keeping rows.
     */
    boolean startTrigger = false, stopTrigger = false, countTrigger = false, record = false;
    /**
     * Patterns with one token per probe, "1", "0" or "X" for don't care, matched against rows by
     * compare.
     */
    String startValue, stopValue;
    /**
     * countValue is the number of rows to keep in counter mode; count is how many have been kept
     * so far.
     */
    int countValue = 0, count = 0;
    /**
     * done is set when the stop or count trigger ends a recording and blocks further rows while
     * any trigger is set.
     */
    boolean done = false, stop = false;
    /**
     * PB components in ascending display number order; value i of every row comes from element i.
     */
    volatile ArrayList<CompNode> probeList;
    Color backGround = Color.BLACK;
    /**
     * Colour of 1 and 0 lines; printScope switches it to black while printing.
     */
    Color waveColor = Color.GREEN;

    public Scope() {
        ImageIcon img = new ImageIcon(Global.getIconImage("Win"));
        setIconImage(img.getImage());
        
        setVisible(true);
        setTitle("Simulation ");
        setJMenuBar(new MenuBar());

        namePanel = new NamePanel();
        getContentPane().add(namePanel, BorderLayout.WEST);

        scope = new DigiScope();
        scroll = new JScrollPane(scope, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(scroll, BorderLayout.CENTER);

        setSize(300, 300);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) 
            { 
                // After this, addData finds Global.simWindow null and appends nothing, and the loop
                // in run ends, since this window's thread is no longer the sampling thread.
                Global.simWindow.dispose();
                Global.simWindow = null; 
                Scope.thread = null; 
                Scope.scopeThreadRunning = false; 
            }
        });
    }

    /**
     * Clears the old rows and trigger progress, rebuilds the probe list and name list from the
     * circuit, and starts sampling if no thread is active.
     */
    public void initialize() {
        clear();
        setVisible(true);
        dataName = new ArrayList();
        probeList = new ArrayList();

        // Without a current circuit or its components, the lists stay empty and no thread starts.
        if (Global.current != null && Global.circuit.getComponents() != null) {

            for (CompNode cn : Global.circuit.getComponents()) {
                if (cn.getType() == CompType.PB ) {
                    probeList.add(cn);
                }
            }
            
            if(probeList != null)
            {
                // Names are added after sorting so that name i labels the same probe that produces
                // value i in each row.
                sortProbe(probeList);
                for (CompNode cn : probeList) 
                {
                    dataName.add(cn.getDisplayName());
                }
            }
            
            // Also sizes the name panel and the scope height to the number of probes.
            setDataName(dataName);

            // Start the sampling thread if it is not already running
            if (thread == null || !scopeThreadRunning) 
            {
                // The new thread becomes the owner that run checks on each pass.
                thread = new Thread(Global.simWindow);
                thread.start();
            }
        }
    }

    /**
     * Exchange sort in place by ascending getDisplayNumber, touching only PB entries; other
     * entries keep their positions. Numbers 3, 1, 2 become 1, 3, 2 after the first swap at i = 0,
     * then 1, 2, 3 at i = 1. Equal numbers are never swapped.
     */
    public static void sortProbe(ArrayList<CompNode> list)
    {
        if(list !=null)
        {
            for(int i = 0; i < list.size(); i++)
            {
                CompNode cn = list.get(i);
                
                if(cn.getType() == CompType.PB)
                {
                     for(int j = i+1; j <list.size(); j++)
                     {
                         CompNode next = list.get(j);
                         if(next.getType() == CompType.PB)
                         {
                             if(cn.getDisplayNumber() > next.getDisplayNumber())
                             {
                                 // cn is replaced by the smaller element, so the remaining j
                                 // compare against the new minimum for position i.
                                 CompNode temp = cn;
                                 cn = next;
                                 next = temp;
                                 list.set(j, next);
                                 list.set(i, cn);
                             }
                         }
                     }
                }
            }
        }
    }
    
    /**
     * One sample per pass. The delay is 1000 / speed ms, so speed 1 samples every 1000 ms and
     * speed 10 every 100 ms. speed only takes menu values 1 to 10, so the division never sees
     * zero. The loop ends once this is no longer the sampling thread, as after Stop or closing
     * the window. Each sample is taken and plotted on the event thread, which also paints, clears
     * and saves the data.
     */
    @Override
    public void run() {
        while (Global.sim && thread == Thread.currentThread()) {
            scopeThreadRunning = true;
            // While paused the thread polls every 250 ms and samples nothing; ownership is not
            // checked again until the pause ends.
            while (Global.pause)
                try { Thread.sleep(250); }
                catch (Exception e){   }
            // The row is built and stored on the event thread, the same thread that paints, clears
            // and saves data.
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                addData();
            }});
            try { Thread.sleep(1000 / speed);}
            catch (Exception e){   }           
        }
        scopeThreadRunning = false;
    }

    /**
     * Matches a row against a trigger pattern token by token, with "X" in the pattern matching
     * anything. "1 X 0" matches "1 Z 0" and "1 1 0" but not "0 1 0"; "1 X" never matches "1 0 0"
     * because the token counts differ. A null on either side gives false.
     */
    public boolean compare(String s1, String s2) {
        if (s1 == null || s2 == null) return false;

        String token1[] = s1.trim().split(" ");
        String token2[] = s2.trim().split(" ");

        int size = token1.length;
        if (size != token2.length) return false;

        for (int i = 0; i < size; i++) {
            if (!token1[i].equals("X")) {
                if (!token1[i].equals(token2[i])) return false;
            }
        }
        return true;
    }

    /**
     * Stores the start pattern and enables the start trigger in one step.
     */
    public void setStartValue(String val) {
        startValue = val;
        startTrigger = true;
    }

    public void removeStartTrigger() {
        startTrigger = false;
    }

    /**
     * Stores the stop pattern and enables the stop trigger in one step.
     */
    public void setStopValue(String val) {
        stopValue = val;
        stopTrigger = true;
    }

    public void removeStopTrigger() {
        stopTrigger = false;
    }

    /**
     * Builds one row in probeList order. A probe whose output value is -1 gives "Z"; otherwise its
     * input value is used. Three probes might give "1 Z 0".
     */
    public void addData() {
        if (Global.simWindow != null && probeList != null) {
            String para = "";
            for (CompNode cn : probeList) {
                if (cn.getOutputValue() == -1) {
                    para += " " + "Z";
                } else {
                    para += " " + cn.getInputValue();
                }

            }
            // trim removes the space that comes before the first value.
            addData(para.trim());
            Global.simWindow.repaint();
        }
    }

    /**
     * Trigger state machine. With no trigger set, every row is kept. Without a start trigger,
     * recording begins at once. Once done is set, nothing more is kept until clear or "Clear Data"
     * resets it.
     */
    public void addData(String row) {
        if (startTrigger || stopTrigger || countTrigger) {
            // With only a stop or count trigger, recording begins at the first row unless an
            // earlier recording has already finished.
            if (!startTrigger && !done) {
                record = true;
            }
            // The row that matches the start value is itself kept, because record is already true
            // when the check at the end runs, and it counts as the first of the counter's values.
            if (startTrigger && !record && !done) // start trigger set and not yet recording
            {
                if (compare(startValue, row)) {
                    record = true;
                    count++;
                }
            } else if (stopTrigger && record)// if there is a stop trigger.
            {
                if (compare(stopValue, row))// if the line matches the stop trigger. Halt
                {
                    record = false;
                    // record is cleared first, so the check at the end does not add the stopping
                    // row a second time.
                    scope.add(row); // add the final value
                    done = true;
                }
            } else if (countTrigger && record) {
                // The row that makes countValue is the last one kept.
                if (countValue <= count + 1) {
                    // Example with countValue 3 and no start trigger: row 1 gives 3 <= 1 false and
                    // count 1, row 2 gives count 2, and row 3 gives 3 <= 3, so it is kept as the
                    // third and last row.
                    record = false;
                    scope.add(row); // add the final value
                    done = true;
                } else {
                    record = true;
                    count++;
                }
            }
            if (record) {
                scope.add(row);
            }
        } else {
            // No trigger is set, so every row is kept and done is ignored.
            scope.add(row);
        }
    }

    public void setDataName(ArrayList<String> names) {
        scope.setDataName(names);
    }

    /**
     * Resets the rows and trigger progress and removes the names; the trigger flags and patterns
     * are kept.
     */
    public void clear() {
        scope.clear();
    }

    /**
     * Draws the probe names down the left side, one per WAVE_GAP, beside the matching DigiScope
     * row.
     */
    class NamePanel extends JPanel {

        public void NamePnel() {
            this.setSize(50, 300);
        }

        @Override
        public void paintComponent(Graphics g) {
            // The first baseline is at WAVE_GAP, as in DigiScope.paintComponent, so name i lines
            // up with wave row i.
            int y = Global.WAVE_GAP;
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;

            g2.setColor(Color.BLACK);
            // The original font is restored after drawing, because the Graphics object is passed
            // on to other painting.
            Font temp = g2.getFont();
            Font font = new Font(GlobalView.nameFont, Font.BOLD, 12);
            g2.setFont(font);
            if (dataName != null) {
                for (String name : dataName) {
                    g2.drawString(name, 5, y);
                    y += Global.WAVE_GAP;
                }
            }
            g2.setFont(temp);
        }
    }

    /**
     * Paints each kept row as one WAVE_WIDTH wide column, with one waveform per probe stacked
     * WAVE_GAP apart.
     */
    class DigiScope extends JPanel {

        /**
         * Tokens of the column being painted and of the column before it; comparing the two gives
         * the vertical edges.
         */
        String[] para;
        String[] oldPara = null;
        /**
         * Preferred width and height of the panel, kept apart from the local x and y used while
         * painting.
         */
        int x = 65, y = Global.WAVE_GAP;

        Stroke oldStroke;
        /**
         * Dashes of 5 px drawn and 5 px skipped, used for Z values.
         */
        float[] dashLine = {5, 5, 5, 5};
        Stroke dashStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashLine, 0f);

        public DigiScope() {
            this.setLayout(null);
            this.setBackground(Color.BLACK);

            data = new ArrayList();
        }

        /**
         * Height is rows times WAVE_GAP, so 4 probes give 4 * WAVE_GAP; the name panel gets the
         * same height with a width of 50.
         */
        public void setDataName(ArrayList<String> names) {
            dataName = names;
            if (dataName != null) {
                y = dataName.size() * Global.WAVE_GAP;
                namePanel.setPreferredSize(new Dimension(50, y));
                namePanel.revalidate();
                this.repaint();
            }
        }

        /**
         * Appends a row, widens the panel to size * WAVE_WIDTH + 50 so that every column fits
         * after the 2 px start, and moves the horizontal scroll bar to the newest column.
         */
        public void add(String row) {
            data.add(row);
            x = data.size() * Global.WAVE_WIDTH + 50;
            scroll.getHorizontalScrollBar().setValue(data.size() * Global.WAVE_WIDTH);
            this.setPreferredSize(new Dimension(x, y));
            this.revalidate();
            this.repaint();
        }

        /**
         * Resets the recording progress so triggers start over; the trigger flags and patterns are
         * left unchanged.
         */
        public void clear() {
            data.clear();
            dataName = null;
            done = false;
            record = false;
            count = 0;
            namePanel.repaint();
            this.repaint();
        }

        /**
         * Prints the diagram on a single page. The colours are set to black on white only while
         * painting the page and are restored afterwards.
         */
        public void printScope() {
            PrinterJob pj = PrinterJob.getPrinterJob();
            pj.setJobName(" Print Timing Diagram ");

            pj.setPrintable(new Printable() {
                @Override
                public int print(Graphics pg, PageFormat pf, int pageNum) {
                    // Only page 0 exists; every column is drawn onto that page.
                    if (pageNum > 0) {
                        return Printable.NO_SUCH_PAGE;
                    }
                    Graphics2D g2 = (Graphics2D) pg;
                    g2.translate(pf.getImageableX(), pf.getImageableY());
                    DigiScope.this.setBackground(Color.WHITE);
                    waveColor = Color.BLACK;
                    DigiScope.this.paintComponent(g2);
                    waveColor = Color.GREEN;
                    DigiScope.this.setBackground(Color.BLACK);
                    return Printable.PAGE_EXISTS;
                }
            });
            // Cancelling the print dialog leaves nothing queued.
            if (!pj.printDialog()) {
                return;
            }

            try {
                pj.print();
            } catch (PrinterException ex) {
                // A printer failure is reported both on the status bar and in the error log.
                Global.displaySb("ERROR: Printing." + ex.getMessage());
                Global.error("Scope 439 - ERROR: Printing - "+ex.getMessage());
            }
        }

        /**
         * Paints column i at x = 2 + i * WAVE_WIDTH, with probe j on a baseline at (j + 1) *
         * WAVE_GAP. A 1 is drawn WAVE_HEIGHT above the baseline, and a 0 or Z on it. A vertical
         * edge marks a change from 0 or Z to 1, or from 1 to 0 or Z, and only when the previous
         * column has the same number of tokens. Rows "0", "1", "1", "0" draw low, a rise then
         * high, high, and a fall then low. Any other token leaves its slot blank but still moves y
         * down.
         */
        @Override
        public void paintComponent(Graphics g) {
            int x = 2, y = Global.WAVE_GAP;
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            // The first column has no column before it in this paint.
            oldPara = null;

            // The colour is set on every paint because printScope swaps waveColor.
            g2.setColor(waveColor);

            String s;

            // With no rows only the background is painted.
            if (data == null || data.size() == 0) {
                return;
            }

            for (int i = 0; i < data.size(); i++) {
                s = data.get(i);
                s = s.trim();

                y = Global.WAVE_GAP;
                para = s.split(" ");
                for (int j = 0; j < para.length; j++) {
                    if (para[j].equals("1")) {
                        if (oldPara != null && oldPara.length == para.length) {
                            if (oldPara[j].equals("0") || oldPara[j].equals("Z")) {
                                g2.drawLine(x, y - Global.WAVE_HEIGHT, x, y);
                            }
                        }
                        g2.drawLine(x, y - Global.WAVE_HEIGHT, x + Global.WAVE_WIDTH, y - Global.WAVE_HEIGHT); // 1
                    } else if (para[j].equals("0")) {
                        if (oldPara != null && oldPara.length == para.length) {
                            if (oldPara[j].equals("1")) {
                                g2.drawLine(x, y - Global.WAVE_HEIGHT, x, y);
                            }
                        }
                        g2.drawLine(x, y, x + Global.WAVE_WIDTH, y);    // 0
                    } else if (para[j].equals("Z")) {
                        // Z is drawn grey and dashed; the stroke and colour are restored
                        // afterwards so the next value is drawn solid in waveColor.
                        g2.setColor(Color.GRAY);
                        oldStroke = g2.getStroke();
                        g2.setStroke(dashStroke);
                        
                        if (oldPara != null && oldPara.length == para.length) {
                            if (oldPara[j].equals("1")) {
                                g2.drawLine(x, y - Global.WAVE_HEIGHT, x, y);
                            }
                        }
                        g2.drawLine(x, y, x + Global.WAVE_WIDTH, y);   // dashed low line for Z
                        
                        g2.setStroke(oldStroke);
                        g2.setColor(waveColor);
                    }
                    y += Global.WAVE_GAP;
                }
                // The column just drawn becomes the reference for the edges of the next column.
                oldPara = para;
                x += Global.WAVE_WIDTH;
            }
        }

    }

    /**
     * Builds the Data, Trigger and Sample Rate menus, all handled by actionPerformed, which
     * dispatches on the item text; renaming an item means changing its case label as well.
     */
    class MenuBar extends JMenuBar implements ActionListener {

        JMenuItem item;
        JMenu sampleMenu;

        public MenuBar() {
            // Data Menu
            JMenu dataMenu = new JMenu("Data");
            dataMenu.setMnemonic('D');
            add(dataMenu);

            // Trigger Menu
            JMenu triggerMenu = new JMenu("Trigger");
            triggerMenu.setMnemonic('T');
            add(triggerMenu);

            // Sample Rate Menu
            sampleMenu = new JMenu("Sample Rate");
            sampleMenu.setMnemonic('S');
            add(sampleMenu);

            // Items "1" to "10" set samples per second; the current rate is marked in red.
            for (int i = 1; i < 11; i++) {
                item = sampleMenu.add("" + i);
                if (speed == i) {
                    item.setBackground(Color.red);
                }
                item.addActionListener(this);
            }            
            item = dataMenu.add("Clear Data");
            item.addActionListener(this);
            item = dataMenu.add("Save Data");
            item.addActionListener(this);
            dataMenu.addSeparator();
            item = dataMenu.add("View Saved Data");
            item.addActionListener(this);         
            item = dataMenu.add("Print");
            item.addActionListener(this);

            // Trigger Menu Items
            item = triggerMenu.add("Set Start Trigger Value");
            item.addActionListener(this);
            item = triggerMenu.add("Disable Start Trigger");
            item.addActionListener(this);
            triggerMenu.addSeparator();
            item = triggerMenu.add("Set Stop Trigger Value");
            item.addActionListener(this);
            item = triggerMenu.add("Disable Stop Trigger");
            item.addActionListener(this);
            triggerMenu.addSeparator();
            item = triggerMenu.add("Set Value Counter Trigger");
            item.addActionListener(this);
            item = triggerMenu.add("Disable Counter Trigger");
            item.addActionListener(this);
            triggerMenu.addSeparator();
            item = triggerMenu.add("Reset All Trigger");
            item.addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String menuItem = e.getActionCommand();

            switch (menuItem) 
            {
                // Same reset as clear, except that the probe names stay, so the rows remain
                // labelled.
                case "Clear Data":
                    data.clear();
                    done = false;
                    record = false;
                    count = 0;
                    scope.repaint();
                    break;
                // Writes "Scope", the number of names, each name, each row and "END", one per
                // line. Probes A and B with rows "1 0" and "Z 1" give Scope, 2, A, B, 1 0, Z 1,
                // END.
                case "Save Data":
                {
                    JFileChooser chooser = new JFileChooser(Global.scopePath);

                    DLDFileFilter filter = new DLDFileFilter(Global.SCOPE_FILE_EXT, "Scope Data Files");
                    chooser.addChoosableFileFilter(filter);
                    chooser.setDialogTitle("Save Digital Scope File");
                    chooser.setAcceptAllFileFilterUsed(false);

                    int status = chooser.showSaveDialog(null);

                    if (status == JFileChooser.APPROVE_OPTION) // click save
                    {

                        File file = chooser.getSelectedFile();
                        String path = chooser.getSelectedFile().getAbsolutePath();
                        // The .scp extension is added only when the file name has no dot.
                        if (file.getName().contains(".")) {
                            file = new File(path);
                        } else {
                            file = new File(file + "." + Global.SCOPE_FILE_EXT);
                        }
                        try {
                            // No file is created when there are no rows.
                            if (data != null && data.size() != 0) {
                                simFile = new PrintStream(file);

                                simFile.println("Scope");
                                simFile.println(dataName.size());

                                for (String s : dataName) {
                                    simFile.println(s);
                                }

                                for (String s : data) {
                                    simFile.println(s.trim());
                                }

                                simFile.println("END");
                                simFile.close();
                            }
                        } catch (FileNotFoundException er) {
                            Global.error("Scope 532 Error Creating Simulation File. ");
                        }

                        // The separator is added to the directory so that it can be used as a path
                        // prefix.
                        Global.scopePath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
                    }
                    break;
                }
                // Reads the format written by "Save Data" and replaces the diagram with its
                // contents.
                case "View Saved Data":
                {
                    JFileChooser chooser = new JFileChooser(Global.scopePath);
                    DLDFileFilter filter = new DLDFileFilter(Global.SCOPE_FILE_EXT, "Scope Data Files");
                    chooser.addChoosableFileFilter(filter);
                    chooser.setDialogTitle("Open Digital Scope File");
                    chooser.setAcceptAllFileFilterUsed(false);
                    int status = chooser.showOpenDialog(null);
                    if (status == JFileChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        Scanner inFile = null;
                        try
                        {
                            String lineRead = "";
                            inFile = new Scanner(file);
                            lineRead = inFile.nextLine().trim(); // Scope

                            // A file whose first line is not "Scope" is rejected before anything
                            // is cleared.
                            if (!lineRead.equalsIgnoreCase("Scope"))
                                    {

                                        Global.displaySb("Not Valid Scope Data File. "+file.getName());
                                        Global.error("Not Valid Scope Data File - Scope 664 - "+file.getName());
                                        inFile.close();
                                        return;
                            }

                            // Clearing comes first, and the names are set before any row is added,
                            // so the height is right when the rows arrive.
                            clear();
                            lineRead = inFile.nextLine().trim();  // read the signal count
                            // This local count hides the trigger counter field of the same name.
                            int count = Integer.parseInt(lineRead);

                            dataName = new ArrayList(); 
                            for (int i = 0; i < count; i++) {
                                dataName.add(inFile.nextLine().trim());
                            }
                            scope.setDataName(dataName);
                            lineRead = inFile.nextLine().trim(); // first line of data

                            // Loaded rows go straight to scope.add and so skip the triggers.
                            while (!lineRead.equals("END")) {
                                scope.add(lineRead);
                                lineRead = inFile.nextLine().trim();
                            }
                            
                            inFile.close();
                        } catch (Exception er) {
                             // A short file or a bad count is reported; the rows read so far stay.
                             if (inFile != null) inFile.close();
                             Global.displaySb("Error Reading Simulation File. "+file.getName());
                             Global.error("Scope 575Error Reading Simulation File. ");
                        }

                        // The folder is remembered even when reading failed.
                        Global.scopePath = chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
                    }

                    break;
                }
                case "Print":
                {
                    scope.printScope();
                    break;
                }
                case "Set Start Trigger Value":
                {
                    // getValue returns null on cancel or when there are no names, which leaves the
                    // trigger unchanged.
                    String value = getValue(startValue);
                    if (value != null) {
                        startValue = value;
                        startTrigger = true;
                    }
                    break;
                }
                case "Set Stop Trigger Value":
                {
                    String value = getValue(stopValue);
                    if (value != null) {
                        stopValue = value;
                        stopTrigger = true;
                    }
                    break;
                }
                case "Set Value Counter Trigger":
                {
                    JTextField inputStr = new JTextField();
                    // The field is prefilled with the current target; text that is not numeric
                    // leaves the counter trigger unchanged.
                    inputStr.setText(Integer.toString(countValue));
                    Object message[] = { "Number of Values to Record : ", inputStr };
                    int option = JOptionPane.showConfirmDialog(MenuBar.this, message, "Number of Values to Record", JOptionPane.OK_CANCEL_OPTION);
                    if (option == JOptionPane.OK_OPTION && Utility.isNumeric(inputStr.getText())) {
                            countValue = Integer.parseInt(inputStr.getText());
                            countTrigger = true;
                    }
                    break;
                }
                // Only the flags are cleared. With no trigger set, addData keeps every row again,
                // even when done is still true.
                case "Reset All Trigger":
                {
                    startTrigger = false;
                    stopTrigger = false;
                    countTrigger = false;
                    break;
                }
                case "Disable Start Trigger":
                {
                    startTrigger = false;
                    break;
                }
                case "Disable Stop Trigger":
                {
                    stopTrigger = false;
                    break;
                }
                case "Disable Counter Trigger":
                {
                    countTrigger = false;
                    break;
                }
                default:
                    // The sample rate items land here; the new rate takes effect at the next sleep
                    // in run, and the menu is rebuilt to move the red mark.
                    if (Utility.isNumeric(menuItem)) {
                        speed = Integer.parseInt(menuItem);
                    }
                    sampleMenu.removeAll();
                    for (int i = 1; i < 11; i++) {
                        item = sampleMenu.add("" + i);
                        if (speed == i) {
                            item.setBackground(Color.red);
                        }
                        item.addActionListener(this);
                    }
                    break;
            }
        }

        /**
         * Shows one line of HI, LO and Don't Care buttons per probe and returns the chosen
         * pattern. For names A, B and C set to HI, Don't Care and LO it returns "1 X 0". The old
         * pattern preselects buttons only when its token count equals the number of names. A probe
         * left unselected adds no token, so the pattern then has fewer tokens than a row and
         * compare never matches it.
         */
        public String getValue(String value) {
            JPanel panel = new JPanel();
            String newValue = null;
            String token[] = null;

            if (value != null) {
                token = value.split(" ");
            }

            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            if (dataName != null) {
                int size = dataName.size();
                ButtonGroup bgs[] = new ButtonGroup[size];

                for (int i = 0; i < size; i++) {
                    if (value != null && token.length == size) {
                        bgs[i] = addValue(panel, dataName.get(i), token[i]);
                    } else {
                        bgs[i] = addValue(panel, dataName.get(i), " ");
                    }
                }

                int option = JOptionPane.showConfirmDialog(null, panel, "Set Values for Signals", JOptionPane.OK_CANCEL_OPTION);
                if (option == JOptionPane.OK_OPTION) {
                    newValue = "";

                    for (int i = 0; i < size; i++) {
                        String strName = getSelectedButtonText(bgs[i]);

                        if (strName != null) {
                            if (strName.equals("HI")) {
                                newValue += " " + "1";
                            } else if (strName.equals("Don't Care")) {
                                newValue += " " + "X";
                            } else {
                                newValue += " " + "0";
                            }
                        }

                    }
                    return newValue.trim();
                }
            }

            return null;
        }

        /**
         * Returns the label of the selected button in the group, or null when none is selected.
         */
        public String getSelectedButtonText(ButtonGroup buttonGroup) {
            for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) {
                AbstractButton button = buttons.nextElement();

                if (button.isSelected()) {
                    return button.getText();
                }
            }

            return null;
        }

        /**
         * Adds a line with the name and three grouped radio buttons; val "1", "0" or "X"
         * preselects HI, LO or Don't Care, and any other value, such as " ", selects none.
         */
        public ButtonGroup addValue(JPanel panel, String name, String val) {
            ButtonGroup bg = new ButtonGroup();
            JPanel child = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel label = new JLabel(name);
            label.setBackground(Color.GREEN);
            child.add(label);
            JRadioButton hi = new JRadioButton("HI");

            if (val.equals("1")) {
                hi.setSelected(true);
            }

            JRadioButton lo = new JRadioButton("LO");

            if (val.equals("0")) {
                lo.setSelected(true);
            }

            JRadioButton dn = new JRadioButton("Don't Care");
            if (val.equals("X")) {
                dn.setSelected(true);
            }

            bg.add(hi);
            bg.add(lo);
            bg.add(dn);

            child.add(hi);
            child.add(lo);
            child.add(dn);
            panel.add(child);

            return bg;
        }

    }
}
