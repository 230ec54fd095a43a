/*
 * Builds a screen of iperf client options, each shown as an expandable popup row whose extended
 * view lets the user type a value for that switch. Pressing OK stores the value in the row's
 * Option and keeps one "switch value" entry per switch in newOptionList. A copy of the list backs
 * the autocomplete adapter. The start menu item joins the list into one space-separated string and
 * passes it to IperfProject as the "optionString" extra. The shared fields (extendView, textView,
 * ok, cancel) are overwritten by whichever row was most recently expanded.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class iPerf_Client_Options extends Activity implements View.OnClickListener {
    private Button ok;
    private Button cancel;
    int actionBarHeight;
    PopupListView popupListView;
    ArrayList<PopupView> popupViews;
    View extendView;
    TextView innerText;
    private AutoCompleteTextView textView;
    /**
     * Loop index copy used only to fetch the Option for the row being built.
     */
    int p = 0;
    private final String TAG ="myOptions";
    private String origValue;
    /**
     * Accepted entries, such as "-b 10M", in the order they were confirmed; this becomes the
     * argument string when the test starts.
     */
    private ArrayList<String> newOptionList = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;

    public iPerf_Client_Options() {
        super();
    }

    /**
     * Every Option starts with a single-space value, which is what the input field shows before
     * anything is typed.
     */
    final ArrayList<Option> OptionsList=new ArrayList<Option>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        popupViews = new ArrayList<PopupView>();

        popupListView = findViewById(R.id.popupListView);

        OptionsList.add(new Option("-b", "--bandwidth #[KMG | pps]", " " ,"bandwidth to send at in bits/sec or packets per second"));
        OptionsList.add(new Option("-e", "--enhancedreports", " ", "use enhanced reporting giving more tcp/udp and traffic information"));
        OptionsList.add(new Option("-f", "--format[kmKM]"," ", "format to report: Kbits, Mbits, KBytes, MBytes"));
        OptionsList.add(new Option("-i", "--interval #", " ", "seconds between periodic bandwidth reports"));
        OptionsList.add(new Option("-l", "--len", " ", "length of buffer to read or write(default 8 KB"));
        OptionsList.add(new Option("-m", "--print_mss"," ", "print TCP maximum segment size(MTU - TCP/IP header"));
        OptionsList.add(new Option("-p", "--port"," ", "port to listen on/connect to"));
        OptionsList.add(new Option("-u", "--udp"," ", "use UDP rather than TCP"));
        OptionsList.add(new Option("-w", "--window #[KM]"," ", "TCP window size(socket buffer size)"));
        OptionsList.add(new Option("-B", "--bind [<ip> | <ip:port>]", " ", "bind to [host], an interface or multicast address\nbind src addr(s) from which to originate traffic"));
        OptionsList.add(new Option("-C", "--compatibility", " ", "for use with older versions does not sent extra msgs"));
        OptionsList.add(new Option("-M", "--mss #[KM]", " ", "set TCP maximum segment size(MTU - 40 bytes)"));
        OptionsList.add(new Option("-N", "--nodelay", " ", "set TCP no delay, disableing Nagle's Algorithm"));
        OptionsList.add(new Option("-V", "--ipv6_domain", " ", "Set the domain to IPv6"));
        OptionsList.add(new Option("-c", "--client [host]", " ", "run in client mode, connecting to [host]"));
        OptionsList.add(new Option("-d", "--dualtest", " ", "Do a bidirectional test simultaneously"));
        OptionsList.add(new Option("-n", "--num #[KM]", " ", "number of bytes to transmit(instead of -t)"));
        OptionsList.add(new Option("-r", "--tradeoff", " ", "Do a bidirectional test individually"));
        OptionsList.add(new Option("-t", "--time #", " ", "time in seconds to transmit for(default 10 secs"));
        OptionsList.add(new Option("-L", "--listenport #", " ", "time in seconds to transmit for(default 10 secs)"));
        OptionsList.add(new Option("-P", "--parallel #", " ", "number of parallel client threads to run"));
        OptionsList.add(new Option("-T", "--ttl #", " ", "time-to-live, for multicast(default 1)"));
        OptionsList.add(new Option("-y", "--reportstyle C", " ", "report as a Comma-Separated Values"));
        OptionsList.add(new Option("-v", "--version", " ", "print version information and quit"));
        // The adapter is built over a copy of newOptionList, so suggestions come from entries
        // already accepted, and clearing them leaves the list.
        arrayAdapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(newOptionList));
        for (int i=0;i<OptionsList.size(); i++) {
           p=i;
            // A new final local is needed on each pass so each anonymous PopupView keeps its own
            // Option rather than sharing the field p.
            final Option Opt = OptionsList.get(p);
            PopupView o = new PopupView(this, R.layout.popup_view_item) {
                @Override
                public void setViewsElements(View view) {
                    TextView title = view.findViewById(R.id.title);

                    title.setText("  "+ Opt.Name+" "+ Opt.Des);
                }

                @Override
                public View setExtendView(View oldExtendView) {
                    // The extended view is inflated and wired only the first time; later calls get
                    // back the existing view, and it is returned unchanged.
                    if(oldExtendView == null){

                        extendView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.extend_view,null);
                        // Assign the AutoCompleteTextView and set the adapter
                        textView = extendView.findViewById(R.id.plain_text_input);

                        // A threshold of 1 shows suggestions after the first typed character.
                        textView.setThreshold(1);
                        textView.setAdapter(arrayAdapter);

                        // adding the event listener
                        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void  onItemClick(AdapterView<?>parent, View view, int position, long id) {


                                // Picking a suggestion only shows it in a toast; the field's text
                                // is set by the widget itself.
                                String selection = parent.getItemAtPosition(position).toString();
                                Toast.makeText(iPerf_Client_Options.this,selection, Toast.LENGTH_SHORT).show();


                            }


                        });
                        innerText = extendView.findViewById(R.id.innerText);
                        innerText.setText(Opt.Comment);
                        // Same view as found above; setting the text fills the field with the
                        // option's current value.
                        textView = extendView.findViewById(R.id.plain_text_input);
                        textView.setText(Opt.Value);

                        ok = extendView.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // This reads from the extendView field, so it uses whichever
                                // extended view was assigned to that field last.
                                textView = extendView.findViewById(R.id.plain_text_input);
                                String value = textView.getText().toString();
                                // collect data into each object, return to new object of List

                                if(!value.isEmpty()) {
                                    if (!checkData(value)) { //not repeat
                                        origValue = Opt.Value;
                                        Opt.Value = value;
                                        // checkDataList always returns false, so the new entry is
                                        // always added. It first drops the old entry for this
                                        // switch. Example: with ["-b 5M"], typing "10M" removes
                                        // "-b 5M" and adds "-b 10M".
                                        if(!checkDataList(Opt.Name + " "+ Opt.Value)) { //if this key-value exist, than replace key-value
                                            newOptionList.add(Opt.Name + " "+ Opt.Value);
                                        }
                                   }
                                }
                                updatedData(newOptionList);

                            }
                        });
                        cancel = extendView.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }else{
                        extendView = oldExtendView;
                    }
                    return extendView;
                }
            };
            popupViews.add(o);
        }

        //init ListView and set its Views
        popupListView.init(null);
        popupListView.setItemViews(popupViews);
    }

    /**
     * The null check tests the parameter, but the loop reads the newOptionList field. Each element
     * is inserted at the next index so the adapter keeps the list's order.
     */
    private void updatedData(ArrayList<String> newDataOptionList) {
        arrayAdapter.clear();
        if(newDataOptionList != null) {
            int index = 0;
            for (String s : newOptionList) {
                arrayAdapter.insert(s, index++);
            }
        }
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Exact whole-string match against accepted entries, so "10M" only matches an entry that is
     * exactly "10M".
     */
    private boolean checkData(String value) {
        for(String obj : newOptionList){
            if (value.equals(obj)){
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first whitespace-separated token, which is the switch name, and removes the first
     * entry whose first token is that name. The second remove also drops one more entry equal to it,
     * if there is one. It returns right after changing the list, so the for-each never continues
     * over the modified list. Empty list or no match leaves the list unchanged.
     */
    private boolean checkDataList(String value) {

        String[] result = value.split("\\s+");
        for(String obj : newOptionList) {
            if (obj.split("\\s+")[0].equals(result[0])) {
                int index = newOptionList.indexOf(obj);
                String temp = newOptionList.get(index);
                newOptionList.remove(index);
                newOptionList.remove(temp);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.startbutton:
                // ["-b 10M", "-u 1"] is joined into "-b 10M -u 1". An empty list gives an empty
                // string.
                String optionString = TextUtils.join(" ", newOptionList);

                Intent goToNextActivity = new Intent(this,IperfProject.class);

                Bundle bundle = new Bundle();
                bundle.putString("optionString",optionString);
                goToNextActivity.putExtras(bundle);

                startActivity(goToNextActivity);
                return true;

            default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // No view is registered with this listener, and no ids are handled.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /*
     * 攔截back事件，點擊back會發現彈出項正被關閉
     */
    @Override
    public void onBackPressed() {
        // Collapses an open row first, so a second back press is needed to leave the screen.
        if (popupListView.isItemZoomIn()) {
            popupListView.zoomOut();
        } else {
            super.onBackPressed();
        }
    }
}
