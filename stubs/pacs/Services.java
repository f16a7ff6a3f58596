// Stand-in for the PACS server's Hessian/Burlap service paths: mounts a ServiceHandler per path on
// the PacsServer, each with the protocols it serves and the folder-backed objects implementing them,
// the sessions checked against the server's logins.
package pacs;

import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessProtocol1;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessProtocol2;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessProtocol3;
import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserServiceProtocol1;
import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupProtocol1;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;
import com.syrobex.studyclassifierservice.lib.StudyClassifierProtocol1;
import com.syrobex.teachingfile.TeachingFileProtocol2;
import com.syrobex.upgrader.lib.ComponentUpgraderProtocol1;

public final class Services {
    private Services() {
    }

    /** Mounts the services on the server; they keep their data in the server's folder. */
    public static void mount(PacsServer server) {
        server.mount("/RoamingProfiles/Services", handler(server)
            .register(RoamingProfileProtocol2.getInstance(), new RoamingProfileService(server.folder())));
        server.mount("/TeachingFile/Services", handler(server)
            .register(TeachingFileProtocol2.getInstance(), new TeachingFileService(server.folder(), server.index())));
        BreakGlassAccessService breakGlass = new BreakGlassAccessService(server.folder(), server.index());
        server.mount("/MelvaVoService/MelvaVoService", handler(server)
            .register(StudyClassifierProtocol1.getInstance(), new StudyClassifierService(server.index()))
            .register(MelvaVoUserServiceProtocol1.getInstance(), new UserService(server.folder(), server.logins()))
            .register(VolumeRenderingLookupProtocol1.getInstance(),
                new VolumeRenderingLookupService(server.folder(), server.index()))
            .register(BreakGlassAccessProtocol3.getInstance(), breakGlass)
            .register(BreakGlassAccessProtocol2.getInstance(), breakGlass)
            .register(BreakGlassAccessProtocol1.getInstance(), breakGlass));
        server.mount("/ComponentUpgraderService/ComponentUpgraderService", handler(server)
            .register(ComponentUpgraderProtocol1.getInstance(), new ComponentUpgraderService(server.folder())));
        pacs.worklist.WorklistServices.mount(server);
    }

    private static ServiceHandler handler(PacsServer server) {
        return new ServiceHandler(server.logins()::checkSession);
    }
}
