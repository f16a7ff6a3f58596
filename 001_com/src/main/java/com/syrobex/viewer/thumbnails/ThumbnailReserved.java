/*
 * Package-private class that declares no fields, methods or constructors.
 */
package com.syrobex.viewer.thumbnails;

class ThumbnailReserved {}
