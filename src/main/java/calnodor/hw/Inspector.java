/*
 * Receives a listing of memory cells and a row on writes, and a row alone on reads.
 */
package calnodor.hw;

import java.util.Vector;

public interface Inspector {

    public void inspect(Vector<Object> infos, int index);
    public void inspect(int address);
    public boolean showsVerbatimCode();

}
