package sun.beans.ole;

/**
 * The IDispatch calls: a name gives a dispid, by which a property is read or written or a
 * method called. The arguments and the result live in the container behind a handle.
 */
interface Dispatch {
	/**
	 * The dispid of a name. The other calls take it.
	 */
	public int getIDsOfNames(String name);

	public int getProperty(int dispid, int eNative) throws Throwable;

	public int setProperty(int dispid, int eNative) throws Throwable;

	public int invoke(int dispid, int eNative, int result) throws Throwable;
}
