package UnsignedNumberPkg;

// Hex strings of numbers read as unsigned, upper case and without 0x, for the board tests

public class UnsignedNumber {

	// While set, the digits are padded with zeros to the full width of their type
	static boolean zero_fill = false;

	public static void ZeroFill(boolean fill) {
		zero_fill = fill;
	}

	public static String ByteToHexString(byte value) {
		return Digits(Integer.toHexString(value & 0xFF), 2);
	}

	public static String IntToHexString(int value) {
		return Digits(Integer.toHexString(value), 8);
	}

	public static String LongToHexString(long value) {
		return Digits(Long.toHexString(value), 16);
	}

	static String Digits(String digits, int width) {
		while (zero_fill && digits.length() < width) digits = "0" + digits;
		return digits.toUpperCase();
	}

}
