/*
 * Drives the plug-in through Browser: each test writes embed tags into a page, opens it, and
 * checks the text that Fixtures.output captured, such as status, showDocument and lifecycle lines,
 * with regular expressions or substrings. The compiled Reporter applet runs the tests its "tests"
 * parameter names and reports each result or throwable through showStatus. Every test calls close,
 * in a finally block where a server or the static javaEnabled flag is involved, so the next test
 * starts with no page open.
 */
package host;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import sun.plugin.AppletViewer;

/** The plug-in driven as the browser drives it: each page opened, then closed. */
public class BrowserTest {

    /**
     * Catching Throwable turns a sandbox refusal into a status line such as "away:
     * java.security.AccessControlException ..." instead of stopping the applet, and the remaining
     * tests still run. The "helper" test needs class Helper, which only helper.jar supplies.
     */
    static final String REPORTER = "import java.applet.*; import java.util.*; import java.io.*;\n"
        + "public class Reporter extends Applet {\n"
        + "  public void start() { for (String test : getParameter(\"tests\").split(\",\")) {\n"
        + "    try { showStatus(test + \": \" + run(test)); } catch (Throwable t) { showStatus(test + \": \" + t); } } }\n"
        + "  Object run(String test) throws Exception {\n"
        + "    AppletContext c = getAppletContext();\n"
        + "    if (test.equals(\"find\")) { Applet a = c.getApplet(\"ONE\"); List l = Collections.list(c.getApplets());\n"
        + "      return (a != null && a.getParameter(\"name\").equals(\"one\")) + \" \" + l.size() + \" \" + c.getApplet(\"far\"); }\n"
        + "    if (test.equals(\"show\")) { c.showDocument(new java.net.URL(getDocumentBase(), \"next.html\"));\n"
        + "      c.showDocument(getCodeBase(), \"_blank\"); return \"shown\"; }\n"
        + "    if (test.equals(\"image\")) { Object i = getImage(getCodeBase(), \"i.png\");\n"
        + "      return (i != null && i == getImage(getCodeBase(), \"i.png\")) + \" \" + (i instanceof java.awt.Image); }\n"
        + "    if (test.equals(\"clip\")) { Object a = getAudioClip(getCodeBase(), \"a.wav\");\n"
        + "      return (a != null && a == getAudioClip(getCodeBase(), \"a.wav\")); }\n"
        + "    if (test.equals(\"delete\")) return new File(getParameter(\"file\")).delete();\n"
        + "    if (test.equals(\"write\")) { new FileWriter(getParameter(\"file\")).close(); return \"written\"; }\n"
        + "    if (test.equals(\"home\")) { new java.net.Socket(getCodeBase().getHost(), getCodeBase().getPort()).close(); return \"connected\"; }\n"
        + "    if (test.equals(\"away\")) { new java.net.Socket(\"127.0.0.2\", getCodeBase().getPort()).close(); return \"connected\"; }\n"
        + "    return test.equals(\"helper\") ? new Helper() : null; } }\n";

    static final String HELPER = "public class Helper { public String toString() { return \"helped\"; } }";

    /**
     * The type suffix gives the MIME type, so "bean" gives application/x-java-bean; the attributes
     * go in unchanged and the plug-in reads them as parameters.
     */
    static String tag(String type, String attributes) {
        return "<embed type=\"application/x-java-" + type + "\" width=\"200\" height=\"100\" " + attributes + ">\n";
    }

    /** Opens the page in the browser stand-in; returns its plug-in objects and what they printed. */
    static Object[] open(File dir, String tags) throws Exception {
        // Always page.html, so a relative showDocument target like next.html resolves beside it.
        File page = new File(dir, "page.html");
        Files.writeString(page.toPath(), "<html><body>\n" + tags + "</body></html>");
        Vector plugins = new Vector();
        // Output is captured only while Browser.open runs; r[0] holds the plug-in objects and r[1]
        // the text.
        String out = Fixtures.output(() -> plugins.addAll(Browser.open(page.toURI().toURL())));
        return new Object[] {plugins, out};
    }

    static String close() throws Exception {
        return Fixtures.output(() -> { Browser.close(); return null; });
    }

    static Object panel(Object plugin) throws Exception {
        // The field is looked up on the direct superclass of the plug-in object's class only;
        // anywhere else getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = plugin.getClass().getSuperclass().getDeclaredField("panel");
        f.setAccessible(true);
        return f.get(plugin);
    }

    static File applets() throws Exception {
        File dir = Fixtures.compile(REPORTER, HELPER);
        File jar = new File(dir, "helper.jar");
        try (JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("Helper.class"));
            out.write(Files.readAllBytes(new File(dir, "Helper.class").toPath()));
        }
        // Removing the loose class leaves helper.jar as the only source of Helper, so the "helper"
        // test proves that the archive attribute was used.
        new File(dir, "Helper.class").delete();
        return dir;
    }

    @Test
    public void appletLoadedStartedShownAndDestroyed() throws Exception {
        File dir = applets();
        Object[] r = open(dir, tag("applet", "code=\"Reporter.class\" archive=\"helper.jar\" name=\"rep\" tests=\"helper\"")
                          + tag("applet;version=1.1", "code=\"Missing\" name=\"gone\""));
        String out = (String) r[1];
        // The backreference ties loading, the helper result and the start to one status id, so
        // they come from the same plug-in and in that order; (?s) lets .* span lines.
        assertTrue(out, out.matches("(?s)status (\\d+): Applet rep loading\n.*status \\1: Java: helper: helped\n"
                                    + "status \\1: Applet rep started\n.*"));
        // The second tag names a class that does not exist, so it fails without stopping the
        // first.
        assertTrue(out, out.contains(": Applet gone failed\n"));
        assertTrue(out, out.contains(": Exception: java.lang.ClassNotFoundException: Missing\n"));
        Applet applet = (Applet) Browser.call(panel(((Vector) r[0]).get(0)), "getJavaObject");
        assertTrue(applet.isShowing() && applet.getParent().getParent() instanceof Frame);
        out = close();
        assertTrue(out, out.contains("Applet rep stopped\n") && out.contains("Applet rep destroyed\n"));
        assertFalse(applet.isShowing());
    }

    @Test
    public void beanInstantiatedAndShown() throws Exception {
        File dir = Files.createTempDirectory("bean").toFile();
        // BeansViewer strips the ".class" ending, so java.awt.Label is instantiated.
        Object[] r = open(dir, tag("bean", "code=\"java.awt.Label.class\" name=\"label\" width=\"100%\""));
        Object panel = panel(((Vector) r[0]).get(0));
        assertTrue((String) r[1], ((String) r[1]).contains(": Bean label started\n"));
        assertTrue(((Label) Browser.call(panel, "getJavaObject")).isShowing());
        // A bean is not an applet: the context finds no applet by its name and gives no applet
        // list.
        assertNull(((java.applet.AppletStub) panel).getAppletContext().getApplet("label"));
        assertNull(((java.applet.AppletStub) panel).getAppletContext().getApplets());
        close();
    }

    @Test
    public void statusAndDocumentsReachTheBrowser() throws Exception {
        File dir = applets();
        String out = (String) open(dir, tag("applet", "code=\"Reporter\" tests=\"show\""))[1];
        URL base = dir.toURI().toURL();
        // With no codebase parameter the code base is the page's folder, "./" resolved against
        // page.html, and showDocument with one argument is reported with target _top.
        assertTrue(out, out.matches("(?s).*showDocument (\\d+): " + new URL(base, "next.html") + " _top\n"
                                    + "showDocument \\1: " + base + " _blank\nstatus \\1: Java: show: shown\n.*"));
        close();
    }

    @Test
    public void appletsFindEachOtherOnTheirHostOnly() throws Exception {
        File dir = applets();
        HttpServer server = Fixtures.serve(dir, false);
        try {
            String far = "codebase=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\"";
            String out = (String) open(dir, tag("applet", "code=\"Reporter\" name=\"far\" tests=\"\" " + far)
                                       + tag("applet", "code=\"Reporter\" name=\"one\" tests=\"\"")
                                       + tag("applet", "code=\"Reporter\" name=\"two\" tests=\"find\""))[1];
            assertTrue(out, out.contains(": Java: An applet from host \"\" may not reach one from host \"127.0.0.1\"\n"));
            // "true 2 null": ONE finds the applet named one despite the case, the list holds only
            // one and two, and far is not reachable.
            assertTrue(out, out.contains(": Java: find: true 2 null\n"));
        } finally {
            close();
            server.stop(0);
        }
    }

    @Test
    public void imagesAndClipsFromTheCodeBase() throws Exception {
        File dir = applets();
        // A 1x1 TYPE_INT_RGB image; the clip is 800 zero bytes, that is 800 frames of 8-bit mono
        // at 8000 Hz, a tenth of a second.
        ImageIO.write(new java.awt.image.BufferedImage(1, 1, 1), "png", new File(dir, "i.png"));
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[800]), format, 800),
                          AudioFileFormat.Type.WAVE, new File(dir, "a.wav"));
        String out = (String) open(dir, tag("applet", "code=\"Reporter\" tests=\"image,clip\""))[1];
        // "true true" means the second getImage returned the same object and it is an Image; the
        // clip check likewise needs the same object twice.
        assertTrue(out, out.contains(": Java: image: true true\n") && out.contains(": Java: clip: true\n"));
        close();
    }

    @Test
    public void javaTurnedOff() throws Exception {
        // A static flag read by every viewer, so it is restored in finally before close.
        AppletViewer.javaEnabled = false;
        try {
            Object[] r = open(applets(), tag("applet", "code=\"Reporter\" tests=\"helper\""));
            AppletViewer panel = (AppletViewer) panel(((Vector) r[0]).get(0));
            assertEquals("Java is not enabled ...", panel.getWaitingMessage());
            // The panel still shows, with no applet, and nothing reports a start.
            assertTrue(panel.isShowing() && panel.getApplet() == null);
            assertFalse((String) r[1], ((String) r[1]).contains("started"));
        } finally {
            AppletViewer.javaEnabled = true;
            close();
        }
    }

    @Test
    public void theSandbox() throws Exception {
        File dir = applets();
        File file = new File(dir, "Reporter.java");
        HttpServer server = Fixtures.serve(dir, false);
        try {
            String out = (String) open(dir, tag("applet", "code=\"Reporter\" tests=\"delete,write,home,away\" "
                                                + "codebase=\"http://127.0.0.1:" + server.getAddress().getPort()
                                                + "/\" file=\"" + file + "\""))[1];
            assertTrue(out, out.contains("delete: java.security.AccessControlException: access denied "
                                         + "(\"java.io.FilePermission\" \"" + file + "\" \"write\")\n"));
            assertTrue(out, out.contains("write: java.security.AccessControlException: access denied"));
            assertTrue(out, out.contains("home: connected\n"));
            assertTrue(out, out.contains("away: java.security.AccessControlException: access denied "
                                         + "(\"java.net.SocketPermission\" \"127.0.0.2:"));
            // The file surviving confirms that the delete was refused rather than only reported.
            assertTrue(file.exists());
        } finally {
            close();
            server.stop(0);
        }
    }

    @Test
    public void codeBaseBehindBasicAuthentication() throws Exception {
        File dir = applets();
        HttpServer server = Fixtures.serve(dir, true);
        try {
            // Set before open, because the jar and classes are fetched from the server behind
            // basic authentication while open runs; the check passes only if the helper loaded and
            // the applet started.
            Fixtures.answer("OK", "u", "p");
            String out = (String) open(dir, tag("applet", "code=\"Reporter\" archive=\"helper.jar\" name=\"locked\" tests=\"helper\" "
                                                + "codebase=\"http://127.0.0.1:" + server.getAddress().getPort() + "/\""))[1];
            assertTrue(out, out.contains(": Java: helper: helped\n") && out.contains(": Applet locked started\n"));
        } finally {
            close();
            server.stop(0);
        }
    }
}
