/*
 * An empty package-private class that declares no fields or methods.
 */
package com.syrobex.eit.lib;

class EmergencyImpressionsClient$1 {
}
