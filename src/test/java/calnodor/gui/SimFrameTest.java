/*
 * Builds the main window once, on the event thread, then checks its labels, ROM inspector, parser
 * dialog, editor and speed slider through private fields and methods. All tests share that one
 * frame and board, so a program loaded or a clock speed set in one test is still there for the
 * next. The slider test therefore sets the speed back to 10000, the 5.0 Hz the first test expects.
 */
package calnodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import calnodor.hw.CPUTest;
import calnodor.hw.MainBoard;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the main window as the start builds it; private parts are reached by reflection.
 */
public class SimFrameTest {

    /**
     * Set once in start and never rebuilt, so state carries over between tests.
     */
    private static SimFrame frame;
    private static MainBoard board;

    @BeforeClass
    public static void start() throws Exception {
        // invokeAndWait returns only after main has finished on the event thread, so the frame is
        // built before the lookups below; the argument 14 is the font size the first test checks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CPUSystem.main(new String[] { "14" });
            }
        });
        frame = CPUSystem.getFrame();
        board = (MainBoard) field(frame, "mainBoard");
    }

    /**
     * Searches the object's class, then each superclass in turn, so inherited private fields are
     * found; a name declared nowhere ends with getSuperclass giving null and a
     * NullPointerException on the next lookup.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /**
     * Points the frame's fileName at a temporary file of these lines, then calls its private
     * loadFile with both flags false and returns its boolean.
     */
    private static boolean load(String... lines) throws Exception {
        Field name = SimFrame.class.getDeclaredField("fileName");
        name.setAccessible(true);
        name.set(frame, CPUTest.programFile(lines));
        Method m = SimFrame.class.getDeclaredMethod("loadFile", boolean.class, boolean.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(frame, false, false);
    }

    /**
     * Depth first; a LoggerLabel is collected, but its own children are not searched.
     */
    private static void labels(Component c, List<LoggerLabel> found) {
        if (c instanceof LoggerLabel) {
            found.add((LoggerLabel) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                labels(child, found);
            }
        }
    }

    @Test
    public void startShowsTheBoardWithItsValues() throws Exception {
        assertTrue(frame.isShowing());
        assertEquals(14, CPUSystem.getFontSize());
        List<LoggerLabel> found = new Vector<LoggerLabel>();
        labels(frame, found);
        // 14 matches the 14 register names, and 3 and 2 match the control and ALU logger arrays
        // the CPU indexes, plus two groups of 3; each label must be empty or laid out with a real
        // height.
        assertEquals(14 + 3 + 2 + 3 + 3, found.size());
        for (LoggerLabel l : found) {
            assertTrue(l.getText().isEmpty() || l.getHeight() > 0);
        }
        // Register 8 is SP, which reset sets to 0x10000; 5.0 Hz is what XTal.speed logs for 10000
        // mHz.
        assertEquals("00010000", ((LoggerLabel) ((CPUPanel) field(frame, "cpuPanel"))
            .getRegLoggers()[8]).getText());
        assertEquals("5.0 Hz", ((JLabel) field(field(frame, "xLogger"), "label")).getText());
        assertNotNull(SimFrame.class.getResource("help.html"));
    }

    @Test
    public void loadBurnsTheProgramAndTheInspectorShowsItAsSource() throws Exception {
        // The comment line is skipped and lower-case end is accepted, so two words are burned: IMM
        // is opcode 18 = 0x12 and R1 goes in bits 23-20, giving 12100005.
        assertTrue(load("IMM R1 5", "# comment", "end"));
        Object inspector = field(frame, "romInspector");
        // The two assertions show the first click switching the list to source text and the second
        // switching it back to raw data.
        JList<?> list = (JList<?>) field(inspector, "list");
        ((JButton) field(inspector, "verbB")).doClick();
        assertEquals("00000001 : END", list.getModel().getElementAt(1).toString());
        ((JButton) field(inspector, "verbB")).doClick();
        assertEquals("00000000 : Data[12100005]", list.getModel().getElementAt(0).toString());
        // A step is four clock edges, and only Fetch uses the bus for IMM, so the buses still show
        // address 0 and the word read from it.
        board.step();
        assertEquals("12100005", ((JLabel) field(field(frame, "dBusLogger"), "label")).getText());
        assertEquals("00000000", ((JLabel) field(field(frame, "aBusLogger"), "label")).getText());
        Object rom = board.getROM();
        // FOO is an unknown instruction, so the load fails and the board keeps the ROM it had.
        assertFalse(load("IMM R1 5", "FOO"));
        assertSame(rom, board.getROM());
    }

    @Test
    public void parserAnalysesAndExecutesOneLine() throws Exception {
        // Element 0 of logDialogs is the one-line parser.
        Object parser = ((Object[]) field(frame, "logDialogs"))[0];
        JTextField input = (JTextField) field(parser, "input");
        JButton exec = (JButton) field(parser, "execB");
        // Lower case and the comma are accepted, and 0x10 is 16, so the word is opcode 0x12, R2 =
        // 2 in bits 23-20, B = 0 and K = 0x0010.
        input.setText("imm r2, 0x10");
        input.postActionEvent();
        assertEquals("IMM R2 16", ((JTextField) field(parser, "outputVer")).getText());
        assertEquals("12200010", ((JTextField) field(parser, "outputHex")).getText());
        assertEquals("00010010 0010 0000 0000000000010000",
            ((JTextField) field(parser, "outputBin")).getText());
        exec.doClick();
        assertEquals("00000010", ((LoggerLabel) ((CPUPanel) field(frame, "cpuPanel"))
            .getRegLoggers()[2]).getText());
        // IMM needs a register and a constant, so with one operand parsing fails, the hex output
        // is cleared and Execute is disabled.
        input.setText("imm r2");
        input.postActionEvent();
        assertEquals("", ((JTextField) field(parser, "outputHex")).getText());
        assertFalse(exec.isEnabled());
    }

    @Test
    public void editorSaveReportsAFileThatCannotBeWritten() throws Exception {
        // Each save runs on its own thread while the test polls every 50 ms, up to 100 times, for
        // the JOptionPane it raises.
        final SimFrame.EditDialog editor = (SimFrame.EditDialog) field(frame, "editDialog");
        File dir = Files.createTempDirectory("edit").toFile();
        // A directory that does not exist and /dev/full, where every write fails for lack of
        // space, must both report the file name.
        for (final String name : new String[] { dir + "/none/prog.txt", "/dev/full" }) {
            Thread save = new Thread(new Runnable() {
                public void run() {
                    editor.saveFile(name);
                }
            });
            save.start();
            JOptionPane pane = null;
            for (int i = 0; i < 100 && pane == null; i++) {
                Thread.sleep(50);
                pane = CPUTest.showingPane();
            }
            assertNotNull(name, pane);
            assertTrue(pane.getMessage().toString().startsWith("Could not save: " + name));
            ((JDialog) pane.getTopLevelAncestor()).dispose();
            save.join(5000);
        }
    }

    @Test
    public void sliderRetimesTheRunningClock() throws Exception {
        // JMP 0 loops forever, so the clock keeps running until it is stopped.
        assertTrue(load("JMP 0"));
        board.run();
        JSlider slider = (JSlider) field(frame, "slider");
        // 500.0 Hz is 1,000,000 mHz by XTal.speed's rule, and the clock is retimed without
        // stopping.
        slider.setValue(30001);
        assertTrue(board.getXTal().isRunning());
        assertEquals("500.0 Hz", ((JLabel) field(field(frame, "xLogger"), "label")).getText());
        slider.setValue(10000);
        board.stop();
        assertEquals("5.0 Hz", ((JLabel) field(field(frame, "xLogger"), "label")).getText());
    }

}
