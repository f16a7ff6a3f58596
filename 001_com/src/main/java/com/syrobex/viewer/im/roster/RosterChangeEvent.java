/*
 * Change queued to RosterController; the event's class keys the batch, and getEventTypes supplies
 * the values stored under that key.
 */
package com.syrobex.viewer.im.roster;

import java.util.Set;

interface RosterChangeEvent {

    Set getEventTypes();
}
