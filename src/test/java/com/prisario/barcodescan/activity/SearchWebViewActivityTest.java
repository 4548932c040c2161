/*
 * Checks SearchWebViewActivity, which receives an engine prefix in SearchEngine and a query in
 * SearchValue and loads the two joined together in its WebView. When there is a query it also
 * shows an engine bar. Tapping another engine reloads the same query on that engine, and copy and
 * share both use the URL currently loaded. A bare link with an empty value loads unchanged and
 * hides the bar.
 */
package com.prisario.barcodescan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.scanner.qrscan.barcodescan.R;

@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {

    private SearchWebViewActivity open(String engine, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWebViewActivity.class)
                .putExtra("SearchEngine", engine).putExtra("SearchValue", value);
        SearchWebViewActivity activity = Robolectric.buildActivity(SearchWebViewActivity.class, intent).setup().get();
        // Runs the main looper for 100 ms after setup so the first load is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String loaded(SearchWebViewActivity activity) {
        // Reads what the shadow WebView last loaded; Robolectric records the URL without fetching
        // it.
        return shadowOf((WebView) activity.findViewById(R.id.search_web_view)).getLastLoadedUrl();
    }

    @Test
    public void searchesOnTheEngineSwitchesEnginesAndCopiesTheUrl() {
        SearchWebViewActivity activity = open("https://www.google.com/search?q=", "milk");
        assertEquals("https://www.google.com/search?q=milk", loaded(activity));
        RecyclerView engines = activity.findViewById(R.id.recycler_engine);
        assertEquals(View.VISIBLE, engines.getVisibility());

        // The second engine in the bar is Bing, and switching keeps the query "milk".
        engines.getChildAt(1).performClick();
        assertEquals("https://www.bing.com/search?q=milk", loaded(activity));
        activity.findViewById(R.id.menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.bing.com/search?q=milk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, so the actual send intent sits in EXTRA_INTENT of the
        // started intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.bing.com/search?q=milk", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkLoadsAsItIsWithoutTheEngineBar() {
        SearchWebViewActivity activity = open("https://example.com/page", "");
        assertEquals("https://example.com/page", loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_engine).getVisibility());
    }
}
