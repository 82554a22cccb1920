/*
 * Wires a crystal, a CPU, 64 KiB of RAM and an optional ROM onto one shared address bus and one
 * shared data bus. Separate wires carry the CPU's read and write lines to the RAM, and an
 * instruction-read wire goes to whichever ROM is inserted. Run, step and stop all act on the
 * crystal, which drives the CPU through the clock wire. Reset stops the crystal and pulses the CPU
 * reset pin, and run resets first when the CPU reports it has stopped.
 */
package calnodor.hw;

public class MainBoard {

    // Main Board with
    //
    // - Clock
    // - Processor
    // - Memory
    // - Reset button
    //
    // Reads/Writes to & from memory

    private RAM ram = new RAM(64*1024);

    private ROM rom;
    /**
     * The constructor replaces this starting speed with the one it is given.
     */
    private XTal xtal = new XTal(500*1000);
    private CPU cpu = new CPU(xtal);
    private OutPin resetP = new OutPin();

    private Wire rW = new Wire(cpu.getReadPin(), ram.getReadPin());
    private Wire wW = new Wire(cpu.getWritePin(), ram.getWritePin());
    private Wire iW = new Wire();
    private Wire cW = new Wire(xtal.getClockPin(), cpu.getClockPin());
    private Bus aB = new Bus();
    private Bus dB = new Bus();

    public MainBoard(int mHz) {
        // the wire attaches itself to both pins
        new Wire(resetP, cpu.getResetPin());
        ram.connectDataBus(dB);
        ram.connectAddressBus(aB);
        cpu.connectDataBus(dB);
        cpu.connectAddressBus(aB);
        // Until a ROM is inserted, this wire has only its output side, so instruction reads reach
        // no memory.
        iW.connectOutputPin(cpu.getIReadPin());
        xtal.speed(mHz);
    }

    public void run() {
        if (cpu.stopped()) {
            reset();
        }
        xtal.start();
    }

    public boolean stopped() {
        return cpu.stopped();
    }

    public void stop() {
        xtal.stop();
    }

    public void step() {
        xtal.step();
    }

    public void reset() {
        xtal.stop();
        resetP.hi();
        resetP.lo();
    }

    public void speed(int mHz) {
        // The crystal is stopped and restarted only if it was running, so a stopped board stays
        // stopped after a speed change.
        boolean wasRunning = xtal.isRunning();
        if (wasRunning) {
            xtal.stop();
        }
        xtal.speed(mHz);
        if (wasRunning) {
            xtal.start();
        }
    }

    public void insertROM(ROM rom) {
        this.rom = rom;
        rom.connectDataBus(dB);
        rom.connectAddressBus(aB);
        iW.connectInputPin(rom.getReadPin());
    }

    public ROM removeROM() {
        ROM result = this.rom;
        if (rom != null) {
            rom.disconnectDataBus();
            rom.disconnectAddressBus();
            iW.disconnectInputPin(rom.getReadPin());
            rom = null;
        }
        return result;
    }

    public XTal getXTal() {
        return this.xtal;
    }

    public CPU getCPU() {
        return this.cpu;
    }

    public Wire getReadWire() {
        return this.rW;
    }

    public Wire getWriteWire() {
        return this.wW;
    }

    public Wire getIReadWire() {
        return this.iW;
    }

    public Wire getClockWire() {
        return this.cW;
    }

    public Bus getAddressBus() {
        return this.aB;
    }

    public Bus getDataBus() {
        return this.dB;
    }

    public Memory getRAM() {
        return this.ram;
    }

    /**
     * Returns null while no ROM is inserted.
     */
    public Memory getROM() {
        return this.rom;
    }

}
