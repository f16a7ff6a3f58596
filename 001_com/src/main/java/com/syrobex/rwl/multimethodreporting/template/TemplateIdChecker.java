/*
 * Contract for asking whether a template with a given id exists.
 */
package com.syrobex.rwl.multimethodreporting.template;

public interface TemplateIdChecker
{
    boolean exists(String templateId);
}
