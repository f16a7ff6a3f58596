/*
 * Answer given to savePreference(); only NEVER stores the flag as true.
 */
package com.syrobex.viewer.im;

enum ShowAgainOption {
	NEVER,
	NEXT_SESSION
}
