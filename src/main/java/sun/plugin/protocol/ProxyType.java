package sun.plugin.protocol;

/**
 * Marks a proxy handler that chooses by the plug-in's proxy type: 0 direct, 1 manual, any
 * other automatic.
 */
public interface ProxyType {
}
