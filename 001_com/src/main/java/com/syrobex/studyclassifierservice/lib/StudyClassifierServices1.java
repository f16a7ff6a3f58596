package com.syrobex.studyclassifierservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Remote API of the study classifier: the study properties it classifies on and the normalized
 * values it assigns, which the layout protocol editor offers as matching rules.
 */
public interface StudyClassifierServices1 {
    public List getListOfConfiguredProperties() throws ServiceException;
    public List getNormalizedBodyParts() throws ServiceException;
    public List getNormalizedDetails() throws ServiceException;
}
