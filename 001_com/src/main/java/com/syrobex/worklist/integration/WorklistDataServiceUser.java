/*
 * Describes a worklist user's login, RIS ID, name, phone numbers and organizations;
 * getOrganizations returns a raw Set.
 */
package com.syrobex.worklist.integration;

import java.util.Set;

public interface WorklistDataServiceUser
{
    String getUsername();

    String getRisId();

    String getPassword();

    String getFirstName();

    String getLastName();

    String getTelephone1();

    String getTelephone2();

    Set getOrganizations();
}
