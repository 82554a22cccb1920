package calnodor.hw;

import calnodor.gui.CPUSystem;
import calnodor.qw.Format;
import calnodor.qw.KnowsQw;
import calnodor.qw.QwAsm;

/**
 * Four-phase CPU: each rising clock edge runs the next phase, Fetch, Decode, Execute or Store.
 * The program is fetched from the ROM over the iread wire; data and the stack live in the RAM,
 * reached over the read and write wires. Writing register IO prints the value on the IO logger,
 * reading it asks the user for a number.
 */
public class CPU extends BusConnected implements KnowsQw {

    private static final String[] PHASES = { "Fetch", "Decode", "Execute", "Store" };

    private XTal xtal;
    private OutPin readPin = new OutPin();
    private OutPin writePin = new OutPin();
    private OutPin iReadPin = new OutPin();
    private InPin clockPin = new InPin(new PinListener() {
        public void hi() {
            tick();
        }

        public void lo() {
        }
    });
    private InPin resetPin = new InPin(new PinListener() {
        public void hi() {
            reset();
        }

        public void lo() {
        }
    });

    private int[] registers = new int[REGISTERS];
    private int phase;
    private long cycles;
    private volatile boolean stopped;
    /**
     * The decoded fields of IR, the source register values that Decode read, and the result that
     * Store writes into register A when hasResult is set.
     */
    private int op, a, b, c, k, valueA, valueB, valueC, result;
    private boolean hasResult;

    private Logger[] regLoggers;
    private Logger[] controlLoggers;
    private Logger[] aluLoggers;
    private Logger ioLogger;
    private Logger stackLogger;

    /**
     * The clock is kept to stop it when the CPU halts.
     */
    public CPU(XTal xtal) {
        this.xtal = xtal;
    }

    public OutPin getReadPin() {
        return readPin;
    }

    public OutPin getWritePin() {
        return writePin;
    }

    public OutPin getIReadPin() {
        return iReadPin;
    }

    public InPin getClockPin() {
        return clockPin;
    }

    public InPin getResetPin() {
        return resetPin;
    }

    public void setRegLoggers(Logger[] loggers) {
        regLoggers = loggers;
    }

    public void setControlLoggers(Logger[] loggers) {
        controlLoggers = loggers;
    }

    public void setALULoggers(Logger[] loggers) {
        aluLoggers = loggers;
    }

    public void setIOLogger(Logger logger) {
        ioLogger = logger;
    }

    public void setStackLogger(Logger logger) {
        stackLogger = logger;
    }

    /**
     * True from END or a division by zero until the next reset; meanwhile the clock is ignored.
     */
    public boolean stopped() {
        return stopped;
    }

    /**
     * Runs Decode, Execute and Store of the word at once, as if it had been fetched; the phase
     * stays where it was.
     */
    public void fakeOneInstruction(int word) {
        set(IR, word);
        decode();
        execute();
        store();
        logControl(QwAsm.verbatim(word));
    }

    private void tick() {
        if (!stopped) {
            cycles++;
            int p = phase;
            phase = (phase + 1) % PHASES.length;
            switch (p) {
            case 0: fetch(); break;
            case 1: decode(); break;
            case 2: execute(); break;
            default: store();
            }
            logControl(QwAsm.verbatim(registers[IR]));
        }
    }

    private void reset() {
        for (int i = 0; i < REGISTERS; i++) {
            set(i, 0);
        }
        set(SP, 0x10000);
        phase = 0;
        cycles = 0;
        stopped = false;
        if (stackLogger != null) {
            stackLogger.log(true);
        }
        logControl("");
    }

    private void fetch() {
        set(IR, read(iReadPin, registers[PC]));
        set(PC, registers[PC] + 1);
    }

    /**
     * Splits IR into its fields and reads only the registers the instruction uses as sources, so
     * that IO asks for input only when it is read.
     */
    private void decode() {
        int ir = registers[IR];
        op = ir >>> 24;
        a = (ir >> 20) & 0xF;
        b = (ir >> 16) & 0xF;
        c = ir & 0xF;
        k = ir & 0xFFFF;
        switch (op) {
        case ADD: case SUB: case MUL: case DIV: case MOD: case AND: case ORO:
        case SLT: case SGT: case SEQ:
            valueB = get(b);
            valueC = get(c);
            break;
        case NOT: case CPY: case ILO:
            valueB = get(b);
            break;
        case IST:
            valueA = get(a);
            valueB = get(b);
            break;
        case JPZ: case JNZ: case STO: case PSH: case INC: case DEC:
            valueA = get(a);
            break;
        }
    }

    private void execute() {
        hasResult = false;
        switch (op) {
        case END: halt(); break;
        case ADD: alu(valueB + valueC); break;
        case SUB: alu(valueB - valueC); break;
        case MUL: alu(valueB * valueC); break;
        case DIV: case MOD:
            if (valueC == 0) {
                if (ioLogger != null) {
                    ioLogger.log("Division by zero");
                }
                halt();
            } else {
                alu(op == DIV ? valueB / valueC : valueB % valueC);
            }
            break;
        case AND: alu(valueB & valueC); break;
        case ORO: alu(valueB | valueC); break;
        case NOT: alu(valueB == 0 ? 1 : 0); break;
        case SLT: alu(valueB < valueC ? 1 : 0); break;
        case SGT: alu(valueB > valueC ? 1 : 0); break;
        case SEQ: alu(valueB == valueC ? 1 : 0); break;
        case CPY: result(valueB); break;
        case JMP: set(PC, k); break;
        case JPZ: if (valueA == 0) set(PC, k); break;
        case JNZ: if (valueA != 0) set(PC, k); break;
        case LOD: result(read(readPin, k)); break;
        case STO: writeRAM(k, valueA); break;
        case IMM: result((short) k); break;
        case CAL: push(registers[PC]); set(PC, k); break;
        case RET: set(PC, pop()); break;
        case PSH: push(valueA); break;
        case POP: result(pop()); break;
        case TOP: result(read(readPin, registers[SP])); break;
        case INC: alu(valueA + 1); break;
        case DEC: alu(valueA - 1); break;
        case ILO: result(read(readPin, valueB)); break;
        case IST: writeRAM(valueB, valueA); break;
        }
    }

    private void store() {
        if (hasResult) {
            set(a, result);
            if (a == IO && ioLogger != null) {
                ioLogger.log(result);
            }
        }
    }

    /**
     * The clock is stopped first, so whoever sees the CPU stopped sees the clock stopped too.
     */
    private void halt() {
        xtal.stop();
        stopped = true;
    }

    private void result(int value) {
        result = value;
        hasResult = true;
    }

    private void alu(int value) {
        result(value);
        if (aluLoggers != null) {
            aluLoggers[0].log(QwAsm.getInstruction(op));
            aluLoggers[1].log(Format.hex(value));
        }
    }

    private int get(int register) {
        if (register == IO) {
            set(IO, CPUSystem.getInt());
        }
        return registers[register];
    }

    private void set(int register, int value) {
        registers[register] = value;
        if (regLoggers != null) {
            regLoggers[register].log(Format.hex(value));
        }
    }

    /**
     * Puts the address on the bus and pulses the pin: the iread pin reads the ROM, the read pin
     * the RAM.
     */
    private int read(OutPin pin, int address) {
        writeAddress(address & 0xFFFF);
        pin.hi();
        pin.lo();
        return readData();
    }

    private void writeRAM(int address, int value) {
        writeAddress(address & 0xFFFF);
        writeData(value);
        writePin.hi();
        writePin.lo();
    }

    private void push(int value) {
        set(SP, registers[SP] - 1);
        writeRAM(registers[SP], value);
        if (stackLogger != null) {
            stackLogger.log(value);
        }
    }

    private int pop() {
        int value = read(readPin, registers[SP]);
        set(SP, registers[SP] + 1);
        if (stackLogger != null) {
            stackLogger.log(false);
        }
        return value;
    }

    /**
     * Shows the phase the next clock edge runs (or Stopped), the instruction and the cycle count.
     */
    private void logControl(String instruction) {
        if (controlLoggers != null) {
            controlLoggers[0].log(stopped ? "Stopped" : PHASES[phase]);
            controlLoggers[1].log(instruction);
            controlLoggers[2].log(cycles);
        }
    }

}
