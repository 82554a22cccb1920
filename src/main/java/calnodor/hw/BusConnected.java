/*
 * Gives a device an optional address bus and an optional data bus, each attached and detached on
 * its own. Reads and writes reach a bus only while it is attached, so with no bus a write is
 * dropped.
 */
package calnodor.hw;

public abstract class BusConnected {

    private Bus addressBus;
    private Bus dataBus;

    public void connectDataBus(Bus data) {
        this.dataBus = data;
    }

    public void connectAddressBus(Bus addr) {
        this.addressBus = addr;
    }

    public void disconnectDataBus() {
        this.dataBus = null;
    }

    public void disconnectAddressBus() {
        this.addressBus = null;
    }

    public int readData() {
        // -1 is what a read returns while no data bus is attached.
        int d = -1;
        if (dataBus != null) {
            d = dataBus.read();
        }
        return d;
    }

    public int readAddress() {
        int d = -1;
        if (addressBus != null) {
            d = addressBus.read();
        }
        return d;
    }

    public void writeData(int d) {
        if (dataBus != null) {
            dataBus.write(d);
        }
    }

    public void writeAddress(int a) {
        if (addressBus != null) {
            addressBus.write(a);
        }
    }

}
