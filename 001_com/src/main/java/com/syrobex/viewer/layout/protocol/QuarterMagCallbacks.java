/*
 * Declares three callbacks: one sets an index and two set flags.
 */
package com.syrobex.viewer.layout.protocol;

interface QuarterMagCallbacks
{
    public abstract void setIndex(int i);

    public abstract void setSecondFlag();

    public abstract void setFirstFlag();
}
