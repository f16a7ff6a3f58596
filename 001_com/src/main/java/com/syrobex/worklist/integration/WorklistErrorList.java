/*
 * Collects worklist error strings through two entry points, add and addSilently.
 */
package com.syrobex.worklist.integration;

public interface WorklistErrorList
{
    void add(String error);

    void addSilently(String error);
}
