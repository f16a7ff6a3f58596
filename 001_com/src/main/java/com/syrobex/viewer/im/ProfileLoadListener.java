/*
 * Told whether ProfileLocationController's location load succeeded or failed.
 */
package com.syrobex.viewer.im;

interface ProfileLoadListener
{
    public void onLoaded();

    public void onFailed();
}
