package sun.plugin;

import java.awt.Frame;
import java.net.URL;

import sun.misc.BASE64Encoder;
import sun.net.www.protocol.http.HttpAuthenticator;

public class PluginAuthenticator implements HttpAuthenticator
{

  private String username;
  private String pw;
  private Frame frame;
  private URL url;
  private String realm;
  private String scheme;

  static final int TEXT_XPAD = 12;
  static final int TEXT_YPAD = 8;

  public PluginAuthenticator()
  {
  }

  public String getUsername()
  {
    return username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  public void setPassword(String pw)
  {
    this.pw = pw;
  }

  /**
     * check if the name of an authentication scheme is supported.
     *
     * @param scheme the name of the authentication scheme
     * @return boolean whether it is supported or not
     */
  public boolean schemeSupported(String scheme)
  {
    return ("Basic".equalsIgnoreCase(scheme));
  }

  /**
     * this method is called if authentication is needed
     *
     * @param url the URL that needs to be accessed
     * @param scheme the authentication scheme
     */
  public String authString(URL url, String scheme, String realm)
  {

    this.url = url;
    this.scheme = scheme;
    this.realm = realm;

    // A URL with no explicit port is shown to the user as host:80, whatever its protocol.
    if (url.getPort() != -1)
    {
      getAuthentication(
        url.getHost() + ":" + url.getPort(),
        realm);
    }
    else
    {
      getAuthentication(
        url.getHost() + ":80",
        realm);
    }

    // encode the usr:password
    if (username != null && pw != null)
    {
      String up = username + ":" + pw;

      // The password is dropped once joined, so each call takes a fresh one from the dialog.
      pw = null; /* clean asap */

      // Base64 of "user:password" in the platform default charset; null if the dialog gave no name
      // or no password.
      return new BASE64Encoder().encode(up.getBytes());

    }

    else
    {

      return null;
    }

  }

  /**
   * Overwrites both fields with what the dialog returns, nulls included.
   */
  protected void getAuthentication(String host, String realm)
  {

    AuthenticationFrame authFrame = new AuthenticationFrame(this, host, realm);
    username = authFrame.getUserName();
    pw = authFrame.getPassword();
  }

}
