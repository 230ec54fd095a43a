/*
 * Fills one WifiConfiguration with the network name, the access point address, the key management
 * bits and the enterprise credentials, then hands it to WifiAdmin.addNetwork. RoamingTest reads
 * the saved result back for an EAP access point.
 */
package ga.asolutioncontact.iPerf;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

/**
 * Saves and connects an EAP (PEAP with MSCHAPV2) network for one access point.
 */
public class EnterpriseConfig {

    public static void saveEapConfig(String password, String username, String ssid, String bssid) {
        WifiConfiguration wc = new WifiConfiguration();
        // WifiConfiguration takes a plain text SSID wrapped in double quotes, so a name such as
        // Corp is stored as "\"Corp\"", which RoamingTest asserts.
        wc.SSID = "\"" + ssid + "\"";
        wc.BSSID = bssid;
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        enterpriseConfig.setIdentity(username);
        enterpriseConfig.setPassword(password);
        wc.enterpriseConfig = enterpriseConfig;

        WifiAdmin.addNetwork(wc);
    }
}
