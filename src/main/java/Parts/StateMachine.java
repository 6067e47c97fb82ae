/*
 * Models a clocked state machine as a lookup table of rows, each holding an input value, a current
 * output value and a next output value. Rows come from setTable directly, from a data file through
 * loadFile, or from a saved design through loadData. Both loaders end by setting the output to the
 * first row's output. calcNewOutputValue pairs the current input with the current output and looks
 * up the next output, keeping the present output when no row matches. The raw row arrays are kept
 * beside the map so getColumn and saveData can return the rows in their original order.
 */
package Parts;

import Base.Global;
import Base.Reader;
import Base.Writer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class StateMachine extends CompNode {

  /**
   * A map holding a single input-to-output pair serves as a KeyTable key. HashMap's equals and
   * hashCode compare only the mappings, so two separate Table objects holding the same pair find
   * the same row, and the field m plays no part in that comparison.
   */
  class Table extends HashMap<Integer, Integer> {
    public Map m = new HashMap();
  }

  /**
   * Maps each input/output pair key to the next output value.
   */
  class KeyTable extends HashMap<Table, Integer> {
    public Map kt = new HashMap();
  }

  private KeyTable table;
  private int[] in;
  private int[] out;
  private int[] next;

  private static String[] menuItems = {
    "Name", "Number", "Tpd", "Load", "Reset Value", "Properties",
    "Control Pins"
  };
  private static String[] controlPins = { "CS", "EN", "clk" };

  public StateMachine(
    final int nId, String nName,
    final int tpd, final int resetValue,
    final int inQty, final int outQty,
    final String... argv
  ) {
    super(
      nId, nName, CompType.COMP, tpd, resetValue,
      inQty, outQty, argv
    );
    menuItemsList = menuItems;
    controlPinsList = controlPins;
    menuMessages = new String[] { "Number of Input Pins : ",
                                  "Number of Output Pins : " };
  }

  public StateMachine(
    final int id, final int resetValue,
    final int inQty, final int outQty,
    final String... argv
  ) {
    this(
      id, "StateMachine", 0, resetValue,
      inQty, outQty, argv
    );
  }

  /**
   * Gives one input pin, one output pin, a reset value of 0, and the extra arguments "clk" and
   * "RE".
   */
  public StateMachine(final int id) {
    this(
      id, 0, 1, 1, new String[] { "clk", "RE" }
    );
  }

  public String dataFileExtension() { return Global.CYCLIC_FILE_EXT; }

  public String contextMenuMessage() {
    return "State Machine Data Files";
  }

  /**
   * Both counts as asked.
   */
  public void calculateNewInputOutputPinCount(final Integer[] qty) { }

  public int[] getPinsCount() {
    int[] temp = new int[2];
    temp[0] = getInputPinsCount();
    temp[1] = getOutputPinsCount();
    return temp;
  }

  public void setTable(
    final int[] in,
    final int[] out,
    final int[] nout
  ) {
    // Only as many rows as the shortest array are entered into the map; lengths 4, 3 and 5 give 3
    // rows. All three arrays are still stored whole.
    int size1 = in.length;
    int size2 = out.length;
    int size3 = nout.length;
    int small = size1;
    if (small > size2) { small = size2; }
    if (small > size3) { small = size3; }
    // With a zero-length array, the previous map is kept, but the arrays below are replaced.
    if (small > 0) {
      table = new KeyTable();
      for (int i = 0; i < small; i++) {
        Table key = new Table();
        key.put(in[i], out[i]);
        // A repeated input/output pair replaces the earlier row's next value, so the last such row
        // wins in the map.
        table.put(key, nout[i]);
      }
    }
    this.in = in;
    this.out = out;
    this.next = nout;
  }

  public KeyTable getTable() { return table; }

  public int getTableCount() {
    // Returns the number of columns, not rows: in, out and next.
    if (table != null) { return 3; }
    return 0;
  }

  /**
   * Columns are numbered from 1: 1 is in, 2 is out, 3 is next. Any other number, or having no
   * table, gives null.
   */
  public int[] getColumn(final int c) {
    if (table != null) {
      if (c == 1) { return in; }
      if (c == 2) { return out; }
      if (c == 3) { return next; }
    }
    return null;
  }

  public void reset() {
    int temp;
    if (out != null) {
      // Reset goes back to the first row's output, or to 0 when no rows have been set.
      temp = out[0];
    } else {
      temp = 0;
    }
    setOutputValue(temp);
  }

  public int calcNewOutputValue(final int inputValue) {
    int temp = getOutputValue();
    if (table != null) {
      if (table.size() > 0) {
        // With the row "1 0 2", an input of 1 and an output of 0 build the key {1=0}, and the
        // result is 2. A pair with no row returns the current output unchanged.
        Table key = new Table();
        int v = getInputValue();
        key.put(v, getOutputValue());
        Integer i = table.get(key);
        if (i != null) { temp = i.intValue(); }
      }
    }
    return temp;
  }

  /**
   * Each line is "in out next", separated by single spaces, up to a line reading "END". Any parse
   * error, a missing END or a file with no rows keeps the previous data.
   */
  public void loadFile(final String fileName) {
    ArrayList<Integer> i = new ArrayList<Integer>();
    ArrayList<Integer> o = new ArrayList<Integer>();
    ArrayList<Integer> n = new ArrayList<Integer>();
    Scanner inFile = null;
    try {
      inFile = new Scanner(new File(fileName));
      String lineRead = inFile.nextLine().trim();
      String[] token = null;
      while (! lineRead.equals("END")) {
        token = lineRead.split(" ");
        i.add(Integer.parseInt(token[0].trim()));
        o.add(Integer.parseInt(token[1].trim()));
        n.add(Integer.parseInt(token[2].trim()));
        lineRead = inFile.nextLine().trim();
      }
      inFile.close();
    } catch (Exception e) {
      // The scanner is also closed on the failure path before the error is reported.
      if (inFile != null) { inFile.close(); }
      Global.displaySb(
        "Error Loading State Machine Data File. " + fileName
      );
      Global.error(
        "StateMachine 237 - Error Loading State Machine Data File. " +
        fileName + " - " + e.getMessage()
      );
      return;
    }
    if (i.isEmpty()) { return; }
    in = new int[i.size()];
    out = new int[o.size()];
    next = new int[n.size()];
    for (int index = 0; index < i.size(); index++) {
      in[index] = i.get(index);
      out[index] = o.get(index);
      next[index] = n.get(index);
    }
    setTable(in, out, next);
    // The machine starts from the first row's output.
    setOutputValue(out[0]);
  }

  /**
   * Writes "Data N" and then the N rows as loaded, the layout loadData reads back with count N.
   */
  public void saveData(Writer outFile) {
    String S = " ";
    if (table != null) {
      outFile.println("Data" + S + in.length);
      for (int i = 0; i < in.length; i++) {
        outFile.println(in[i] + S + out[i] + S + next[i]);
      }
    } else {
      // With no table, a count of 0 is written, so loadData reads no rows back.
      outFile.println("Data" + S + 0);
    }
  }

  /**
   * A count of zero or less, or a row that does not parse, leaves the current data untouched.
   */
  public void loadData(Reader inFile, final int count) {
    try {
      if (count > 0) {
        // These local arrays shadow the fields, so the fields change only through setTable once
        // every row has parsed.
        int[] in = new int[count];
        int[] out = new int[count];
        int[] next = new int[count];
        for (int i = 0; i < count; i++) {
          String lineRead = inFile.readLine().trim();
          String[] token = lineRead.split(" ");
          in[i] = Integer.parseInt(token[0].trim());
          out[i] = Integer.parseInt(token[1].trim());
          next[i] = Integer.parseInt(token[2].trim());
        }
        setTable(in, out, next);
        setOutputValue(out[0]);
      }
    } catch (Exception e) {
      Global.displaySb("Error Loading State Machine File. ");
      Global.error(
        "StateMachine 302 - " +
        "Error Loading State Machine File - " +
        e.getMessage()
      );
    }
  }

}
