/*
 * Binds Wi-Fi scan results to an ExpandableListView: each group is one ScanResult standing for an
 * SSID, and its children are the access points stored under that same object in the map. Group
 * rows show the SSID with a child count, a security label, the signal and a highlight when that
 * SSID is connected. Child rows show BSSID, channel, signal, the current link speed and a check
 * mark on the connected BSSID. Each row bind refreshes WifiAdmin's shared static connection fields
 * and compares against what RoamingScanConnect.getwifiAdmin() reports, so rows reflect the
 * connection at draw time. Security colors pass through two static TextView fields that
 * setSecurityColor reads.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SSIDListExpAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Decides group order and count; each element is also the key used to fetch its children from
     * sameSSIDCollection, so the map needs an entry for every element.
     */
    private List<ScanResult> ssidList;
    // access points grouped by the SSID they share
    private HashMap<ScanResult, List<ScanResult>> sameSSIDCollection;
    /**
     * Static so the static setSecurityColor can reach it; it points at whichever group row was
     * bound last and is reassigned on every group bind.
     */
    public static TextView main_securities;
    /**
     * Same pattern for child rows: reassigned on every child bind just before setSecurityColor
     * runs with "sub".
     */
    public static TextView sub_securities;

    public SSIDListExpAdapter(Activity context,
                              List<ScanResult> ssidList, HashMap<ScanResult, List<ScanResult>> sameSSIDCollection)
    {
        this.context = context;
        this.sameSSIDCollection = sameSSIDCollection;
        this.ssidList = ssidList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: the group position picks the key ScanResult, the map gives its list, and
        // the child position indexes that list; a key missing from the map makes get return null
        // and the second call throw.
        return this.sameSSIDCollection.get(this.ssidList.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ScanResult child = (ScanResult) getChild(groupPosition, childPosition);

        // Inflates only when the list hands over no recycled row; a recycled row keeps its old
        // text, background and icon, which is why the connection check below sets all three in
        // both branches.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sub_bssid_list, null);
        }

        TextView subSSID = convertView.findViewById(R.id.sub_ssid);
        // An empty SSID gets a visible placeholder; a named SSID is written in transparent color,
        // so the child row hides the name that its group row already shows.
        if("".equals(child.SSID)){
            subSSID.setText("< No SSID Name >");
            subSSID.setTextColor(RGB.blue_green);
        }else {
            subSSID.setText(child.SSID);
            subSSID.setTextColor(Color.TRANSPARENT);
        }

        TextView subConnection = convertView.findViewById(R.id.sub_wifi_connection);
        ImageView subConIcon = convertView.findViewById(R.id.conIcon);

        // Refreshes WifiAdmin's shared static connection fields so the test below and the link
        // speed read current values rather than those left by an earlier bind.
        WifiAdmin.CurrentWifiInfo = WifiAdmin.wifiManager.getConnectionInfo();
        WifiAdmin.connectInfo = WifiAdmin.connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //add the check mark if connected to this access point
        if (WifiAdmin.connectInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
                && RoamingScanConnect.getwifiAdmin().getBSSID().equals(child.BSSID)) {
            // Marked connected only when Wi-Fi reports CONNECTED and this child's BSSID equals the
            // current BSSID; with no connection the current BSSID reads as the string "NULL", so
            // the comparison does not throw.
            subConnection.setText("connected");
            convertView.setBackgroundColor(RGB.connect_highlight);
            subConnection.setTextColor(RGB.blue_green);
            subConIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checkmark));
        }
        else {
            subConnection.setText("");
            convertView.setBackgroundColor(Color.TRANSPARENT);
            subConIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent_icon));
        }

        // The static field must point at this row before setSecurityColor runs, because that
        // method colors whatever the field holds; the transparent color set right after replaces
        // the chosen one, so child rows carry the label text without showing it.
        sub_securities = convertView.findViewById(R.id.sub_securities);
        sub_securities.setText(WifiAdmin.getDisplaySecurityString(child));
        setSecurityColor(child,"sub");
        sub_securities.setTextColor(Color.TRANSPARENT);

        TextView bssidText = convertView.findViewById(R.id.sub_bssid);
        bssidText.setText(child.BSSID);
        bssidText.setTextColor(RGB.blue_green);

        TextView subSignal = convertView.findViewById(R.id.sub_signal_strength);
        subSignal.setText(String.valueOf(child.level));
        subSignal.setTextColor(RGB.green);

        TextView subChannel = convertView.findViewById(R.id.sub_channel);
        // Shows the channel derived from the frequency, e.g. 2437 MHz gives (2437 - 2412) / 5 + 1
        // = 6; a frequency outside both bands shows -1.
        subChannel.setText("channel:  "+WifiAdmin.convertFrequencyToChannel(child.frequency));
        subChannel.setTextColor(RGB.blue_green);

        TextView subLinkSpeed = convertView.findViewById(R.id.sub_link_speed);
        // Link speed comes from the current connection, not from this access point, so every child
        // row shows the same value.
        subLinkSpeed.setText(WifiAdmin.CurrentWifiInfo.getLinkSpeed() + " Mbps");
        subLinkSpeed.setTextColor(RGB.blue_green);

        ImageView signalIcon = convertView.findViewById(R.id.sub_wifi_signal_icon);
        WifiAdmin.displayWifiSignal(context,child, convertView, signalIcon);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same two-step lookup as getChild; the size feeds both the child list and the count
        // printed in the group label.
        return this.sameSSIDCollection.get(this.ssidList.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.ssidList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.ssidList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ScanResult group= (ScanResult) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.main_ssid_list, null);
        }
        TextView MainSSID = convertView.findViewById(R.id.main_ssid);
        // Labels read like "Home (3 Access)" for a named SSID, or "<no ssid name> (2)" for an
        // empty one.
        if("".equals(group.SSID)){
            MainSSID.setText("<no ssid name>" + " (" + getChildrenCount(groupPosition) + ")");
        }else{
            MainSSID.setText(group.SSID + " (" + getChildrenCount(groupPosition) + " Access)");
        }

        TextView collapsePress = convertView.findViewById(R.id.collapse_desc);

        // Assigned before setSecurityColor(group, "main") so that call colors this row's label;
        // unlike child rows, the chosen color is kept here.
        main_securities = convertView.findViewById(R.id.main_securities);
        main_securities.setText(WifiAdmin.getDisplaySecurityString(group));
        setSecurityColor(group,"main");

        TextView MainConnection = convertView.findViewById(R.id.main_wifi_connection);
        ImageView MainConIcon = convertView.findViewById(R.id.MainConIcon);

        WifiAdmin.CurrentWifiInfo = WifiAdmin.wifiManager.getConnectionInfo();
        String selectedSSID = group.SSID;
        // The platform reports a decodable SSID inside double quotes, so when the current SSID
        // contains a quote the group name Home is turned into the quoted "Home" before comparing.
        if (RoamingScanConnect.getwifiAdmin().getSSID().contains("\"")){
            selectedSSID = "\""+group.SSID +"\"" ;
        }

        WifiAdmin.CurrentWifiInfo = WifiAdmin.wifiManager.getConnectionInfo();
        WifiAdmin.connectInfo = WifiAdmin.connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Highlights the group when Wi-Fi is CONNECTED and its SSID, quoted as needed, equals the
        // current one; the else branch clears text, background and icon left on a recycled row.
        if (WifiAdmin.connectInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED &&
                RoamingScanConnect.getwifiAdmin().getSSID().equals(selectedSSID)) {
            MainConnection.setText("connected");
            MainConnection.setTextColor(RGB.blue_green);
            convertView.setBackgroundColor(RGB.connect_highlight);
        }
        else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            MainConnection.setText("");
            MainConIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent_icon));
        }

        TextView MainSignal = convertView.findViewById(R.id.main_signal_strength);
        MainSignal.setText(String.valueOf(group.level));
        MainSignal.setTextColor(RGB.green);

        ImageView signalIcon = convertView.findViewById(R.id.main_wifi_signal_icon);
        WifiAdmin.displayWifiSignal(context,group, convertView, signalIcon);

        return convertView;
    }

    /**
     * Colors the label from getSecurity's category: OPEN red, WEP orange, PSK blue-green, EAP
     * green, anything else red. The value "main" targets main_securities and any other value
     * targets sub_securities, so the matching static field must already point at the row being
     * bound.
     */
    public static void setSecurityColor(ScanResult child, String which){

        String security = WifiAdmin.getSecurity(child);
        if(which.equals("main")){
            if(security.equals("OPEN")){
                main_securities.setTextColor(RGB.red);
            }else if(security.equals("WEP")){
                main_securities.setTextColor(RGB.orange);
            }
            else if (security.equals("PSK")){
                main_securities.setTextColor(RGB.blue_green);
            }
            else if (security.equals("EAP")){
                main_securities.setTextColor(RGB.green);
            }
            else main_securities.setTextColor(RGB.red);
        }
        else{
            if(security.equals("OPEN")){
                sub_securities.setTextColor(RGB.red);
            }else if(security.equals("WEP")){
                sub_securities.setTextColor(RGB.orange);
            }
            else if (security.equals("PSK")){
                sub_securities.setTextColor(RGB.blue_green);
            }
            else if (security.equals("EAP")){
                sub_securities.setTextColor(RGB.green);
            }
            else sub_securities.setTextColor(RGB.red);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Returning true lets taps on access-point rows reach the list's child click listener.
        return true;
    }


}
