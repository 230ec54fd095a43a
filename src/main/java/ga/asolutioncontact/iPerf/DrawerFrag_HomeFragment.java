/*
 * Builds an editable list of iperf command-line options and starts a run using only the options
 * the user changed. onCreate fills OptionsList with default Option records and wraps each one in a
 * PopupView. A popup's expanded panel shows the option's note and a text field with its value; OK
 * stores the new value and records " flag value" in newOptionList. onCreateView inflates the shown
 * layout, gives it the prepared popup views and creates arrayAdapter, which the text fields use
 * for suggestions and which updatedData refills from newOptionList. The Start menu item joins
 * newOptionList with spaces and passes it to IperfProject under "optionString". The host activity
 * must implement DrawerOnFragmentInteractionListener.
 */
package ga.asolutioncontact.iPerf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawerFrag_HomeFragment extends Fragment {
    int actionBarHeight;
    TextView innerText;
    /**
     * Holds whichever expanded panel setExtendView handled last; the OK handler reads its text
     * field from here.
     */
    View   extendView;
    int p  = 0;
    PopupListView popupListView;
    ArrayList<PopupView> popupViews;
    private final String TAG = "myOptions";
    /**
     * Holds one " flag value" entry for each option changed through OK, and is the only source of
     * the launched option string.
     */
    private ArrayList<String> newOptionList = new ArrayList<String>();
    final ArrayList<Option> OptionsList = new ArrayList<Option>();
    private Button ok, cancel;
    private ArrayAdapter<String> arrayAdapter;
    private String origValue;
    private AutoCompleteTextView textView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private DrawerOnFragmentInteractionListener mListener;

    public DrawerFrag_HomeFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings go into the arguments bundle and are read back in onCreate.
     */
    public static DrawerFrag_HomeFragment newInstance(String param1, String param2) {
        DrawerFrag_HomeFragment fragment = new DrawerFrag_HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        super.onCreate(savedInstanceState);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_demo, null);
        popupListView = contentView.findViewById(R.id.popupListView);
        popupViews = new ArrayList<PopupView>();
        popupListView = contentView.findViewById(R.id.popupListView);

        // Constructor order is flag, long name, value, note; each default value is shown in the
        // field and each note in the panel.
        OptionsList.add(new Option("-i","--interval","0","0 means to use the default value"));
        OptionsList.add(new Option("-l","--length","0","0 means to use the default value"));
        OptionsList.add(new Option("-p","--port","0","0 means to use the default value"));
        OptionsList.add(new Option("-u","--udp","true","True means to use UDP\nFalse means to use TCP"));
        OptionsList.add(new Option("-w","--window","0","0 means to use the default value"));
        OptionsList.add(new Option("-M","--mss","0","0 means to use the default value"));
        OptionsList.add(new Option("-N","--nodelay","False","False means to turn off nodely\nTrue means to turn on nodelay"));
        OptionsList.add(new Option("-b","--bandwidth","0","0 means to use the default value"));
        OptionsList.add(new Option("-c","--client","iperf.scottlinux.com"," "));
        OptionsList.add(new Option("-6","--IPV6","False","False means to use IPV4\nTrue means to use IPV6"));
        OptionsList.add(new Option("-R","--reverse","False","False means traffic direction is from client to server\nTrue means traffic direction is from server to client"));
        OptionsList.add(new Option("-n","--num of bytes","0","0 means to use the default value"));
        OptionsList.add(new Option("-S","--tos N","0","0 means to use the default value"));
        OptionsList.add(new Option("-t","--time","0","0 means to use the default value"));
        OptionsList.add(new Option("-Z","--zerocopy","False","False means to turn off zerocopy option\nTrue means to turn on zerocopy option"));
        OptionsList.add(new Option("-P","--parallel","0","0 means to use the default value"));
        OptionsList.add(new Option("-T","--title str","0","0 means to use the default value"));
        OptionsList.add(new Option("-k","--blockcount","0","0 means to use the default value"));
        OptionsList.add(new Option("-o","--omit N","0","0 means to use the default value"));
        OptionsList.add(new Option("-V","--verbose","False","False means no verbose output\nTrue means turning on verbose output"));
        OptionsList.add(new Option("-J","--json","False","False means no JSON output\nTrue means turning on JSON output"));
        OptionsList.add(new Option("--get-client-output","get-client-output","False","False means to use the default value"));
        OptionsList.add(new Option("--udp-counters-64bits","udp-counters-64bits","False","False means to use the default value"));

        // The popup views must exist before onCreateView hands popupViews to the list that is
        // shown.
        for(int i=0;i<OptionsList.size();i++) {
            p=i;
            // Opt is captured once per pass, so each popup's handlers edit their own Option; the
            // field p is overwritten every pass and cannot be captured.
            final Option Opt = OptionsList.get(p);
            PopupView popupView = new PopupView(getActivity().getApplicationContext(),R.layout.popup_view_item) {
                @Override
                public void setViewsElements(View view) {

                    ((TextView) view.findViewById(R.id.title)) .setText("  " + Opt.Name+" "+Opt.Des);
                }

                @Override
                public View setExtendView(View v) {
                    View view = v;
                    if (view == null) {
                        // The panel is inflated and wired once, on first expansion; after that the
                        // same view comes back and only extendView is updated.
                        view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.extend_view,null);
                        extendView = view;

                        textView = view.findViewById(R.id.plain_text_input);
                        textView.setThreshold(1);

                        // This runs on expansion, after onCreateView has created arrayAdapter, so
                        // suggestions come from newOptionList.
                        textView.setAdapter(arrayAdapter);
                        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String inputString = parent.getItemAtPosition(position).toString();
                            }
                        });

                        innerText = view.findViewById(R.id.innerText);
                        innerText.setText(Opt.Comment);
                        textView = view.findViewById(R.id.plain_text_input);
                        textView.setText(Opt.Value);
                        ok = view.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textView = extendView.findViewById(R.id.plain_text_input);
                                String newValue = textView.getText().toString();

                                // Take option "-p" with value "0" and input "5201". A blank value
                                // is rejected. A value equal to a whole existing entry is also
                                // rejected. Otherwise origValue becomes "0" and Value becomes
                                // "5201". Then " -p 0" is removed (a no-op if absent) and " -p
                                // 5201" is added. So each option keeps at most one entry in the
                                // list.
                                if(newValue.isEmpty())
                                    Toast.makeText(extendView.getContext(), "can not be blank", Toast.LENGTH_SHORT).show();
                                else {
                                    if (checkData(newValue))
                                        Toast.makeText(extendView.getContext(), newValue + " exist already", Toast.LENGTH_SHORT).show();
                                    else {
                                        origValue = Opt.Value;
                                        Opt.Value = newValue;

                                        if(!checkData(" " + Opt.Name + " " + Opt.Value)) {
                                            newOptionList.remove(" " + Opt.Name + " " + origValue);
                                            newOptionList.add(" " + Opt.Name + " " + Opt.Value);
                                        }
                                    }
                                }
                                // Runs even after a rejected entry, so the suggestions always
                                // mirror newOptionList.
                                updatedData(newOptionList);
                            }
                        });

                        cancel = view.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    else {
                        extendView = view;
                    }

                    return view;
                }
            };

            popupViews.add(popupView);
        }
        // This list belongs to a layout inflated only for this step; the one displayed is set up
        // again in onCreateView.
        popupListView.init(null);
        popupListView.setItemViews(popupViews);
    }


    /**
     * Clears the adapter and reinserts entries at increasing positions, keeping newOptionList's
     * order; a null list leaves it empty.
     */
    private void updatedData(ArrayList<String> newOptionList){
        arrayAdapter.clear();
        if(newOptionList!=null){
            int p=0;
            for(String value : newOptionList){
                arrayAdapter.insert(value,p);
                p++;
            }
        }
        arrayAdapter.notifyDataSetChanged();
    }
    /**
     * Uses exact, whole-string equality against each entry, so "5201" does not match " -p 5201".
     */
    private boolean checkData(String data){
        Iterator<String> optionIterator = newOptionList.iterator();
        while (optionIterator.hasNext()) {
            if (data.equals(optionIterator.next()))
                return true;
        }
        return false;
    }
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.mymenu,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.startbutton:
                // Entries [" -p 5201", " -t 10"] join to " -p 5201  -t 10". Options never
                // confirmed with OK are left out, so their defaults are not sent.
                String optionString = TextUtils.join(" ", newOptionList);
                Intent intent = new Intent(getActivity().getApplicationContext(),IperfProject.class);
                Bundle bundle = new Bundle();
                bundle.putString("optionString", optionString);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_demo, container, false);
        popupListView = contentView.findViewById(R.id.popupListView);
        popupListView.init(null);
        popupListView.setItemViews(popupViews);
        // The adapter starts from a copy of newOptionList, so later changes reach it only through
        // updatedData.
        arrayAdapter = new ArrayAdapter<>(contentView.getContext(),
                android.R.layout.simple_dropdown_item_1line,
                new ArrayList<String>(newOptionList));

        return contentView;
    }
    public void onClick(View v){

    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, at attach time, rather than
            // when the fragment first uses it.
            mListener = (DrawerOnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DrawerOnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; onButtonPressed
        // checks for null.
        mListener = null;
    }
}
