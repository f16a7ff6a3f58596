/*
 * Checks a proposed name and returns an error message for a blank or duplicate name, or null when
 * it is acceptable.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import java.util.Iterator;
import java.util.List;

final class NameUniquenessValidator implements ValueValidator {

    final List existingNames;

    NameUniquenessValidator(List existingNames) {
        this.existingNames = existingNames;
    }

    public String validateValue(String value) {
        // The input is trimmed, but existing names are compared as stored and without regard to
        // case, so ' Abc ' clashes with 'abc'. value must be non-null.
        String trimmedName = value.trim();
        if (StringCheck.isStringBlank(trimmedName)) {
            return "Name cannot be blank.";
        }
        Iterator iter = existingNames.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            if (name.equalsIgnoreCase(trimmedName)) {
                return "Name already exists.";
            }
        }
        return null;
    }
}
