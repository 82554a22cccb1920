/*
 * Numbers the instructions from 0 to 28 with no gaps, so an opcode can index a table directly.
 */
package calnodor.qw;

public interface QwInstruction {

	public static final int END = 0;
	public static final int ADD = 1;
	public static final int SUB = 2;
	public static final int MUL = 3;
	public static final int DIV = 4;
	public static final int MOD = 5;
	public static final int AND = 6;
	public static final int ORO = 7;
	public static final int NOT = 8;
	public static final int SLT = 9;
	public static final int SGT = 10;
	public static final int SEQ = 11;
	public static final int CPY = 12;
	public static final int JMP = 13;
	public static final int JPZ = 14;
	public static final int JNZ = 15;
	public static final int LOD = 16;
	public static final int STO = 17;
	public static final int IMM = 18;
	public static final int CAL = 19;
	public static final int RET = 20;
	public static final int PSH = 21;
	public static final int POP = 22;
	public static final int INC = 23;
	public static final int DEC = 24;
	public static final int NOP = 25;
	public static final int ILO = 26;
	public static final int IST = 27;
	public static final int TOP = 28;

	/**
	 * This is 29, taken from TOP. An instruction added after TOP needs this line changed to follow
	 * it.
	 */
	public static final int INSTRUCTIONS = TOP + 1;

}
