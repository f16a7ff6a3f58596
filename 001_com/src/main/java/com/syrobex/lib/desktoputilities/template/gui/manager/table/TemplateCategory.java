/*
 * Categories a template item can fall into; each gets its own table section.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

public enum TemplateCategory {
    MY_TEMPLATES, GLOBAL_TEMPLATES, OTHER_USER_TEMPLATES
}
