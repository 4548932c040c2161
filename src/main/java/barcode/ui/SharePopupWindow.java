/*
 * Bottom share sheet for a piece of text: it asks the package manager for every activity accepting
 * a plain-text ACTION_SEND, shows them as icon-and-label cells through AppInfoAdapter in a two-row
 * grid, and launches the tapped one directly. While open it dims the host activity's window, and
 * dismiss undoes the dimming. The context passed in must be an Activity, because the window
 * changes cast the inflated view's context to one.
 */
package barcode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

public class SharePopupWindow extends PopupWindow {

    private List<ShareTarget> targets;
    private Intent shareIntent;
    private View contentView;
    private GridView gridView;
    private TextView closeButton;
    private AppInfoAdapter adapter;

    public SharePopupWindow(final Context context, final String text) {

        super(context);
        // 获取外部布局的视图
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_share, null);
        gridView = contentView.findViewById(R.id.sharePopupWindow_gridView);
        closeButton = contentView.findViewById(R.id.sharePopupWindow_close);

        // This intent serves only as the query for matching activities; clicks build a fresh
        // intent aimed at one component.
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        targets = queryTargets(context, shareIntent);
        // Setup GridView to contain listed apps
        adapter = new AppInfoAdapter(context, targets);
        gridView.setAdapter(adapter);
        setupGrid(context);
        // Setup click listener on GridView items. Starts chosen Activity.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Naming the package and class makes the intent explicit, so the chosen app opens
                // without a system chooser; the popup is not dismissed here.
                SharePopupWindow.ShareTarget target = targets.get(pos);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setComponent(new ComponentName(target.getPackageName(), target.getClassName()));
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(shareIntent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it, which goes
        // through the overridden dismiss and restores the activity window.
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.circleDialog);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        Activity activity = (Activity) contentView.getContext();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        //设置屏幕透明度
        params.alpha = 0.4f;
        // Lowers the whole activity window's alpha to 0.4 while the popup is up; dismiss sets it
        // back to 1.0.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    private void setupGrid(Context context) {
        // Integer division rounds the column count up: 5 targets give (5 + 1) / 2 = 3 columns, and
        // the grid's explicit width becomes 3 × (100dp + 1dp) in pixels, so it grows with the
        // number of apps.
        int size = DisplayUtils.dpToPx(context, 100);
        int space = DisplayUtils.dpToPx(context, 1);

        // Lay the targets out in two rows of fixed-width columns
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((size + space) * ((targets.size() + 1) / 2), ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(lp);
        gridView.setColumnWidth(size);
        gridView.setHorizontalSpacing(space);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns((targets.size() + 1) / 2);
    }

    public ArrayList<ShareTarget> queryTargets(Context context, Intent shareIntent) {
        ArrayList<ShareTarget> targets = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> startingPoints = resolveShareActivities(context, shareIntent);
        if (startingPoints == null)
            return null;

        for (ResolveInfo start : startingPoints) {

            // Add it to the GridView
            ShareTarget target = new ShareTarget();
            // Package and activity class name are kept so a click can target this exact component;
            // label and icon are loaded now for display.
            target.setPackageName(start.activityInfo.packageName);
            target.setClassName(start.activityInfo.name);
            target.setLabel(start.loadLabel(packageManager).toString());
            target.setIcon(start.loadIcon(packageManager));
            targets.add(target);
        }
        return targets;
    }

    @SuppressLint("WrongConstant")
    public List<ResolveInfo> resolveShareActivities(Context context, Intent shareIntent) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 applies no match filter such as MATCH_DEFAULT_ONLY, so activities without the
        // default category are included.
        return pm.queryIntentActivities(shareIntent, 0);
    }


    /**
     * Plain holder for one resolved share activity, filled by queryTargets and read by
     * AppInfoAdapter and the click handler.
     */
    public static class ShareTarget {
        private String packageName;
        private String className;
        private String label;
        private Drawable icon;

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public String getClassName() {
            return className;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Same activity cast as in the constructor; super.dismiss runs first, then the window
        // alpha returns to 1.0 and the dim flag is cleared.
        Activity activity = (Activity) contentView.getContext();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        //设置屏幕透明度
        params.alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }
}
