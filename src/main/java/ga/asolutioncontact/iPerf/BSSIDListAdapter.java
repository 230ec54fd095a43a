/*
 * Turns a list of Wi-Fi scan results into dialog rows showing the network name, BSSID, signal
 * level, a signal icon, the channel and a selection checkbox. Each checkbox reads from and writes
 * to the static RoamingScanConnect.RoamingBSSIDList, which is shared with any other code using
 * that list. Ticking a row adds its scan result to the list and unticking removes it. Android may
 * hand back an old row view for reuse, so every field and the click listener are set again on each
 * bind.
 */
package ga.asolutioncontact.iPerf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BSSIDListAdapter extends BaseAdapter {
    private List<ScanResult> sameSSID = new ArrayList<>();
    private Context context;

    public BSSIDListAdapter(Context c, List<ScanResult> data) {
        // The caller's list is kept by reference, so changes the caller makes to it show up on the
        // next refresh.
        sameSSID = data;
        context = c;
    }

    @Override
    public int getCount() {
        return sameSSID.size();
    }

    @Override
    public Object getItem(int position) {
        return sameSSID.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a scan result if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScanResult tempResult = (ScanResult) getItem(position);
        final View view;
        // A fresh row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.roaming_dialog_main_bssid, null);
        }
        else {
            view = convertView;
        }
        TextView SSID = view.findViewById(R.id.dialog_roaming_ssid);
        // An empty SSID gets a placeholder label instead of a blank line.
        if ("".equals(tempResult.SSID)) {
            SSID.setText("< No SSID Name >");
        }
        else {
            SSID.setText(tempResult.SSID);
        }
        final CheckBox dialog_roaming_selection = view.findViewById(R.id.dialog_roaming_selection);
        // Both branches are needed because a recycled row keeps the checked state of the result it
        // showed before.
        if (RoamingScanConnect.RoamingBSSIDList.contains(tempResult)) {
            dialog_roaming_selection.setChecked(true);
        }
        else {
            dialog_roaming_selection.setChecked(false);
        }
        // A new listener is attached on every bind, replacing the old one, so a recycled row acts
        // on its current scan result.
        dialog_roaming_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state.
                if (dialog_roaming_selection.isChecked()) {
                    RoamingScanConnect.RoamingBSSIDList.add(tempResult);
                }
                else {
                    RoamingScanConnect.RoamingBSSIDList.remove(tempResult);
                }
            }
        });
        TextView BSSID = view.findViewById(R.id.dialog_roaming_bssid);
        BSSID.setText(tempResult.BSSID);
        TextView Signal_strength = view.findViewById(R.id.dialog_roaming_signal_strength);
        // For example, a level of -65 is shown as "-65dBm".
        Signal_strength.setText(String.valueOf(tempResult.level) + "dBm");
        ImageView imageView = view.findViewById(R.id.dialog_roaming_imageView);
		WifiAdmin.displayWifiSignal(context, tempResult, view, imageView);
        TextView textView = view.findViewById(R.id.dialog_roaming_channel);
        textView.setText("Ch: " + WifiAdmin.convertFrequencyToChannel(tempResult.frequency));
        return view;
    }
}
