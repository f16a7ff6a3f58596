/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrobex.volumerendering.service.protocol;

class ByteBufferCommunicationChannel$1 {
}
