package calnodor.hw;

import calnodor.qw.Format;

/**
 * Holds the last value written; every write is logged in hex.
 */
public class Bus extends CanLog {

    private int value;

    public void write(int value) {
        this.value = value;
        log(Format.hex(value));
    }

    public int read() {
        return value;
    }

}
