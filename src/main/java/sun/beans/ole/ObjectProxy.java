package sun.beans.ole;

/**
 * Stands for an object that the container reaches through it.
 */
interface ObjectProxy {
	/**
	 * The object this proxy stands for.
	 */
	public Object getInterfacedObject();
}
