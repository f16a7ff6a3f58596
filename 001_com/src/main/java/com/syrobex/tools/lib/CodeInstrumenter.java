package com.syrobex.tools.lib;

/**
 * Told when a measured section of code is entered and left.
 */
public interface CodeInstrumenter
{
    /**
     * Measures nothing.
     */
    CodeInstrumenter NULL_INSTRUMENTER = new CodeInstrumenter()
    {
        public void enter()
        {
        }

        public void leave()
        {
        }
    };

    void enter();

    void leave();
}
