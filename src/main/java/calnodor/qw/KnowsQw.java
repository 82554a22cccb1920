/*
 * Joins the register and instruction constants in one type and adds a comment code.
 */
package calnodor.qw;

public interface KnowsQw extends QwRegister, QwInstruction {

	public static final int COMMENT = 35;

}
