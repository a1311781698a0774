package sun.plugin.navig.win32;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import sun.net.www.protocol.http.HttpURLConnection;
import sun.plugin.navig.URLDecoder;

/**
  * Has the plugin download a javascript package on behalf of the web
  * page, with comments removed, and store it in a local file.
  */

public class ProxySupport {

    static public boolean downloadJSFile(String location, String fileLocation) {
        try {
            // The location is %xx-decoded before it is parsed as a URL.
            String loc = URLDecoder.decode(location);
            URL locURL = new URL(loc);

            Reader in = null;
            // local files are read directly
            if (locURL.getProtocol().equals("file")) {
                FileReader fr = null;
                String host = locURL.getHost();
                String file = locURL.getFile();
                if (host == null || host.equals("")) {
                    fr = new FileReader(file);
                }
                else {
                    fr = new FileReader(host + ":" + file);
                }
                in = new RemoveCommentReader(fr);
            }
            else {
                // use plugin's HttpURLConnection to get through the proxy server
                HttpURLConnection con = new sun.plugin.protocol.http.HttpURLConnection(locURL, null, -1);
                in = new RemoveCommentReader(new InputStreamReader(con.getInputStream()));
            }
            File newPackageFile = new File(fileLocation);
            // Both streams are closed even on failure; an existing file at fileLocation is
            // overwritten.
            try (Reader source = in; FileWriter out = new FileWriter(newPackageFile)) {
                char [] cbuf = new char[4096];
                int len;
                while ((len = source.read(cbuf)) != -1) {
                    out.write(cbuf, 0, len);
                }
            }
        }
        catch(IOException e) {
            // Any I/O failure, a malformed URL included, gives false; a partly written file may
            // remain.
            return false;
        }
        return true;
    }

}
