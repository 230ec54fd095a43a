/*
 * Client tab page of the tabbed screen; it only inflates its layout and keeps no state.
 */
package ga.asolutioncontact.iPerf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabFrag_iPerf_Client extends Fragment {

    private static final String TAG = "Tab1Fragment";

    /**
     * Inflates the client tab layout.
     */
    @Nullable
    @Override
    public  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the FragmentManager, which adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.tabfrag_iperf_client, container, false);
        return view;
    }
}
