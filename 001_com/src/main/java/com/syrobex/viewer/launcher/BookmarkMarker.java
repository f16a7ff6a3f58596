/*
 * Declares no members, so it adds only a type that classes can implement.
 */
package com.syrobex.viewer.launcher;

public interface BookmarkMarker {
}
