/*
 * A lookup-table component: a map from input value to output value decides each new output, and it
 * can be set directly, read from a file or loaded from a saved drawing. The same pairs are also
 * kept as parallel in and out arrays, which getColumn exposes as columns 1 and 2 and saveData
 * writes back. An input with no entry leaves the output unchanged.
 */
package Parts;

import Base.Global;
import Base.Reader;
import Base.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Simple extends CompNode {

    class Table extends HashMap<Integer, Integer> {

        public Map m = new HashMap();
    }
    private Table table;
    private int[] in;
    private int[] out;

    public Simple(int nId, String nName, int tpd, int resetValue, int inQty, int outQty, String... argv) {
        super(nId, nName, CompType.COMP, tpd, resetValue, inQty, outQty, argv);
    }

    public Simple(int id, int inQty, int outQty, String... argv) {
        this(id, "Simple", 0, 0, inQty, outQty, argv);
    }

    /**
     * Builds the map only when both arrays are present and tval is non-empty, pairing key[i] with
     * tval[i], where a repeated key keeps its last value. The arrays are stored as the columns in
     * every case, and key must be at least as long as tval.
     */
    public void setTable(int[] key, int[] tval) {
        if (tval != null && key != null) {
            if (tval.length > 0) {
                table = new Table();
                for (int i = 0; i < tval.length; i++) {
                    table.put(key[i], tval[i]);
                }
            }
        }
        in = key;
        out = tval;
    }

    public Table getTable() {
        return table;
    }

    @Override
    public int getTableCount() {
        // Two columns while a table exists, none otherwise.
        if (table != null) {
            return 2;
        } else {
            return 0;
        }

    }

    @Override
    public int[] getColumn(int c) {
        if (table != null) {
            if (c == 1) {
                return in;
            } else if (c == 2) {
                return out;
            }
        }
        return null;
    }

    @Override
    public int calcNewOutputValue(int inputValue) {
        // Example: with the pair 3 -> 7, input 3 yields 7, and input 4 returns the current output
        // value unchanged.
        Integer it;
        int temp = getOutputValue();
        if (table != null) {
            it = table.get(inputValue);
            if (it != null) {
                temp = it.intValue();
            }
        }
        return temp;
    }

    /**
     * File lines are "in out" pairs up to a line reading END. On any error, or with no pairs, the
     * previous table is kept.
     */
    @Override
    public void loadFile(String fileName) {

        ArrayList<Integer> i = new ArrayList<>();
        ArrayList<Integer> o = new ArrayList<>();
        String[] token;
        String lineRead;
        Reader inFile = null;
        try {
            inFile = Global.getReader(fileName);
            lineRead = inFile.readLine().trim();

            // Each line before END must hold two integers separated by a single space; a bad line
            // ends in the catch block with nothing changed.
            while (!lineRead.equalsIgnoreCase("END")) {
                token = lineRead.split(" ");
                i.add(Integer.parseInt(token[0].trim()));
                o.add(Integer.parseInt(token[1].trim()));
                lineRead = inFile.readLine().trim();
            }

            inFile.close();

        } catch (Exception e) {
            // The reader is closed on failure too, if it was opened.
            if (inFile != null) {
                inFile.close();
            }
            Global.displaySb ("Error Loading File. " + fileName);
            Global.error("Simple 160 - Error Loading File. " + fileName + " - " + e.getMessage());
            return;
        }
        if (i.isEmpty()) {
            return;
        }
        in = new int[i.size()];
        out = new int[o.size()];
        for (int index = 0; index < i.size(); index++) {
            in[index] = i.get(index);
            out[index] = o.get(index);
        }
        setTable(in, out);
    }

    /**
     * Writes the "Data n" header that loadComponentFromFile reads, then the n "in out" rows as
     * loaded, repeated inputs included.
     */
    @Override
    public void saveData(Writer outFile) {
        String S = " ";

        if (table != null) {
            outFile.println("Data" + S + in.length);
            for (int i = 0; i < in.length; i++) {
                outFile.println(in[i] + S + out[i]);
            }
        } else {
            // Without a table, a count of 0 is written, which loadData treats as nothing to read.
            outFile.println("Data" + S + 0);

        }
    }

    @Override
    public void loadData(Reader inFile, int count) {
        String[] token;
        String lineRead;
        String S = " ";
        try {
            // A count of 0, or a row that does not parse, leaves the current table as it is.
            if (count > 0) {
                // These local arrays shadow the fields; setTable stores them into the fields once
                // every row has parsed.
                int[] in = new int[count];
                int[] out = new int[count];
                for (int i = 0; i < count; i++) {
                    lineRead = inFile.readLine().trim();
                    token = lineRead.split(S);
                    in[i] = Integer.parseInt(token[0].trim());
                    out[i] = Integer.parseInt(token[1].trim());
                }
                setTable(in, out);
            }

        } catch (Exception e) {
            Global.displaySb("Error Loading Data File for " + getName());
            Global.error("Simple 217 - Error Loading Data File for " + getName() + " - " + e.getMessage());
        }
    }
}
