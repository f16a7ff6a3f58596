/*
 * Declares an empty package-private class with no members.
 */
package com.syrobex.viewer.layout.protocol;

class ProtocolPlaceholder
{
}
