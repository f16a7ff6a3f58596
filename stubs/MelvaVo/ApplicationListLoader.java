/*
 * Stand-in for the client of the GE AW application web service (the service at the AW server's
 * "/pacsinteg/awservice" URL that lists the AW applications a user may launch). The service and
 * its message format belong to the vendor and cannot be had here, so this stand-in reaches no
 * server: fetchApplications always fails as an unreachable service does, and GeAwCommands then
 * reports the integration as unavailable and offers no applications.
 */
package MelvaVo;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Fetches the list of GE AW applications (as GeAwServerAction entries) for a signed-in session.
 */
public class ApplicationListLoader {
    private final URL serviceUrl;

    public ApplicationListLoader(URL serviceUrl, String sessionKey) {
        this.serviceUrl = serviceUrl;
    }

    public List fetchApplications() throws IOException {
        throw new IOException("The GE AW application service at " + serviceUrl + " is not available");
    }
}
