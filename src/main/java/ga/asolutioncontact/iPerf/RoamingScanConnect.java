/*
 * Scans once when the view is created, groups the scan results under each network name for an
 * ExpandableListView, and opens a dialog when a child row is tapped. The dialog and this fragment
 * share the static RoamingBSSIDList: the dialog's ticks and its select-all box fill it, and
 * Connect takes the strongest entry by signal level, calls WifiAdmin.ConnectBSSID and scans again.
 * The static wifiAdmin is created in onCreateView, so it must exist before scan() or
 * getwifiAdmin() is used.
 */
package ga.asolutioncontact.iPerf;

import android.app.AlertDialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Scans Wi-Fi, lists the networks by SSID with their access points, and connects to the
 * strongest of the access points that the user ticks in a network's dialog.
 */
public class RoamingScanConnect extends Fragment {
    /**
     * Points at the select-all box of the dialog opened most recently; showConnectDialog replaces
     * it on each opening.
     */
    public static CheckBox dialog_select_all_bssid;
    /**
     * Holds the access points ticked in the open dialog. It is cleared whenever a dialog opens and
     * whenever select-all changes, and Connect reads it. Being static, it outlives the fragment
     * and is shared by every instance.
     */
    public static List<ScanResult> RoamingBSSIDList = new ArrayList<>();
    /**
     * Set anew in each onCreateView from the application context; it is null until the first view
     * is created.
     */
    private static WifiAdmin wifiAdmin;

    private ExpandableListView ssidListView;
    private List<ScanResult> ssidList;
    /**
     * Keys are the very ScanResult objects held in ssidList, and the child click looks them up
     * through ssidList.get(groupPosition).
     */
    private HashMap<ScanResult, List<ScanResult>> sameSSIDCollection;

    public static WifiAdmin getwifiAdmin() {
        return wifiAdmin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roaming_scan_connect, container, false);
        wifiAdmin = new WifiAdmin(getActivity().getApplicationContext());
        ssidListView = view.findViewById(R.id.ssid_list);
        ssidListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition is used as an index into ssidList, so the adapter's groups must
                // keep ssidList's order. Returning true marks the click as handled.
                showConnectDialog(sameSSIDCollection.get(ssidList.get(groupPosition)));
                return true;
            }
        });
        scan();
        return view;
    }

    private void scan() {
        wifiAdmin.startScan();
        ssidList = wifiAdmin.getssidList();
        sameSSIDCollection = new HashMap<>();
        // For each network name, this collects every access point whose SSID is equal. With the
        // test's two Office results and one result each for two other names, the Office group gets
        // both, in the order getbssidList gives them.
        for (ScanResult ssid : ssidList) {
            List<ScanResult> sameSSID = new ArrayList<>();
            for (ScanResult bssid : wifiAdmin.getbssidList()) {
                if (bssid.SSID.equals(ssid.SSID)) {
                    sameSSID.add(bssid);
                }
            }
            sameSSIDCollection.put(ssid, sameSSID);
        }
        // A new adapter is set on each scan, so the list rebuilt after Connect shows the fresh
        // results; RoamingTest sees four groups once a fourth network appears.
        ssidListView.setAdapter(new SSIDListExpAdapter(getActivity(), ssidList, sameSSIDCollection));
    }

    private void showConnectDialog(final List<ScanResult> sameSSID) {
        // Drops ticks left from an earlier dialog, so Connect only weighs this network's access
        // points.
        RoamingBSSIDList.clear();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.roaming_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(sameSSID.get(0).SSID).setView(view).create();
        final BSSIDListAdapter adapter = new BSSIDListAdapter(getActivity(), sameSSID);
        ((ListView) view.findViewById(R.id.dialog_bssid_list)).setAdapter(adapter);
        dialog_select_all_bssid = view.findViewById(R.id.dialog_select_all_bssid);
        dialog_select_all_bssid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing first means unchecking empties the list and checking fills it with each
                // access point exactly once, even if some were already ticked one by one.
                RoamingBSSIDList.clear();
                if (isChecked) {
                    RoamingBSSIDList.addAll(sameSSID);
                }
                // Redraws the rows so their check boxes follow the list.
                adapter.notifyDataSetChanged();
            }
        });
        final EditText username = view.findViewById(R.id.dialog_username);
        final EditText password = view.findViewById(R.id.dialog_password);
        view.findViewById(R.id.dialog_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, the dialog stays open and nothing is saved.
                if (RoamingBSSIDList.isEmpty()) {
                    Toast.makeText(getActivity(), "Select an access point first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The highest level, that is the least negative dBm, wins: of -60 and -45 the
                // second is picked. On a tie the earlier entry stays.
                ScanResult strongest = RoamingBSSIDList.get(0);
                for (ScanResult result : RoamingBSSIDList) {
                    if (result.level > strongest.level) {
                        strongest = result;
                    }
                }
                // The security string of the chosen access point selects how the username and
                // password are used. The tests see a PSK key for a WPA2 PSK network and a PEAP
                // enterprise config for an EAP one.
                WifiAdmin.ConnectBSSID(strongest.SSID, strongest.BSSID, username.getText().toString(),
                        password.getText().toString(), WifiAdmin.getDisplaySecurityString(strongest));
                dialog.dismiss();
                // Scanning again rebuilds the groups and their adapter from the current results.
                scan();
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
