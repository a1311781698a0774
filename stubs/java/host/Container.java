/*
 * Stand-in for the OLE/ActiveX container that hosts JavaBeans as controls, which can't run
 * here. It reads commands, one a line, from a file and then from standard input, and does what
 * a container's native side does, reaching the bridge's private entry points by reflection.
 * It answers the bridge's native methods (through the host library, stubs/native): the
 * arguments and result of each call live behind the handle it passes in, and every
 * notification is printed, one line each. An error is printed and the next line is read.
 *
 *   java @jvm.args -cp "target/classes:target/dependency/*" host.Container [commands.txt]
 *
 * Commands (arguments are typed: int 5, double 2.5, boolean true, string text or
 * string "some text", colour #ff0000, and arrays such as int[] 1,2,3):
 *   new C CLASS [JAR]            create the control C from a bean class on the class path or in a jar
 *   save C FILE                  save it
 *   load C CLASS FILE [JAR]      load the control C back
 *   get C NAME                   read a property, by JavaObjectInterface
 *   set C NAME TYPE VALUE        write a property
 *   call C NAME [TYPE VALUE]...  call a method, getNew or getConstructor
 *   dispatch C "DESCRIPTION" [TYPE VALUE]...   call a method by DispatchImpl.invoke
 *   extract C TYPEID ISARRAY TYPE VALUE        DispatchImpl.extractObjectParameter
 *   store C TYPE VALUE           DispatchImpl.storeObjectParameter
 *   events C COOKIE LISTENER ADD REMOVE [LISTENER ADD REMOVE]...   subscribe to custom events
 *   listen C COOKIE LISTENER ADD REMOVE        subscribe to property or vetoable changes
 *   veto on|off                  refuse vetoable changes, or accept them
 *   active C true|false          turn the listeners on or off
 *   info C                       the bean's OleBeanInfo
 *   text TYPE VALUE              a property to text and back
 *   persist TYPE VALUE           a property to its persisted bytes and back
 *   customizer C                 open the bean's customizer dialog
 *   page C open|apply|close      the property page, in an embedded frame
 *   frame C INPLACE HIERARCHICAL open the out-of-place frame with those host names
 *   close TITLE                  close the windows whose title starts so, as their user does
 *   release C                    release the control
 *   drop C                       forget the control without releasing it
 */
package host;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.awt.EmbeddedFrame;
import sun.awt.X11.XEmbeddedFrame;
import sun.beans.ole.CustomizerInterface;
import sun.beans.ole.OleBeanInfo;
import sun.beans.ole.OleBeanInterface;

public class Container {

    static {
        System.loadLibrary("host");
    }

    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private static Hashtable controls = new Hashtable();    // name: its OleBeanInterface
    private static Hashtable scripts = new Hashtable();     // name: its JavaObjectInterface
    private static Hashtable pages = new Hashtable();       // name: its property page and frame
    private static Hashtable arguments = new Hashtable();   // handle: a call's arguments
    private static Hashtable results = new Hashtable();     // handle: a call's result
    private static int lastHandle;
    private static int lastListener;
    private static boolean veto;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            run(new FileReader(args[0]));
        }
        run(new InputStreamReader(System.in));
        System.exit(0);
    }

    static void run(Reader commands) throws Exception {
        BufferedReader in = new BufferedReader(commands);
        for (String line; (line = in.readLine()) != null;) {
            run(line);
        }
    }

    /** Runs one command, then lets the window events it caused arrive. */
    static void run(String line) throws Exception {
        Vector words = new Vector();
        for (Matcher m = WORD.matcher(line); m.find();) {
            words.addElement(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (words.isEmpty() || line.trim().startsWith("#")) {
            return;
        }
        System.out.println("> " + line.trim());
        try {
            command((String[]) words.toArray(new String[0]));
        } catch (Throwable t) {
            System.out.println("error: " + t);
        }
        EventQueue.invokeAndWait(() -> {});
    }

    private static void command(String[] w) throws Throwable {
        String verb = w[0];
        Object control = controls.get(w.length > 1 ? w[1] : "");
        if (verb.equals("new") || verb.equals("load")) {
            String jar = w.length > (verb.equals("new") ? 3 : 4) ? w[w.length - 1] : null;
            int h = ++lastHandle;
            if (verb.equals("new")) {
                control = Browser.call(OleBeanInterface.class, "addBean", jar == null ? "" : jar, w[2], h);
            } else {
                try (InputStream in = new FileInputStream(w[3])) {
                    control = Browser.call(OleBeanInterface.class, "loadBean", jar, w[2], in, h);
                }
            }
            if (control == null) {
                System.out.println("no control");
                return;
            }
            controls.put(w[1], control);
            scripts.remove(w[1]);
            System.out.println("control " + w[1] + " " + h + ": " + bean(control));
        } else if (verb.equals("save")) {
            try (OutputStream out = new FileOutputStream(w[2])) {
                System.out.println("saved: " + ((OleBeanInterface) control).saveBean(out));
            }
        } else if (verb.equals("get") || verb.equals("set") || verb.equals("call")) {
            Object script = scripts.get(w[1]);
            if (script == null) {
                script = script(bean(control));
                scripts.put(w[1], script);
            }
            int dispid = ((Integer) Browser.call(script, "getIDsOfNames", w[2])).intValue();
            int h = handle(w, 3);
            Object code = verb.equals("get") ? Browser.call(script, "getProperty", dispid, h)
                : verb.equals("set") ? Browser.call(script, "setProperty", dispid, h)
                : Browser.call(script, "invoke", dispid, h, h);
            result(((Integer) code).intValue(), h);
        } else if (verb.equals("dispatch")) {
            int h = handle(w, 3);
            result(((Integer) Browser.call(dispatcher(control), "invoke", w[2], h, h)).intValue(), h);
        } else if (verb.equals("extract")) {
            int h = handle(w, 4);
            System.out.println("= " + Browser.call(dispatcher(control), "extractObjectParameter",
                                                    w[2], Boolean.valueOf(w[3]), h, 0));
        } else if (verb.equals("store")) {
            int h = handle(w, 2);
            Browser.call(dispatcher(control), "storeObjectParameter", getObjectParm(h, 0), h);
            result(0, h);
        } else if (verb.equals("events") || verb.equals("listen")) {
            String info = String.join(" ", java.util.Arrays.copyOfRange(w, 3, w.length));
            String method = verb.equals("events") ? "addCustomEventListeners" : "addPropertyEventListener";
            System.out.println("subscribed: " + Browser.call(control, method, info, Integer.valueOf(w[2]), ++lastListener));
        } else if (verb.equals("veto")) {
            veto = w[1].equals("on");
        } else if (verb.equals("active")) {
            ((OleBeanInterface) control).setEventListenersActive(Boolean.valueOf(w[2]).booleanValue());
        } else if (verb.equals("info")) {
            info(new OleBeanInfo(bean(control).getClass()));
        } else if (verb.equals("text")) {
            String text = OleBeanInterface.getPropertyAsText(value(w[1], w[2]));
            Object back = OleBeanInterface.setPropertyAsText(value(w[1], w[2]), text);
            System.out.println("text \"" + text + "\", back " + back + " (" + back.getClass().getName() + ")");
        } else if (verb.equals("persist")) {
            byte[] bytes = OleBeanInterface.getPersistedProperty(script(value(w[1], w[2])));
            Object back = Browser.call(OleBeanInterface.getPersistedValue(bytes), "getInterfacedObject");
            System.out.println("persisted " + bytes.length + " bytes, back " + back + " (" + back.getClass().getName() + ")");
        } else if (verb.equals("customizer")) {
            Class c = new OleBeanInfo(bean(control).getClass()).getCustomizerClass();
            System.out.println("customizer: " + ((OleBeanInterface) control).openCustomizer(c == null ? null : c.getName()));
        } else if (verb.equals("page")) {
            page(w[1], control, w[2]);
        } else if (verb.equals("frame")) {
            ((OleBeanInterface) control).openOutOfPlaceFrame();
            ((OleBeanInterface) control).setHostNames(w[2], w[3]);
        } else if (verb.equals("close")) {
            for (Window window : Window.getWindows()) {
                String title = (window instanceof java.awt.Frame) ? ((java.awt.Frame) window).getTitle()
                    : (window instanceof java.awt.Dialog) ? ((java.awt.Dialog) window).getTitle() : null;
                if (window.isShowing() && title != null && title.startsWith(w[1])) {
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            }
        } else if (verb.equals("release") || verb.equals("drop")) {
            if (verb.equals("release")) {
                ((OleBeanInterface) control).release();
            }
            controls.remove(w[1]);
            scripts.remove(w[1]);
            pages.remove(w[1]);
            control = null;
            for (int i = 0; i < 10 && verb.equals("drop"); i++) {
                System.gc();
                System.runFinalization();
            }
            System.out.println(verb.equals("drop") ? "dropped " + w[1] : "released " + w[1]);
        } else {
            System.out.println("unknown command " + verb);
        }
    }

    private static Object bean(Object control) {
        return ((OleBeanInterface) control).getInterfacedObject();
    }

    /** A JavaObjectInterface of the object. */
    private static Object script(Object o) throws Exception {
        Constructor c = Class.forName("sun.beans.ole.JavaObjectInterface").getDeclaredConstructor(Object.class);
        c.setAccessible(true);
        return c.newInstance(o);
    }

    private static Object dispatcher(Object control) {
        return ((OleBeanInterface) control).getDispatchImpl();
    }

    /** Keeps the typed arguments from words[from] on behind a new handle. */
    private static int handle(String[] words, int from) {
        Object[] args = new Object[(words.length - from) / 2];
        for (int i = 0; i < args.length; i++) {
            args[i] = value(words[from + 2 * i], words[from + 2 * i + 1]);
        }
        arguments.put(new Integer(++lastHandle), args);
        return lastHandle;
    }

    private static Object value(String type, String text) {
        if (type.endsWith("[]")) {
            String[] items = text.split(",");
            Object[] array = new Object[items.length];
            for (int i = 0; i < items.length; i++) {
                array[i] = value(type.substring(0, type.length() - 2), items[i]);
            }
            return array;
        }
        if (type.equals("int")) {
            return Integer.valueOf(text);
        } else if (type.equals("double")) {
            return Double.valueOf(text);
        } else if (type.equals("boolean")) {
            return Boolean.valueOf(text);
        } else if (type.equals("colour")) {
            return Integer.decode(text);
        } else if (type.equals("string")) {
            return text;
        }
        throw new IllegalArgumentException("no type " + type);
    }

    private static void result(int code, int handle) {
        Object result = results.remove(new Integer(handle));
        System.out.println(code == 0 ? "= " + result : "code 0x" + Integer.toHexString(code));
    }

    private static void info(OleBeanInfo info) {
        Class c = info.getCustomizerClass();
        System.out.println("information " + info.getInformationString() + ", visible " + info.isVisible()
                           + ", bound " + info.supportBoundProperties()
                           + ", constrained " + info.supportConstrainedProperties()
                           + ", customizer " + (c == null ? null : c.getName()));
        System.out.println("default events " + names(info.getDefaultEventSetDescriptors()));
        System.out.println("extended events " + names(info.getExtendedEventSetDescriptors()));
        PropertyDescriptor[] p = info.getPropertyDescriptors();
        for (int i = 0; i < p.length; i++) {
            boolean indexed = info.isPropertyIndexed(p[i]);
            Class type = indexed ? ((IndexedPropertyDescriptor) p[i]).getIndexedPropertyType() : p[i].getPropertyType();
            System.out.println("property " + p[i].getName() + " " + type.getName()
                               + (indexed ? " indexed" : "") + (p[i].isBound() ? " bound" : ""));
        }
    }

    private static String names(EventSetDescriptor[] events) {
        String names = "";
        for (int i = 0; events != null && i < events.length; i++) {
            names += " " + events[i].getName();
        }
        return names.trim();
    }

    /** The property page: open, apply or close. */
    private static void page(String name, Object control, String action) throws Throwable {
        Object[] page = (Object[]) pages.get(name);
        if (action.equals("open")) {
            Constructor c = CustomizerInterface.class.getDeclaredConstructor(String.class, int.class);
            c.setAccessible(true);
            String customizer = new OleBeanInfo(bean(control).getClass()).getCustomizerClass().getName();
            CustomizerInterface ci = (CustomizerInterface) c.newInstance(customizer, handleOf(control));
            ci.setObjects(new Object[] {control});
            EmbeddedFrame frame = new XEmbeddedFrame(0L, false);
            System.out.println("page: " + ci.openCustomizer(frame, Color.lightGray));
            frame.pack();
            frame.setVisible(true);
            pages.put(name, new Object[] {ci, frame});
            return;
        }
        CustomizerInterface ci = (CustomizerInterface) page[0];
        Field dirty = CustomizerInterface.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        if (action.equals("apply")) {
            System.out.println("dirty " + dirty.get(ci));
            ci.apply();
            System.out.println("applied, dirty " + dirty.get(ci));
        } else {
            ci.closeCustomizer();
            ((Window) page[1]).dispose();
            pages.remove(name);
        }
    }

    private static int handleOf(Object control) throws Exception {
        Field f = OleBeanInterface.class.getDeclaredField("handle");
        f.setAccessible(true);
        return f.getInt(control);
    }

    // The native side of the bridge.

    static int parmsNumber(int handle) {
        return ((Object[]) arguments.get(new Integer(handle))).length;
    }

    /** Index 0 is the last argument. */
    static Object getObjectParm(int handle, int index) {
        Object[] args = (Object[]) arguments.get(new Integer(handle));
        return args[args.length - 1 - index];
    }

    static void nativeStoreParm(int handle, Object value, String type, boolean isArray) {
        if (value != null) {
            results.put(new Integer(handle), value);
        }
    }

    static void viewChanged(Object control) throws Exception {
        System.out.println("view changed " + handleOf(control));
    }

    static void oleShowWindow(Object control, boolean shown) throws Exception {
        System.out.println("window " + handleOf(control) + (shown ? " shown" : " hidden"));
    }

    static void nativeRelease(Object control) throws Exception {
        System.out.println("release " + handleOf(control));
    }

    static void propertyChange(int listenerId, int cookie, Object event) {
        System.out.println("property change " + cookie + ": " + change((PropertyChangeEvent) event));
    }

    /** Accepts the change unless veto is on. */
    static boolean vetoableChange(int listenerId, int cookie, Object event) {
        System.out.println("vetoable change " + cookie + ": " + change((PropertyChangeEvent) event)
                           + (veto ? " refused" : " accepted"));
        return !veto;
    }

    static void event(int cookie, String method, Object event) {
        System.out.println("event " + cookie + ": " + method + " " + (event == null ? null : event.getClass().getName()));
    }

    private static String change(PropertyChangeEvent e) {
        return e.getPropertyName() + " " + e.getOldValue() + " -> " + e.getNewValue();
    }
}
