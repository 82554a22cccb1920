package calnodor.hw;

/**
 * Passes the level changes of its wire on to one listener.
 */
public class InPin {

    private PinListener listener;

    public InPin(PinListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps no reference: the wire drives the pin, never the other way round.
     */
    public void connectWire(Wire wire) {
    }

    public void hi() {
        listener.hi();
    }

    public void lo() {
        listener.lo();
    }

}
