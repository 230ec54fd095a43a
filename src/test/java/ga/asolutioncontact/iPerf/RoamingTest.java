/*
 * Robolectric tests of the roaming screen, fed four fake scan results through the shadow
 * WifiManager: three network names, one of them with two access points. Each test builds
 * RoamingEntry, then uses the helpers to read group rows, tap an access point to open its dialog,
 * tick rows and press Connect with typed credentials. The networks WifiManager then holds show
 * what was saved. RoamingBSSIDList is static, but each dialog clears it on opening, so ticks from
 * one test do not reach the next.
 */
package ga.asolutioncontact.iPerf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoamingTest {
    private WifiManager wifiManager;
    private RoamingEntry activity;
    private ExpandableListView ssidList;

    /**
     * Builds a scan result by hand. A frequency of 2437 MHz is 2.4 GHz channel 6, which the list
     * shows as "channel:  6".
     */
    private static ScanResult result(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    @Before
    public void setUp() {
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The results are set before the activity is built, because the fragment scans once in
        // onCreateView. The two Office access points differ in level, -60 and -45, for the test
        // that checks the strongest is picked.
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(
                result("Office", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]", -60),
                result("guest", "bb:bb:bb:bb:bb:01", "[ESS]", -75),
                result("Corp", "cc:cc:cc:cc:cc:01", "[WPA2-EAP-CCMP][ESS]", -50),
                result("Office", "aa:aa:aa:aa:aa:02", "[WPA2-PSK-CCMP][ESS]", -45))));
    }

    private void start() {
        activity = Robolectric.buildActivity(RoamingEntry.class).setup().get();
        ssidList = (ExpandableListView) activity.findViewById(R.id.ssid_list);
    }

    private String groupText(int group) {
        // Asks the adapter for a fresh group view instead of reading the list's children, so a
        // group can be checked whether or not it is laid out.
        View view = ssidList.getExpandableListAdapter().getGroupView(group, false, null, ssidList);
        return ((TextView) view.findViewById(R.id.main_ssid)).getText().toString();
    }

    /** Taps the access point and returns the dialog that it opens. */
    private Dialog tap(int group, int child) {
        // The group is expanded first so the child has a flat list position. performItemClick at
        // that position is turned by the ExpandableListView into a call to the fragment's child
        // click listener.
        ssidList.expandGroup(group);
        int position = ssidList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        ssidList.performItemClick(null, position, child);
        // Idling the main looper lets the dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static CheckBox tick(Dialog dialog, int row) {
        ListView list = (ListView) dialog.findViewById(R.id.dialog_bssid_list);
        // Reads from the list's laid out children, so the row must already be on screen.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.dialog_roaming_selection);
    }

    private static void connect(Dialog dialog, String username, String password) {
        ((TextView) dialog.findViewById(R.id.dialog_username)).setText(username);
        ((TextView) dialog.findViewById(R.id.dialog_password)).setText(password);
        dialog.findViewById(R.id.dialog_connect).performClick();
    }

    private WifiConfiguration configured(String bssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (bssid.equals(config.BSSID)) {
                return config;
            }
        }
        throw new AssertionError("no network configured for " + bssid);
    }

    @Test
    public void networksAreGroupedBySsidWithTheirAccessPoints() {
        start();
        // The asserted order, Corp, guest, Office, differs from the scan order, so the names are
        // reordered before they are shown. Each label counts its access points: Office has two.
        assertEquals(3, ssidList.getExpandableListAdapter().getGroupCount());
        assertEquals("Corp (1 Access)", groupText(0));
        assertEquals("guest (1 Access)", groupText(1));
        assertEquals("Office (2 Access)", groupText(2));
        assertEquals(2, ssidList.getExpandableListAdapter().getChildrenCount(2));
        View child = ssidList.getExpandableListAdapter().getChildView(2, 1, true, null, ssidList);
        assertEquals("aa:aa:aa:aa:aa:02", ((TextView) child.findViewById(R.id.sub_bssid)).getText().toString());
        // Child 1 of the Office group is aa:aa:aa:aa:aa:02, its second entry in scan order. Its
        // capabilities "[WPA2-PSK-CCMP][ESS]" are shown as "WPA2 PSK".
        assertEquals("WPA2 PSK", ((TextView) child.findViewById(R.id.sub_securities)).getText().toString());
        assertEquals("channel:  6", ((TextView) child.findViewById(R.id.sub_channel)).getText().toString());
    }

    @Test
    public void theConnectedAccessPointIsListedFirstAndMarked() {
        // A connection to the second Office access point is faked in both WifiInfo and the Wi-Fi
        // NetworkInfo, so the screen sees it as connected.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setBSSID("aa:aa:aa:aa:aa:02");
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        // The connected network's group moves to the top and is marked. Within the group, only the
        // matching BSSID, child 1, is marked; child 0 shows an empty text.
        assertTrue(groupText(0).startsWith("Office"));
        View group = ssidList.getExpandableListAdapter().getGroupView(0, false, null, ssidList);
        assertEquals("connected", ((TextView) group.findViewById(R.id.main_wifi_connection)).getText().toString());
        View connected = ssidList.getExpandableListAdapter().getChildView(0, 1, true, null, ssidList);
        assertEquals("connected", ((TextView) connected.findViewById(R.id.sub_wifi_connection)).getText().toString());
        View other = ssidList.getExpandableListAdapter().getChildView(0, 0, true, null, ssidList);
        assertEquals("", ((TextView) other.findViewById(R.id.sub_wifi_connection)).getText().toString());
    }

    @Test
    public void aTickedWpa2AccessPointIsConnectedWithItsKeyAndTheListIsScannedAgain() {
        start();
        Dialog dialog = tap(2, 0);
        // A single tick adds one entry to the static list.
        tick(dialog, 0).performClick();
        assertEquals(1, RoamingScanConnect.RoamingBSSIDList.size());
        ListView list = (ListView) dialog.findViewById(R.id.dialog_bssid_list);
        // Passing row 1's view as convertView checks that a recycled row is rebound to row 0's
        // state, ticked.
        View recycled = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertTrue(((CheckBox) recycled.findViewById(R.id.dialog_roaming_selection)).isChecked());
        // A fifth network is added before Connect, so the scan that follows Connect shows four
        // groups instead of three.
        List<ScanResult> more = new ArrayList<>(wifiManager.getScanResults());
        more.add(result("Lab", "dd:dd:dd:dd:dd:01", "[ESS]", -80));
        shadowOf(wifiManager).setScanResults(more);
        // An empty username with a WPA2 PSK access point gives a PSK configuration whose key is
        // the password in double quotes.
        connect(dialog, "", "secret");
        WifiConfiguration config = configured("aa:aa:aa:aa:aa:01");
        assertEquals("\"Office\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertFalse(dialog.isShowing());
        assertEquals(4, ssidList.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void anEapAccessPointGetsAnEnterpriseConfig() {
        start();
        // Group 0 is the EAP network. The typed username becomes the identity, and the method is
        // PEAP with MSCHAPV2 inside.
        Dialog dialog = tap(0, 0);
        tick(dialog, 0).performClick();
        connect(dialog, "alice", "wonderland");
        WifiConfiguration config = configured("cc:cc:cc:cc:cc:01");
        assertEquals("\"Corp\"", config.SSID);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals("alice", config.enterpriseConfig.getIdentity());
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, config.enterpriseConfig.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, config.enterpriseConfig.getPhase2Method());
    }

    @Test
    public void selectAllTicksEveryAccessPointAndConnectPicksTheStrongest() {
        start();
        Dialog dialog = tap(2, 0);
        CheckBox selectAll = (CheckBox) dialog.findViewById(R.id.dialog_select_all_bssid);
        // Select all puts both access points in the static list and ticks both rows once the
        // looper has run the redraw.
        selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RoamingScanConnect.RoamingBSSIDList.size());
        assertTrue(tick(dialog, 0).isChecked());
        assertTrue(tick(dialog, 1).isChecked());
        // Unchecking empties the list; checking again refills it before Connect.
        selectAll.performClick();
        assertTrue(RoamingScanConnect.RoamingBSSIDList.isEmpty());
        selectAll.performClick();
        connect(dialog, "", "secret");
        // Only one network is saved, the -45 access point, the stronger of -60 and -45, not every
        // ticked one.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        assertEquals("aa:aa:aa:aa:aa:02", configured("aa:aa:aa:aa:aa:02").BSSID);
    }

    @Test
    public void connectWithNothingTickedOnlyShowsAToast() {
        start();
        Dialog dialog = tap(1, 0);
        // With nothing ticked there is only a toast: no network is saved, and the dialog stays
        // open.
        connect(dialog, "", "");
        assertEquals("Select an access point first", ShadowToast.getTextOfLatestToast());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertTrue(dialog.isShowing());
    }
}
