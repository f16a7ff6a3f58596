/*
 * Background job that fetches the three classifier lists and stores them straight into the fields
 * of StudyClassifierData. It returns whether the service was available.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServices1;

import java.net.URL;
import java.util.concurrent.Callable;

class StudyClassifierFetchTask implements Callable {

    final URL serviceUrl;
    final String userName;
    final String password;
    final StudyClassifierData owner;

    StudyClassifierFetchTask(StudyClassifierData owner, URL serviceUrl, String userName, String password) {
        this.owner = owner;
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public Object call() throws Exception {
        StudyClassifierServices1 services = StudyClassifierData.createServices(serviceUrl, userName, password);
        // Returning false rather than throwing lets the callback show the not-supported message
        // instead of the generic error message.
        if (services == null) { // not supported
            return false;
        }

        // The lists are stored one at a time. If a later request throws, the lists already fetched
        // stay stored, the rest keep their empty defaults, and the callback receives the
        // exception.
        owner.bodyParts = services.getNormalizedBodyParts();
        DebugUtilities.printDebug("Original Normalized Body parts list size = " + owner.bodyParts.size());
        owner.details = services.getNormalizedDetails();
        DebugUtilities.printDebug("Original Normalized Detail list size = " + owner.details.size());
        owner.procedureCodes = services.getListOfConfiguredProperties();
        DebugUtilities.printDebug("Normalized procedure code list size = " + owner.procedureCodes.size());

        return true;            
    }
}
