/*
 * Drives the bridge through Container.run, one text command per line, as a host container would,
 * and checks what it prints. Each run call captures System.out for all its lines in order through
 * Fixtures.output, and has then looks for expected fragments in that text. Controls made by new or
 * load stay in Container's static controls table across run calls within a test, and later
 * commands and the reflective field reads rely on that. Windows that the commands open are found
 * by class name with Fixtures.window, inspected, then disposed or closed by command.
 */
package host;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import sun.beans.ole.CustomizerInterface;

/** The bridge driven as the container drives it, by its commands. */
public class ContainerTest {

    /**
     * Bean class on the test class path; its nested Ext class is named with a $ suffix.
     */
    static final String BEAN = "sun.beans.ole.TestBean";
    /**
     * Jar passed as the last argument of a command when the class should also be looked up in it,
     * as for demo.Counter.
     */
    static final String JAR = "target/examples/demo.jar";

    /**
     * Runs every line in order inside one capture, so the returned text holds the output of all of
     * them; Fixtures.output also echoes it to the real System.out.
     */
    static String run(String... lines) throws Exception {
        return Fixtures.output(() -> {
            for (String line : lines) {
                Container.run(line);
            }
            return null;
        });
    }

    /**
     * Each fragment must be followed by a newline, so "= 9" would not match a line reading "= 90".
     */
    static void has(String out, String... expected) {
        for (String e : expected) {
            assertTrue(out, out.contains(e + "\n"));
        }
    }

    /**
     * getDeclaredField finds only fields declared by c itself; a null target reads a static field,
     * as for Container.controls.
     */
    static Object field(Class c, String name, Object target) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void controlsFromTheClassPathAndFromAJar() throws Exception {
        // Three controls: one from the class path, one from the jar, and one whose class exists in
        // neither.
        String out = run("new a " + BEAN, "new b demo.Counter " + JAR, "new x no.Such");
        has(out, "> new x no.Such\nno control");
        // (?s) lets .* cross newlines; the pattern also requires control a to be reported before
        // control b, each with a number.
        assertTrue(out, out.matches("(?s).*control a \\d+: sun.beans.ole.TestBean@.*control b \\d+: demo.Counter.*"));
        Window w = Fixtures.window("sun.beans.ole.InformationDialog");
        // The missing class also raises an information dialog whose first label names it.
        assertEquals("Bean Class no.Such not found", ((java.awt.Label) Fixtures.all(w, java.awt.Label.class).get(0)).getText());
        w.dispose();
    }

    @Test
    public void savedAndLoadedBack() throws Exception {
        // Each save writes into this fresh folder; the file bad holds plain text, not serialized
        // data, so loading it must fail.
        File dir = Files.createTempDirectory("saved").toFile();
        Files.writeString(new File(dir, "bad").toPath(), "not a bean");
        // Save and load pairs cover a Serializable bean, an Externalizable one, a class from the
        // jar, and the Externalizable class with the jar given; each reload must show the value
        // set before saving.
        String out = run("new a " + BEAN, "set a size int 9", "call a setValue int 4", "save a " + dir + "/a",
                         "load b " + BEAN + " " + dir + "/a", "get b size", "call b getValue",
                         "new e " + BEAN + "$Ext", "set e size int 6", "save e " + dir + "/e",
                         "load f " + BEAN + "$Ext " + dir + "/e", "get f size",
                         "new c demo.Counter " + JAR, "call c setCount int 5", "save c " + dir + "/c",
                         "load d demo.Counter " + dir + "/c " + JAR, "call d getCount",
                         "new g " + BEAN + "$Ext " + JAR, "set g size int 8", "save g " + dir + "/g",
                         "load h " + BEAN + "$Ext " + dir + "/g " + JAR, "get h size",
                         "load z " + BEAN + " " + dir + "/bad");
        has(out, "> get b size\n= 9", "> call b getValue\n= 4", "> get f size\n= 6", "> call d getCount\n= 5",
            "> get h size\n= 8", "> load z " + BEAN + " " + dir + "/bad\nno control");
        // The failed load of bad is also reported in an exception window titled with the bean
        // class.
        Frame reporter = (Frame) Fixtures.window("sun.beans.ole.ExceptionReporter");
        assertEquals("Uncaught Java Exception while loading the " + BEAN + " bean", reporter.getTitle());
        reporter.dispose();
    }

    @Test
    public void scriptedByJavaObjectInterface() throws Exception {
        // size starts at 3 from TestBean's initializer; later commands cover an unknown member, a
        // call one argument short and a string given for an int.
        String out = run("new a " + BEAN, "get a size", "set a size int 7", "get a size", "call a describe int 2 string x",
                         "call a getNew string java.awt.Point", "call a getConstructor string java.awt.Point string int,int",
                         "get a nothing", "call a describe int 2", "set a size string seven",
                         "set a loud boolean true", "get a loud", "set a level int 2", "get a level", "get a name");
        // Failures print a code line instead of a value, and a null field prints "= null".
        has(out, "> get a size\n= 3", "> get a size\n= 7", "= x2", "= java.awt.Point[x=0,y=0]",
            "= public java.awt.Point(int,int)", "> get a loud\n= true", "> get a level\n= 2", "> get a nothing\ncode 0x80020003",
            "> get a name\n= null", "> call a describe int 2\ncode 0x8002000e", "> set a size string seven\ncode 0x80020005");
    }

    @Test
    public void scriptedByDispatchImpl() throws Exception {
        // dispatch names the method by its full signature in quotes, including methods inherited
        // from Object; extract passes a type descriptor, then a flag and the argument.
        String out = run("new a " + BEAN, "dispatch a \"public java.lang.String " + BEAN + ".describe(int, java.lang.String)\" int 2 string x",
                         "extract a Ljava/lang/String false string hi", "extract a D false int 5", "store a string kept",
                         "dispatch a \"public boolean java.lang.Object.equals(java.lang.Object)\" string x",
                         "dispatch a \"public java.lang.Class java.lang.Object.getClass()\"");
        // equals("x") on the bean gives false, and getClass shows the bean's own class.
        has(out, "= x2", "string x\n= false", "= class " + BEAN, "Parm is hi\n= hi", "Parm is 5.0\n= 5.0", "> store a string kept\n= kept");
    }

    @Test
    public void eventsAndPropertyChanges() throws Exception {
        // Ids 7, 8 and 9 tag the output of the three listener kinds; veto on makes the container
        // refuse vetoable changes, and active false stops events reaching it until active true.
        String out = run("new a " + BEAN, "events a 7 java.awt.event.ActionListener addActionListener removeActionListener",
                         "listen a 8 java.beans.PropertyChangeListener addPropertyChangeListener removePropertyChangeListener",
                         "listen a 9 java.beans.VetoableChangeListener addVetoableChangeListener removeVetoableChangeListener",
                         "call a fire", "call a setValue int 5", "veto on", "call a setValue int 6", "veto off", "call a getValue",
                         "active a false", "call a fire", "call a setValue int 1", "active a true", "call a fire");
        // The vetoable line precedes the property line because setValue fires the veto first; the
        // refused change from 5 to 6 leaves getValue at 5, and while inactive, fire and setValue
        // print only "= null".
        has(out, "> call a fire\nevent 7: actionPerformed java.awt.event.ActionEvent",
            "> call a setValue int 5\nvetoable change 9: value 0 -> 5 accepted\nproperty change 8: value 0 -> 5",
            "vetoable change 9: value 5 -> 6 refused\nerror: java.beans.PropertyVetoException: The container refused to change value",
            "> call a getValue\n= 5", "> call a fire\n= null\n> call a setValue int 1\n= null\n> active a true\n> call a fire\nevent 7: actionPerformed java.awt.event.ActionEvent");
    }

    @Test
    public void typeInformation() throws Exception {
        // Compares a bean with a BeanInfo, the jar class with a customizer, and a plain AWT Panel.
        String out = run("new a " + BEAN, "info a", "new c demo.Counter " + JAR, "info c", "new p java.awt.Panel", "info p");
        // Item events show as extended because TestBeanBeanInfo takes them out of the default set.
        has(out, "information {{CDG}} P, visible false, bound true, constrained true, customizer null",
            "default events action\nextended events item\nproperty value int bound",
            "information {{CDG}} C, visible true, bound true, constrained false, customizer demo.CounterCustomizer",
            "property component java.awt.Component indexed bound");
    }

    @Test
    public void propertiesAsTextAndPersisted() throws Exception {
        // Needs no control: converts a colour and a boolean to text and back, and round-trips a
        // string through persistence.
        has(run("text colour #ff0000", "text boolean true", "persist string hello"),
            "text \"16711680\", back 16711680 (java.lang.Integer)", "text \"True\", back true (java.lang.Boolean)",
            "persisted 12 bytes, back hello (java.lang.String)");
    }

    @Test
    public void customizerAndPropertyPage() throws Exception {
        has(run("new c demo.Counter " + JAR, "customizer c"), "customizer: true");
        // The customizer dialog must hold exactly one Customizer component.
        assertTrue(Fixtures.all(Fixtures.window("sun.beans.ole.CustomizerDialog"), java.beans.Customizer.class).size() == 1);
        // Closing the dialog with close Customizer must end the output with a view changed line.
        assertTrue(run("close Customizer").matches("(?s).*\nview changed \\d+\n"));
        Constructor c = CustomizerInterface.class.getDeclaredConstructor(String.class, int.class);
        c.setAccessible(true);
        // The private constructor is reached by reflection to pair java.awt.Button with control c;
        // openCustomizer is expected to return false for it.
        CustomizerInterface none = (CustomizerInterface) c.newInstance("java.awt.Button", 0);
        none.setObjects(new Object[] {((Hashtable) field(Container.class, "controls", null)).get("c")});
        assertFalse(none.openCustomizer(null, null));
        none.closeCustomizer();
        has(run("page c open"), "page: true");
        // The property page shows in an embedded frame; its first text field gets 7 and an action
        // event on the AWT event thread, which must leave the page dirty.
        TextField field = (TextField) Fixtures.all(Fixtures.window("sun.awt.X11.XEmbeddedFrame"), TextField.class).get(0);
        java.awt.EventQueue.invokeAndWait(() -> {
            field.setText("7");
            field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "7"));
        });
        // Applying clears the dirty flag and sets the count, so getCount then returns 7.
        has(run("page c apply", "call c getCount", "page c close"), "dirty true\napplied, dirty false", "= 7");
    }

    @Test
    public void outOfPlaceFrame() throws Exception {
        // frame takes the control, then two words that make up the title; the output ends with the
        // shown window's number.
        assertTrue(run("new c demo.Counter " + JAR, "frame c Demo Sheet1").matches("(?s).*\nwindow (\\d+) shown\n"));
        Frame frame = (Frame) Fixtures.window("sun.beans.ole.OutOfPlaceFrame");
        assertEquals("Demo in Sheet1", frame.getTitle());
        assertEquals("demo.Counter", frame.getComponent(0).getClass().getName());
        assertTrue(run("close Demo").matches("(?s).*\nwindow \\d+ hidden\n"));
    }

    @Test
    public void releasedOrDropped() throws Exception {
        run("new a " + BEAN, "get a size");
        // The control object is taken from the static table so its fields can still be read after
        // release.
        Object control = ((Hashtable) field(Container.class, "controls", null)).get("a");
        run("release a");
        // Release must clear the control's bean and the static dispids table of
        // JavaObjectInterface.
        assertNull(field(control.getClass(), "bean", control));
        assertNull(field(Class.forName("sun.beans.ole.JavaObjectInterface"), "dispids", null));
        // The back reference \1 requires the release line to carry the number control b was
        // created with, before dropped b ends the output.
        assertTrue(run("new b " + BEAN, "drop b").matches("(?s).*control b (\\d+).*\nrelease \\1\n.*dropped b\n"));
    }
}
