/*
 * Immutable value holding three ints (magicNumber, port and authenticationToken), with equality
 * and hashing over all three.
 */
package Viewer.Gui.Mainframe;

public class ConnectionCredentials {
    private final int magicNumber;
    private final int port;
    private final int authenticationToken;

    /**
     * Package-private, so only code in this package can create instances.
     */
    ConnectionCredentials(int magicNumber, int port, int authenticationToken) {
        this.magicNumber = magicNumber;
        this.authenticationToken = authenticationToken;
        this.port = port;
    }

    public int getMagicNumber() {
        return magicNumber;
    }

    public int getAuthenticationToken() {
        return authenticationToken;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "Magic Number: " + magicNumber + " Port: " + port
                + " Authentication Token: " + authenticationToken;
    }

    /**
     * Uses the usual prime-31 fold. For token 1, magicNumber 2 and port 3: 31+1=32, then
     * 31·32+2=994, then 31·994+3=30817.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + authenticationToken;
        result = prime * result + magicNumber;
        result = prime * result + port;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a ConnectionCredentials.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConnectionCredentials other = (ConnectionCredentials)obj;
        if (authenticationToken != other.authenticationToken) {
            return false;
        }
        if (magicNumber != other.magicNumber) {
            return false;
        }
        if (port != other.port) {
            return false;
        }
        return true;
    }
}
