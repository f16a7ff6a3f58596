package pacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The viewer's jobs on the PACS server's Hessian/Burlap services, through its own client classes, against the stand-in. */
public class ServicesTest {
    private static PacsServer sServer;
    private static URL sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        Path folder = Files.createTempDirectory("pacs");
        Files.copy(Paths.get("stubs/pacs/sample/users.conf"), folder.resolve("users.conf"));
        sServer = PacsServer.start(folder, 0, "127.0.0.1");
        Services.mount(sServer);
        sBase = new URL("http://127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static RoamingProfileServices2 roaming(final String user, final String password) throws Exception {
        return new RoamingProfileServiceStore(new RoamingServiceConfig() {
            public URL getServerUrl() {
                return sBase;
            }

            public String getUserName() {
                return user;
            }

            public String getPassword() {
                return password;
            }

            public Boolean isServiceDisabled() {
                return Boolean.FALSE;
            }
        }).createRoamingProfileService();
    }

    @Test
    public void profilesAndTemplatesAreKeptPerUser() throws Exception {
        ApplicationContext app = new ApplicationContext("MelvaVo");
        Category general = Category.getCategoryByName("General");
        RoamingTemplateIdentifier templateId = new RoamingTemplateIdentifier("Radiologist", general, app);
        RoamingTemplate template = new RoamingTemplate(templateId);
        template.put("viewer/cine/speed", "12");
        roaming("demo", "demo").setTemplate(template);
        ProfileIdentifier id = new ProfileIdentifier("Mine", "demo", general, app);
        UserProfile profile = new UserProfile(id, "Radiologist");
        profile.put("viewer/invert", "true");
        roaming("demo", "demo").setProfile(profile);

        RoamingProfileServices2 again = roaming("demo", "demo");
        assertEquals("true", again.getProfile(id).getUserProfile().get("viewer/invert"));
        assertEquals("12", again.getProfile(id).getAssociatedTemplate().get("viewer/cine/speed"));
        assertTrue(again.getProfileIdentifiers("demo", app).containsProfileIdentifier(id));
        assertTrue(again.getProfileIdentifiers("tech", app).getProfileIdentifiers().isEmpty());
        assertTrue(again.getAllTemplateAttributes(app, general).getTemplateIdentifiers().contains(templateId));
    }

    @Test
    public void anUnknownSessionIsRefused() throws Exception {
        try {
            roaming("demo", "not-a-session").getAllTemplateAttributes(new ApplicationContext("MelvaVo"),
                Category.getCategoryByName("General"));
            fail("refused");
        } catch (AuthorizationException e) {
            // the fault the client reads
        }
    }
}
