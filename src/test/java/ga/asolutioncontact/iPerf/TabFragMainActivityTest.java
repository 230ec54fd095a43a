/*
 * Robolectric test that builds the tabbed main activity, checks its two tab labels, selects the
 * second tab and confirms the pager follows, then clicks a button and checks the toast it raises.
 */
package ga.asolutioncontact.iPerf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabFragMainActivityTest {

    @Test
    public void showsClientAndServerTabsAndTheServerButtonToasts() {
        // setup() runs the activity through create, start and resume, so its layout is inflated
        // before any view lookup.
        TabFrag_MainActivity activity = Robolectric.buildActivity(TabFrag_MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("iPerf Client", tabs.getTabAt(0).getText().toString());
        assertEquals("iPerf Server", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Idling the main looper runs the queued selection work, so the pager has moved to page 1
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        // findViewById searches the whole activity hierarchy, so this button must already be
        // inflated at this point.
        activity.findViewById(R.id.btnTEST2).performClick();
        assertEquals("TESTING BUTTON CLICK 2", ShadowToast.getTextOfLatestToast());
    }
}
