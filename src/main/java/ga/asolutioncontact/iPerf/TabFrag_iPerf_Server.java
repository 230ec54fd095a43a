/*
 * Server tab page: inflates its layout and wires one button that shows a short toast on each tap,
 * keeping the button in a field and holding no other state.
 */
package ga.asolutioncontact.iPerf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class TabFrag_iPerf_Server extends Fragment {

    private static final String TAG = "Tab2Fragment";

    private Button btnTEST;

    /**
     * When the tab is created
     */
    @Nullable
    @Override
    public  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tabfrag_iperf_server, container, false);
        btnTEST = view.findViewById(R.id.btnTEST2);
        // The listener is set on every view creation because the button is a new object each time
        // the fragment's view is rebuilt.
        btnTEST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "TESTING BUTTON CLICK 2", Toast.LENGTH_SHORT).show();

            }
        });

        return view;
    }


}
