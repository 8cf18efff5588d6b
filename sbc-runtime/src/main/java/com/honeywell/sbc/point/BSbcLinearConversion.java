/*
 * Applies a linear map between device and proxy values: device to proxy computes
 * value*scale+offset, and proxy to device inverts it. The arithmetic is done in BigDecimal built
 * from each double's decimal string. Instances come only from make (or decode, which calls it),
 * which returns the shared DEFAULT for scale 1 and offset 0 and interns every other pair. The type
 * encodes as two doubles, either in binary or as "scale;offset".
 */
package com.honeywell.sbc.point;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcLinearConversion used to accept scale and offset for performing linear
 * conversion mechanism.
 */
@NiagaraType
public final class BSbcLinearConversion extends BProxyConversion {
	/**
	 * Private, so instances come only from DEFAULT and make.
	 */
	private BSbcLinearConversion(Double scale, Double offset) {
		this.scale = scale;
		this.offset = offset;
	}

	private static final double ONE = 1.0;
	private static final double ZERO = 0.0;

	/** Pass through scale=1 offset=0 used when no conversion is used */
	public static final BSbcLinearConversion DEFAULT = new BSbcLinearConversion(ONE, ZERO);

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcLinearConversion.class);

	/**
	 * Scale
	 *
	 * @return the scale
	 */
	public Double getScale() {
		return scale;
	}

	/**
	 * Offset
	 *
	 * @return the offset
	 */
	public Double getOffset() {
		return offset;
	}

	/**
	 * Get the interned instance for the given scale and offset, or the canonical
	 * "y=1*x+0" pass through conversion.
	 */
	public static BSbcLinearConversion make(Double scale, Double offset) {
		// BigDecimal.valueOf goes through Double.toString, so an offset of -0.0 compares equal to
		// 0.0 and also yields DEFAULT; a null scale or offset throws NullPointerException.
		if (BigDecimal.valueOf(scale.doubleValue()).equals(BigDecimal.valueOf(ONE))
				&& BigDecimal.valueOf(offset.doubleValue()).equals(BigDecimal.valueOf(ZERO))) {
			return DEFAULT;
		}
		// intern() is handed the fresh instance, and equals and hashCode below decide which
		// instances count as the same.
		return (BSbcLinearConversion) new BSbcLinearConversion(scale, offset).intern();
	}

	@Override
	public int hashCode() {
		// -1 marks "not yet computed"; a pair whose hash really is -1 is simply recomputed on each
		// call.
		if (hashCode == -1) {
			long hash = 23L + Double.doubleToRawLongBits(offset);
			hash = hash * 37 + Double.doubleToRawLongBits(scale);
			// Folds the 64-bit mix into 32 bits: for DEFAULT, hash = 851 + 0x3FF0000000000000,
			// giving 0x3FF00000 ^ 0x00000353 = 0x3FF00353.
			hashCode = (int) (hash >>> 32) ^ (int) hash;
		}
		return hashCode;
	}

	public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue)
			throws Exception {
		if (deviceValue instanceof BStatusNumeric) {
			// Numeric values are scaled; the proxy value is cast as numeric too, and any other
			// kind is copied unchanged.
			convert((BStatusNumeric) deviceValue, (BStatusNumeric) proxyValue, true);
		} else {
			proxyValue.copyFrom(deviceValue);
		}
	}

	public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue)
			throws Exception {
		if (proxyValue instanceof BStatusNumeric) {
			convert((BStatusNumeric) proxyValue, (BStatusNumeric) deviceValue, false);
		} else {
			deviceValue.copyFrom(proxyValue);
		}
	}

	private void convert(BStatusNumeric from, BStatusNumeric to, boolean deviceToProxy) {
		Double fromValue = from.getValue();
		BigDecimal toValue;
		if (deviceToProxy) {

			// E.g. raw 250 with scale 0.1 and offset -5 gives 25.0 + (-5) = 20.0.
			toValue = BigDecimal.valueOf(fromValue.doubleValue())
					.multiply(BigDecimal.valueOf(scale.doubleValue()))
					.add(BigDecimal.valueOf(offset.doubleValue()));

		} else {
			// Inverse: (20 - (-5)) / 0.1 = 250. DECIMAL128 rounds quotients that never terminate,
			// such as division by 3, instead of throwing; a scale of zero still throws
			// ArithmeticException.
			toValue = BigDecimal.valueOf(fromValue.doubleValue()).subtract(BigDecimal.valueOf(offset.doubleValue()))
					.divide(BigDecimal.valueOf(scale.doubleValue()), MathContext.DECIMAL128);

		}

		// The status is carried over from the source value.
		to.setStatus(from.getStatus());
		to.setValue(toValue.doubleValue());

	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BSbcLinearConversion)) {
			return false;
		}
		BSbcLinearConversion x = (BSbcLinearConversion) obj;
		// Compares values, not Double objects.
		return BigDecimal.valueOf(scale.doubleValue()).equals(BigDecimal.valueOf(x.scale.doubleValue()))
				&& BigDecimal.valueOf(offset.doubleValue()).equals(BigDecimal.valueOf(x.offset.doubleValue()));
	}

	public String toString(Context cx) {
		StringBuilder s = new StringBuilder();
		s.append(TYPE.getDisplayName(cx));
		// Scale 1 is omitted from the text, and so is a zero offset below.
		if (!BigDecimal.valueOf(scale.doubleValue()).equals(BigDecimal.valueOf(ONE))) {
			s.append(" *").append(BDouble.toString(scale.doubleValue(), cx));
		}
		if (offset < 0) {
			// A negative offset prints its own minus sign, so only a space is added.
			s.append(' ').append(BDouble.toString(offset.doubleValue(), cx));
		} else if (offset > 0) {
			s.append(" +").append(BDouble.toString(offset.doubleValue(), cx));
		}
		return s.toString();
	}

	public void encode(DataOutput out) throws IOException {
		out.writeDouble(scale);
		out.writeDouble(offset);
	}

	public BObject decode(DataInput in) throws IOException {
		// Java evaluates arguments left to right, so the first double read is the scale, matching
		// the order of encode.
		return make(in.readDouble(), in.readDouble());
	}

	public String encodeToString() {
		return BDouble.encode(scale.doubleValue()) + ';' + BDouble.encode(offset.doubleValue());
	}

	public BObject decodeFromString(String s) throws IOException {
		// 59 is the code of ';', the separator written by encodeToString; with no ';' present,
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		int semi = s.indexOf(SEMICOLON);
		return make(BDouble.decode(s.substring(0, semi)),
				BDouble.decode(s.substring(semi + 1)));
	}

	// ///////////////////////////////////////////////////////////////
	// Fields
	// ///////////////////////////////////////////////////////////////

	private Double scale;
	private Double offset;
	private int hashCode = -1;
	private static final int SEMICOLON = 59;

}
