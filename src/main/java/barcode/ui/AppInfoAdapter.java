/*
 * Binds a list of share targets to grid cells, each showing the target's icon and label.
 * SharePopupWindow builds the list and hands it in; getView reads entries straight from it by
 * position, reusing recycled cells through a ViewHolder stored as the view tag.
 */
package barcode.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

public class AppInfoAdapter extends BaseAdapter {
    private List<SharePopupWindow.ShareTarget> items;
    private Context context;

    public AppInfoAdapter(Context context, List<SharePopupWindow.ShareTarget> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SharePopupWindow.ShareTarget data = items.get(position);
        ViewHolder holder;
        // A null view means no recycled cell is available, so a new one is inflated and its
        // looked-up children are cached in the tag; otherwise the cached holder skips
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_appinfo, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.icon.setImageDrawable(data.getIcon());
        holder.name.setText(data.getLabel());
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            this.icon = view.findViewById(R.id.appinfo_item_icon);
            this.name = view.findViewById(R.id.appinfo_item_name);
        }
    }
}
