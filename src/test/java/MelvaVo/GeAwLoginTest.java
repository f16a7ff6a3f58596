/*
 * Runs GeAwLoginCallable end to end against a shell script and a local HTTP service: the callable
 * starts the script with login arguments, then fetches the application list and turns each entry
 * into a GeAwServerAction.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Viewer.Session.ViewerSession;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.lib.dicomtools.Modality;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import pacs.ApplicationListService;

public class GeAwLoginTest
{
    @Test
    public void loginRunsTheCommandAndListsTheServiceApplications() throws Exception
    {
        Path dir = Files.createTempDirectory("geaw");
        // The list is tab separated: a comment header line, then one application with id vv, name
        // Volume Viewer and modalities CT and MR.
        Path list = Files.writeString(dir.resolve("apps.txt"), "# id\tname\tmodalities\nvv\tVolume Viewer\tCT MR\n");
        // The script writes its arguments to a file named args beside itself so the test can read
        // back the command line; it must be executable to be run by its path.
        Path aw = Files.writeString(dir.resolve("aw.sh"), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args\"\n");
        aw.toFile().setExecutable(true);
        // Port 0 binds any free port; the real port is read back to build the service URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ApplicationListService.PATH, new ApplicationListService(list));
        server.start();
        try {
            String service = "http://127.0.0.1:" + server.getAddress().getPort() + ApplicationListService.PATH;
            // Overriding getSessionKey gives a known key, which must appear after -auth.
            ViewerSession session = new ViewerSession(new URL("http://127.0.0.1/"), false) {
                @Override
                public String getSessionKey() {
                    return "KEY1";
                }
            };

            GeAwLoginResult result = (GeAwLoginResult) new GeAwLoginCallable(aw.toString(), "http://127.0.0.1/pacs", service, session).call();

            assertEquals("-login -hostServerURL http://127.0.0.1/pacs -appServerURL " + service + " -auth KEY1",
                    Files.readString(dir.resolve("args")).trim());
            assertTrue(result.isLoggedIn());
            List items = result.getItems();
            assertEquals(1, items.size());
            GeAwServerAction application = (GeAwServerAction) items.get(0);
            assertEquals("vv", application.getActionId());
            assertEquals("Volume Viewer", application.getLabel());
            assertTrue(application.isModalityShown(Modality.MR));
            // US is not among the listed modalities, so the action is not shown for it.
            assertFalse(application.isModalityShown(Modality.US));
        } finally {
            // Stopping in finally with no delay keeps a failed assertion from leaving the server
            // running.
            server.stop(0);
        }
    }
}
