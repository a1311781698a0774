/*
 * Calls a method on a wrapped object from a textual signature, reads each argument from a native
 * parameter block and writes back any non-null result. invoke parses the return type, method name
 * and parameter types from the description. For each type it picks a reader method on this class
 * by a name built from that type, uses the generic object readers when no specific one exists, and
 * then calls the target reflectively. extractObjectParameter and storeObjectParameter do the same
 * per-type reading and writing for a single value. storeParms is a shared signature template whose
 * third slot is overwritten before each lookup of storeParm.
 */
package sun.beans.ole;

import java.lang.reflect.Method;

class DispatchImpl extends OleDispatchInterface implements ObjectProxy {
	private Object interfacedObject;
	/**
	 * Signature template for storeParm(int, int, T, int); slot 2 is filled with the value type
	 * just before each reflective lookup.
	 */
	private Class[] storeParms = {int.class,int.class, null, int.class};
	/**
	 * Parameter types (handle, index) used for every reader method looked up by name.
	 */
	private Class[] extractTypes = {int.class, int.class};
	
	
	public DispatchImpl(Object o) {
		this.interfacedObject = o;
	}
	
	/**
	 * The description must look like "public int a.B.add(int, int)": one leading word, the return
	 * type, the qualified name, then parameters separated by ", " with ')' as the last character.
	 * Traced: the return type is "int", and the name "a.B.add" is cut to "add". The first
	 * parameter runs from after '(' to the space, minus the comma, giving "int". The second runs
	 * from that space to the end, minus ')', also giving "int". Argument i is read from position
	 * nParms-i-1, so here add's first argument comes from position 1.
	 */
	public int invoke(String description, int parmHandle, int resultHandle) throws Throwable {
        	int index = description.indexOf(' ')+1;
        	int indexTo = description.indexOf(' ',index);
        	// Estraggo il tipo di ritorno
        	Class resultType = forName(description.substring(index,indexTo));
        	// Il nome del metodo
        	index = indexTo +1;
        	indexTo = description.indexOf('(');
        	String methodName = description.substring(index,indexTo);
        	// Tolgo tutto ciò che precede l'ultimo "."
        	indexTo = methodName.lastIndexOf('.');
        	if (indexTo != -1)
        		methodName = methodName.substring(indexTo+1);
        	// Posso ora estrarre i parametri
        	Object[] parmsValues = null;
        	int nParms = parmsNumber(parmHandle);
        	
        	Class[] parmsClasses = new Class[nParms];
        	parmsValues = new Object[nParms];
        	index = description.indexOf('(');
        	for(int i = 0; i < nParms; i++) {
        		indexTo = description.indexOf(' ',index+1);
            	if(indexTo == -1) {
            		indexTo = description.length();
            	}
            	parmsClasses[i] = this.forName(description.substring(index+1,indexTo-1));
            	
            	Object[] args = new Object[2];
            	args[0] = new Integer(parmHandle);
            	// Attenzione i parametri sono trattati in ordine inverso
            	args[1] = new Integer(nParms-i-1);
            	
            	// Determino il nome del metodo da invocare
            	String methodToInvoke;
            	String name;
            	// Reader names follow the type: int[] gives intArrayParm, String[] gives
            	// getStringObjectArrayParm, int gives intParm, and String gives
            	// getStringObjectParm.
            	if(parmsClasses[i].isArray()) {
            		name = parmsClasses[i].getComponentType().getName();
            		if (parmsClasses[i].getComponentType().isPrimitive())
            			methodToInvoke = name + "ArrayParm";
            		else
            			methodToInvoke = "get"+name.substring(name.lastIndexOf('.')+1)+"ObjectArrayParm";
            	}
            	else {
            		if(parmsClasses[i].isPrimitive())
            		methodToInvoke = parmsClasses[i].getName() + "Parm";
            		else {
            			name = parmsClasses[i].getName();
            			methodToInvoke = "get"+name.substring(name.lastIndexOf('.')+1)+"ObjectParm";
            		}
            	}
            	Method parmReader = null;
            	try {
            		parmReader = this.getClass().getMethod(methodToInvoke,extractTypes);
            	} catch (NoSuchMethodException e) {}
            	// Types without a dedicated reader use the generic object readers; if those are
            	// missing as well, getMethod throws and invoke fails.
            	if(parmReader == null) {
            		// Ho un oggetto
            		if (parmsClasses[i].isArray()) {
            			parmReader = this.getClass().getMethod("getObjectArrayParm",extractTypes);
            		}else {
            			parmReader = this.getClass().getMethod("getObjectParm",extractTypes);
            		}
            	}
            	if(parmReader != null) {
            		parmsValues[i] = parmReader.invoke(this,args);
            	}
            	index = indexTo;
            	
        	}
        	// Posso ora invocare il metodo
        	
        	Method methodToInvoke = interfacedObject.getClass().getMethod(methodName,parmsClasses);
        	if(methodToInvoke != null) {
        		Object result = methodToInvoke.invoke(interfacedObject,parmsValues);
        		// Devo ora scrivere il risultato prima di ritornare
        		
        		if(result != null) {
        			// A primitive return type looks up the primitive overload, for example
        			// storeParm(int, int, int, int) for int, and the Object overload is used when
        			// that does not exist. The value goes to position 0 of resultHandle.
        			storeParms[2] = resultType;
        			Method storeMethod = null;
        			try {
        				storeMethod = this.getClass().getMethod("storeParm",storeParms);
        			} catch (NoSuchMethodException e) {}
        			if (storeMethod == null) {
        				storeParms[2] = Object.class;
        				storeMethod = this.getClass().getMethod("storeParm",storeParms);
        			}
        			if(storeMethod != null) {
        				Object[] args = new Object[4];
        				args[0] = new Integer(resultHandle);
        				args[1] = new Integer(0);
        				args[2] = result;
        				args[3] = new Integer(1);
        				storeMethod.invoke(this,args);
            	
        			}
        		}
        	}
        	// Returns 0 on every path that does not throw; failures reach the caller as
        	// exceptions.
        	return 0;
	}
		/**
		 * Class.forName cannot resolve primitive keywords, so void and the eight primitives are
		 * mapped directly; any other name must be a fully qualified binary name.
		 */
		private Class forName(String n) throws ClassNotFoundException {
			if(n.equals("void"))
     	 		return void.class;
     		if(n.equals("boolean"))
     	 		return boolean.class;
     		if(n.equals("char"))
     	 		return char.class;
     		if(n.equals("byte"))
     	 		return byte.class;
     		if(n.equals("int"))
     	 		return int.class;
     		if(n.equals("long"))
     	 		return long.class;
     		if(n.equals("float"))
     	 		return float.class;
     		if(n.equals("double"))
     	 		return double.class;
     	 	if(n.equals("short"))
     	 		return short.class;
     		else
     			return Class.forName(n);
 	}
	public Object getInterfacedObject() {
		return interfacedObject;
	}
	
	/**
	 * typeId starts with a JVM descriptor letter. "Ljava/lang/String" maps to getStringObjectParm
	 * because the text after the last '/' forms the name, and "I" maps to intParm. With isArray
	 * the descriptor names the element type, giving getStringObjectArrayParm or intArrayParm. A
	 * trailing ';' would become part of the method name and send the lookup to the generic
	 * fallback. Unlike invoke, index is passed to the reader unchanged. Every failure prints its
	 * stack trace and returns null.
	 */
	public Object extractObjectParameter(String typeId, boolean isArray, int eNative, int index) {   	
		try {
			Method parmReader;
			Object[] args;
			String methodToInvoke;								              	
			// Capisco qual è il tipo del parametro
			if (typeId.charAt(0) == 'L') {
				// Ho un oggetto
				String name = typeId.substring(1);
				String suffix = (isArray)?"ObjectArrayParm":"ObjectParm";
				methodToInvoke = "get"+name.substring(name.lastIndexOf('/')+1)+suffix;
			}else {
				// parametro atomico
				String suffix = (isArray)?"ArrayParm":"Parm";	
				// A letter that is not listed keeps this default and is read as int.
				String type = "int";				
				switch(typeId.charAt(0)) {
					case 'Z':
						type = "boolean";
						break;
					case 'B':
						type = "byte";
						break;
					case 'S':
						type = "short";
						break;
					case 'C':
						type = "char";
						break;
					case 'I':
						type = "int";
						break;
					case 'J':
						type = "long";
						break;
					case 'F':
						type = "float";
						break;
					case 'D':
						type = "double";
				}
				methodToInvoke = type+suffix;
			}
			try {
				 parmReader = this.getClass().getMethod(methodToInvoke,this.extractTypes);
			}catch (NoSuchMethodException e) {
				try {
					if (isArray)	parmReader = this.getClass().getMethod("getObjectArrayParm",extractTypes);
					else			parmReader = this.getClass().getMethod("getObjectParm",extractTypes);
				} catch (NoSuchMethodException e2) { e2.printStackTrace(); return null; }
			}
			if(parmReader != null) {
				args = new Object[2];
				args[0] = new Integer(eNative);
            	args[1] = new Integer(index);
				try {
					Object parm = parmReader.invoke(this,args);
					System.out.println("Parm is "+parm);
					return parm;
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
			}
		} catch (Throwable te) {
			te.printStackTrace();
		}
		return null;																   
	}
	
	/**
	 * The storeParm overload is chosen by the runtime class of result; an Integer looks up
	 * storeParm(int, int, Integer, int), and the Object overload is used when that fails. A null
	 * result goes straight to the Object overload. The value is written at position 0 of eNative,
	 * and a failure while storing is printed, not thrown.
	 */
	public void storeObjectParameter(Object result, int eNative) {
		if(result != null) {
    			storeParms[2] = result.getClass();
    		}else {
    			// metodo generico
    			storeParms[2] = Object.class;
    		}
    		Method storeMethod;
    		try {
    			storeMethod = this.getClass().getMethod("storeParm",storeParms);
    		} catch (NoSuchMethodException e1) {
    			storeParms[2] = Object.class;
    			try {
       				storeMethod = this.getClass().getMethod("storeParm",storeParms);	
       			} catch (NoSuchMethodException e2) {
       				System.out.println("Cannot find store method for "+result.getClass());
					return;
				}
			}
			if (storeMethod != null) {
    			Object[] pars = new Object[4];
    			pars[0] = new Integer(eNative);
    			pars[1] = new Integer(0);
   				pars[2] = result;
    			pars[3] = new Integer(1);
    			try{ 
    				storeMethod.invoke(this, pars);
				}catch (Throwable e1) {
					System.out.println("Error while packaging "+result);
           		}
			}  				                    	                   
	}
}
