package com.prisario.appwall.core;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * App-wall events, handed to the analytics service as the other app-wall events are.
 */
public class AppWallStats {

    public static void recordEvent(Context context, int event, int value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("event", String.valueOf(event));
        map.put("value", String.valueOf(value));
        // Event and value go as strings, since the analytics map holds only string values.
        MobclickAgent.onEvent(context, "appwall_event", map);
    }
}
