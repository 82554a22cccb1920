/*
 * Models a signal line with one driving output pin and any number of input pins. Only the attached
 * output pin can change the level. Only a real change from low to high, or back, is logged and
 * passed to the input pins in attachment order, so a repeated hi or lo does nothing.
 */
package calnodor.hw;

import java.util.Vector;

public class Wire extends CanLog {

    /**
     * The line starts low, so a first lo call does nothing.
     */
    private boolean level = false;
    private OutPin outPin;
    private Vector<InPin> inPins = new Vector<InPin>();

    public Wire() {
    }

    public Wire(OutPin out, InPin in) {
        connectOutputPin(out);
        connectInputPin(in);
    }

    public boolean level() {
        return level;
    }

    public void connectOutputPin(OutPin pin) {
        pin.connectWire(this);
        outPin = pin;
    }

    public void disconnectOutputPin(OutPin pin) {
        pin.connectWire(null);
        outPin = null;
    }

    public void connectInputPin(InPin pin) {
        pin.connectWire(this);
        inPins.add(pin);
    }

    public void disconnectInputPin(InPin pin) {
        pin.connectWire(null);
        inPins.remove(pin);
    }

    public void hi(OutPin pin) {
        // A pin other than the attached output is ignored, so only the driver can change the
        // level.
        if (pin == outPin) {
            if (!level) {
                level = true;
                log(level);
                for (int i = 0; i < inPins.size(); i++) {
                    InPin ip = inPins.get(i);
                    ip.hi();
                }
            }
        }
    }

    public void lo(OutPin pin) {
        if (pin == outPin) {
            if (level) {
                level = false;
                log(level);
                for (int i = 0; i < inPins.size(); i++) {
                    InPin ip = inPins.get(i);
                    ip.lo();
                }
            }
        }
    }

}
