/*
 * Implements the study classifier service interface by creating a fresh StudyClassifierClient from
 * the stored URL and credentials on every call and forwarding to it. No client is kept between
 * calls. Any ServiceException from creating the client or from the call itself passes to the
 * caller.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.studyclassifierservice.lib.StudyClassifierClient;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServices1;

import java.net.URL;
import java.util.List;

final class LazyStudyClassifierServices implements StudyClassifierServices1 {
    
    final URL serviceUrl;
    final String userName;
    final String password;

    /**
     * StudyClassifierData passes the session key as the password.
     */
    LazyStudyClassifierServices(URL serviceUrl, String userName, String password) {
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public List getListOfConfiguredProperties() throws ServiceException {
        return StudyClassifierClient.createStudyClassifierClient(serviceUrl, userName, password).getListOfConfiguredProperties();
    }

    @Override
    public List getNormalizedBodyParts() throws ServiceException {
        return StudyClassifierClient.createStudyClassifierClient(serviceUrl, userName, password).getNormalizedBodyParts();
    }

    @Override
    public List getNormalizedDetails() throws ServiceException {
        return StudyClassifierClient.createStudyClassifierClient(serviceUrl, userName, password).getNormalizedDetails();
    }
}
