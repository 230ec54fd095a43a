/*
 * Callback the drawer fragment's host activity implements to receive a Uri.
 */
package ga.asolutioncontact.iPerf;

import android.net.Uri;

public interface DrawerOnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
