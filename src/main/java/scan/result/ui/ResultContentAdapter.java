/*
 * Lists the parts of a scan result as rows: key/value pairs in one layout and styled text in
 * another. Each bean's getType sets the row type, onCreateViewHolder picks the layout from it, and
 * onBindViewHolder casts the bean to the matching subtype. Links in text rows open
 * SearchWebViewActivity, and when the attached ResultHandler is a URIResultHandler, web URLs are
 * auto-linked and a tap on the text triggers the handler's first button action.
 */
package scan.result.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.URIResultHandler;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.android.result.entity.ShowContentMapBean;
import com.google.zxing.client.android.result.entity.ShowContentTextBean;
import com.google.zxing.client.android.util.LinkMovementMethodEx;
import com.prisario.barcodescan.activity.SearchWebViewActivity;
import com.prisario.barcodescan.activity.base.BaseActivity;

import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

public class ResultContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Any item whose getType is ShowContentBean.TYPE_MAP must be a ShowContentMapBean and every
     * other item a ShowContentTextBean, or the bind casts fail.
     */
    private final List<ShowContentBean> items;
    /**
     * Read at bind and click time, so the link behaviour applies only to rows bound after it is
     * set.
     */
    private ResultHandler resultHandler;

    public ResultContentAdapter(Context context, List<ShowContentBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0) {
            // An empty list falls back to the default view type.
            return super.getItemViewType(position);
        }

        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapViewHolder) {
            ((MapViewHolder) holder).bind((ShowContentMapBean) items.get(position));

        } else if (holder instanceof TextViewHolder) {

            ((TextViewHolder) holder).bind((ShowContentTextBean) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_MAP gets a text row.
        if (viewType == ShowContentBean.TYPE_MAP) {
            View mapView = LayoutInflater.from(context).inflate(R.layout.item_show_content_map, parent, false);
            return new MapViewHolder(mapView);
        } else {
            View textView = LayoutInflater.from(context).inflate(R.layout.item_show_content_text, parent, false);
            return new TextViewHolder(textView);
        }
    }

    public static class MapViewHolder extends RecyclerView.ViewHolder  {

        private final TextView mapKeyView;
        private final TextView mapValueView;

        public MapViewHolder(View itemView) {

            super(itemView);
            mapKeyView = itemView.findViewById(R.id.item_show_content_map_1);
            mapValueView = itemView.findViewById(R.id.item_show_content_map_2);
        }

        public void bind(ShowContentMapBean value) {
            mapKeyView.setText(value.getKey());
            mapValueView.setText(value.getValue());
        }
    }


    /**
     * Non-static so it can read the adapter's context and resultHandler.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView textView;
        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_show_content_text);
            textView.setOnClickListener(this);
            textView.setMovementMethod(new LinkMovementMethodEx(new LinkMovementMethodEx.LinkClickListener() {
                @Override
                public boolean onLinkClick(String url) {
                    // Assumes the adapter's context is a BaseActivity; any other Context makes
                    // this cast throw.
                    SearchWebViewActivity.start((BaseActivity) context, url, "");
                    return true;
                }
            }));
        }

        public void bind(ShowContentTextBean bean) {

            if (resultHandler instanceof URIResultHandler) {
                textView.setAutoLinkMask(Linkify.WEB_URLS);
                // Web URLs are auto-linked only for URI results; other results get the mask
                // cleared, so a recycled row keeps no links from an earlier bind.
                textView.setLinksClickable(false);
            } else {
                textView.setAutoLinkMask(0);
            }

            if (bean.isChangeTextColor()) {
                textView.setTextColor(bean.getTextColor());
            }
            if (bean.isChangeTextSize()) {
                textView.setTextSize(bean.getTextSize());
            }
            // Bold and underline are set in both branches because holders are recycled, while
            // colour and size change only when the bean asks for it.
            if (bean.isBold()) {
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.getPaint().setFakeBoldText(false);
            }
            if (bean.isUnderline()) {
                // setFlags replaces the whole paint flag set, so anti-aliasing is switched back on
                // right after.
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
            } else {
                textView.getPaint().setUnderlineText(false);
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            textView.setText(bean.getText());

        }

        @Override
        public void onClick(View v) {
            // Only URI results react to a tap on the text; the others ignore it.
            if (resultHandler instanceof URIResultHandler) {
                ((URIResultHandler) resultHandler).handleButtonPress(0);
            }
        }
    }
}
