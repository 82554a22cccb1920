/*
 * Runs programs and single instructions on a MainBoard and checks the CPU only through what it
 * logs. Recorder objects are set as the register, control, IO and stack loggers, and reg reads a
 * register back from the last hex text its recorder got. Each test calls load first, which
 * connects the recorders and resets the CPU. exec skips the clock and Fetch, while board.step
 * gives four edges, one whole instruction. answer and showingPane reply to the dialogs that the
 * CPU's reads of IO bring up.
 */
package calnodor.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import calnodor.qw.QwAsm;
import calnodor.qw.QwRegister;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CPUTest implements QwRegister {

    /**
     * JUnit makes a new instance for each test, so every test gets its own board and recorders.
     */
    private MainBoard board = new MainBoard(1000000);
    private Recorder[] regs = Recorder.array(REGISTERS);
    private Recorder[] control = Recorder.array(3);
    private Recorder io = new Recorder();
    private Recorder stack = new Recorder();
    private QwAsm qw = new QwAsm();

    /**
     * Burns the program as File > Load program does, puts the EPROM on the board and resets.
     */
    private void load(String... lines) throws Exception {
        // 64 Ki cells cover the whole 16-bit range the CPU masks its addresses to.
        EPROMBurner burner = new EPROMBurner();
        burner.insertEPROM(new EPROM(64 * 1024));
        assertTrue(burner.load(programFile(lines)));
        burner.burn();
        board.insertROM(burner.removeEPROM());
        CPU cpu = board.getCPU();
        cpu.setRegLoggers(regs);
        cpu.setControlLoggers(control);
        cpu.setIOLogger(io);
        cpu.setStackLogger(stack);
        // Reset comes after the loggers are connected, so its zeroed registers, SP, cycle count
        // and stack mark are recorded before the first step.
        board.reset();
    }

    private int reg(int i) {
        // Parsed as a long and narrowed, because the hex text of a negative value has the top bit
        // set: FFFFFFD8 is 4294967256 as a long and -40 as an int, and Integer.parseInt would
        // reject it.
        return (int) Long.parseLong(regs[i].last(), 16);
    }

    private void exec(String... lines) {
        for (String line : lines) {
            // Decode, Execute and Store run at once with no fetch and no cycle counted, so PC
            // moves only when the instruction itself sets it.
            board.getCPU().fakeOneInstruction(qw.oneLineParse(line));
        }
    }

    /**
     * Answers the input dialogs in turn from another thread; the messages of the other dialogs
     * shown meanwhile are added to the list returned.
     */
    private static List<String> answer(final String... answers) {
        // Filled by the answering thread while the test reads it, so a synchronized Vector is
        // used.
        final List<String> messages = new Vector<String>();
        Thread t = new Thread(new Runnable() {
            public void run() {
                int i = 0;
                // The thread ends once every answer is used; dialogs that show after that stay
                // open.
                while (i < answers.length) {
                    final JOptionPane pane = showingPane();
                    if (pane == null) {
                        pause(20);
                    } else {
                        // An input dialog takes the next answer; any other dialog has its message
                        // recorded and is only confirmed.
                        final String a = pane.getWantsInput() ? answers[i++] : null;
                        if (a == null) {
                            messages.add(String.valueOf(pane.getMessage()));
                        }
                        try {
                            // Repeated, as the dialog clears its value when it is first shown.
                            while (pane.isShowing()) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        if (a != null) {
                                            pane.setInputValue(a);
                                        }
                                        pane.setValue(JOptionPane.OK_OPTION);
                                    }
                                });
                                pause(50);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
        // As a daemon, a thread still waiting for dialogs does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return messages;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A temporary source file holding these lines; its path.
     */
    public static String programFile(String... lines) throws IOException {
        // Deleted when the JVM exits; Files.write writes the lines in UTF-8, each followed by the
        // line separator.
        File f = File.createTempFile("prog", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), Arrays.asList(lines));
        return f.getPath();
    }

    public static JOptionPane showingPane() {
        // Returns the first showing window holding a JOptionPane, found depth first, or null when
        // none shows.
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                JOptionPane p = find(w);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static JOptionPane find(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane p = find(child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Stepped on the event thread, as Step 4 is, so the input dialog is answered only once it
     * shows.
     */
    @Test
    public void readmeExampleRunsToItsEnd() throws Exception {
        String readme = new String(Files.readAllBytes(Paths.get("README.md")), "UTF-8");
        // The program is the text between the first and second ``` fences of README.md.
        String program = readme.split("```")[1];
        load(program.split("\n"));
        // three is not a number, so the test expects one Wrong number format message before 3 is
        // accepted.
        List<String> messages = answer("three", "3");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                while (!board.stopped()) {
                    board.step();
                }
            }
        });
        assertEquals(Arrays.asList("3", "2", "1"), io.all);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Wrong number format"));
    }

    @Test
    public void stepRunStopAndRunAgainUntilEnd() throws Exception {
        // R1 counts up from -40, and the loop ends when INC makes it 0.
        load("IMM R1 -40", "INC R1", "JNZ R1 1", "END");
        board.step();
        assertEquals(-40, reg(R1));
        assertEquals(1, reg(PC));
        // After one step, the control shows Fetch as the next phase, the instruction still in IR,
        // and 4 cycles.
        assertEquals(Arrays.asList("Fetch", "IMM R1 -40", "4"), Arrays.asList(control[0].last(),
            control[1].last(), control[2].last()));
        board.run();
        Thread.sleep(100);
        // Stopped after 100 ms, R1 has moved but has not reached 0.
        board.stop();
        assertFalse(board.getXTal().isRunning());
        int r1 = reg(R1);
        assertTrue(r1 > -40 && r1 < 0);
        board.run();
        // Waits up to 500 times 10 ms for END; halting also stops the clock, so isRunning is
        // false.
        for (int i = 0; i < 500 && !board.stopped(); i++) {
            Thread.sleep(10);
        }
        assertTrue(board.stopped());
        assertFalse(board.getXTal().isRunning());
        assertEquals(0, reg(R1));
        board.reset();
        assertEquals(0, reg(R1));
        assertEquals(0x10000, reg(SP));
        assertEquals("0", control[2].last());
        assertEquals("true", stack.last());
    }

    @Test
    public void aluInstructions() throws Exception {
        load("END");
        // Worked values: -7 / 2 truncates to -3, and -7 % 2 keeps the dividend's sign, giving -1;
        // -7 is ...11111001, so AND 2 gives 0 and OR 2 gives ...11111011, which is -5.
        exec("IMM R1 -7", "IMM R2 2", "ADD R3 R1 R2", "SUB R4 R1 R2", "MUL R5 R1 R2",
            "DIV R6 R1 R2", "MOD R7 R1 R2", "AND RL R1 R2", "ORO TP R1 R2");
        assertEquals(Arrays.asList(-7, 2, -5, -9, -14, -3, -1, 0, -5), Arrays.asList(reg(R1),
            reg(R2), reg(R3), reg(R4), reg(R5), reg(R6), reg(R7), reg(RL), reg(TP)));
        // Registers keep the values above: NOT maps 0 to 1 and -7 to 0, INC takes R2 to 3, DEC
        // takes R0 to -1, and IMM sign-extends its 16-bit 0xFFFF to -1.
        exec("NOT R3 R0", "NOT R4 R1", "SLT R5 R1 R2", "SGT R6 R1 R2", "SEQ R7 R2 R2",
            "CPY RL R1", "INC R2", "DEC R0", "IMM TP 0xFFFF");
        assertEquals(Arrays.asList(1, 0, 1, 0, 1, -7, 3, -1, -1), Arrays.asList(reg(R3),
            reg(R4), reg(R5), reg(R6), reg(R7), reg(RL), reg(R2), reg(R0), reg(TP)));
        // Storing into IO logs the value; NOP has no result, and since exec never fetches, PC is
        // still 0.
        exec("CPY IO R2", "NOP");
        assertEquals(Arrays.asList("3"), io.all);
        assertEquals(0, reg(PC));
    }

    @Test
    public void jumpsFollowTheirCondition() throws Exception {
        load("END");
        // R0 is 0, so JNZ is not taken and JPZ is; after INC, R1 is 1, so only JNZ jumps, to
        // 65535, the largest K.
        exec("JMP 9");
        assertEquals(9, reg(PC));
        exec("JNZ R0 20", "JPZ R0 30");
        assertEquals(30, reg(PC));
        exec("INC R1", "JPZ R1 40", "JNZ R1 65535");
        assertEquals(65535, reg(PC));
    }

    @Test
    public void memoryAndStackUseTheRam() throws Exception {
        load("CAL 3", "IMM R3 9", "END", "IMM R1 7", "RET");
        final List<Integer> rows = new Vector<Integer>();
        board.getRAM().setInspector(new Inspector() {
            public void inspect(Vector<Object> infos, int index) {
            }

            public void inspect(int address) {
                rows.add(address);
            }

            public boolean showsVerbatimCode() {
                return false;
            }
        });
        // 32767 goes to address 200 and 300 to addresses 300 and 100, so the loads read them back;
        // 0xFFFF was never written and reads 0.
        exec("IMM R1 0x7FFF", "IMM R2 300", "STO R1 200", "IST R2 R2", "STO R2 100", "LOD R4 200",
            "ILO R5 R2", "LOD R6 0xFFFF");
        assertEquals(Arrays.asList(32767, 300, 0), Arrays.asList(reg(R4), reg(R5), reg(R6)));
        assertEquals(Arrays.asList(1, 2), rows);
        // PSH moves SP to 0xFFFF for 32767 and to 0xFFFE for 300; TOP reads 300 in place, and POP
        // returns SP to 0xFFFF and logs false after the reset's true.
        exec("PSH R1", "PSH R2", "TOP R7", "POP R4");
        assertEquals(Arrays.asList(300, 300, 0xFFFF), Arrays.asList(reg(R7), reg(R4), reg(SP)));
        assertEquals(Arrays.asList("true", "32767", "300", "false"), stack.all);
        board.reset();
        // CAL 3 pushes PC 1 and jumps, then IMM R1 7 runs, RET pops 1, IMM R3 9 runs, and END,
        // fetched from 2, leaves PC at 3 and SP at 0x10000.
        for (int i = 0; i < 5; i++) {
            board.step();
        }
        assertTrue(board.stopped());
        assertEquals(Arrays.asList(7, 9, 3, 0x10000), Arrays.asList(reg(R1), reg(R3),
            reg(PC), reg(SP)));
    }

    @Test
    public void divisionByZeroHaltsUntilReset() throws Exception {
        // R0 is 0, so the second step halts in Execute and logs to IO; the third step is ignored,
        // leaving R3 at 0 and PC at 2 from fetching MOD.
        load("IMM R1 4", "MOD R2 R1 R0", "INC R3");
        board.step();
        board.step();
        assertTrue(board.stopped());
        assertEquals(Arrays.asList("Division by zero"), io.all);
        board.step();
        assertEquals(0, reg(R3));
        assertEquals(2, reg(PC));
        // Reset clears the halt; a division by zero run through exec halts as well and logs a
        // second message.
        board.reset();
        assertFalse(board.stopped());
        exec("DIV R2 R1 R0");
        assertTrue(board.stopped());
        assertEquals(2, io.all.size());
    }

}
