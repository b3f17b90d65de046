/*
 * Checks that negative bytes, ints and longs print as unsigned hex digits, and that zero padding
 * applies only while ZeroFill is on.
 */
package UnsignedNumberPkg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnsignedNumberTest {

	@Test
	public void NegativeValuesReadAsUnsigned() {
		assertEquals("DE", UnsignedNumber.ByteToHexString((byte) 0xde));
		assertEquals("A0A40013", UnsignedNumber.IntToHexString(0xA0A40013));
		// The int literal is negative, so widening it to long sign-extends it to eight leading Fs.
		assertEquals("FFFFFFFFBFEBFBFF", UnsignedNumber.LongToHexString(0xBFEBFBFF));
	}

	@Test
	public void PaddedOnlyWhileZeroFillIsOn() {
		assertEquals("5", UnsignedNumber.ByteToHexString((byte) 5));
		UnsignedNumber.ZeroFill(true);
		assertEquals("05", UnsignedNumber.ByteToHexString((byte) 5));
		assertEquals("00010000", UnsignedNumber.IntToHexString(0x10000));
		assertEquals("000000000001001C", UnsignedNumber.LongToHexString(0x1001c));
		// The flag is static, so it is switched back off for later tests.
		UnsignedNumber.ZeroFill(false);
		assertEquals("1001C", UnsignedNumber.LongToHexString(0x1001c));
	}

}
