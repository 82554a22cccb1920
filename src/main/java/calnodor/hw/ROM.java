package calnodor.hw;

/**
 * Read-only memory: when the read pin goes hi, the cell at the bus address goes onto the data bus.
 */
public class ROM extends Memory {

    private InPin readPin = new InPin(new PinListener() {
        public void hi() {
            getAddress();
            read();
        }

        public void lo() {
        }
    });

    public ROM(int size) {
        super(size);
    }

    public InPin getReadPin() {
        return readPin;
    }

}
