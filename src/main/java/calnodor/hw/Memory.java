/*
 * Word storage that a device serves over its buses. A subclass first latches the address from the
 * address bus, then either puts the stored word on the data bus or stores the word taken from the
 * data bus. Each access is reported to optional loggers as address, data and operation, and to an
 * optional inspector. Writes mark cells dirty and rebuild the row listing of written cells, and
 * later reads look up their row in that listing.
 */
package calnodor.hw;

import calnodor.qw.Format;
import calnodor.qw.QwAsm;

import java.util.Hashtable;
import java.util.Vector;

public abstract class Memory extends BusConnected {

    private int address;
    private int data;
    private final int size;
    private int[] storage;
    /**
     * Runs parallel to storage and flags each cell written since the last clear.
     */
    private boolean[] dirty;
    private Logger[] loggers;
    private Inspector inspector;
    /**
     * Maps a cell index to its row in the latest listing. It is filled only by writes made while
     * an inspector is set.
     */
    private Hashtable<Integer, Integer> table = new Hashtable<Integer, Integer>();

    public Memory(int size) {
        this.size = size;
        this.storage = new int[size];
        this.dirty = new boolean[size];
    }

    public void clear() {
        table.clear();
        for (int a = 0; a < size; a++) {
            storage[a] = 0;
            dirty[a] = false;
        }
    }

    protected void getAddress() {
        address = readAddress();
    }

    protected void read() {
        // The address wraps modulo the size, so with 65536 cells address 65540 reads cell 4.
        data = storage[address % size];
        writeData(data);
        log("read");
        updateInspectorRead(address);
    }

    protected void write() {
        data = readData();
        storage[address % size] = data;
        dirty[address % size] = true;
        log("write");
        updateInspectorWrite(address);
    }

    public void setLoggers(Logger[] loggers) {
        this.loggers = loggers;
    }

    private void log(String op) {
        // Only exactly three loggers get output, as address, data and operation; any other count
        // logs nothing.
        if (loggers != null && loggers.length == 3) {
            loggers[0].log(Format.hex(address));
            loggers[1].log(Format.hex(data));
            loggers[2].log(op);
        }
    }

    public void setInspector(Inspector insp) {
        this.inspector = insp;
    }

    /**
     * Rebuilds the list of all written cells in address order and records the row of each; with
     * cells 2 and 9 written, 9 maps to row 1, also when 2 was written after 9.
     */
    private void updateInspectorWrite(int addr) {
        if (inspector != null) {
            Vector<Object> v = new Vector<Object>();
            int r = 0;
            for(int a=0;a<dirty.length;a++) {
                if (dirty[a]) {
                    table.put(a, r);
                    r++;
                    v.add(new Info(a));
                }
            }
            // The keys are cell indices, so only an address below the size can find a row.
            Integer i = table.get(addr);
            if (i != null) {
                inspector.inspect(v, i);
            }
        }
    }

    private void updateInspectorRead(int addr) {
        if (inspector != null) {
            // A cell never written while an inspector was set has no row, and its read is not
            // reported.
            Integer i = table.get(addr);
            if (i != null) {
                inspector.inspect(i);
            }
        }
    }

    /**
     * Copies one cell's word when the listing is built and formats it on demand as verbatim code
     * or as hex data, as the inspector asks.
     */
    private class Info {

        private String dataS;
        private int address;
        private int data;

        public Info(int addr) {
            address = addr;
            data = storage[addr % size];
        }

        public String toString() {
            dataS = Format.hex(address) + " : ";
            if (inspector != null && inspector.showsVerbatimCode()) {
                dataS += QwAsm.verbatim(data);
            } else {
                dataS += "Data[" + Format.hex(data) + "]";
            }
            return dataS;
        }

    }

}
