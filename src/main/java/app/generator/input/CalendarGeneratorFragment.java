/*
 * Input screen that builds an iCalendar VEVENT text from a summary, a location, a description and
 * a start/end pair, then encodes it. Two Calendar fields hold the start and the end. The date and
 * time picker dialogs write into whichever one pickTarget names. refreshDateTexts keeps the end
 * from falling before the start and redraws both labels with dateFormat, which the all-day switch
 * sets to date only or to date with time. Picking a date opens a time picker afterwards unless the
 * event is all-day. On create, the VEVENT uses DATE values or local date-times depending on the
 * switch.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import util.ActionTracker;
import com.google.zxing.client.android.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tool.scanner.qrscan.barcodescan.R;

public class CalendarGeneratorFragment extends BaseInputFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public static final String TAG = CalendarGeneratorFragment.class.getSimpleName();

    private EditText summaryField;

    private EditText locationField;

    private SwitchCompat allDaySwitch;

    private TextView startDateView;

    private TextView endDateView;

    private AppCompatImageView clearButton;

    private TextView charCountView;

    private EditText descriptionField;

    /**
     * Used for the labels only; it is replaced whenever the all-day switch changes and is never
     * used for the encoded event.
     */
    private SimpleDateFormat dateFormat;

    /**
     * refreshDateTexts keeps start at or before end; when they cross, it puts them one hour apart.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Each is non-null only while its dialog is open, which stops a second time picker from
     * opening on top of it.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    /**
     * Set by the click that opens the date picker. onDateSet, onTimeSet and refreshDateTexts read
     * it to decide which calendar is edited and which one gives way when the two cross.
     */
    private int pickTarget = 0;//0:start, 1:end

    @Override
    protected int getIconRes() {
        return R.drawable.ic_calendar;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_generator_calendar;
    }

    @Override
    protected void initViews(View view) {
        summaryField = view.findViewById(R.id.edit_text_1);
        locationField = view.findViewById(R.id.edit_text_2);
        descriptionField = view.findViewById(R.id.content_input);
        summaryField.addTextChangedListener(this);
        locationField.addTextChangedListener(this);
        descriptionField.addTextChangedListener(this);
        inputs.add(summaryField);
        inputs.add(locationField);
        inputs.add(descriptionField);

        descriptionField.setHint(R.string.please_enter_content);
        // A second watcher, just for the description: the character counter and the clear button
        // are visible only while the text is non-empty.
        descriptionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charCountView.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                charCountView.setText(String.valueOf(s.length()));
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        allDaySwitch = view.findViewById(R.id.all_day);
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the display changes; the stored hour and minute are kept, so switching
                // all-day off shows the earlier times again.
                dateFormat = new SimpleDateFormat(allDaySwitch.isChecked() ? "MM-dd" : "MM-dd HH:mm");
                refreshDateTexts();
            }
        });

        view.findViewById(R.id.start_layout).setOnClickListener(this);
        view.findViewById(R.id.end_layout).setOnClickListener(this);

        startDateView = view.findViewById(R.id.start);
        endDateView = view.findViewById(R.id.end);

        clearButton = view.findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        charCountView = view.findViewById(R.id.size);

        startCalendar = Calendar.getInstance();
        int minute = startCalendar.get(Calendar.MINUTE);
        // Rounds the start up to the next half hour: 10:07 becomes 10:30, 10:45 becomes 11:00, and
        // 10:00 stays. Seconds and milliseconds are kept as they were.
        if (minute != 0)
            if (minute > 0 && minute <= 30)
                startCalendar.add(Calendar.MINUTE, 30 - minute);
            else
                startCalendar.add(Calendar.MINUTE, 60 - minute);
        // The end starts one hour after the rounded start, e.g. 10:30 to 11:30. add rolls over
        // midnight, so 23:30 gives 00:30 on the next day.
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(startCalendar.getTime());
        endCalendar.add(Calendar.HOUR_OF_DAY, 1);

        // Set here too because the switch listener fires only on a change, not for the initial
        // state.
        dateFormat = new SimpleDateFormat(allDaySwitch.isChecked() ? "MM-dd" : "MM-dd HH:mm");
        refreshDateTexts();
    }

    private void refreshDateTexts() {
        // Only a strict crossing triggers a change, and the calendar that was not being edited
        // moves. Start moved to 12:00 with end 11:30 gives end 13:00. End moved to 09:00 with
        // start 10:30 gives start 08:00.
        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            if (pickTarget == 0) {
                endCalendar.setTime(startCalendar.getTime());
                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            if (pickTarget == 1) {
                startCalendar.setTime(endCalendar.getTime());
                startCalendar.add(Calendar.HOUR_OF_DAY, -1);
            }
        }
        startDateView.setText(dateFormat.format(startCalendar.getTime()));
        endDateView.setText(dateFormat.format(endCalendar.getTime()));
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_calendar, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_layout:
                pickTarget = 0;
                // Calendar months are zero-based and DatePickerDialog uses the same numbering, so
                // the values pass through unchanged.
                new DatePickerDialog(mActivity, this, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.end_layout:
                pickTarget = 1;
                new DatePickerDialog(mActivity, this, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.clear:
                // Clearing fires the description watcher, which hides the counter and this button
                // again.
                descriptionField.setText("");
                break;
            case R.id.action_bar_create:
                String summary = summaryField.getText().toString();
                // Newlines are removed only from the description, and lines are joined without a
                // space. Summary and location are used as typed.
                String desc = descriptionField.getText().toString().replace("\n", "");
                String location = locationField.getText().toString();

                // Rejected only when all three text fields are empty; the dates always hold
                // values.
                if (TextUtils.isEmpty(summary) && TextUtils.isEmpty(location) && TextUtils.isEmpty(desc)) {
                    ToastUtil.showToast(mActivity, R.string.text_input_empty);
                    return;
                }

                SimpleDateFormat format;
                StringBuilder content;

                // All-day events use DATE values such as 20240315, timed events local date-times
                // such as 20240315T103000. An all-day end is exclusive: the day after the last day.
                if (allDaySwitch.isChecked()) {
                    format = new SimpleDateFormat("yyyyMMdd");
                    // The end is cloned so the stored end, and its label, do not move. add rolls
                    // the month, so the 31st of a 31-day month becomes the 1st of the next month.
                    Calendar dayAfterEnd = (Calendar) endCalendar.clone();
                    dayAfterEnd.add(Calendar.DAY_OF_MONTH, 1);
                    content = new StringBuilder();
                    content.append("BEGIN:VEVENT");
                    content.append("\nSUMMARY:").append(summary);
                    content.append("\nLOCATION:").append(location);
                    content.append("\nDTSTART;VALUE=DATE:").append(format.format(startCalendar.getTime()));
                    content.append("\nDTEND;VALUE=DATE:").append(format.format(dayAfterEnd.getTime()));
                    content.append("\nDESCRIPTION:").append(desc);
                    content.append("\nEND:VEVENT");
                } else {
                    // Uses the default time zone with no zone suffix or TZID, so the times are
                    // written as plain local values.
                    format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                    content = new StringBuilder();
                    content.append("BEGIN:VEVENT");
                    content.append("\nSUMMARY:").append(summary);
                    content.append("\nLOCATION:").append(location);
                    content.append("\nDTSTART:").append(format.format(startCalendar.getTime()));
                    content.append("\nDTEND:").append(format.format(endCalendar.getTime()));
                    content.append("\nDESCRIPTION:").append(desc);
                    content.append("\nEND:VEVENT");
                }

                encodeAndSave(content.toString());
                ActionTracker.track(null, mActivity);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (pickTarget == 0) {
            // Calendar.set with year, month and day keeps the current hour and minute, so a new
            // date keeps the chosen time.
            startCalendar.set(year, month, dayOfMonth);
            refreshDateTexts();
            if (!allDaySwitch.isChecked()) {
                // If a start time picker is already open, the new date is still applied but no
                // second dialog opens.
                if (startTimePicker != null)
                    return;
                // The last argument selects 24-hour mode.
                startTimePicker = new TimePickerDialog(mActivity, this, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
                startTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared on any dismissal, including after a time is set, so the next
                        // date pick opens a fresh dialog.
                        startTimePicker = null;
                    }
                });
                startTimePicker.show();
            }
        }
        if (pickTarget == 1) {
            endCalendar.set(year, month, dayOfMonth);
            refreshDateTexts();
            if (!allDaySwitch.isChecked()) {
                if (endTimePicker != null)
                    return;
                endTimePicker = new TimePickerDialog(mActivity, this, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
                endTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        endTimePicker = null;
                    }
                });
                endTimePicker.show();
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Keeps the same date and sets the picked hour and minute; seconds are left as they were.
        if (pickTarget == 0)
            startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        if (pickTarget == 1)
            endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                    endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        // Redrawing also enforces the start-before-end rule for the new time.
        refreshDateTexts();
    }
}
