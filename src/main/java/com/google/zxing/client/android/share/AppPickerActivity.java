/*
 * Lets the user pick an installed app. It lists the launcher activities sorted by label and, on a
 * tap, returns that app's store details link to the caller and closes. The apps list is filled
 * once in onCreate and read again by the click handler, so the adapter position equals the list
 * index.
 */
package com.google.zxing.client.android.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * Lists the installed apps that have a launcher entry. A tap returns that app's store link in the
 * extra "pick_put_extra".
 */
public class AppPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final List<ResolveInfo> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);
        setActionBarHeight();
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The query gives one entry per launcher activity, so an app with two launcher activities
        // is listed twice.
        apps.addAll(pm.queryIntentActivities(launcher, 0));
        // Sorting happens before the adapter wraps the list, so the order on screen matches the
        // indices that onItemClick reads.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<ResolveInfo>(this, android.R.layout.activity_list_item, android.R.id.text1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The default row would show ResolveInfo's toString, so the label and the icon are
                // loaded through the package manager and set on the stock text and icon views.
                View view = super.getView(position, convertView, parent);
                ResolveInfo app = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(app.loadLabel(pm));
                ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(app.loadIcon(pm));
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = apps.get(position).activityInfo.packageName;
        // The link is built from the tapped app's package name, and the caller reads it under the
        // key "pick_put_extra".
        setResult(RESULT_OK, new Intent().putExtra("pick_put_extra",
                "https://play.google.com/store/apps/details?id=" + packageName));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back button only closes the screen, without setting a result.
        if (v.getId() == R.id.action_bar_back) {
            finish();
        }
    }
}
