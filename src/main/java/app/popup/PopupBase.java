/*
 * Wraps a PopupWindow whose content sits in a FrameLayout container, with overridable hooks for
 * layout, size, position, background and behavior. initContentView inflates the content, either
 * from the constructor or later from the subclass, and it must run before show. The first show
 * applies the hooks to the window once. Every show then registers the popup in a static list and
 * displays it at the anchor, and dismissal removes it from that list and calls onDismissed.
 */
package app.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

public abstract class PopupBase<T extends AppCompatActivity> implements PopupWindow.OnDismissListener {

    protected T activity;

    /**
     * Every shown popup is held here until its onDismiss runs; a popup that is only constructed
     * is not held.
     */
    private final static List<PopupBase> instances = new ArrayList<>();

    public static synchronized void register(PopupBase popup) {
        // The contains check keeps a popup listed once when show runs on it again.
        if (!instances.contains(popup)) {
            instances.add(popup);
        }
    }

    protected PopupWindow popupWindow;
    protected FrameLayout container;
    protected boolean shown = false;

    public PopupBase(T activity, boolean autoInitContentView) {
        this.activity = activity;
        popupWindow = new PopupWindow(activity);
        container = new FrameLayout(activity);
        // When this is true, the hooks run before the subclass constructor body, so they must not
        // depend on subclass fields.
        if(autoInitContentView) initContentView();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    protected int getAnimationStyle() {
        return R.style.PopupAnim;
    }

    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract int getLayoutResId();

    protected int[] getOffset(View v) {
        return new int[]{0, 0};
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void initContentView() {
        // Calling this twice would add a second content view to the container.
        View contentView = inflateContent(activity.getLayoutInflater(), container);
        container.addView(contentView);
        onContentViewCreated(contentView);
    }

    protected boolean isFocusable() {
        return true;
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    protected void onContentViewCreated(View contentView) {

    }

    protected View inflateContent(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(this.getLayoutResId(), container, false);
    }

    protected void onDismissed() {

    }

    @Override
    public final void onDismiss() {
        // Drop this popup from the registry of live popups
        ListUtil.remove(instances, new ListUtil.Predicate<PopupBase>() {
            @Override
            public boolean test(PopupBase popup) {
                // Matches by identity, not by equals.
                return popup == PopupBase.this;
            }
        });
        onDismissed();
    }

    public void show(View v) {
        // Window settings are read from the hooks only on the first show. Later calls reuse them,
        // so width and height are not measured again.
        if(!shown){
            shown = true;
            popupWindow.setContentView(container);
            popupWindow.setWidth(getWidth());
            popupWindow.setHeight(getHeight());
            popupWindow.setFocusable(isFocusable());
            popupWindow.setOutsideTouchable(isOutsideTouchable());
            popupWindow.setBackgroundDrawable(createBackground());
            popupWindow.setAnimationStyle(getAnimationStyle());
            popupWindow.setOnDismissListener(this);
        }
        register(this);
        showAt(v);
    }

    protected void showAt(View v) {
        // getGravity decides which screen edges the offset is counted from.
        int[] offset = getOffset(v);
        popupWindow.showAtLocation(v, getGravity(), offset[0], offset[1]);
    }

}
