/*
 * Stand-in for sun.applet.AppletAudioClip, which JDK 17 no longer has; it hands on to the
 * clip that Applet.newAudioClip makes.
 */
package sun.applet;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class AppletAudioClip implements AudioClip {
    private AudioClip clip;

    public AppletAudioClip(URL url) {
        clip = Applet.newAudioClip(url);
    }

    public void play() {
        clip.play();
    }

    public void loop() {
        clip.loop();
    }

    public void stop() {
        clip.stop();
    }
}
