package calnodor.qw;

import calnodor.hw.CanLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

/**
 * Assembler of the source format: one instruction a line, the mnemonic then its operands split by
 * blanks or commas, in upper or lower case, and # starting a comment. An instruction word holds the
 * opcode in bits 31-24, register A in 23-20, register B in 19-16 and register C (low four bits) or
 * the constant K in 15-0.
 */
public class QwAsm extends CanLog implements KnowsQw {

	private static final String[] REGISTER_NAMES = { "R0", "R1", "R2", "R3", "R4", "R5", "R6",
		"R7", "SP", "PC", "IR", "IO", "RL", "TP" };

	private static final String[] INSTRUCTION_NAMES = { "END", "ADD", "SUB", "MUL", "DIV", "MOD",
		"AND", "ORO", "NOT", "SLT", "SGT", "SEQ", "CPY", "JMP", "JPZ", "JNZ", "LOD", "STO", "IMM",
		"CAL", "RET", "PSH", "POP", "INC", "DEC", "NOP", "ILO", "IST", "TOP" };

	/**
	 * The operands of each opcode in source order: A, B and C are registers, K a constant.
	 */
	private static final String[] OPERANDS = { "", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
		"ABC", "AB", "ABC", "ABC", "ABC", "AB", "K", "AK", "AK", "AK", "AK", "AK", "K", "", "A",
		"A", "A", "A", "", "AB", "AB", "A" };

	private Vector<Integer> code = new Vector<Integer>();

	public static String getRegister(int i) {
		return REGISTER_NAMES[i];
	}

	public static String getInstruction(int opcode) {
		return INSTRUCTION_NAMES[opcode];
	}

	/**
	 * Assembles the file; the n-th instruction becomes word n. Each wrong line is logged with its
	 * number, and false is returned when the file can't be read or any line is wrong.
	 */
	public boolean open(String file) {
		code.clear();
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(file), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			log("Can not read " + file);
			return false;
		}
		boolean ok = true;
		for (int n = 0; n < lines.size(); n++) {
			if (tokens(lines.get(n)).length > 0) {
				try {
					code.add(oneLineParse(lines.get(n)));
				} catch (IllegalArgumentException e) {
					log("Line " + (n + 1) + ": " + e.getMessage());
					ok = false;
				}
			}
		}
		log(code.size() + " instructions");
		return ok;
	}

	public int size() {
		return code.size();
	}

	public int getI(int i) {
		return code.get(i);
	}

	/**
	 * The word of one instruction; throws IllegalArgumentException, with what is wrong as its
	 * message, on a wrong or empty line.
	 */
	public int oneLineParse(String line) {
		String[] t = tokens(line);
		if (t.length == 0) {
			throw new IllegalArgumentException("Empty line");
		}
		int op = indexOf(INSTRUCTION_NAMES, t[0], "Unknown instruction");
		String operands = OPERANDS[op];
		if (t.length != operands.length() + 1) {
			throw new IllegalArgumentException(INSTRUCTION_NAMES[op] + " takes "
				+ operands.length() + " operands");
		}
		int word = op << 24;
		for (int i = 0; i < operands.length(); i++) {
			String s = t[i + 1];
			switch (operands.charAt(i)) {
			case 'A': word |= indexOf(REGISTER_NAMES, s, "Unknown register") << 20; break;
			case 'B': word |= indexOf(REGISTER_NAMES, s, "Unknown register") << 16; break;
			case 'C': word |= indexOf(REGISTER_NAMES, s, "Unknown register"); break;
			default:
				int k = analyseRadixAndConvert(s);
				if (k < -32768 || k > 65535) {
					throw new IllegalArgumentException("Constant out of range: " + s);
				}
				word |= k & 0xFFFF;
			}
		}
		return word;
	}

	/**
	 * The source of a word in canonical form, such as "ADD R1 R2 R3", "IMM R1 -1" or "JMP 12".
	 */
	public static String verbatim(int word) {
		int op = word >>> 24;
		if (op >= INSTRUCTIONS) {
			return Format.hex(word);
		}
		String s = INSTRUCTION_NAMES[op];
		String operands = OPERANDS[op];
		for (int i = 0; i < operands.length(); i++) {
			switch (operands.charAt(i)) {
			case 'A': s += " " + REGISTER_NAMES[(word >> 20) & 0xF]; break;
			case 'B': s += " " + REGISTER_NAMES[(word >> 16) & 0xF]; break;
			case 'C': s += " " + REGISTER_NAMES[word & 0xF]; break;
			default: s += " " + (op == IMM ? (short) word : word & 0xFFFF);
			}
		}
		return s;
	}

	/**
	 * The 32 bits with the fields split by a blank: opcode, A, B, then C or K.
	 */
	public static String binary(int word) {
		return Format.bin(word >>> 24, 8) + " " + Format.bin((word >> 20) & 0xF, 4) + " "
			+ Format.bin((word >> 16) & 0xF, 4) + " " + Format.bin(word & 0xFFFF, 16);
	}

	/**
	 * Decimal with an optional minus, 0x hex, 0 octal or 0b binary; anything else, null too,
	 * throws.
	 */
	public static int analyseRadixAndConvert(String s) {
		if (s.matches("0[xX][0-9a-fA-F]+")) {
			return Integer.parseUnsignedInt(s.substring(2), 16);
		} else if (s.matches("0[bB][01]+")) {
			return Integer.parseUnsignedInt(s.substring(2), 2);
		} else if (s.matches("0[0-7]+")) {
			return Integer.parseUnsignedInt(s.substring(1), 8);
		} else if (s.matches("-?(0|[1-9][0-9]*)")) {
			return Integer.parseInt(s);
		}
		throw new NumberFormatException("Not a number: " + s);
	}

	/**
	 * The words of a line without its comment; none for an empty or comment-only line.
	 */
	private static String[] tokens(String line) {
		int comment = line.indexOf(COMMENT);
		String s = (comment >= 0 ? line.substring(0, comment) : line).trim();
		return s.isEmpty() ? new String[0] : s.split("[\\s,]+");
	}

	private static int indexOf(String[] names, String name, String error) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException(error + ": " + name);
	}

}
