package com.honeywell.sbc.util;

/**
 * CRC of the S-Bus frames: CRC-16 with the CCITT polynomial 0x1021, initial value 0, no
 * reflection of input or output and no final XOR.
 */
public class CyclicRedundancyCheck {

	/**
	 * CCITT generator polynomial x^16 + x^12 + x^5 + 1.
	 */
	private static final int POLYNOMIAL = 0x1021;

	private CyclicRedundancyCheck() {
	}

	/**
	 * Calculates the CRC-16 over all the given bytes, most significant bit first. The result is
	 * the unsigned 16 bit value that goes, high byte first, after the bytes. For example, the
	 * ASCII bytes of "123456789" give 0x31C3, and an empty array gives 0.
	 *
	 * @param data
	 *            bytes of the frame before the CRC
	 * @return CRC between 0 and 0xFFFF
	 */
	public static int Crc16(byte[] data) {
		int crc = 0;
		for (byte value : data) {
			crc ^= (value & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ POLYNOMIAL;
				} else {
					crc = crc << 1;
				}
				crc &= 0xFFFF;
			}
		}
		return crc;
	}
}
