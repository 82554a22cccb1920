/*
 * Tests the QwAsm assembler. Opening a program logs each bad line by number and ends with an
 * instruction count. One error makes the open fail. Single lines parse to 32-bit words, which
 * print back as canonical source or grouped binary. Constants parse in decimal, hex, octal and
 * binary.
 */
package calnodor.qw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calnodor.hw.CPUTest;
import calnodor.hw.Recorder;

import java.util.Arrays;

import org.junit.Test;

public class QwAsmTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty assembler and
     * log.
     */
    private QwAsm qw = new QwAsm();
    private Recorder log = new Recorder();

    /**
     * The logger is set before opening so errors and the count land in the recorder.
     */
    private boolean open(String... lines) throws Exception {
        qw.setLogger(log);
        return qw.open(CPUTest.programFile(lines));
    }

    @Test
    public void openAssemblesOneWordPerInstructionLine() throws Exception {
        assertTrue(open("# a comment", "", "imm r1, 5   # five", "  ADD R3,R1 R2", "end"));
        assertEquals(3, qw.size());
        // Layout is 8-bit opcode, two 4-bit registers, 16-bit operand. IMM R1 5 gives opcode 0x12,
        // register 1, zero, then 0x0005.
        assertEquals(0x12100005, qw.getI(0));
        assertEquals(0x01310002, qw.getI(1));
        // "end" assembles to an all-zero word.
        assertEquals(0, qw.getI(2));
        assertEquals("3 instructions", log.last());
    }

    @Test
    public void openLogsEachWrongLineAndFails() throws Exception {
        assertFalse(open("IMM R1 5", "FOO R1", "", "ADD R1 R2", "JMP 70000", "POP R9", "IMM R1 x"));
        assertEquals(Arrays.asList("Line 2: Unknown instruction: FOO", "Line 4: ADD takes 3 operands",
            "Line 5: Constant out of range: 70000", "Line 6: Unknown register: R9",
            "Line 7: Not a number: x", "1 instructions"), log.all);
        assertFalse(qw.open("/no/such/file.txt"));
    }

    @Test
    public void wordsShowAsCanonicalSourceAndBinary() {
        int add = qw.oneLineParse("add r1 r2 r3");
        assertEquals("ADD R1 R2 R3", QwAsm.verbatim(add));
        assertEquals("00000001 0001 0010 0000000000000011", QwAsm.binary(add));
        // The 16-bit field reads back signed for IMM, so 0xFFFF shows as -1. For JMP it reads back
        // unsigned, so -1 shows as 65535.
        assertEquals("IMM R1 -1", QwAsm.verbatim(qw.oneLineParse("IMM R1 0xFFFF")));
        assertEquals("IMM TP -32768", QwAsm.verbatim(qw.oneLineParse("IMM TP -32768")));
        assertEquals("JMP 65535", QwAsm.verbatim(qw.oneLineParse("JMP -1")));
        // Commas are accepted as separators.
        assertEquals("IST IO SP", QwAsm.verbatim(qw.oneLineParse("IST IO, SP")));
        assertEquals("RET", QwAsm.verbatim(qw.oneLineParse("RET")));
        for (String wrong : new String[] { "", "  # only a comment", "NOP R1", "JMP", "LOD R1 65536",
            "LOD R1 -32769", "CPY R1 5", "R1 R2" }) {
            try {
                qw.oneLineParse(wrong);
                fail(wrong);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    @Test
    public void constantsTakeEachRadix() {
        assertEquals(42, QwAsm.analyseRadixAndConvert("42"));
        assertEquals(-7, QwAsm.analyseRadixAndConvert("-7"));
        assertEquals(0, QwAsm.analyseRadixAndConvert("0"));
        assertEquals(31, QwAsm.analyseRadixAndConvert("0x1f"));
        // Hex wraps within 32 bits.
        assertEquals(-1, QwAsm.analyseRadixAndConvert("0xFFFFFFFF"));
        assertEquals(15, QwAsm.analyseRadixAndConvert("017"));
        assertEquals(5, QwAsm.analyseRadixAndConvert("0b101"));
        // Rejected inputs include 08 as bad octal, a sign before a prefix, leading space and
        // values beyond 32 bits.
        for (String wrong : new String[] { null, "", "abc", "08", "0x", "-0x5", "1.5", " 4",
            "99999999999", "0x100000000" }) {
            try {
                QwAsm.analyseRadixAndConvert(wrong);
                fail(wrong);
            } catch (RuntimeException e) {
                // expected
            }
        }
    }

}
