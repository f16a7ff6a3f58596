/*
 * Combines flagged-list operations and preference item storage in one repository type.
 */
package com.syrobex.preferences.persistence;

public interface ActiveItemRepository extends ListItemRepository, PreferenceItemRepository {
}
