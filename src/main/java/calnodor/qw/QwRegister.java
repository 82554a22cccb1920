/*
 * Numbers the general registers R0 to R7 as 0 to 7 and six more registers as 8 to 13. REGISTERS,
 * 14, counts them all.
 */
package calnodor.qw;

public interface QwRegister {

	public static final int R0 = 0;
	public static final int R1 = 1;
	public static final int R2 = 2;
	public static final int R3 = 3;
	public static final int R4 = 4;
	public static final int R5 = 5;
	public static final int R6 = 6;
	public static final int R7 = 7;
	public static final int SP = 8;
	public static final int PC = 9;
	public static final int IR = 10;
	public static final int IO = 11;
	public static final int RL = 12;
	public static final int TP = 13;

	public static final int REGISTERS = TP + 1;

}
