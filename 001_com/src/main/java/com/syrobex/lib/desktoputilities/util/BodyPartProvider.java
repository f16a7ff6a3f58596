/*
 * Supplies a set of body parts; EMPTY_PROVIDER is a shared instance whose set is always the
 * immutable empty set.
 */
package com.syrobex.lib.desktoputilities.util;

import java.util.Collections;
import java.util.Set;

public interface BodyPartProvider {
    public static final BodyPartProvider EMPTY_PROVIDER =new BodyPartProvider() {
        @Override
        public Set getBodyPartList() {
            return Collections.EMPTY_SET;
        }
    };
    public Set getBodyPartList();
}
