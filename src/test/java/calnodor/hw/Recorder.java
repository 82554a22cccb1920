/*
 * Test logger that turns every logged string, int, long or boolean into text and appends it to a
 * synchronized list, so a test can check the whole sequence or only the latest entry.
 */
package calnodor.hw;

import java.util.List;
import java.util.Vector;

/**
 * Test logger: keeps every value it is given as text.
 */
public class Recorder implements Logger {

    public final List<String> all = new Vector<String>();

    public static Recorder[] array(int n) {
        Recorder[] r = new Recorder[n];
        for (int i = 0; i < n; i++) {
            r[i] = new Recorder();
        }
        return r;
    }

    public String last() {
        // Gives null instead of throwing when nothing has been logged yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public void log(String msg) {
        all.add(msg);
    }

    public void log(int i) {
        all.add(String.valueOf(i));
    }

    public void log(long l) {
        all.add(String.valueOf(l));
    }

    public void log(boolean b) {
        all.add(String.valueOf(b));
    }

}
