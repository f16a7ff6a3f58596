/*
 * Empty package-private class that declares no members.
 */
package com.syrobex.viewer.dicomstorage;

class DicomStorageHelper {
}
