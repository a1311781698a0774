package sun.plugin;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.io.IOException;

import sun.applet.AppletClassLoader;

/**
 * The applet that shows the JavaBean of a bean page.
 */
public class BeansViewer extends Applet {

    Object bean;

    /**
     * Instantiates the bean that the "code" parameter names (a ".class" ending allowed).
     */
    public static Applet createJavaBeanComponent(AppletViewer viewer, AppletClassLoader loader)
        throws ClassNotFoundException, IOException {
        String code = viewer.getParameter("code");
        // The page must give "code". For example, "pkg/Bean.class" becomes pkg.Bean.
        if (code.endsWith(".class")) {
            code = code.substring(0, code.length() - 6);
        }
        BeansViewer applet = new BeansViewer();
        // Beans.instantiate may also read a serialized bean of that name through the loader.
        applet.bean = Beans.instantiate(loader, code.replace('/', '.'));
        applet.setLayout(new BorderLayout());
        // A bean that isn't a Component is created but not shown, and the applet stays empty.
        if (applet.bean instanceof Component) {
            applet.add((Component) applet.bean, BorderLayout.CENTER);
        }
        return applet;
    }
}
