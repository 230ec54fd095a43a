/*
 * Drives the drawer home fragment with the helpers of OptionScreensTest. The screen must show 23
 * option rows, keep only the last value entered for an option, send a blank-free option string to
 * IperfProject, and refuse a blank value with a toast.
 */
package ga.asolutioncontact.iPerf;

import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static ga.asolutioncontact.iPerf.OptionScreensTest.assertStarted;
import static ga.asolutioncontact.iPerf.OptionScreensTest.enter;
import static ga.asolutioncontact.iPerf.OptionScreensTest.open;
import static ga.asolutioncontact.iPerf.OptionScreensTest.rows;
import static ga.asolutioncontact.iPerf.OptionScreensTest.start;
import static ga.asolutioncontact.iPerf.OptionScreensTest.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragMainActivityTest {

    @Test
    public void homeRowsRecordOptionsAndStartIperf() {
        DrawerFrag_MainActivity activity = Robolectric.buildActivity(DrawerFrag_MainActivity.class).setup().get();
        assertEquals(23, rows(activity).getChildCount());
        enter(activity, "-c", "127.0.0.1");
        enter(activity, "-t", "2");
        enter(activity, "-t", "3");
        assertStarted(IperfProject.class, " -c 127.0.0.1  -t 3", start(activity));
    }

    @Test
    public void blankInputIsRefused() {
        DrawerFrag_MainActivity activity = Robolectric.buildActivity(DrawerFrag_MainActivity.class).setup().get();
        AutoCompleteTextView input = open(activity, "-p");
        type(input, "");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("can not be blank", ShadowToast.getTextOfLatestToast());
        // After the refused input nothing is recorded, so Start sends an empty option string.
        assertStarted(IperfProject.class, "", start(activity));
    }
}
