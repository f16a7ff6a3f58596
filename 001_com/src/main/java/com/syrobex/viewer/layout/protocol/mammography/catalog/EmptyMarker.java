/*
 * Declares a package-private class with no fields or methods.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

class EmptyMarker {
}
