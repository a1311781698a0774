/*
 * Exposes a Java object's public fields and methods through numeric dispatch ids and returns error
 * codes as ints. getIDsOfNames resolves each name once per class and keeps it in a static
 * per-class table, which also holds that class's getMethods and getFields arrays. getProperty,
 * setProperty and invoke index those arrays by id, so they rely on an earlier getIDsOfNames or
 * invoke call having filled them. Field ids start at 134217728 and method ids at 1, and two
 * reserved ids create an object or look up a constructor. Arguments are read from eNative in
 * reverse order and converted by declared type, and results are written back through
 * nativeStoreParm.
 */
package sun.beans.ole;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

class JavaObjectInterface extends OleDispatchInterface implements Dispatch, ObjectProxy {
	private Object interfacedObject;

	/**
	 * A method id minus 1 indexes this array.
	 */
	private Method[] methods;

	/**
	 * A field id minus 134217728 indexes this array.
	 */
	private Field[] fields;

	/**
	 * Keyed by Class. Each value is a Hashtable that maps the two metadata keys to the arrays and
	 * each resolved name to its Integer id. It is shared by all instances and created or replaced
	 * under the class lock.
	 */
	private static Hashtable dispids;

	/**
	 * The next lookup rebuilds the metadata and ids; instances keep the arrays they already hold.
	 */
	public static void clearAllCaches() {
		synchronized (JavaObjectInterface.class) {
			dispids = null;
		}
	}

	public JavaObjectInterface(Object o) {
		interfacedObject = o;
	}

	public int getIDsOfNames(String name) {
		Hashtable classDispids;
		synchronized (JavaObjectInterface.class) {
			if (dispids == null) {
				dispids = new Hashtable();
			}

			Object o = dispids.get(interfacedObject.getClass());

			if (o == null) {
				classDispids = new Hashtable();
				dispids.put(interfacedObject.getClass(), classDispids);
				classDispids.put("methods_automation", interfacedObject.getClass().getMethods());
				classDispids.put("fields_automation", interfacedObject.getClass().getFields());
			} else {
				classDispids = (Hashtable) o;
			}
		}
		// The per-class table holds the metadata and the dispids already resolved
		methods = (Method[]) classDispids.get("methods_automation");
		fields = (Field[]) classDispids.get("fields_automation");
		// Names are cached exactly as given, so two spellings of one member that differ only in
		// case get separate entries holding the same id.
		Object thisDispid = classDispids.get(name);

		if ((thisDispid != null) && (thisDispid instanceof Integer)) {
			return ((Integer) thisDispid).intValue();
		}
		int dispid = getDispidOfName(name);
		// An unknown name's -1 is cached as well, so the search is not repeated for it.
		classDispids.put(name, new Integer(dispid));
		return dispid;
	}

	// Fields are numbered from 134217728, methods from 1; the two special names get fixed ids
	private int getDispidOfName(String name) {
		// Matching ignores case and fields are searched first, so a field hides a method with the
		// same name, and among overloads the first in getMethods order wins. Example: the third
		// public field gets 134217730.
		if (methods == null) {
			Class c = interfacedObject.getClass();
			methods = c.getMethods();
			fields = c.getFields();
		}
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (name.equalsIgnoreCase(fields[i].getName())) {
					return i + 134217728;
				}
			}
		}
		if (methods != null) {
			for (int i = 0; i < methods.length; i++) {
				if (name.equalsIgnoreCase(methods[i].getName())) {
					return i + 1;
				}
			}
		}

		// These names are checked last, so a public field or method named getNew or getConstructor
		// takes that member's id instead of the reserved one.
		if (name.equalsIgnoreCase("getNew"))
			return 134217726;
		if (name.equalsIgnoreCase("getConstructor"))
			return 134217725;
		return -1;
	}

	/**
	 * A method id gives a negative index here, for example 5 - 134217728, and so returns
	 * member-not-found. A field whose value is null writes nothing and still returns 0.
	 */
	public int getProperty(int dispid, int eNative) throws Throwable {
		Field field;

		try {
			field = fields[dispid - 134217728];
		} catch (IndexOutOfBoundsException t) {
			// Bad dispatch id
			return -2147352573; // DISP_E_MEMBERNOTFOUND
		}

		try {
			Object result = field.get(interfacedObject);

			if (result != null)
				storeParm(eNative, result);
		} catch (NullPointerException e) {
			return -2147467259; // E_FAIL
		} catch (IllegalArgumentException e) {
			return -2147352571; // DISP_E_TYPEMISMATCH
		} catch (IllegalAccessException t) {
			return -2147352573; // DISP_E_MEMBERNOTFOUND
		}
		return 0;
	}

	/**
	 * Exactly one argument is allowed, read at position 0 and converted to the field's declared
	 * type. A null conversion result counts as a type mismatch, so a field cannot be set to null
	 * this way.
	 */
	public int setProperty(int dispid, int eNative) throws Throwable {
		Field field;

		try {
			field = fields[dispid - 134217728];
		} catch (IndexOutOfBoundsException t) {
			// Bad dispatch id
			return -2147352573; // DISP_E_MEMBERNOTFOUND
		}

		Object object;
		if (parmsNumber(eNative) != 1) {
			// We just allow setting values
			return -2147352562; // DISP_E_BADPARAMCOUNT
		}

		Class type = field.getType();

		object = extractParameter(type, eNative, 0);
		if (object == null) {
			return -2147352571; // DISP_E_TYPEMISMATCH
		}

		try {
			field.set(interfacedObject, object);
		} catch (NullPointerException e) {
			return -2147467259; // E_FAIL
		} catch (IllegalArgumentException e) {
			return -2147352571; // DISP_E_TYPEMISMATCH
		} catch (IllegalAccessException t) {
			return -2147352573; // DISP_E_MEMBERNOTFOUND
		}

		return 0;
	}

	/**
	 * getNew takes a class name and creates an instance with its no-argument constructor.
	 * getConstructor builds a signature from the class name at position 1 and the parameter text
	 * at position 0. For class a.B and "int,java.lang.String" that gives "public
	 * a.B(int,java.lang.String)", which is compared with each Constructor.toString ignoring case.
	 * The matching Constructor object itself becomes the result.
	 */
	public int invoke(int dispid, int eNative, int result) throws Throwable {
		Object object = null;
		if (methods == null) {
			Class c = interfacedObject.getClass();
			methods = c.getMethods();
			fields = c.getFields();
		}
		if (dispid == 134217726) {
			// "getNew": create an instance of the named class
			if (parmsNumber(eNative) != 1) {
				return -2147352562; // DISP_E_BADPARAMCOUNT
			}
			String className = getStringObjectParm(eNative, 0);
			Class chosenOne = Class.forName(className);
			if (chosenOne == null) {
				throw new NoClassDefFoundError("Class " + className + " Not found");
			} else {
				object = chosenOne.newInstance();
			}
		} else if (dispid == 134217725) {
			// "getConstructor": look up a public constructor by its signature
			if (parmsNumber(eNative) != 2) {
				return -2147352562; // DISP_E_BADPARAMCOUNT
			}
			String className = getStringObjectParm(eNative, 1);
			Class c = Class.forName(className);
			String s = "public " + className + "(" + getStringObjectParm(eNative, 0) + ")";
			Constructor[] constructors = c.getConstructors();

			for (int i = 0; i < constructors.length; i++)
				if (s.equalsIgnoreCase(constructors[i].toString())) {
					object = constructors[i];
				}
			if (object == null) {
				return -2147352573; // DISP_E_MEMBERNOTFOUND
			}
		} else {
			Method method;
			Class[] types;
			Object parms[];

			try {
				method = methods[dispid - 1];
			} catch (IndexOutOfBoundsException t) {
				// Bad dispatch id
				return -2147352573; // DISP_E_MEMBERNOTFOUND
			}
			types = method.getParameterTypes();
			if (types == null) {
				parms = null;
			} else {
				if (parmsNumber(eNative) != types.length) {
					return -2147352562; // DISP_E_BADPARAMCOUNT
				}
				parms = new Object[types.length];

				for (int i = 0; i < types.length; i++) {
					// Arguments arrive last first: with three parameters, parameter 0 is read from
					// position 2 and parameter 2 from position 0.
					parms[i] = extractParameter(types[i], eNative, types.length - i - 1);
				}
			}
			try {
				object = method.invoke(interfacedObject, parms);
			} catch (NullPointerException e) {
				return -2147467259; // E_FAIL
			} catch (IllegalArgumentException e) {
				return -2147352571; // DISP_E_TYPEMISMATCH
			} catch (InvocationTargetException e) {
				// An exception thrown by the target method is rethrown unwrapped;
				// IllegalAccessException is not caught and propagates as it is.
				throw e.getTargetException();
			}
		}

		// A result of 0 means no return value is wanted; void methods and null returns write
		// nothing.
		if (result != 0 && object != null) {
			storeParm(result, object);
		}

		return 0;
	}

	public Object getInterfacedObject() {
		return interfacedObject;
	}

	///////////////////////////////////////////////////////////////////////////
	private void storeParm(int eNative, Object object) {
		// The type is passed as Class.toString gives it, with dots replaced by slashes, for
		// example "class java/lang/String", together with an array flag.
		nativeStoreParm(eNative, object, object.getClass().toString().replace('.', '/'), object.getClass().isArray());
	}

	///////////////////////////////////////////////////////////////////////////
	// Managing the conversions
	private Object extractParameter(Class type, int eNative, int index) {
		// A wrapper and its primitive share one reader, so int and Integer parameters both go
		// through getIntegerObjectParm and reflection unboxes for the primitive case. Array types
		// are matched by JVM name, so int[] is "[I". Any type not listed uses the generic array or
		// object reader.
		Object object = null;
		String typeName = type.getName();

		// java constants for primitives.
		//
		if (typeName.compareTo("java.lang.Integer") == 0 || typeName.compareTo("int") == 0) {
			object = getIntegerObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Short") == 0 || typeName.compareTo("short") == 0) {
			object = getShortObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Double") == 0 || typeName.compareTo("double") == 0) {
			object = getDoubleObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Float") == 0 || typeName.compareTo("float") == 0) {
			object = getFloatObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Boolean") == 0 || typeName.compareTo("boolean") == 0) {
			object = getBooleanObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Character") == 0 || typeName.compareTo("char") == 0) {
			object = getCharacterObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Long") == 0 || typeName.compareTo("long") == 0) {
			object = getLongObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.Byte") == 0 || typeName.compareTo("byte") == 0) {
			object = getByteObjectParm(eNative, index);
		} else if (typeName.compareTo("java.lang.String") == 0) {
			object = getStringObjectParm(eNative, index);
		} else if (typeName.compareTo("java.awt.Font") == 0) {
			object = getFontObjectParm(eNative, index);
		} else if (typeName.compareTo("java.awt.Color") == 0) {
			object = getColorObjectParm(eNative, index);
		} else if (typeName.compareTo("[I") == 0) {
			object = intArrayParm(eNative, index);
		} else if (typeName.compareTo("[S") == 0) {
			object = shortArrayParm(eNative, index);
		} else if (typeName.compareTo("[F") == 0) {
			object = floatArrayParm(eNative, index);
		} else if (typeName.compareTo("[D") == 0) {
			object = doubleArrayParm(eNative, index);
		} else if (typeName.compareTo("[B") == 0) {
			object = byteArrayParm(eNative, index);
		} else if (typeName.compareTo("[Z") == 0) {
			object = booleanArrayParm(eNative, index);
		} else if (typeName.compareTo("[J") == 0) {
			object = longArrayParm(eNative, index);
		} else if (typeName.compareTo("[C") == 0) {
			object = charArrayParm(eNative, index);
		} else if (typeName.compareTo("[Ljava.lang.String;") == 0) {
			object = getStringObjectArrayParm(eNative, index);
		} else if (typeName.compareTo("[Ljava.awt.Color;") == 0) {
			object = getColorObjectArrayParm(eNative, index);
		} else if (typeName.compareTo("[Ljava.awt.Font;") == 0) {
			object = getFontObjectArrayParm(eNative, index);
		} else if (type.isArray()) {
			object = getObjectArrayParm(eNative, index);
		} else {
			object = getObjectParm(eNative, index);
		}

		return object;
	}
}
