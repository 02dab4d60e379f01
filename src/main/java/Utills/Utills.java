/*
 * Holds shared helpers for the screens: the ads mode in force, a short toast, and a null-or-empty
 * string test.
 */
package Utills;

import android.content.Context;
import android.widget.Toast;

public class Utills {

    public enum AdsMode
    {
        MODE_TEST,
        MODE_REGULAR,
        MODE_PRO
    };

    /**
     * A compile-time constant, so the mode cannot change while the app runs.
     */
    public static final AdsMode gMode = AdsMode.MODE_REGULAR;

    public static void ShowToastMessage(Context i_Context, String i_Message) {
        Toast.makeText(i_Context, i_Message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNullOrEmpty(String i_Str)
    {
        // Null is checked first, so compareTo never runs on null; whitespace-only strings count as
        // non-empty.
        return (i_Str == null || i_Str.compareTo("") == 0);
    }
}
