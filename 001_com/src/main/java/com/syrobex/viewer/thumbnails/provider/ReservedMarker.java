/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrobex.viewer.thumbnails.provider;

@SuppressWarnings("unused")
class ReservedMarker {
}
