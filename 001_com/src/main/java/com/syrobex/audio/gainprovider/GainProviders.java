/*
 * Static factory that creates a GainProvider from the microphone volume percentage in the site
 * configuration; the private constructor prevents instances.
 */
package com.syrobex.audio.gainprovider;

import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.rwl.util.SiteConfiguration;

public class GainProviders {

    private GainProviders() {
    }

    public static GainProvider createGainProvider( SiteConfiguration siteConfiguration ) {
        return GainProviderUtilities.createGainProvider( siteConfiguration.getMicrophoneVolumePercentage() );
    }

}
