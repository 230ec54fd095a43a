/*
 * Builds the iperf server options screen, with rows for -s and -u built as expandable popup views.
 * Each row has an input field that gates whether the switch is added to newOptionList. On OK,
 * blank input and input equal to an existing entry are refused with a toast. Any other input adds
 * only the switch name to the list, replacing any earlier entry for the same switch. Starting
 * flattens the list into the "optionString" extra for IperfProject, falling back to "-s" when
 * nothing was chosen.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class iPerf_Server_Options extends Activity implements View.OnClickListener {
    private Button ok;
    private Button cancel;
    int actionBarHeight;
    PopupListView popupListView;
    ArrayList<PopupView> popupViews;
    View extendView;
    TextView innerText;
    private AutoCompleteTextView textView;
    int p = 0;
    private final String TAG ="myOptions";
    private String origValue;
    /**
     * Holds bare switch names such as "-s"; typed values are stored on the Option but never appear
     * here.
     */
    private ArrayList<String> newOptionList = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;

    public iPerf_Server_Options() {
        super();
    }

    final ArrayList<Option> OptionsList=new ArrayList<Option>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        popupViews = new ArrayList<PopupView>();

        popupListView = findViewById(R.id.popupListView);

        OptionsList.add(new Option("-s", "--server", " " ,"run in server mode"));
        OptionsList.add(new Option("-u", "--single_udp", " ", "run in single threaded UDP mode"));
        // Suggestions come from a copy of this list, so they offer only switch names already
        // accepted, and clearing them leaves the list.
        arrayAdapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(newOptionList));
        for (int i=0;i<OptionsList.size(); i++) {
            p=i;
            // A final local per pass gives each anonymous row its own Option.
            final Option Opt = OptionsList.get(p);
            PopupView o = new PopupView(this, R.layout.popup_view_item) {
                @Override
                public void setViewsElements(View view) {
                    TextView title = view.findViewById(R.id.title);

                    title.setText("  "+ Opt.Name+" "+ Opt.Des);
                }

                @Override
                public View setExtendView(View oldExtendView) {
                    // Wiring happens once per row; a reused view is returned as is.
                    if(oldExtendView == null){

                        extendView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.extend_view,null);
                        // Assign the AutoCompleteTextView and set the adapter
                        textView = extendView.findViewById(R.id.plain_text_input);

                        textView.setThreshold(1);
                        textView.setAdapter(arrayAdapter);

                        // adding the event listener
                        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void  onItemClick(AdapterView<?>parent, View view, int position, long id) {


                                String selection = parent.getItemAtPosition(position).toString();
                                Toast.makeText(iPerf_Server_Options.this,selection, Toast.LENGTH_SHORT).show();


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

                                // Reads through the shared extendView field, which holds the most
                                // recently inflated or reused extended view.
                                textView = extendView.findViewById(R.id.plain_text_input);
                                String value = textView.getText().toString();
                                // collect data into each object, return to new object of List

                                if(value.isEmpty()) {
                                    Toast.makeText(extendView.getContext(), "can not be blank", Toast.LENGTH_SHORT).show();

                                }else if (checkData(value)){
                                    Toast.makeText(extendView.getContext(), value+" exist already", Toast.LENGTH_SHORT).show();
                                } else { //not repeat
                                    origValue = Opt.Value;
                                    Opt.Value = value;
                                    // Only the name is passed, so the split token is the whole
                                    // name. Any entry containing it is removed before the name is
                                    // added again, keeping at most one entry per switch. Example:
                                    // with ["-s"], confirming -s again leaves ["-s"].
                                    if(!checkDataList(Opt.Name)) { //if this key-value exist, than replace key-value
                                        newOptionList.add(Opt.Name);
                                    }
                                }
                                // Runs after every OK press, including refused input.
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
     * Clears the adapter and inserts the field's elements in order; the parameter is only checked
     * for null.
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
     * True only for an entry exactly equal to the typed text, such as typing "-s" when "-s" was
     * already accepted.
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
     * Always returns false; its effect is removing the first entry containing the first token,
     * plus one more equal entry if present.
     */
    private boolean checkDataList(String value) {

        String[] result = value.split("\\s+");
        for(String obj : newOptionList) {
            if (obj.contains(result[0])) {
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
                String temp = newOptionList.toString();
                // Example: ["-s", "-u"] becomes "[-s, -u]" and then "-s -u".
                String replace1 = temp.replaceAll("\\[|\\]|,", "");

                // Default to plain server mode when no option was chosen
                String testOption = replace1;
                // An empty list produces "" after stripping, so the test still runs with "-s".
                if (testOption.length() == 0){
                    testOption = "-s";
                }
                Intent goToServerActivity = new Intent(this,IperfProject.class);
                Bundle bundle = new Bundle();
                bundle.putString("optionString",testOption);
                goToServerActivity.putExtras(bundle);
                startActivity(goToServerActivity);
                return true;

            default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // No cases are handled.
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
        // An expanded row is closed before back leaves the activity.
        if (popupListView.isItemZoomIn()) {
            popupListView.zoomOut();
        } else {
            super.onBackPressed();
        }
    }
}
