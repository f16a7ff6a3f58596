/*
 * Mutable holder for a flag, a username and a host name, all null until set. toString prints null
 * for any unset field.
 */
package Viewer.Gui.Mainframe;

public class LoginDetails {
    private String flag     = null;
    private String username = null;
    private String hostname = null;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getFlag() {
        return flag;
    }

    public String getUsername() {
        return username;
    }

    public String getHostname() {
        return hostname;
    }


    @Override
    public String toString() {
        return "Flag=" + getFlag() + " Username=" + getUsername()
                + " Hostname=" + getHostname();
    }
}
