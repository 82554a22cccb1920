package calnodor.hw;

/**
 * Passes the level changes of its wire on to one listener.
 */
public class InPin {

    private PinListener listener;
    private Wire wire;

    public InPin(PinListener listener) {
        this.listener = listener;
    }

    public void connectWire(Wire wire) {
        this.wire = wire;
    }

    public void hi() {
        listener.hi();
    }

    public void lo() {
        listener.lo();
    }

}
