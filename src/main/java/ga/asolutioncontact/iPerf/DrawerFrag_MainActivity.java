/*
 * Hosts DrawerFrag_HomeFragment as the whole content of the screen and routes Back to it, so an
 * open row of its PopupListView closes before the activity itself is left.
 */
package ga.asolutioncontact.iPerf;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DrawerFrag_MainActivity extends AppCompatActivity implements DrawerOnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After a re-creation the fragment manager
        // restores the one already there, and a second replace would swap it, and its state, for a
        // new copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DrawerFrag_HomeFragment())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /*
     * Back closes the home fragment's open row first, as on the option screens.
     */
    @Override
    public void onBackPressed() {
        DrawerFrag_HomeFragment home = (DrawerFrag_HomeFragment) getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        if (home.popupListView.isItemZoomIn()) {
            home.popupListView.zoomOut();
        } else {
            super.onBackPressed();
        }
    }
}
