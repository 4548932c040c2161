/*
 * Turns a parsed calendar event into an add-to-calendar button, a share button and labelled rows
 * for the result screen. The constructor adds the buttons in order, so index 0 runs addEvent and
 * index 1 shares. getShowContent builds its rows through format and the base class's addRow, which
 * drops empty values.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.entity.ShowContentBean;
import com.google.zxing.client.result.CalendarParsedResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A calendar event: add it to the calendar, or share it.
 */
public final class CalendarResultHandler extends ResultHandler {

    /**
     * Holds the same object passed to the base class, typed as an event so its fields can be read
     * without casts.
     */
    private final CalendarParsedResult event;

    public CalendarResultHandler(Activity activity, CalendarParsedResult result, Result rawResult) {
        super(activity, result, rawResult, R.string.result_calendar_title, R.drawable.ic_history_calendar_icon);
        event = result;
        addButton(R.string.result_btn_calendar, R.drawable.ic_history_calendar_icon, this::addEvent);
        addShareButton();
    }

    /**
     * Opens the calendar's new-event screen; an event without an end gets the calendar's default.
     */
    private void addEvent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTimestamp());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isStartAllDay());
        // A negative end timestamp means the event has no end; leaving the extra out lets the
        // calendar app pick one.
        if (event.getEndTimestamp() >= 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTimestamp());
        }
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
        // Attendees go in as one comma-joined string, so two addresses a and b become "a,b".
        if (event.getAttendees() != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, TextUtils.join(",", event.getAttendees()));
        }
        launchIntent(intent);
    }

    /**
     * Returns null for a negative timestamp, so addRow skips that row. An all-day time prints as a
     * medium date only; any other time prints as a medium date with a short time, in the default
     * locale.
     */
    private static String format(long timestamp, boolean allDay) {
        if (timestamp < 0) {
            return null;
        }
        DateFormat format = allDay ? DateFormat.getDateInstance(DateFormat.MEDIUM)
                : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return format.format(new Date(timestamp));
    }

    @Override
    public List<ShowContentBean> getShowContent() {
        List<ShowContentBean> rows = new ArrayList<>();
        addRow(rows, R.string.result_key_event, event.getSummary());
        addRow(rows, R.string.result_key_start, format(event.getStartTimestamp(), event.isStartAllDay()));
        addRow(rows, R.string.result_key_end, format(event.getEndTimestamp(), event.isEndAllDay()));
        addRow(rows, R.string.result_key_location, event.getLocation());
        addRow(rows, R.string.result_key_organizer, event.getOrganizer());
        addRow(rows, R.string.result_key_attendees, AddressBookResultHandler.join(event.getAttendees()));
        addRow(rows, R.string.result_key_description, event.getDescription());
        // If every field was empty, the screen falls back to the base single text row of the
        // display contents.
        return rows.isEmpty() ? super.getShowContent() : rows;
    }
}
