/*
 * Robolectric tests of the four option screens, plus helpers that DrawerFragMainActivityTest also
 * uses. The helpers act as a user would: open taps an option's row in the PopupListView, type
 * enters text and waits for the suggestion filter, enter confirms with OK and closes the panel
 * with Back, and start presses the Start menu item and returns the intent it sent. The tests check
 * the option string each screen sends to IperfProject or Iperf3Project, how edited, blank and
 * repeated values are handled, and what Back does.
 */
package ga.asolutioncontact.iPerf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionScreensTest {

    /**
     * Goes through the PopupListView's first child, the ScrollView, to the LinearLayout that holds
     * the rows. This depends on init() adding the ScrollView before the panel layout.
     */
    static ViewGroup rows(Activity activity) {
        PopupListView list = (PopupListView) activity.findViewById(R.id.popupListView);
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /** Taps the row of the option and returns the input of its panel. */
    static AutoCompleteTextView open(Activity activity, String name) {
        ViewGroup rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            // Titles are matched with two leading spaces and a trailing space, so "-t" does not
            // match a row whose name only begins with -t, such as "-tos".
            if (title.getText().toString().startsWith("  " + name + " ")) {
                title.performClick();
                // The input is found by id on the whole activity, which reaches the one inside the
                // panel just shown.
                return (AutoCompleteTextView) activity.findViewById(R.id.plain_text_input);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types the value and waits, as a user does, until the input has filtered its suggestions. */
    static void type(AutoCompleteTextView input, String value) {
        input.setText(value);
        // An array holds the flag because the anonymous listener can only capture effectively
        // final locals.
        final boolean[] filtered = {false};
        ((Filterable) input.getAdapter()).getFilter().filter(value, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                filtered[0] = true;
            }
        });
        // The filter finishes off the main thread and reports back through the main looper, so the
        // loop idles that looper in 10 ms steps for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; !filtered[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(filtered[0]);
    }

    /** Opens the option's panel, types the value, presses OK, then Back to close the panel. */
    static void enter(Activity activity, String name, String value) {
        type(open(activity, name), value);
        activity.findViewById(R.id.ok).performClick();
        activity.onBackPressed();
    }

    /** Presses Start and returns what it started. */
    static Intent start(Activity activity) {
        // Fails early if the options menu has no Start item, rather than clicking nothing.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.startbutton));
        shadowOf(activity).clickMenuItem(R.id.startbutton);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(Class<?> expected, String optionString, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(optionString, intent.getStringExtra("optionString"));
    }

    @Test
    public void iPerfClientRecordsNameAndValueAndReplacesAnEditedOption() {
        Activity activity = Robolectric.buildActivity(iPerf_Client_Options.class).setup().get();
        // This screen has 24 rows, against 23 on the drawer home screen.
        assertEquals(24, rows(activity).getChildCount());
        enter(activity, "-c", "127.0.0.1");
        enter(activity, "-t", "2");
        AutoCompleteTextView input = open(activity, "-t");
        // Reopening -t shows the value entered before. After typing 3 and OK, the option is
        // replaced rather than added a second time.
        assertEquals("2", input.getText().toString());
        type(input, "3");
        activity.findViewById(R.id.ok).performClick();
        activity.onBackPressed();
        input = open(activity, "-p");
        // Typing "-" in another option's input offers the recorded options as suggestions: two of
        // them, the second being "-t 3".
        type(input, "-");
        assertEquals(2, input.getAdapter().getCount());
        assertEquals("-t 3", input.getAdapter().getItem(1));
        assertStarted(IperfProject.class, "-c 127.0.0.1 -t 3", start(activity));
    }

    @Test
    public void iPerf3ClientStartsIperf3KeepingEachOptionWithItsValue() {
        Activity activity = Robolectric.buildActivity(iPerf3_Client_Options.class).setup().get();
        // The options keep the order they were entered in, not the row order, and each stays next
        // to its value.
        enter(activity, "--connect-timeout", "500");
        enter(activity, "-c", "127.0.0.1");
        enter(activity, "--dscp", "46");
        enter(activity, "-t", "1");
        assertStarted(Iperf3Project.class, "--connect-timeout 500 -c 127.0.0.1 --dscp 46 -t 1", start(activity));
    }

    @Test
    public void iPerfServerRecordsBareNamesAndRefusesBlankAndRepeatedInput() {
        Activity activity = Robolectric.buildActivity(iPerf_Server_Options.class).setup().get();
        AutoCompleteTextView input = open(activity, "-u");
        // A blank value is refused with a toast and records nothing, so Start sends just -s.
        type(input, "");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("can not be blank", ShadowToast.getTextOfLatestToast());
        assertStarted(IperfProject.class, "-s", start(activity));
        // On this server screen a value records only the option's name: "yes" for -u records -u. A
        // second OK with "-u" as the text is then refused as already present.
        type(input, "yes");
        activity.findViewById(R.id.ok).performClick();
        type(input, "-u");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("-u exist already", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        enter(activity, "-s", "yes");
        // -s, entered after -u, follows it in the string.
        assertStarted(IperfProject.class, "-u -s", start(activity));
    }

    @Test
    public void iPerf3ServerSendsServerModeWhenNothingIsRecorded() {
        Activity activity = Robolectric.buildActivity(iPerf3_Server_Options.class).setup().get();
        assertStarted(Iperf3Project.class, "-s", start(activity));
        // Entering -s on the iPerf3 server screen still sends one -s, not two.
        enter(activity, "-s", "on");
        assertStarted(Iperf3Project.class, "-s", start(activity));
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() {
        Activity activity = Robolectric.buildActivity(iPerf3_Client_Options.class).setup().get();
        PopupListView list = (PopupListView) activity.findViewById(R.id.popupListView);
        open(activity, "-p");
        assertTrue(list.isItemZoomIn());
        activity.onBackPressed();
        assertFalse(list.isItemZoomIn());
        // After Back the panel's input is gone from the hierarchy, because zoomOut removes the
        // panel's views.
        assertNull(activity.findViewById(R.id.plain_text_input));
        assertFalse(activity.isFinishing());
        // A second Back, with no panel open, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
