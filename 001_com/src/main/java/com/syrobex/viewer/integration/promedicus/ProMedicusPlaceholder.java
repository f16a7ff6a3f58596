/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrobex.viewer.integration.promedicus;

class ProMedicusPlaceholder {
}
