/*
 * Sends a user location through a Hessian client to a loopback server that exposes a recording
 * implementation of the user service. It then checks that the user id and both location fields
 * arrive unchanged. The server is stopped in a finally block, so a failed assertion does not leave
 * it running.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice;

import static org.junit.Assert.assertEquals;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

public class MelvaVoUserServiceClientTest {

    /**
     * Stands in for the viewer user service: keeps the last location set.
     */
    private static class UserServiceStandIn implements MelvaVoUserService1 {
        /**
         * Written by setUserLocation when the remote call lands, then read directly by the test
         * once the client call returns.
         */
        String mUserId;
        UserLocation mLocation;

        @Override
        public void setUserLocation(String userId, UserLocation location) {
            mUserId = userId;
            mLocation = location;
        }
    }

    @Test
    public void locationReachesTheService() throws Exception {
        UserServiceStandIn service = new UserServiceStandIn();
        LoopbackHessianServer server = new LoopbackHessianServer("MelvaVoService/MelvaVoService",
                MelvaVoUserServiceProtocol1.getInstance(), service);
        try {
            UserLocation location = new UserLocation();
            location.setSessionRoom("Reading room 3");
            location.setSessionPhoneNumber("555-0199");

            MelvaVoUserServiceClient.createUserService(server.getBaseUrl(), "drwho", "s1").setUserLocation("drwho", location);

            assertEquals("drwho", service.mUserId);
            assertEquals("Reading room 3", service.mLocation.getSessionRoom());
            assertEquals("555-0199", service.mLocation.getSessionPhoneNumber());
        } finally {
            server.stop();
        }
    }
}
