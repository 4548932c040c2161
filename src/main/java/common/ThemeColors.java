package common;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** State colours of list items and buttons: a pressed background and selected/disabled tints. */
public class ThemeColors {

    /** A background of the normal colour that turns to the pressed colour while pressed. */
    public static Drawable createRipple(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state set wins, and the empty set matches every state, so the pressed
        // state must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    /** The normal colour, and the selected colour while selected. */
    public static ColorStateList blendColor(int normalColor, int selectedColor) {
        // ColorStateList also takes the first match, so the empty set comes last as the fallback.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }

    /** As above, with a colour of its own while disabled. */
    public static ColorStateList blendColor(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{disabledColor, selectedColor, normalColor});
    }
}
