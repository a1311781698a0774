package host;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/** What the tests share: applets compiled from source, a file server, a user at the keyboard. */
public class Fixtures {

    /** Compiles the sources into a new folder; returns it. */
    public static File compile(String... sources) throws Exception {
        // Three fixed options lead the compiler arguments, then one source file each.
        File dir = Files.createTempDirectory("applets").toFile();
        String[] args = new String[sources.length + 3];
        args[0] = "-nowarn";
        args[1] = "-d";
        args[2] = dir.getPath();
        for (int i = 0; i < sources.length; i++) {
            // Each file is named after the first "class" word in its source, as the compiler wants
            // for a public class. A source without one fails at group().
            Matcher m = Pattern.compile("class (\\w+)").matcher(sources[i]);
            m.find();
            File f = new File(dir, m.group(1) + ".java");
            Files.writeString(f.toPath(), sources[i]);
            args[i + 3] = f.getPath();
        }
        // Null streams leave the compiler on the standard streams. Only exit code 0 counts as
        // compiled.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0) {
            throw new IllegalStateException("does not compile");
        }
        return dir;
    }

    /** Serves the folder's files on 127.0.0.1, asking for user u, password p in realm r if asked to. */
    public static HttpServer serve(File dir, boolean basic) throws Exception {
        // Port 0 takes any free port, and callers read it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            File f = new File(dir, x.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A length of -1 sends no body, while 0 would announce a chunked one. A missing file
            // is a 404 with no body.
            x.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            x.getResponseBody().write(body);
            x.close();
        }).setAuthenticator(!basic ? null : new BasicAuthenticator("r") {
            public boolean checkCredentials(String user, String password) {
                return user.equals("u") && password.equals("p");
            }
        });
        server.start();
        return server;
    }

    /** What is printed while the call runs. */
    public static String output(Callable call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush keeps the buffer current. The old stream comes back in finally even if the
        // call throws, but the captured text is echoed only when the call returns.
        System.setOut(new PrintStream(buffer, true));
        try {
            call.call();
        } finally {
            System.setOut(out);
        }
        out.print(buffer);
        return buffer.toString();
    }

    /** A showing window of that class, waited for. */
    public static Window window(String className) throws Exception {
        // About ten seconds: 100 tries, 100 ms apart.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass().getName().equals(className)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + className);
    }

    /** The components of that class in the container, depth first. */
    public static Vector all(Container c, Class type) {
        // Each child comes before its own children, so index i picks the same component on every
        // call.
        Vector found = new Vector();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** Types the texts into the text fields of the window and presses its button of that label. */
    public static void type(Window w, String button, String... texts) throws Exception {
        // Runs on the event thread and waits for it. The i-th text goes to the i-th field, and
        // every button with that label is pressed.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < texts.length; i++) {
                ((TextField) all(w, TextField.class).get(i)).setText(texts[i]);
            }
            for (Object b : all(w, Button.class)) {
                if (((Button) b).getLabel().equals(button)) {
                    ((Button) b).dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, button));
                }
            }
        });
    }

    /**
     * Answers the authentication dialog as a user does: once it is on the screen with its fields
     * and buttons, after a moment's reading, when its modal wait has begun. A new window may report
     * showing while its constructor still runs, before it has any buttons.
     */
    public static void answer(String button, String... texts) {
        // Runs on its own thread, since the modal dialog holds the caller until answered. Failures
        // here are only printed, and the caller's result then shows them.
        new Thread(() -> {
            try {
                Window w = window("sun.plugin.AuthenticationFrame");
                for (int i = 0; i < 100 && (all(w, Button.class).size() < 2
                                            || !((Button) all(w, Button.class).get(1)).isShowing()); i++) {
                    Thread.sleep(100);
                }
                Thread.sleep(1000);
                type(w, button, texts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
