/*
 * Empty package-private class with no members.
 */
package com.syrobex.viewer.datasource;

class Placeholder {

}
