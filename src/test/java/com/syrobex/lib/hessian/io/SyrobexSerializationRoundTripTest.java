/*
 * Round-trips data models through the project's Hessian and Burlap writers and readers, each bound
 * to an application protocol object. One test writes a roaming profile with compression and reads
 * it back through the identity object resolver. Another writes a result communication with Burlap,
 * checks that the stream names the user by the protocol's transfer-object class name, and reads
 * the fields back. The last expects writing a class that the protocol does not list to throw a
 * HessianProtocolException.
 */
package com.syrobex.lib.hessian.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caucho.hessian.io.HessianProtocolException;
import com.syrobex.criticalresultservice.lib.CriticalResultProtocol1;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.junit.Test;

/**
 * Data models written and read back with the project's Hessian and Burlap streams under an
 * application protocol, as the services and the stored preferences do.
 */
public class SyrobexSerializationRoundTripTest {
    @Test
    public void roamingProfileSurvivesCompressedHessian() throws Exception {
        // The identifier's category and application context are reused below for the template
        // identifier, so profile and template describe the same place.
        ProfileIdentifier id = new ProfileIdentifier("Default", "bob", Category.getCategoryByName("General"),
                new ApplicationContext("viewer"));
        UserProfile profile = new UserProfile(id, "Site");
        profile.put("layout/rows", "2");
        ProfileTemplatePair pair = new ProfileTemplatePair(profile,
                new RoamingTemplate(new RoamingTemplateIdentifier("Site", id.getCategory(), id.getApplicationContext())));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The final true turns compression on, and the read below passes true as well, matching
        // the flag used on write.
        SyrobexHessianOutput.writeObject(RoamingProfileProtocol2.getInstance(), out, pair, true);
        ProfileTemplatePair read = (ProfileTemplatePair) SyrobexHessianInput.readObject(RoamingProfileProtocol2.getInstance(),
                ObjectResolver.IDENTITY_OBJECT_RESOLVER, new ByteArrayInputStream(out.toByteArray()), true);

        assertEquals(id, read.getUserProfile().getProfileIdentifier());
        assertEquals("2", read.getUserProfile().get("layout/rows"));
        assertEquals("Site", read.getAssociatedTemplate().getRoamingTemplateIdentifier().getTemplateName());
    }

    @Test
    public void transferObjectsTravelUnderTheProtocolsClassNames() throws Exception {
        ResultCommunication communication = new ResultCommunication();
        communication.setAccessionNumber("A1");
        communication.setStatus(ResultCommunication.Status.TO_BE_CALLED);
        communication.setEnteredBy(new BasicUser("jdoe", "John", "Doe"));
        communication.setEnteredTime(new Date(1000L));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BurlapUtilities.writeObject(CriticalResultProtocol1.getInstance(), out, communication);
        // Burlap is a text format, so the written bytes can be searched as UTF-8 for the name
        // under which the protocol sends BasicUser, rather than its Java class name.
        assertTrue(out.toString("UTF-8").contains("DataModels.UserModels.transferobject.BasicUserTransferObject1"));
        ResultCommunication read = (ResultCommunication) BurlapUtilities.readObject(CriticalResultProtocol1.getInstance(),
                new ByteArrayInputStream(out.toByteArray()));

        assertEquals("A1", read.getAccessionNumber());
        assertEquals(ResultCommunication.Status.TO_BE_CALLED, read.getStatus());
        // The UI string combines first name, last name and login as "John Doe (jdoe)", so one
        // assertion shows all three user fields came back.
        assertEquals("John Doe (jdoe)", read.getEnteredBy().getUiString());
        assertEquals(new Date(1000L), read.getEnteredTime());
    }

    @Test
    public void classesUnknownToTheProtocolAreRefused() throws Exception {
        try {
            // The critical-result protocol is expected not to list RoamingTemplateIdentifier, so
            // the write must throw before fail is reached.
            BurlapUtilities.writeObject(CriticalResultProtocol1.getInstance(), new ByteArrayOutputStream(),
                    new RoamingTemplateIdentifier("Site", null, null));
            fail("written");
        } catch (HessianProtocolException e) {
            // Only the message text tells this refusal apart, so the test matches its "not known
            // by protocol" fragment.
            assertTrue(e.getMessage().contains("not known by protocol"));
        }
    }
}
