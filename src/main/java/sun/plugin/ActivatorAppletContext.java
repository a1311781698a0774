/*
 * Gives applets their host services: shared caches of audio clips and images by URL, lookup of
 * applets on the same page, and a per-instance table of named streams. The clip, image and panel
 * collections are static and shared by every context, but the stream table is not.
 * addAppletInContext must run before getApplet or getApplets, because those read the panel it
 * stored last.
 */
package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import sun.applet.ActivatorAppletImageRef;
import sun.applet.AppletAudioClip;
import sun.applet.AppletPanel;
import sun.applet.AppletSecurity;

public abstract class ActivatorAppletContext implements AppletContext {

    public ActivatorAppletContext () {}

    /**
     * The last panel given to addAppletInContext; its document base and codebase host limit what
     * getApplet and getApplets return.
     */
    private AppletPanel appletPanel;

    public abstract void showDocument(java.net.URL url, String target);
    public abstract void showDocument(java.net.URL url);
    public abstract void showStatus(String str);

    /**
     * After a connect check on the URL's host and port, returns the clip cached for that URL,
     * creating it on the first request.
     */
    public AudioClip getAudioClip(java.net.URL url) {
        SecurityManager smgr = System.getSecurityManager();
        smgr.checkConnect(url.getHost(), url.getPort());
        synchronized(audioClips) {
            AudioClip clip = (AudioClip)audioClips.get(url);
            if (clip == null) {
                clip = new AppletAudioClip(url);
                audioClips.put(url, clip);
            }
            return clip;
        }
    }

    /**
     * Uses the same check and caching as getAudioClip, but keyed to image references; each call
     * returns what the reference currently yields.
     */
    public java.awt.Image getImage(java.net.URL url) {
        SecurityManager smgr = System.getSecurityManager();
        smgr.checkConnect(url.getHost(), url.getPort());

        synchronized (imageRefs) {
            ActivatorAppletImageRef ref = (ActivatorAppletImageRef) imageRefs.get(url);
            if (ref == null) {
                ref = new ActivatorAppletImageRef(url);
                imageRefs.put(url, ref);
            }
            return (java.awt.Image) ref.get();
        }
    }

    /**
     * Compares names case-insensitively, e.g. "Clock" matches name="CLOCK", among panels on the
     * stored panel's document base; returns the first that passes the host check, else null.
     */
    public Applet getApplet (String name) {

        AppletSecurity security = (AppletSecurity) System.getSecurityManager();

        name = name.toLowerCase();

        Enumeration e = appletPanels.elements();
        while (e.hasMoreElements()) {
            AppletPanel p = (AppletPanel) e.nextElement();
            String param = p.getParameter("name");
            if (param != null) {
                param = param.toLowerCase();
            }

            if (name.equals(param) && p.getDocumentBase().equals(appletPanel.getDocumentBase()) ) {
                try {
                    security.checkConnect(appletPanel.getCodeBase().getHost(),
                                          p.getCodeBase().getHost());
                    return p.getApplet();
                } catch (SecurityException ex) {
                    showStatus(ex.getMessage());
                    // FALL THROUGH
                }
            }
        }
        return null;
    }

    /**
     * Applets that fail the host check are left out, and their messages are shown as status.
     */
    public Enumeration getApplets () {

        Vector applets = new Vector();
        AppletSecurity security = (AppletSecurity) System.getSecurityManager();

        Enumeration e = appletPanels.elements();
        while (e.hasMoreElements()) {
            AppletPanel p = (AppletPanel)e.nextElement();
            if (p.getDocumentBase().equals(appletPanel.getDocumentBase())) {
                try {
                    security.checkConnect(appletPanel.getCodeBase().getHost(),
                                          p.getCodeBase().getHost());
                    applets.addElement(p.getApplet());
                } catch (SecurityException ex) {
                    showStatus(ex.getMessage());
                }
            }
        }
        return applets.elements();
    }

    /* A null stream takes the key out. */
    public void setStream(String key, InputStream stream) {
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    /**
     * Changing the stream table while iterating can make this iterator throw
     * ConcurrentModificationException.
     */
    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    private Hashtable streams = new Hashtable();

    /**
     * A panel added twice appears twice in the shared list.
     */
    void addAppletInContext(AppletPanel p) {
        appletPanel = p;
        appletPanels.addElement(p);
    }

    /**
     * Leaves appletPanel unchanged even when p is that panel.
     */
    void removeAppletFromContext(AppletPanel p) {
        appletPanels.removeElement(p);
    }

    private static Vector appletPanels = new Vector();

     /* AudioClips hashed by URL. */
    private static Hashtable audioClips = new Hashtable();

    /* Images hashed by URL. */
    private static Hashtable imageRefs = new Hashtable();
}
