/*
 * Renders ints as zero-padded strings: hex gives 8 upper-case digits and bin gives 32 bits or a
 * given length. A negative value shows its two's-complement bits, so hex(-1) gives FFFFFFFF. A
 * longer result is not cut, so bin(5, 2) gives 101.
 */
package calnodor.qw;

public class Format {

    public static String hex(int i) {
        String s = Integer.toHexString(i).toUpperCase();
        for(int l=s.length();l<8;l++) {
            s = "0" + s;
        }
        return s;
    }

    public static String bin(int i) {
        String s = Integer.toBinaryString(i);
        for(int l=s.length();l<32;l++) {
            s = "0" + s;
        }
        return s;
    }

    public static String bin(int i, int length) {
        String s = Integer.toBinaryString(i);
        for(int l=s.length();l<length;l++) {
            s = "0" + s;
        }
        return s;
    }

}
