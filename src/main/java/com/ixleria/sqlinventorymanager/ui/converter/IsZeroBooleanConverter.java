/*
 * Turns a numeric value into a Boolean that is true only when the value equals zero. It tests the
 * value's type against the same set of wrapper, atomic and big-number types as the
 * greater-than-zero check, and compares against a zero of the matching type. Conversion only runs
 * toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class IsZeroBooleanConverter.
 */
public class IsZeroBooleanConverter implements TypeConverter {
	

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		// The bean direction is not supported: this returns null for every input.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		// A missing value is not treated as zero: null gives false.
		if(val == null){
			return false;
		}else if(short.class.equals(val.getClass()) || val instanceof Short ){ // handle all number types
			// Each branch casts to the type it just tested. The wrapper types are disjoint, so the
			// order of the tests does not matter.
			return (((Short)val).shortValue() == 0);
		}else if(byte.class.equals(val.getClass()) || val instanceof Byte ){
			return (((Byte)val).byteValue() == 0);
		}else if(int.class.equals(val.getClass()) || val instanceof Integer ){
			return (((Integer)val).intValue() == 0);
		}else if(long.class.equals(val.getClass()) || val instanceof Long ){
			return (((Long)val).longValue() == 0L);
		}else if(float.class.equals(val.getClass()) || val instanceof Float ){
			// Floating comparison with == treats -0.0F as equal to 0F, so it gives true, while NaN
			// never equals anything and gives false.
			return (((Float)val).floatValue() == 0F);
		}else if(double.class.equals(val.getClass()) || val instanceof Double ){
			return (((Double)val).doubleValue() == 0D);
		}else if(val instanceof AtomicInteger ){
			// The current atomic value is read once at conversion time.
			return (((AtomicInteger)val).get() == 0);
		}else if(val instanceof AtomicLong ){
			return (((AtomicLong)val).get() == 0L);
		}else if(val instanceof BigDecimal ){
			// compareTo is used because it ignores scale, so 0.00 counts as zero.
			// BigDecimal.equals would treat 0.00 and 0 as different.
			return ((BigDecimal)val).compareTo(BigDecimal.ZERO) == 0;
		}else if(val instanceof BigInteger ){
			return ((BigInteger)val).compareTo(BigInteger.ZERO) == 0;
		}else{
			// Any unsupported type, such as a String "0", gives false.
			return false;
		}
	}

}
