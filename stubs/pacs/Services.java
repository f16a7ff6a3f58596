// Stand-in for the PACS server's Hessian/Burlap service paths: mounts a ServiceHandler per path on
// the PacsServer, each with the protocols it serves and the folder-backed objects implementing them,
// the sessions checked against the server's logins.
package pacs;

import com.syrobex.roamingprofiles.RoamingProfileProtocol2;

public final class Services {
    private Services() {
    }

    /** Mounts the services on the server; they keep their data in the server's folder. */
    public static void mount(PacsServer server) {
        server.mount("/RoamingProfiles/Services", handler(server)
            .register(RoamingProfileProtocol2.getInstance(), new RoamingProfileService(server.folder())));
        pacs.worklist.WorklistServices.mount(server);
    }

    private static ServiceHandler handler(PacsServer server) {
        return new ServiceHandler(server.logins()::checkSession);
    }
}
