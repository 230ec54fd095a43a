/*
 * Offers the iperf3 server-mode option in the same expandable-panel list as the client screen and
 * starts Iperf3Project with the resulting argument string. onCreate builds a single Option and its
 * PopupView. The OK handler validates the input and records the option name in newOptionList,
 * which also feeds the shared autocomplete adapter. On start, the list is flattened to text, and
 * "-s" is used when nothing was recorded.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class iPerf3_Server_Options extends Activity implements View.OnClickListener {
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
     * Holds recorded option names. Unlike the client screen, only the name is stored, never the
     * edited value.
     */
    private ArrayList<String> newOptionList = new ArrayList<>();

    final ArrayList<Option> OptionsList = new ArrayList<Option>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        popupViews = new ArrayList<>();

        popupListView = findViewById(R.id.popupListView);

        // The only option offered; its prefilled single-space value counts as non-empty input.
        OptionsList.add(new Option("-s", "--server" , " ","run in server mode"));


        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(newOptionList));
        for(int i = 0; i < OptionsList.size(); i++) {
            p = i;
            // Copied into a final local so the anonymous PopupView below can capture it.
            final Option Opt = OptionsList.get(p);
            PopupView o = new PopupView(this, R.layout.popup_view_item) {

                @Override
                public void setViewsElements(View itemView) {
                    ((TextView) itemView.findViewById(R.id.title)).setText( "  " + Opt.Name + " " + Opt.Des);
                }

                @Override
                public View setExtendView(View convertView) {
                    // The panel is built and its listeners attached only on the first call; later
                    // calls return the passed-in view unchanged.
                    if (convertView == null) {
                        extendView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.extend_view, null);
                        textView = extendView.findViewById(R.id.plain_text_input);
                        textView.setThreshold(1);
                        textView.setAdapter(arrayAdapter);
                        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String text = parent.getItemAtPosition(position).toString();
                                Toast.makeText(iPerf3_Server_Options.this, text, Toast.LENGTH_SHORT).show();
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
                                // Checks run in order. Blank text shows a toast, and text equal to
                                // an existing entry shows a different toast. Neither case changes
                                // the list, but the adapter is still refreshed.
                                if (value.isEmpty()) {
                                    Toast.makeText(extendView.getContext(), "can not be blank", Toast.LENGTH_SHORT).show();
                                } else if (checkData(value)) {
                                    Toast.makeText(extendView.getContext(), value + " exist already", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The edited value is stored on the Option, yet only the name
                                    // "-s" goes into the list, so the value never reaches the
                                    // argument string.
                                    origValue = Opt.Value;
                                    Opt.Value = value;
                                    // checkDataList drops any earlier entry containing "-s" before
                                    // the name is appended again, so repeated OK presses keep a
                                    // single "-s".
                                    if(!checkDataList(Opt.Name)){
                                        newOptionList.add(Opt.Name);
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
    /**
     * Clears the adapter and re-inserts each entry of newOptionList at consecutive positions so
     * the dropdown shows them in list order. The argument is used only for the null check.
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
     * True only when the typed text equals a stored entry exactly. Typing "-s" after it was
     * recorded, or picking it from the dropdown, is rejected with the "exist already" toast.
     */
    private boolean checkData(final String key) {
        for (String item : newOptionList) {
            if (key.equals(item)) {
                return true;
            }
        }
        return false;
    }
    // Drops an existing entry for the same option so the caller can add it again.
    private boolean checkDataList(final String key) {
        // The key's first whitespace-separated token is matched by substring against each entry.
        // The first match is removed and the loop stops, and false is always returned.
        String KeyArray[] = key.split("\\s+");
        for (String item : newOptionList) {
            if (item.contains(KeyArray[0])) {
                newOptionList.remove(newOptionList.indexOf(item));
                newOptionList.remove(item);
                return false;
            }
        }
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
            // With ["-s"] this yields "-s", since the brackets and commas are stripped from the
            // list's text form.
            String optionString = newOptionList.toString().replaceAll("\\[|\\]|,", "");
            // With no recorded entry the string would be empty, so server mode is forced as the
            // default argument.
            if (optionString.length() == 0) optionString = "-s";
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
        // Collapses an open panel on Back instead of closing the activity.
        if(popupListView.isItemZoomIn()) {
            popupListView.zoomOut();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View v) {

    }
}
