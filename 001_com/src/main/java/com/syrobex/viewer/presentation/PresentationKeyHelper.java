/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.syrobex.viewer.presentation;

class PresentationKeyHelper
{

}
