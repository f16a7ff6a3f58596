/*
 * Package-private class with no members.
 */
package com.syrobex.viewer.mammocad.rendering;

class EmptyPlaceholder
{
}
