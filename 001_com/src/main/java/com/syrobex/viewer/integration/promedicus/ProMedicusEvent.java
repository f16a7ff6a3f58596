/*
 * Session event fired after preferences are saved; it carries only the saving panel.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.EventObject;

public class ProMedicusEvent extends EventObject {
	
	ProMedicusEvent(final ProMedicusPreferencesPanel source) {
		super(source);
	}
}
