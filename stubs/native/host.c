/*
 * Stand-in for the native side of the plug-in's two hosts, the web browser and the OLE
 * container, which can't run here. Each native method of the plug-in only forwards its call to
 * a static method of the Java stand-in: host.Browser or host.Container.
 */
#include <jni.h>

#define BROWSER "host/Browser"
#define CONTAINER "host/Container"

/* Finds the static method that a native forwards to; returns fail when it is missing. */
#define TARGET(host, name, sig, fail) \
    jclass c = (*env)->FindClass(env, host); \
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL; \
    if (m == NULL) return fail;

JNIEXPORT void JNICALL
Java_sun_plugin_navig_win32_PluginContext_showStatus(JNIEnv *env, jclass cls, jint id, jstring message)
{
    TARGET(BROWSER, "showStatus", "(ILjava/lang/String;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, id, message);
}

JNIEXPORT void JNICALL
Java_sun_plugin_navig_win32_PluginContext_showDocument(JNIEnv *env, jclass cls, jint id, jstring url, jstring target)
{
    TARGET(BROWSER, "showDocument", "(ILjava/lang/String;Ljava/lang/String;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, id, url, target);
}

JNIEXPORT jstring JNICALL
Java_sun_plugin_ActivatorProxyHandler_findProxyForURL(JNIEnv *env, jobject self, jstring url)
{
    TARGET(BROWSER, "findProxyForURL", "(Ljava/lang/String;)Ljava/lang/String;", NULL)
    return (*env)->CallStaticObjectMethod(env, c, m, url);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleBeanInterface_viewChanged(JNIEnv *env, jobject self)
{
    TARGET(CONTAINER, "viewChanged", "(Ljava/lang/Object;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, self);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleBeanInterface_nativeRelease(JNIEnv *env, jobject self)
{
    TARGET(CONTAINER, "nativeRelease", "(Ljava/lang/Object;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, self);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleBeanInterface_oleShowWindow(JNIEnv *env, jobject self, jboolean shown)
{
    TARGET(CONTAINER, "oleShowWindow", "(Ljava/lang/Object;Z)V", )
    (*env)->CallStaticVoidMethod(env, c, m, self, shown);
}

JNIEXPORT jint JNICALL
Java_sun_beans_ole_OleDispatchInterface_parmsNumber(JNIEnv *env, jobject self, jint handle)
{
    TARGET(CONTAINER, "parmsNumber", "(I)I", 0)
    return (*env)->CallStaticIntMethod(env, c, m, handle);
}

JNIEXPORT jobject JNICALL
Java_sun_beans_ole_OleDispatchInterface_getObjectParm(JNIEnv *env, jobject self, jint handle, jint index)
{
    TARGET(CONTAINER, "getObjectParm", "(II)Ljava/lang/Object;", NULL)
    return (*env)->CallStaticObjectMethod(env, c, m, handle, index);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleDispatchInterface_nativeStoreParm(JNIEnv *env, jobject self, jint handle,
                                                        jobject value, jstring type, jboolean isArray)
{
    TARGET(CONTAINER, "nativeStoreParm", "(ILjava/lang/Object;Ljava/lang/String;Z)V", )
    (*env)->CallStaticVoidMethod(env, c, m, handle, value, type, isArray);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OlePropertyChangeListener_nativePropertyChange(JNIEnv *env, jobject self,
                                                                  jint listenerId, jint cookie, jobject event)
{
    TARGET(CONTAINER, "propertyChange", "(IILjava/lang/Object;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, listenerId, cookie, event);
}

JNIEXPORT jboolean JNICALL
Java_sun_beans_ole_OleVetoableChangeListener_nativeVetoableChange(JNIEnv *env, jobject self,
                                                                  jint listenerId, jint cookie, jobject event)
{
    TARGET(CONTAINER, "vetoableChange", "(IILjava/lang/Object;)Z", JNI_FALSE)
    return (*env)->CallStaticBooleanMethod(env, c, m, listenerId, cookie, event);
}

JNIEXPORT void JNICALL
Java_sun_beans_ole_OleEncapsulatedEventListener_nativeEvent(JNIEnv *env, jobject self,
                                                            jint cookie, jstring method, jobject event)
{
    TARGET(CONTAINER, "event", "(ILjava/lang/String;Ljava/lang/Object;)V", )
    (*env)->CallStaticVoidMethod(env, c, m, cookie, method, event);
}
