package com.honeywell.sbc.util;

import com.honeywell.sbc.enums.BSbcRegisterFloatTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.exception.ConversionException;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;

import javax.baja.nre.util.ByteBuffer;

/**
 * This class acts as utility for Byte conversion between Different datatype
 * within the Framework.
 * Conversion for MFFP Floating version is based on the java version of mffblib.
 */
public class SbcByteConverter {

    /** The Constant MAX32UNISIGNEDINT. */
    private static final long MAX32UNISIGNEDINT = 0xFFFFFFFFL;

    /** The Constant BITS9. */
    private static final int BITS9 = 0x09;

    /** The Constant MAXBYTE_VALUE. */
    private static final int MAXBYTE_VALUE = 0xFF;

    /** The Constant HALFMAXBYTE_VALUE. */
    private static final int HALFMAXBYTE_VALUE = 0x7F;

    /** The Constant EXCESS64. */
    private static final int EXCESS64 = 0x3E;

    /** The Constant MAX_EXPONENT. */
    private static final int MAX_EXPONENT = 0xBD;

    /** The Constant BYTE_ARRAY_SIZE. */
    private static final int BYTE_ARRAY_SIZE = 0x04;

    /** The Constant BITS8. */
    private static final int BITS8 = 8;

    /**
     * This method is used to convert the byte array to Signed Integer value
     *
     *@param b
     *            The byte array to convert
     *
     * @return int : signed integer value
     *
     */
    public static int  convertByteArrayToSignedInt(byte[] b) throws ConversionException{
    	// Takes up to four bytes, most significant first, with no sign extension below four:
    	// {0xFF, 0xFE} gives 65534, while {0xFF, 0xFF, 0xFF, 0xFE} gives -2. An empty array gives
    	// 0.
    	if (b.length > 4) {
    		throw new ConversionException("Too big to convert to SignedInt");
    	}
			int i = 0;
			for (int j = 0; j < b.length; j++) {
				i <<= 8;
				// Masking with 0xFF stops a negative byte from setting the upper bits through sign
				// extension.
				i |= b[j] & 0xFF;
			}
			SbcUtil.log_driver.log(Level.INFO, " ***** Signed value in convertByteArrayToSignedInt is ::: " + i);
			return i;
    }

    /**
     * This method is used to convert the byte array to UnSignedInteger value
     *
     *@param b
     *            The byte array to convert
     *
     */
    public static long convertByteArrayToUnSignedInt(byte[] b) throws ConversionException {
        if (b.length > 4) {
            throw new ConversionException("Too big to convert to UnSignedInt");
        }
        long l = 0;
        // Only exactly four bytes are decoded; a shorter array is logged as SEVERE and throws.
        // {0x80, 0, 0, 0} gives 2147483648, which stays positive because the result is a long.
        if(b.length == 4) {
	        l |= (b[0] & 0xFF);
	        l <<= 8;
	        l |= (b[1] & 0xFF);
	        l <<= 8;
	        l |= (b[2] & 0xFF);
	        l <<= 8;
	        l |= (b[3] & 0xFF);
        }
        else {
        	SbcUtil.log_driver.log(Level.SEVERE," Error: Length of data byte received is " + b.length + ". Expected 4");
        	throw new ConversionException("Too short to convert to UnSignedInt");
        }
        SbcUtil.log_driver.log(Level.INFO, " ***** Unsigned value in convertByteArrayToUnSignedInt is ::: " + l);
        return l;
    }

    /**
     * This method is used to convert the signed integer given as parameter to byte
     * array.
     *
     *@param input
     *            The signedInt to convert
     *
     * @return byteArr : byte array of signedInt
     *
     */
    public static byte[] convertSignedIntToByteArray(int input) {
    	// Bytes come out least significant first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
    	byte[] bytes = new byte[4];
        for(int i = 0; i < 4; i++){
            bytes[i] = (byte)(input >>> (i * 8));
            SbcUtil.log_driver.log(Level.INFO, " ***** Signed byte array in convertSignedIntToByteArray is ::: "+bytes[i]);
        }
        return bytes;
    }

    /**
     * This method is used to convert the UnSigned integer value to
     * byte array.
     *
     *@param input
     *            The UnSignedInt to convert
     *
     * @return byteArr : byte array of UnSignedInt
     *
     */
    public static byte[] convertUnSignedIntToByteArray(int input) {
    	byte[] bytes = new byte[4];
        for(int i = 0; i < 4; i++){
            // The arithmetic shift yields the same bytes as an unsigned shift, because the cast
            // keeps only the low eight bits. The order is least significant first.
            bytes[i] = (byte)(input >> (i * 8));
            SbcUtil.log_driver.log(Level.INFO, " ***** UnSigned byte array in convertUnSignedIntToByteArray is ::: "+bytes[i]);
        }
        return bytes;
    }

    /**
     * This method is used to convert the IEEE Float value to byte
     * array.
     *
     *@param input
     *            The Float to convert
     *
     * @return byteArr : byte array of Float
     *
     */
    public static byte[] convertIEEEFloatToByteArray(float input) {
        ByteBuffer buf = new ByteBuffer();
        buf.writeFloat(input);
        // Only the first four bytes, the written float, are returned.
        byte[] conv = Arrays.copyOfRange(buf.getBytes(), 0, 4);
        for (byte p : conv) {
        	SbcUtil.log_driver.log(Level.INFO, " ***** UnSigned byte array in convertIEEEFloatToByteArray is ::: "+p);
        }
        return conv;
    }

    /**
     * This method is used to convert the byte array to IEEE Float value
     *
     *@param b
     *            The byte array to convert
     *
     * @return IEEE Float value
     *
     */
    public static float convertByteArrayToIEEEFloat(byte[] b) throws ConversionException {
        // Fewer than four bytes cannot be read and throw ConversionException.
        float data = 0;
        ByteBuffer buf;
        try {
        	buf = new ByteBuffer(b);
			data = buf.readFloat();
		} catch (IOException e) {
			SbcUtil.log_driver.log(Level.SEVERE,"Something went wrong while converting to IEEE Float\n"+e.getMessage(),e);
			throw new ConversionException("Too short to convert to IEEE Float");
		}
        return data;
    }

    /**
     * This method is used to convert the byte array to MFFP Float value
     *
     *@param value
     *            The byte array to convert
     *
     * @return double value
     *
     */
    public static double convertByteArrayToMffp(byte[] value) throws ConversionException {
        long x = 0, y = 0;
        int tempVal = 0;
        ByteBuffer buf;
        try {
        	buf = new ByteBuffer(value);
        	// The int is taken in the buffer's read order. Worked through below: the int
        	// 0x80000041 decodes to 1.0f.
        	tempVal = (buf.readInt());
        	x = (Integer.toUnsignedLong(tempVal));
        	// Zero, or any word with the top mantissa bit clear, is not a normalised value.
        	if ((x & ~0x7fffffffL) == 0) {
        		return defaultChecksForFloatConversion(x);
        	}
			// Shifting left by one drops bit 31 and moves bit 7 into bit 8, which becomes the IEEE
			// sign after the rotations below.
			x = (x << 1) & MAX32UNISIGNEDINT;
	        y = (x & MAXBYTE_VALUE);
	        y = y ^ 0x80;
	        y = y >> 1;
	        if((y & 0x40) > 0)
	        {
	            y = y + 0x80;
	            y = y & 255;
	        }
	        // Rebases the low byte to the IEEE biased exponent: for 0x80000041 the shifted low
	        // byte 0x82 becomes 0x7F.
	        y = y - 130;
	        y = y & 255;
	        x = (x & 0xFFFFFFFFFFFFFF00l);
	        x = x + y;
	        // Nine right rotations within 32 bits move bits 8 to 0 up to bits 31 to 23; 0x7F
	        // becomes 0x3F800000, the bits of 1.0f.
	        for(int i = 0; i < BITS9; i++)
	        {
	        	x = x & MAX32UNISIGNEDINT;
	            x = (x & 1) != 0 ? 0xffffffff80000000l | (x >> 1) : (x >> 1);
	        }
	        return Float.intBitsToFloat((int) x);
			
		} catch (IOException e) {
			SbcUtil.log_driver.log(Level.SEVERE,"Something went wrong while converting to byte array to Mffp Float",e);
			throw new ConversionException("Too short to convert to Mffp Float");
		}
    }
    
    private static double defaultChecksForFloatConversion(long x) {
        /* Top bit clear on a non-zero value */
    	if( ((x & ~0x7fffffffL) == 0) && (x != 0)){
    		return Float.NaN;
    	}
        else if((x & ~0x7fffffffL) == 0){
            return 0;
        }
        return 0;
	}

    /**
     * This method is used to convert the MFFP Float value to byte array .
     *
     *@param iFloat
     *            float value which needs to be converted to byte array
     *
     * @return byte array
     *
     */
    public static byte[] convertMffpToByteArray(float iFloat) {
         byte[] byteArr = null;
         int c;

         long x = Float.floatToIntBits(iFloat);

         // Nine left rotations within 32 bits bring the IEEE sign and exponent down to bits 8 to
         // 0: 1.0f, whose bits are 0x3F800000, becomes 0x7F.
         for (int i = 0; i < BITS9; i++) {
             x = x & MAX32UNISIGNEDINT;
             x = (x & 0x80000000l) != 0 ? ((x << 1) | 0x00000001l) : (x << 1);
         }

         x = x & MAX32UNISIGNEDINT;

         c = (int) (x & MAXBYTE_VALUE);

         // Exponents below 0x3E encode as four zero bytes. Above 0xBD the result is clamped to
         // three 0xFF bytes, followed by 0xFF when bit 8, the sign, is set, or by 0x7F otherwise.
         if (c < EXCESS64) {
             byteArr = new byte[] { 0, 0, 0, 0 };
         } else if (c > MAX_EXPONENT) {
             if ((x & 0x100) != 0) {
                 byteArr = new byte[] { (byte) MAXBYTE_VALUE, (byte) MAXBYTE_VALUE, (byte) MAXBYTE_VALUE,
                         (byte) MAXBYTE_VALUE };
             } else {
                 byteArr = new byte[] { (byte) MAXBYTE_VALUE, (byte) MAXBYTE_VALUE, (byte) MAXBYTE_VALUE,
                         (byte) HALFMAXBYTE_VALUE };
             }
         } else {
             // Addition binds tighter than XOR, so this is ((c << 1) + 5) ^ 0x80; for 1.0f, 0x7F
             // gives 0x83.
             c = (byte) ((c << 1) + 5 ^ HALFMAXBYTE_VALUE + 1);
             c = c & MAXBYTE_VALUE;
             x = (x & 0xFFFFFFFFFFFFFF00l) + c;
             x = x & MAX32UNISIGNEDINT;
             // A single right rotation within 32 bits: 0x83 becomes 0x80000041.
             x = (x & 1) != 0 ? 0xffffffff80000000l | (x >> 1) : (x >> 1);
             x = x & MAX32UNISIGNEDINT;
             // Reversing the bytes and then extracting from the low byte up emits the word most
             // significant byte first: 0x80000041 gives {0x80, 0x00, 0x00, 0x41}.
             x = Integer.reverseBytes((int) x);

             byteArr = new byte[BYTE_ARRAY_SIZE];

             for (int i = 0; i < BYTE_ARRAY_SIZE; i++) {
                 byteArr[i] = (byte) ((x >> (8 * i)) & 0xFF);
                 SbcUtil.log_driver.log(Level.INFO, " ***** MFFP byte array in convertMffpToByteArray is ::: "+byteArr[i]);
             }
         }
         return byteArr;
    }
    
    /**
     * Type 1 is signed int, 2 unsigned int, 3 MFFP and 4 IEEE float; any other value is read as a
     * signed int. ConversionException comes when more than four bytes are given to an integer
     * path, or fewer than four to any path but the signed int.
     */
    public static double convertToAppropriateValue(int conversionType, byte[] value) throws ConversionException {
    	switch(conversionType) {
    	case BSbcRegisterTypeEnum.SIGNED_INT:
    		return convertByteArrayToSignedInt(value);
    	case BSbcRegisterTypeEnum.UNSIGNED_INT:
    		return convertByteArrayToUnSignedInt(value);
    	case BSbcRegisterTypeEnum.MFFP_FLOAT:
    		return convertByteArrayToMffp(value);
    	case BSbcRegisterTypeEnum.IEEE_FLOAT:
    		return convertByteArrayToIEEEFloat(value);
    	default:
    		return convertByteArrayToSignedInt(value);
    	}
    }
    
    /**
     * The numbering differs from convertToAppropriateValue: here 1 is MFFP, and 2 or any other
     * value is IEEE float.
     */
    public static double convertToAppropriateValueForRegFloat(int conversionType, byte[] value) throws ConversionException {
    	switch(conversionType) {
    	case BSbcRegisterFloatTypeEnum.MFFP_FLOAT:
    		return convertByteArrayToMffp(value);
    	case BSbcRegisterFloatTypeEnum.IEEE_FLOAT:
    		return convertByteArrayToIEEEFloat(value);
    	default:
    		return convertByteArrayToIEEEFloat(value);
    	}
    }

}
