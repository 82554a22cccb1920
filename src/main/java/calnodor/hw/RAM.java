package calnodor.hw;

/**
 * Read and write memory: each pin acts on the bus address when it goes hi.
 */
public class RAM extends Memory {

    private InPin readPin = new InPin(new PinListener() {
        public void hi() {
            getAddress();
            read();
        }

        public void lo() {
        }
    });

    private InPin writePin = new InPin(new PinListener() {
        public void hi() {
            getAddress();
            write();
        }

        public void lo() {
        }
    });

    public RAM(int size) {
        super(size);
    }

    public InPin getReadPin() {
        return readPin;
    }

    public InPin getWritePin() {
        return writePin;
    }

}
