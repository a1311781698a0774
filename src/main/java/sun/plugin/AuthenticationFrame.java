/*
 * Builds a modal two-column form of host, realm, user name and password with OK and Cancel; the
 * answer is kept in fields that the getters read after the constructor returns.
 */
package sun.plugin;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks the user for a name and a password for a host and realm. The constructor returns when
 * the user has answered; Cancel leaves both null.
 */
class AuthenticationFrame extends Dialog implements ActionListener {

    private TextField user = new TextField(20);
    private TextField password = new TextField(20);
    private String userName;
    private String pw;

    AuthenticationFrame(PluginAuthenticator authenticator, String host, String realm) {
        // Modal with no owner: setVisible(true) at the end blocks until dispose, so the answer is
        // in place when the constructor returns.
        super((Frame) null, "Authentication required", true);
        setLayout(new GridLayout(0, 2, PluginAuthenticator.TEXT_XPAD, PluginAuthenticator.TEXT_YPAD));
        add(new Label("Host:"));
        add(new Label(host));
        add(new Label("Realm:"));
        add(new Label(realm));
        add(new Label("User name:"));
        // Prefills the name the authenticator already holds, so only the password needs typing
        // again.
        if (authenticator.getUsername() != null) {
            user.setText(authenticator.getUsername());
        }
        add(user);
        add(new Label("Password:"));
        password.setEchoChar('*');
        add(password);
        Button ok = new Button("OK");
        Button cancel = new Button("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        add(ok);
        add(cancel);
        // Closing the window disposes without setting the fields, giving the same null answer as
        // Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        pack();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // A Button's action command defaults to its label, so only the OK button stores the typed
        // text.
        if ("OK".equals(e.getActionCommand())) {
            userName = user.getText();
            pw = password.getText();
        }
        dispose();
    }

    String getUserName() {
        return userName;
    }

    String getPassword() {
        return pw;
    }
}
