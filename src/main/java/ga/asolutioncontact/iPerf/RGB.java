/*
 * Holds five opaque colours as packed ARGB ints from Color.rgb, ready to pass to setTextColor or
 * setBackgroundColor.
 */
package ga.asolutioncontact.iPerf;

import android.graphics.Color;

/**
 * Colours of the Wi-Fi lists.
 */
public class RGB {
    public static final int connect_highlight = Color.rgb(224, 242, 241);
    public static final int blue_green = Color.rgb(0, 121, 107);
    public static final int green = Color.rgb(46, 125, 50);
    public static final int red = Color.rgb(198, 40, 40);
    public static final int orange = Color.rgb(239, 108, 0);
}
