package calnodor.hw;

/**
 * A ROM that a burner can write: when the burn pin goes hi, the data bus value is stored at the
 * bus address.
 */
public class EPROM extends ROM {

    private InPin burnPin = new InPin(new PinListener() {
        public void hi() {
            getAddress();
            write();
        }

        public void lo() {
        }
    });

    public EPROM(int size) {
        super(size);
    }

    public InPin getBurnPin() {
        return burnPin;
    }

}
