package calnodor.hw;

/**
 * Drives the connected wire; without a wire hi and lo do nothing.
 */
public class OutPin {

    private Wire wire;

    public void connectWire(Wire wire) {
        this.wire = wire;
    }

    public void hi() {
        if (wire != null) {
            wire.hi(this);
        }
    }

    public void lo() {
        if (wire != null) {
            wire.lo(this);
        }
    }

}
