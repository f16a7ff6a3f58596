/*
 * Empty marker whose instances serve as SearchBatcher's states, compared by identity.
 */
package com.syrobex.viewer.dicomsearch;

class SearchState{
}
