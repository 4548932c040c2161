package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads drawables, vectors included, through AppCompat; 0 gives null. */
public class DrawableLoader {
    public static Drawable getDrawable(Context context, int resId) {
        // A resource id of 0 means no resource, so it gives null without a lookup.
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }
}
