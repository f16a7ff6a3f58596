/*
 * Normalises a String by trimming surrounding whitespace and lower-casing it in the default
 * locale; it is used for role comparison.
 */
package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

final class TrimLowerCaseTransformer implements Transformer
{
    TrimLowerCaseTransformer()
    {
    }

    @Override
    public Object transform( Object input )
    {
        // Input that is not a String throws ClassCastException.
        return ( (String) input ).trim().toLowerCase();
    }
}
