/*
 * Connection settings for the roaming profile service: server URL, credentials and a disabled
 * switch.
 */
package MelvaVo;

import java.net.URL;

public interface RoamingServiceConfig
{
    URL getServerUrl();
    
    String getUserName();
    
    String getPassword();
    
    Boolean isServiceDisabled();
}
