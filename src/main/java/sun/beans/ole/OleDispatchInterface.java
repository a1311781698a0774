/*
 * Reads a call's arguments from the container, converts them to the types a Java method needs, and
 * stores results back. Each typed reader goes through parm or arrayParm into convert, and the
 * primitive readers unbox the wrapper that comes out. Every storeParm overload ends in
 * nativeStoreParm with the value's class name and whether it is an array.
 */
package sun.beans.ole;

import java.awt.Color;
import java.awt.Font;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;

/**
 * The base of the scripting interfaces. The arguments of a call and its result live in the
 * container behind a handle; the arguments are indexed from 0 in reverse order, index 0 being
 * the last one. The container hands each argument over as an object: a number, a Boolean, a
 * String, a colour as its RGB number, an array as an Object[]; the typed readers convert it,
 * or give null when they can't.
 */
class OleDispatchInterface {

	public native int parmsNumber(int handle);

	public native Object getObjectParm(int handle, int index);

	protected native void nativeStoreParm(int handle, Object value, String type, boolean isArray);

	/**
	 * Gives null when convert finds no conversion, such as a String asked for as a number.
	 */
	private Object parm(int handle, int index, Class type) {
		return convert(getObjectParm(handle, index), type);
	}

	/**
	 * Converts element by element into a new array of the component type; an empty argument array
	 * gives an empty result.
	 */
	private Object arrayParm(int handle, int index, Class componentType) {
		Object[] values = getObjectArrayParm(handle, index);
		Object array = Array.newInstance(componentType, values.length);
		// convert compares with wrapper classes, so a primitive component type is mapped to its
		// wrapper; reference types stay as they are.
		Class type = MethodType.methodType(componentType).wrap().returnType();	// int: Integer
		for (int i = 0; i < values.length; i++) {
			// Array.set unwraps into a primitive array; an element that converted to null makes it
			// throw IllegalArgumentException.
			Array.set(array, i, convert(values[i], type));
		}
		return array;
	}

	/**
	 * Order matters: a value already of the type passes, then String, Font and Character accept
	 * anything through toString, then booleans become 0 or 1 and only numbers reach the numeric
	 * cases. For example Integer 65 asked for as a Character gives '6', the first character of
	 * "65", and an empty string there throws StringIndexOutOfBoundsException.
	 */
	private static Object convert(Object value, Class type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == Font.class) {
			return Font.decode(value.toString());
		}
		if (type == Character.class) {
			return new Character(value.toString().charAt(0));
		}
		if (value instanceof Boolean) {
			// So Boolean true read as an Integer gives 1, and read as a Double gives 1.0.
			value = new Integer(((Boolean) value).booleanValue() ? 1 : 0);
		}
		if (!(value instanceof Number)) {
			return null;	// the caller reports the type mismatch
		}
		Number n = (Number) value;
		// Any nonzero int value is true: 2 gives true, while Double 0.5 truncates to 0 and gives
		// false.
		if (type == Boolean.class) {
			return Boolean.valueOf(n.intValue() != 0);
		}
		if (type == Color.class) {
			// The number is packed RGB with the top byte ignored: 0xFF0000 gives red.
			return new Color(n.intValue());
		}
		if (type == Integer.class) {
			return new Integer(n.intValue());
		}
		if (type == Short.class) {
			// Narrowing keeps the low bits: Integer 70000 read as a Short gives 4464.
			return new Short(n.shortValue());
		}
		if (type == Long.class) {
			return new Long(n.longValue());
		}
		if (type == Byte.class) {
			return new Byte(n.byteValue());
		}
		if (type == Float.class) {
			return new Float(n.floatValue());
		}
		if (type == Double.class) {
			return new Double(n.doubleValue());
		}
		// A number asked for as an unlisted type comes back unchanged, and the caller's cast then
		// throws ClassCastException.
		return value;
	}

	public Object[] getObjectArrayParm(int handle, int index) {
		// Throws ClassCastException when the argument is not an array of objects.
		return (Object[]) getObjectParm(handle, index);
	}

	public Integer getIntegerObjectParm(int handle, int index) {
		return (Integer) parm(handle, index, Integer.class);
	}

	public Short getShortObjectParm(int handle, int index) {
		return (Short) parm(handle, index, Short.class);
	}

	public Long getLongObjectParm(int handle, int index) {
		return (Long) parm(handle, index, Long.class);
	}

	public Byte getByteObjectParm(int handle, int index) {
		return (Byte) parm(handle, index, Byte.class);
	}

	public Float getFloatObjectParm(int handle, int index) {
		return (Float) parm(handle, index, Float.class);
	}

	public Double getDoubleObjectParm(int handle, int index) {
		return (Double) parm(handle, index, Double.class);
	}

	public Boolean getBooleanObjectParm(int handle, int index) {
		return (Boolean) parm(handle, index, Boolean.class);
	}

	public Character getCharacterObjectParm(int handle, int index) {
		return (Character) parm(handle, index, Character.class);
	}

	public String getStringObjectParm(int handle, int index) {
		return (String) parm(handle, index, String.class);
	}

	public Color getColorObjectParm(int handle, int index) {
		return (Color) parm(handle, index, Color.class);
	}

	public Font getFontObjectParm(int handle, int index) {
		return (Font) parm(handle, index, Font.class);
	}

	/**
	 * Unboxes the converted value, so an argument that convert cannot turn into an Integer throws
	 * NullPointerException here; the other primitive readers behave alike.
	 */
	public int intParm(int handle, int index) {
		return getIntegerObjectParm(handle, index).intValue();
	}

	public short shortParm(int handle, int index) {
		return getShortObjectParm(handle, index).shortValue();
	}

	public long longParm(int handle, int index) {
		return getLongObjectParm(handle, index).longValue();
	}

	public byte byteParm(int handle, int index) {
		return getByteObjectParm(handle, index).byteValue();
	}

	public float floatParm(int handle, int index) {
		return getFloatObjectParm(handle, index).floatValue();
	}

	public double doubleParm(int handle, int index) {
		return getDoubleObjectParm(handle, index).doubleValue();
	}

	public boolean booleanParm(int handle, int index) {
		return getBooleanObjectParm(handle, index).booleanValue();
	}

	public char charParm(int handle, int index) {
		return getCharacterObjectParm(handle, index).charValue();
	}

	public int[] intArrayParm(int handle, int index) {
		return (int[]) arrayParm(handle, index, int.class);
	}

	public short[] shortArrayParm(int handle, int index) {
		return (short[]) arrayParm(handle, index, short.class);
	}

	public long[] longArrayParm(int handle, int index) {
		return (long[]) arrayParm(handle, index, long.class);
	}

	public byte[] byteArrayParm(int handle, int index) {
		return (byte[]) arrayParm(handle, index, byte.class);
	}

	public float[] floatArrayParm(int handle, int index) {
		return (float[]) arrayParm(handle, index, float.class);
	}

	public double[] doubleArrayParm(int handle, int index) {
		return (double[]) arrayParm(handle, index, double.class);
	}

	public boolean[] booleanArrayParm(int handle, int index) {
		return (boolean[]) arrayParm(handle, index, boolean.class);
	}

	public char[] charArrayParm(int handle, int index) {
		return (char[]) arrayParm(handle, index, char.class);
	}

	public String[] getStringObjectArrayParm(int handle, int index) {
		return (String[]) arrayParm(handle, index, String.class);
	}

	public Color[] getColorObjectArrayParm(int handle, int index) {
		return (Color[]) arrayParm(handle, index, Color.class);
	}

	public Font[] getFontObjectArrayParm(int handle, int index) {
		return (Font[]) arrayParm(handle, index, Font.class);
	}

	/* Stores a call's result in the container; index and count place it among the results. */
	public void storeParm(int handle, int index, Object value, int count) {
		// The type string is Class.toString with dots made slashes: an Integer gives "class
		// java/lang/Integer", and null gives "class java/lang/Object" with isArray false.
		Class c = (value == null) ? Object.class : value.getClass();
		nativeStoreParm(handle, value, c.toString().replace('.', '/'), c.isArray());
	}

	public void storeParm(int handle, int index, String value, int count) {
		// The cast picks the Object overload; without it this call would select itself and
		// recurse.
		storeParm(handle, index, (Object) value, count);
	}

	public void storeParm(int handle, int index, int value, int count) {
		// Each primitive overload boxes its value and defers to the Object overload.
		storeParm(handle, index, new Integer(value), count);
	}

	public void storeParm(int handle, int index, short value, int count) {
		storeParm(handle, index, new Short(value), count);
	}

	public void storeParm(int handle, int index, long value, int count) {
		storeParm(handle, index, new Long(value), count);
	}

	public void storeParm(int handle, int index, byte value, int count) {
		storeParm(handle, index, new Byte(value), count);
	}

	public void storeParm(int handle, int index, float value, int count) {
		storeParm(handle, index, new Float(value), count);
	}

	public void storeParm(int handle, int index, double value, int count) {
		storeParm(handle, index, new Double(value), count);
	}

	public void storeParm(int handle, int index, boolean value, int count) {
		storeParm(handle, index, Boolean.valueOf(value), count);
	}

	public void storeParm(int handle, int index, char value, int count) {
		storeParm(handle, index, new Character(value), count);
	}
}
