/*
 * Shows a launcher list of five option screens and starts the chosen activity when a row is
 * tapped. Each row shows the target class's simple name and a description string. CLASSES and
 * DESCRIPTION_IDS are parallel arrays: list position i launches CLASSES[i] and shows
 * DESCRIPTION_IDS[i], so both arrays must keep the same length and order. On create it requests
 * any of four runtime permissions not yet granted. Either the real result or a made-up all-granted
 * result goes through onRequestPermissionsResult, which closes the activity if any permission was
 * refused. Two connectivity probes are also defined: a blocking method that checks an HTTP status,
 * and a background task that reads a page and looks for a fixed word.
 */
package ga.asolutioncontact.iPerf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * The order here must match DESCRIPTION_IDS, because the adapter and onItemClick both index by
     * list position.
     */
    private static final Class[] CLASSES = new Class[] {
            iPerf_Client_Options.class,
            iPerf_Server_Options.class, iPerf3_Client_Options.class, iPerf3_Server_Options.class,
            RoamingEntry.class
    };
    private static final int[] DESCRIPTION_IDS = new int[] {
            R.string.desc_iPerf_Client_Options_activity,
            R.string.desc_iPerf_Server_Options_activity, R.string.desc_iPerf3_Client_Options_activity,
            R.string.desc_iPerf3_Server_Options_activity, R.string.desc_roam_activity
    };

    /**
     * These are checked on every create, and only the ones not yet granted are requested.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CHANGE_NETWORK_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE  };

    /**
     * onRequestPermissionsResult matches this code to recognise its own request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    public int internetConnection;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        ListView listView = findViewById(R.id.list_view);
        MyArrayAdapter adapter = new MyArrayAdapter(ChooserActivity.this,
                android.R.layout.simple_list_item_2, CLASSES);
        // This must be called before the list draws, because getView reads the description array
        // without a null check.
        adapter.setDescriptionIds(DESCRIPTION_IDS);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after the list is set up, so the menu is already in place behind any permission
        // dialog.
        checkPermissions();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped position indexes CLASSES directly, so row i always opens the i-th class.
        Class clazz = CLASSES[position];
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public static class MyArrayAdapter extends ArrayAdapter<Class>
    {
        private Context mContext;
        private Class[] mClasses;
        private int[] mDescriptionIds;

        public MyArrayAdapter(Context context, int textViewResourceId, Class[] objects)
        {
            super(context, textViewResourceId, objects);

            mContext = context;
            mClasses = objects;
        }

        /**
         * Row views passed in for reuse are refilled instead of being inflated again.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
            }
            TextView tv = convertView.findViewById(android.R.id.text1);
            // The title is the class's simple name, for example "iPerf3_Client_Options".
            tv.setText(mClasses[position].getSimpleName());
            tv = convertView.findViewById(android.R.id.text2);
            // The int overload of setText treats the value as a string resource id.
            tv.setText(mDescriptionIds[position]);

            return convertView;
        }

        public void setDescriptionIds(int[] ids)
        {
            mDescriptionIds = ids;
        }
    }

    /**
     * Walks the network list and stops at the first CONNECTED entry. For that entry it opens an
     * HTTP connection with 500 ms connect and read timeouts and returns true only on status 200.
     * Any IOException returns false, and later networks are never tried once a connected one is
     * found.
     */
    public boolean checkInternetConnection(Context context) {

        ConnectivityManager con_manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no connectivity service there is nothing to inspect, so the answer is false.
        if (con_manager == null) {
            return false;
        }
        else {
            NetworkInfo[] connect = con_manager.getAllNetworkInfo();
            if (connect != null) {
                for (int i = 0; i < connect.length; i++) {
                    if (connect[i].getState() == NetworkInfo.State.CONNECTED) {
                        try {
                            URL url = new URL("http://www.cnn.com");
                            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                            urlc.setRequestProperty("User-Agent", "Test");
                            urlc.setRequestProperty("Connection", "close");
                            urlc.setConnectTimeout(500);
                            urlc.setReadTimeout(500);
                            urlc.connect();
                            urlc.getResponseCode();
                            if (urlc.getResponseCode() == 200) {
                                return true;
                            }
                            else {
                                return false;
                            }
                        } catch (IOException e) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * doInBackground collects page lines into list off the UI thread, and onPostExecute judges
     * them on the UI thread. responseInt tells the two steps that no connectivity service was
     * found.
     */
    class MyDownloadTask extends AsyncTask<Void, Void, Void> {
        List<String> list = new ArrayList<>();
        public int responseInt;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            ConnectivityManager con_manager = (ConnectivityManager)
                    ChooserActivity.this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (con_manager == null) {
                responseInt = 1000000;
            }
            else {
                NetworkInfo[] connect = con_manager.getAllNetworkInfo();
                if (connect != null) {
                    // Every connected network triggers a fetch, and the lines from all of them are
                    // appended to the same list.
                    for (int i = 0; i < connect.length; i++) {
                        if (connect[i].getState() == NetworkInfo.State.CONNECTED) {
                            try {
                                URL url = new URL("http://www.apple.com");
                                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                                urlc.setRequestProperty("User-Agent", "Test");
                                urlc.setRequestProperty("Connection", "close");
                                urlc.setConnectTimeout(500);
                                urlc.setReadTimeout(500);
                                urlc.connect();
                                BufferedReader bufferedInputStream = new BufferedReader(
                                        new InputStreamReader(urlc.getInputStream()));
                                String string;
                                while ((string = bufferedInputStream.readLine()) != null) {
                                    list.add(string);
                                }
                                bufferedInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // This value is set only when the connectivity service was missing.
            if (responseInt == 1000000) {
                Toast.makeText(getApplicationContext(),
                        "No Wi-Fi Connection", Toast.LENGTH_LONG).show();
                finish();
            }

            boolean internet = false;
            // Any single line containing the fixed word counts as proof of internet; an empty list
            // fails the check.
            for (String str : list) {
                if (str.trim().contains("google")) {
                    internet = true;
                }
            }
            if (!internet) {
                Toast.makeText(getApplicationContext(),
                        "Need Internet Connection", Toast.LENGTH_LONG).show();
                finish();
            }

        }
    }

    /**
     * Collects the required permissions not yet granted, and either requests them or reports
     * success straight away.
     */
    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // When nothing is missing, an all-granted result array of matching length is built and
            // the callback is invoked directly, so both outcomes share one code path.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The scan runs from the last index down. With results [granted, denied, granted,
                // denied], index 3 is reported and the activity finishes.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // exit the activity if one permission is not granted
                        Toast.makeText(this, "Required permission '" + permissions[index]
                                + "' not granted, exiting", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                // all permissions were granted
                break;
        }
    }
}
