/*
 * Wraps the platform Wi-Fi and connectivity managers behind static state shared with the rest of
 * the app: scanning and grouping results by SSID, reading the current connection, classifying
 * security, building and saving network configurations, and small formatting helpers. The
 * constructor stores both managers in static fields, so it must run before any static method that
 * touches the radio. startScan fills bssidList sorted by SSID and then calls filterSSIDList, which
 * keeps one entry per SSID and puts the connected one first. getSecurity and
 * getDisplaySecurityString turn capability text into labels, and ConnectBSSID takes those same
 * labels to decide how to configure a network.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WifiAdmin extends Activity {

    /**
     * Static and shared by all instances and by other classes; only the constructor sets it, so
     * the constructor must have run before any static method that uses it.
     */
    static WifiManager wifiManager;
    /**
     * Cached connection snapshot, refreshed here by updateWifiState, ObtainWifiState and
     * filterSSIDList, and written directly by the list adapter.
     */
    static WifiInfo CurrentWifiInfo;
    static NetworkInfo connectInfo;
    static ConnectivityManager connectManager;
    static SupplicantState supState;
    /**
     * Latest raw scan results, sorted by SSID in startScan; obtainScanResult searches it.
     */
    static List<ScanResult> bssidList;
    /**
     * Lets startScan fall back to the last non-null scan when getScanResults yields null; after a
     * successful scan it refers to the same list object as bssidList.
     */
    static List<ScanResult> tempbssidlist = new ArrayList<ScanResult>();         //store previous scan results
    /**
     * One ScanResult per SSID, built by filterSSIDList from bssidList; held per instance, unlike
     * the other lists.
     */
    private List<ScanResult> ssidList;



    /**
     * Stores both system managers in the static fields and takes a first snapshot of connection
     * info and supplicant state; both lists start empty.
     */
    public WifiAdmin(Context context){
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        connectManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        CurrentWifiInfo = wifiManager.getConnectionInfo();

        supState = CurrentWifiInfo.getSupplicantState();
        bssidList = new ArrayList<ScanResult>();
        ssidList = new ArrayList<ScanResult>();

    }

    public void setWifiConnection(boolean state){
        wifiManager.setWifiEnabled(state);
    }

    static final String INT_PASSWORD = "password";
    static final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
    static final String INT_IDENTITY = "identity";
    static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
    static final String INT_PHASE2 = "phase2";
    static final String INT_EAP = "eap";
    static final String INT_CA_CERT = "ca_cert";
    static final X509Certificate cert = null;

    /**
     * Refreshes the cached wifi state.
     */
    static void updateWifiState(){
        CurrentWifiInfo = wifiManager.getConnectionInfo();
        connectInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        supState = CurrentWifiInfo.getSupplicantState();
    }

    public List<ScanResult> getbssidList(){return bssidList;}

    public List<ScanResult> getssidList(){return ssidList;}

    public String getMacAddress(){
        return (CurrentWifiInfo.getMacAddress() == null)? "NULL" : CurrentWifiInfo.getMacAddress();
    }

    /**
     * Returns the literal string "NULL" instead of null, so callers can call equals or contains on
     * the result without a null check.
     */
    public String getBSSID(){
        return (CurrentWifiInfo.getBSSID() == null) ? "NULL" : CurrentWifiInfo.getBSSID();
    }

    /**
     * Returns the network SSID
     */
    public static String getSSID(){
        // Same "NULL" substitute as getBSSID; because a connected name may come back wrapped in
        // double quotes, callers test for a quote before comparing.
        return (CurrentWifiInfo.getSSID() == null) ? "NULL" : CurrentWifiInfo.getSSID();
    }

    static String getIPAddress(int ipv4){
        return (ipv4 & 0xff) + "." + ((0xff00 & ipv4) >> 8) + "." + ((0xff0000 & ipv4) >> 16) + "." + ((ipv4 & 0xff000000L) >> 24);
    }

    /**
     * Disconnects from the access point and then reconnects
     */
    public boolean disconnectAP(){
        // Disconnects and at once asks to reconnect; the method returns true whatever either call
        // reports.
        wifiManager.disconnect();
        wifiManager.reconnect();

        return true;
    }

    /**
     * This will obtain the ScanResult corresponding to the WifiConfiguration.
     */
    static ScanResult obtainScanResult(WifiConfiguration winfo){
        // Saved configurations hold the SSID in quotes, so each raw scan SSID is wrapped before
        // comparing; the first match in bssidList order wins, and null means no scan result
        // carries that name.
        for(int i = 0;i < bssidList.size();i++){
            if(winfo.SSID.equals("\""+bssidList.get(i).SSID+"\"")){
                return bssidList.get(i);
            }
        }
        return null;
    }

    /**
     * This will remove all of the saved wifis (profiles) on the phone.
     */
    static void forgetAllSavedWifi(){
        List<WifiConfiguration> alreadySavedList = wifiManager.getConfiguredNetworks();

        // When the platform gives no list, nothing is removed, but the configuration is still
        // saved below.
        if(alreadySavedList!=null){
            for(int i=0;i< alreadySavedList.size();i++){
                WifiConfiguration wc = alreadySavedList.get(i);
                wifiManager.removeNetwork(wc.networkId);

            }
        }
        wifiManager.saveConfiguration();
    }

    /**
     * Obtain the state of the wifi
     * This goes off of disconnected, connecting, disconnecting, connected
     */
    public static void ObtainWifiState() {

        // Refreshes the shared connection info and Wi-Fi network info that other code reads.
        CurrentWifiInfo = wifiManager.getConnectionInfo();
        connectInfo= connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo.DetailedState d = connectInfo.getDetailedState();
        String WifiSSid;
        WifiSSid = (getSSID().contains("\"")) ? removequote(getSSID()) : getSSID();

        switch (d){
            case CONNECTING:
                break;
            case DISCONNECTING:
                break;
            case CONNECTED:
                break;
            case DISCONNECTED:
                break;
            default:
                break;
        }


    }

    /**
     * Determines connectivity to the network.
     * Checks if it is equal to the type of wifi
     * TYPE_WIFI = 1;
     * TYPE_MOBILE = 0;
     * @param context - used to obtain the connectivity service
     */
    static boolean hasConnect(Context context){
        // True only when an active network exists, its type is Wi-Fi or mobile, and it reports
        // connected; no active network gives false.
        ConnectivityManager networkManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = networkManager.getActiveNetworkInfo();
        if ((null != netInfo)&&((netInfo.getType()==ConnectivityManager.TYPE_WIFI)
                ||(netInfo.getType()==ConnectivityManager.TYPE_MOBILE))
                &&(netInfo.isConnected()))
            return true;
        else
            return false;
    }

    /**
     * This will remove the trailing and leading quotes from the string.
     */
    static String removequote(String str){
        // Drops the first and last characters without checking that they are quotes, so the quoted
        // "Home" becomes Home; a string shorter than two characters makes substring throw.
        str = str.substring(1,str.length()-1);
        return str;
    }

    public void startScan(){
        // startScan only requests a scan; getScanResults returns the latest results the platform
        // holds, which may be from an earlier scan.
        wifiManager.startScan();
        bssidList= wifiManager.getScanResults();

        // A null result falls back to the last good list, and a good result is remembered for the
        // next call.
        if (bssidList == null ){
            if(tempbssidlist != null) {
                bssidList = tempbssidlist;
            }
        }else{

            tempbssidlist = bssidList;
        }
        // Sorting ignores case so entries of the same SSID sit next to each other before
        // filterSSIDList keeps the first of each.
        Collections.sort(bssidList, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return lhs.SSID.compareToIgnoreCase(rhs.SSID);
            }
        });

        filterSSIDList();
    }

    /**
     * Does the list contain a scan result with the same SSID.
     */
    public boolean ssidExisted(List<ScanResult> sInput, ScanResult s){
        boolean fExisted = false;

        // Linear scan with an exact, case-sensitive SSID match that stops at the first hit.
        for(int i = 0; i< sInput.size(); i++){
            if(sInput.get(i).SSID.equals(s.SSID)){
                fExisted = true;
                break;
            }
        }

        return fExisted;
    }

    /**
     * Does the list contain the configuration.
     */
    public boolean ssidExistedConfig(List<WifiConfiguration> sInput, WifiConfiguration s){
        boolean fExisted = false;

        // Compares SSID strings as stored, so the quoted and unquoted forms of one name do not
        // match.
        for(int i = 0; i< sInput.size(); i++){
            if(s.SSID.equals(sInput.get(i).SSID)){
                fExisted = true;
                break;
            }
        }

        return fExisted;
    }

    /**
     * This is for when there are two ssid with the same name.
     * It will filter out the ssid and only show 1.
     */
    public void filterSSIDList(){
        // Keeps the first scan result of each SSID in bssidList order, e.g. sorted [Home/a,
        // Home/b, Office/c] gives [Home/a, Office/c].
        List<ScanResult> tempssidList = new ArrayList<ScanResult>();

        // filter on the ssid
        for(int i=0;i<bssidList.size();i++  )
            if(!ssidExisted(tempssidList, bssidList.get(i)))
                tempssidList.add(bssidList.get(i));

        ssidList = tempssidList;

        // move currently connected ssid to top of list
        for(int i=0;i<ssidList.size();i++) {
            CurrentWifiInfo = wifiManager.getConnectionInfo();
            String selectedSSID = ssidList.get(i).SSID;
            if (getSSID().contains("\""))
                selectedSSID = "\""+ssidList.get(i).SSID +"\"" ;

            if (getSSID().equals(selectedSSID)) {
                ScanResult temp = ssidList.get(i);

                ssidList.remove(i);
                ssidList.add(0, temp);
            }
        }

    }

    /**
     * Adds the current network to the device, adds to preference list.
     *
     * @param networkid - the wifi configuration of the selected item.
     */
    public static void addNetwork(WifiConfiguration networkid) {
        // enableNetwork with true also disables the other configured networks so the device tries
        // this one; saveConfiguration then persists the change.
        int NetworkId = wifiManager.addNetwork(networkid);
        wifiManager.enableNetwork(NetworkId, true);
        wifiManager.saveConfiguration();
    }


    /**
     * Returns the saved configuration for the SSID, or null if there is none.
     */
    static WifiConfiguration IsExist(String ssid) {
        WifiConfiguration temp = null;
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // Returns the first saved configuration whose stored, quoted SSID matches; null when the
        // platform gives no list or no entry matches.
        if (existingConfigs == null)
            return null;
        Iterator<WifiConfiguration> it=existingConfigs.iterator();
        while(it.hasNext()){
            temp=it.next();
            if(temp.SSID.equals("\"" + ssid + "\""))
                return temp;
        }
        return null;
    }

    /**
     * Builds a configuration for the access point and connects to it.
     */
    public static void ConnectBSSID(String ssid, String bssid, String username, String password, String security){
        WifiConfiguration wc = new WifiConfiguration();
        // Starts from empty auth, cipher, key-management and protocol sets so that only the
        // options chosen below are set.
        wc.allowedAuthAlgorithms.clear();
        wc.allowedGroupCiphers.clear();
        wc.allowedKeyManagement.clear();
        wc.allowedPairwiseCiphers.clear();
        wc.allowedProtocols.clear();

        wc.SSID = "\"" + ssid + "\"";
        wc.BSSID = bssid;

        // Any saved configuration with the same SSID is removed first, so the new one replaces it
        // rather than sitting beside it.
        WifiConfiguration tempConfig = IsExist(ssid);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        // The security strings are the labels getDisplaySecurityString produces. OPEN needs no
        // key; WEP puts the quoted password in key slot 0; the PSK labels and UNKNOWN set a quoted
        // pre-shared key with both TKIP and CCMP ciphers and both WPA and RSN protocols.
        if (security.equals("OPEN")) {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security.equals("WEP")) {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wc.wepKeys[0] = "\"" + password + "\"";
        } else if (security.equals("WPA PSK")
                || security.equals("WPA2 PSK")
                || security.equals("WPA/WPA2 PSK")
                || security.equals("UNKNOWN")) {
            wc.preSharedKey = "\"" + password + "\"";
            wc.hiddenSSID = true;
            wc.status = WifiConfiguration.Status.ENABLED;
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        } else {

            // Any other label, EAP included, goes to EnterpriseConfig with the raw credentials.
            EnterpriseConfig.saveEapConfig(password, username, ssid, bssid);
        }

        // Only the exact label EAP skips addNetwork; any other label, including an unmatched one
        // sent to EnterpriseConfig, still adds the configuration built here.
        if (!security.equals("EAP")){
            addNetwork(wc);}
    }


    /**
     * This will display the icon for the associated wifi signal.
     */
    public static void displayWifiSignal(Context context, ScanResult scanresult, View v, ImageView img){

        // Buckets on the magnitude of the level: e.g. -65 has magnitude 65, above 50 but not above
        // 70, giving stat_sys_signal_3. Magnitudes above 100 give stat_sys_signal_0, and 50 or
        // less give stat_sys_signal_4.
        if (Math.abs(scanresult.level) > 100)
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.stat_sys_signal_0));
        else if (Math.abs(scanresult.level) > 80)
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.stat_sys_signal_1));
        else if (Math.abs(scanresult.level) > 70 )
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.stat_sys_signal_2));
        else if (Math.abs(scanresult.level) > 50 )
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.stat_sys_signal_3));
        else
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.stat_sys_signal_4));
    }

    /**
     * This will change the string into a quoted string.
     */
    public static String convertToQuotedString(String string) {
        // Null or empty gives an empty string. A string that already starts and ends with a quote
        // is returned as is; anything else is wrapped, so Home becomes the quoted "Home". A lone
        // quote character has lastPos 0, so it is wrapped too.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        final int lastPos = string.length() - 1;
        if (lastPos > 0
                && (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }

        return "\"" + string + "\"";
    }

    /**
     * This will convert the frequency into a channel number.
     */
    public static int convertFrequencyToChannel(int freq) {
        // 2484 is tested first because the 2.4 GHz formula would give 15 for it. That band counts
        // up from 2412 as channel 1, so 2437 gives 6; the 5 GHz range counts from 5170 as 34, so
        // 5180 gives 36. Anything else returns -1.
        if (freq == 2484) {
            return 14;
        } else if (freq >= 2412 && freq <= 2484) {
            return (freq - 2412) / 5 + 1;
        } else if (freq >= 5170 && freq <= 5825) {
            return (freq - 5170) / 5 + 34;
        } else {
            return -1;
        }
    }

    /**
     * This will use a scanResult to obtain the securities.
     */
    static String getSecurity(ScanResult result) {
        // Tests run in order, so WEP wins over PSK and PSK over EAP; e.g. [WPA2-PSK-CCMP][ESS]
        // gives PSK, and text containing none of the three gives OPEN.
        if (result.capabilities.contains("WEP")) {
            return "WEP";
        } else if (result.capabilities.contains("PSK")) {
            return "PSK";
        } else if (result.capabilities.contains("EAP")) {
            return "EAP";
        }
        return "OPEN";
    }

    /**
     * This will return the PSK type of the scanResult.
     */
    private static String getPskType(ScanResult result) {
        // e.g. [WPA-PSK-TKIP][WPA2-PSK-CCMP] has both markers and gives WPA_WPA2; a PSK network
        // with neither marker gives UNKNOWN.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return "WPA_WPA2";
        } else if (wpa2) {
            return "WPA2";
        } else if (wpa) {
            return "WPA";
        } else {
            return "UNKNOWN";
        }
    }


    /**
     * Obtain the string for the security.
     */
    public static String getDisplaySecurityString(ScanResult result) {
        // Produces the labels that ConnectBSSID and the list rows use: PSK expands to WPA PSK,
        // WPA2 PSK, WPA/WPA2 PSK or UNKNOWN, while OPEN, WEP and EAP pass through unchanged.
        String security = getSecurity(result);
        if (security.equals("PSK")) {
            String pskType = getPskType(result);
            if (pskType.equals("WPA")) {
                return "WPA PSK";
            } else if (pskType.equals("WPA_WPA2")) {
                return "WPA/WPA2 PSK";
            } else if (pskType.equals("WPA2")) {
                return "WPA2 PSK";
            }
            return "UNKNOWN";
        } else if (security.equals("OPEN")) {
            return "OPEN";
        } else if (security.equals("WEP")) {
            return "WEP";
        }

        return "EAP";
    }


}
