/*
 * Writes a loaded program into an inserted EPROM. The burner owns its address bus, data bus and
 * burn pin, attaches the EPROM to them on insertion and clears the chip. For each word of the
 * program it puts the index on the address bus and the word on the data bus, then pulses the burn
 * pin high and low. Load a program and insert an EPROM before calling burn.
 */
package calnodor.hw;

import calnodor.qw.QwAsm;

public class EPROMBurner extends CanLog {

    private EPROM eprom;
    private OutPin bP = new OutPin();
    private Wire bW = new Wire();
    private Bus aB = new Bus();
    private Bus dB = new Bus();
    private QwAsm qw = new QwAsm();

    public void insertEPROM(EPROM eprom) {
        this.eprom = eprom;
        eprom.connectDataBus(dB);
        eprom.connectAddressBus(aB);
        bW.connectOutputPin(bP);
        bW.connectInputPin(eprom.getBurnPin());
        eprom.clear();
    }

    public EPROM removeEPROM() {
        EPROM result = this.eprom;
        // With no EPROM inserted, this returns null and leaves the wiring as it is.
        if (eprom != null) {
            eprom.disconnectDataBus();
            eprom.disconnectAddressBus();
            bW.disconnectOutputPin(bP);
            bW.disconnectInputPin(eprom.getBurnPin());
            eprom = null;
        }
        return result;
    }

    public boolean load(String file) {
        return qw.open(file);
    }

    public void setLogger(Logger l) {
        super.setLogger(l);
        qw.setLogger(l);
    }

    public void burn() {
        log("Start burning EPROM");
        for(int i=0;i<qw.size();i++) {
            aB.write(i);
            dB.write(qw.getI(i));
            bP.hi();
            bP.lo();
        }
        log("Burning finished");
    }

}
