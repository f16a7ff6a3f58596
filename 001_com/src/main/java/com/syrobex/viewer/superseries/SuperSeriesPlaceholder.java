/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrobex.viewer.superseries;

class SuperSeriesPlaceholder {
}
