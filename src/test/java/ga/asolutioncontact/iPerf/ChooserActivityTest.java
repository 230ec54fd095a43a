/*
 * Robolectric tests of the launcher screen. It must be the app's launch activity, list five
 * screens with their descriptions and start each one, and finish when a needed permission is
 * refused. launch() grants all four permissions up front, so the screen opens normally in every
 * test.
 */
package ga.asolutioncontact.iPerf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooserActivityTest {
    /**
     * The permissions granted and then reported back; their order lines up with the grant results
     * in aRefusedPermissionFinishesTheScreen.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};

    private ChooserActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launch intent resolves to ChooserActivity before building the
        // activity with that same intent.
        assertEquals(ChooserActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the list exists before
        // the test looks at it.
        return Robolectric.buildActivity(ChooserActivity.class, launcher).setup().get();
    }

    @Test
    public void listsTheFiveScreensAndStartsEach() {
        ChooserActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        Class[] classes = {iPerf_Client_Options.class, iPerf_Server_Options.class,
                iPerf3_Client_Options.class, iPerf3_Server_Options.class, RoamingEntry.class};
        int[] descriptions = {R.string.desc_iPerf_Client_Options_activity, R.string.desc_iPerf_Server_Options_activity,
                R.string.desc_iPerf3_Client_Options_activity, R.string.desc_iPerf3_Server_Options_activity,
                R.string.desc_roam_activity};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // Asks the adapter for each row directly, so rows off screen are checked too. text1
            // must hold the class's simple name and text2 its description string.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(classes[i].getSimpleName(), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(activity.getString(descriptions[i]), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop sees only the start caused by its own click.
            shadowOf(list).performItemClick(i);
            assertEquals(classes[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionFinishesTheScreen() {
        ChooserActivity activity = launch();
        // Request code 1 with the second of four results denied; the toast must name
        // CHANGE_NETWORK_STATE, the permission at that index.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Required permission '" + Manifest.permission.CHANGE_NETWORK_STATE + "' not granted, exiting",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
