/*
 * Lets the user pick and edit iperf3 client options and then launches Iperf3Project with them as
 * one argument string. onCreate fills OptionsList, then wraps each Option in a PopupView whose
 * expandable panel shows the help text and an editable value. Pressing OK in a panel records "name
 * value" in newOptionList. That list also feeds a shared autocomplete adapter, which updatedData
 * refreshes after every OK. The start menu item joins newOptionList into space-separated text
 * and passes it under the "optionString" extra.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class iPerf3_Client_Options extends Activity implements View.OnClickListener {
    PopupListView popupListView;
    int actionBarHeight;
    private ArrayAdapter<String> arrayAdapter;
    View extendView;
    TextView innerText;

    private AutoCompleteTextView textView;
    ArrayList<PopupView> popupViews;
    private Button ok, cancel;
    private String origValue;
    int p = 0;
    private final String TAG = "myOptions";
    /**
     * Confirmed options as "name value" strings, in the order they were first added; it is both
     * the autocomplete source and the source of the argument string built on start.
     */
    private ArrayList<String> newOptionList = new ArrayList<>();

    final ArrayList<Option> OptionsList = new ArrayList<Option>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        popupViews = new ArrayList<>();

        popupListView = findViewById(R.id.popupListView);

        // Option arguments are (name, long form, prefilled value, help text): the row title shows
        // the first two, the panel shows the help text, and the input starts with the value. A
        // single-space value is not empty, so pressing OK unedited still records a flag such as
        // "-V  ".
        OptionsList.add(new Option("-p", "--port" , " ","port to listen on/connect to"));
        OptionsList.add(new Option("-f", "--format [kmgtKMGT]"," ","format to report: Kbits, Mbits, Gbits, Tbits"));
        OptionsList.add(new Option("-i", "--interval" ," ","seconds between periodic throughput reports"));
        OptionsList.add(new Option("-B", "--bind <host>"," ","bind to a specific interface"));
        OptionsList.add(new Option("-V", "--verbose" ," ","more detailed output"));
        OptionsList.add(new Option("-J", "--json"," ","output in JSON format"));
        OptionsList.add(new Option("-c", "--client <host>","iperf.he.net","run in client mode, connecting to <host>"));
        OptionsList.add(new Option("-u", "--udp"," ","use UDP rather than TCP"));
        OptionsList.add(new Option("--connect-timeout","--connect-timeout #"," ","timeout for control connection setup (ms)"));
        OptionsList.add(new Option("-b", "--bitrate #[KMG]"," ","target bitrate in bits/sec (0 for unlimited)\n" +
                                                                                    "(default 1 Mbit/sec for UDP, unlimited for TCP)\n" +
                                                                                    "(optional slash and packet count for burst mode)"));
        OptionsList.add(new Option("--pacing-timer","--pacing-timer #[KMG]"," ","set the timing for pacing, in microseconds (default 1000)"));
        OptionsList.add(new Option("-t", "--time #"," ","time in seconds to transmit for (default 10 secs)"));
        OptionsList.add(new Option("-n", "--bytes #[KMG]"," ","number of bytes to transmit (instead of -t)"));
        OptionsList.add(new Option("-k", "--blockcount #[KMG]"," ","number of blocks (packets) to transmit (instead of -t or -n)"));
        OptionsList.add(new Option("-l", "---len #[KMG]","0","0 means to use the default value"));
        OptionsList.add(new Option("--cport","<port>"," ","bind to a specific client port (TCP and UDP, default: ephemeral port)"));
        OptionsList.add(new Option("-P", "--parallel #"," ","number of parallel client streams to run"));
        OptionsList.add(new Option("-R", "--reverse"," ","run in reverse mode (server sends, client receives)"));
        OptionsList.add(new Option("-w", "--window #[KMG]"," ","set window size / socket buffer size"));
        OptionsList.add(new Option("-M", "--set-mss #"," ","set TCP/SCTP maximum segment size (MTU - 40 bytes)"));
        OptionsList.add(new Option("-N", "--nodelay"," ","set TCP/SCTP no delay, disabling Nagle's Algorithm"));
        OptionsList.add(new Option("-4", "--version4"," ","only use IPv4"));
        OptionsList.add(new Option("-6", "--version6"," ","only use IPv6"));
        OptionsList.add(new Option("-S", "--tos N"," ","set the IP type of service, 0-255"));
        OptionsList.add(new Option("--dscp","--dscp N or --dscp val"," ","set the IP dscp value, either 0-63 or symbolic"));
        OptionsList.add(new Option("-Z", "--zerocopy"," ","use a 'zero copy' method of sending data"));
        OptionsList.add(new Option("-O", "--omit N"," ","omit the first n seconds"));
        OptionsList.add(new Option("-T", "--title str"," ","prefix every output line with this string"));
        OptionsList.add(new Option("--get-server-output","--get-server-output"," ","get results from server"));
        OptionsList.add(new Option("--udp-counters-64bit","udp-counters-64bits"," ","use 64-bit counters in UDP test packets"));

        // One adapter is shared by the input field of every panel, so each panel suggests the same
        // list of already chosen options.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(newOptionList));
        for(int i = 0; i < OptionsList.size(); i++)
        {
            p = i;
            // The final local is what the anonymous PopupView captures, so each row keeps its own
            // Option even though p is overwritten on every pass.
            final Option Opt = OptionsList.get(p);
            PopupView o = new PopupView(this, R.layout.popup_view_item) {

                @Override
                public void setViewsElements(View itemView) {
                    ((TextView) itemView.findViewById(R.id.title)).setText( "  " + Opt.Name + " " + Opt.Des);
                }

                @Override
                public View setExtendView(View convertView) {
                    // The panel is inflated and wired only when no view is passed in; a passed-in
                    // view is returned as is, with its listeners already attached.
                    if (convertView == null) {
                        extendView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.extend_view, null);
                        textView = extendView.findViewById(R.id.plain_text_input);
                        // A threshold of 1 opens the suggestion dropdown after a single typed
                        // character.
                        textView.setThreshold(1);
                        textView.setAdapter(arrayAdapter);
                        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a suggestion only shows it in a toast; the chosen text
                                // stays in the field, where OK sees it as the typed value.
                                String text = parent.getItemAtPosition(position).toString();
                                Toast.makeText(iPerf3_Client_Options.this, text, Toast.LENGTH_SHORT).show();
                            }
                        });
                        innerText = extendView.findViewById(R.id.innerText);
                        innerText.setText(Opt.Comment);
                        textView = extendView.findViewById(R.id.plain_text_input);
                        textView.setText(Opt.Value);
                        ok = extendView.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textView = extendView.findViewById(R.id.plain_text_input);
                                String value = textView.getText().toString();
                                // Blank input is ignored. Text equal to a whole stored entry, for
                                // example a picked suggestion "-t 20", is also ignored. Otherwise
                                // the Option's value is replaced and the new entry is recorded.
                                if(!value.isEmpty()) {
                                    if (!checkData(value)) {
                                        origValue = Opt.Value;
                                        Opt.Value = value;
                                        // For "-t" with typed "20" the key is "-t 20".
                                        // checkDataList first drops any old entry for "-t",
                                        // such as "-t 10", and then "-t 20" is appended.
                                        if(!checkDataList(Opt.Name + " " + Opt.Value)){
                                            newOptionList.add(Opt.Name + " " + Opt.Value);
                                        }
                                    }
                                }
                                // Runs even when nothing was recorded, so the dropdown is rebuilt
                                // on every OK press.
                                updatedData(newOptionList);
                            }
                        });
                        cancel = extendView.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        extendView = convertView;
                    }
                    return extendView;
                }
            };
            popupViews.add(o);
        }
        popupListView.init(null);
        popupListView.setItemViews(popupViews);
    }
    @Override
    public void onClick(View v) {
    }
    /**
     * The parameter is only checked for null; the loop reads newOptionList directly. Entries are
     * inserted at positions 0, 1, 2… to keep list order, and notifyDataSetChanged redraws the
     * dropdown.
     */
    private void updatedData(ArrayList<String> data) {
        arrayAdapter.clear();
        if (data!=null) {
            int k = 0;
            for (String item : newOptionList) {
                arrayAdapter.insert(item, k);
                k = k +1;
            }
        }
        arrayAdapter.notifyDataSetChanged();
    }
    /**
     * Exact, case-sensitive comparison of the typed text against each full "name value" entry. A
     * bare value like "20" never matches "-t 20".
     */
    private boolean checkData(final String key) {
        for (String item : newOptionList) {
            if (key.equals(item)) {
                return true;
            }
        }
        return false;
    }
    // Drops an existing entry for the same option so the caller can add it again with the new value.
    private boolean checkDataList(final String key) {
        // Only the first whitespace-separated token, the option name, is used for matching; "-b
        // 10M" gives "-b".
        String KeyArray[] = key.split("\\s+");
        for (String item : newOptionList) {
            // An entry matches only when its own first token is the name, so "-t" leaves
            // "--connect-timeout 500" alone.
            if (item.split("\\s+")[0].equals(KeyArray[0])) {
                newOptionList.remove(newOptionList.indexOf(item));
                newOptionList.remove(item);
                // The loop stops at the first match, which keeps the removal from running into
                // iteration over a changed list.
                return false;
            }
        }
        // Both paths return false, so the caller always appends the new entry after any removal.
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.startbutton) {
            // ["-p 5201", "-t 20"] is joined into "-p 5201 -t 20". An empty list yields an empty
            // string.
            String optionString = TextUtils.join(" ", newOptionList);
            Intent intent = new Intent(this,Iperf3Project.class);
            Bundle myBundle = new Bundle();
            myBundle.putString("optionString", optionString);
            intent.putExtras(myBundle);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back first collapses an expanded option panel and only leaves the screen when none is
        // open.
        if(popupListView.isItemZoomIn()) {
            popupListView.zoomOut();
        }else{
            super.onBackPressed();
        }
    }
}
