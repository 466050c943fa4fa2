/*
 * Shows a bottom dialog of number wheels for year, month, day and optionally hour and minute,
 * keeps the chosen time between a start and an end bound, and hands it back as a formatted string
 * on confirm. The bounds and the selection are Calendars at minute precision. Every wheel change
 * rebuilds selectedCalendar from all wheels, clamps it, and writes it back into the wheels with
 * fresh ranges. The dialog and its views are built on the first show and reused, so setters called
 * earlier only store flags that initDialog applies later.
 */
package com.norteria.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norteria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择对话框：年、月、日（可选时、分），只能选择起止时间之间的时间。
 * 时间格式为"yyyy-MM-dd HH:mm"。
 */
public class CustomDatePicker {

    /**
     * 选中时间的回调
     */
    public interface ResultHandler {

        /**
         * @param time 选中的时间，格式"yyyy-MM-dd HH:mm"
         */
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private ResultHandler handler;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * The time the wheels show and confirm returns; clampSelected keeps it between startCalendar
     * and endCalendar.
     */
    private Calendar selectedCalendar;
    private boolean isShowTime;
    /**
     * Whether wheels wrap from their maximum back to their minimum; setPicker applies it to every
     * wheel.
     */
    private boolean isLoop = true;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Holds the hour and minute wheels so a single visibility switch hides or shows both.
     */
    private LinearLayout timeLayout;

    /**
     * @param context   上下文（Activity）
     * @param handler   选中后的回调
     * @param startDate 可选的最早时间，格式"yyyy-MM-dd HH:mm"
     * @param endDate   可选的最晚时间，格式"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // startCalendar is still null while the start date is parsed, so an unparsable start falls
        // back to the current time, and an unparsable end then falls back to the start.
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
        // A clone, so later changes to the selection never move the start bound.
        selectedCalendar = (Calendar) startCalendar.clone();
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        isShowTime = show;
        // Before the first show the views do not exist yet; initDialog reads isShowTime then.
        if (timeLayout != null) {
            timeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // Without a dialog the wheels do not exist yet; the updatePickers call in show applies the
        // flag later.
        if (dialog != null) {
            updatePickers();
        }
    }

    /**
     * 显示对话框，选中给定的时间（超出范围时取最近的边界）
     *
     * @param time 格式"yyyy-MM-dd HH:mm"
     */
    public void show(String time) {
        // The selection is reset from the argument on every show, so wheel changes left over from
        // a cancelled dialog are dropped.
        selectedCalendar = parse(time);
        clampSelected();
        if (dialog == null) {
            initDialog();
        }
        // Runs on every show, not only the first, because the year and day ranges depend on the
        // new selection.
        updatePickers();
        dialog.show();
    }

    /**
     * An unparsable time falls back to the start of the range.
     */
    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            if (startCalendar != null) {
                calendar = (Calendar) startCalendar.clone();
            }
        }
        // Seconds and milliseconds are zeroed so bound comparisons and the result work at minute
        // precision; e.g. a fallback to the current time at 10:15:42 becomes 10:15:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void clampSelected() {
        // The start check comes first, so if the start lies after the end, the start wins.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar = (Calendar) startCalendar.clone();
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar = (Calendar) endCalendar.clone();
        }
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.color_white));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the handler.
                dialog.dismiss();
            }
        });
        Button confirmButton = new Button(context);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection already reflects every wheel change, so it is formatted as it
                // stands; a null handler is skipped.
                dialog.dismiss();
                if (handler != null) {
                    handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                }
            }
        });
        buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonLayout);

        LinearLayout pickerLayout = new LinearLayout(context);
        pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
        pickerLayout.setGravity(Gravity.CENTER);
        yearPicker = addPicker(pickerLayout, "年");
        monthPicker = addPicker(pickerLayout, "月");
        dayPicker = addPicker(pickerLayout, "日");
        // timeLayout sits inside pickerLayout, so all five wheels share one row.
        timeLayout = new LinearLayout(context);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setGravity(Gravity.CENTER);
        hourPicker = addPicker(timeLayout, "时");
        minutePicker = addPicker(timeLayout, "分");
        timeLayout.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
        pickerLayout.addView(timeLayout);
        root.addView(pickerLayout);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pinned to the bottom edge at full width, with the height fitted to the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private NumberPicker addPicker(LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any wheel change rebuilds the whole selection, not just one field.
                onPickerChanged();
            }
        });
        parent.addView(picker);
        TextView unitView = new TextView(context);
        unitView.setText(unit);
        parent.addView(unitView);
        return picker;
    }

    /**
     * Reads the pickers back into the selected time. A day past the end of the chosen month becomes
     * that month's last day, and a time outside the range becomes the nearest bound.
     */
    private void onPickerChanged() {
        Calendar calendar = (Calendar) selectedCalendar.clone();
        // The day is set to 1 before year and month change so the lenient Calendar cannot roll an
        // out-of-range day forward; e.g. day 31 with the month wheel moved to a 30-day month would
        // otherwise land on the first of the month after.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
        // The picked day is then cut to the new month's length: day 31 in that 30-day month
        // becomes 30.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Hour and minute are read even while hidden; updatePickers left the selection's values in
        // those wheels, so the time of day stays unchanged.
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue());
        selectedCalendar = calendar;
        // Clamping may move the whole time; e.g. picking a month before the start month in the
        // start year jumps to the start time, and updatePickers then shows that.
        clampSelected();
        updatePickers();
    }

    private void updatePickers() {
        // The year wheel spans the bounds' years, while month, hour and minute always show their
        // full ranges, so out-of-range choices are corrected by clampSelected rather than hidden.
        setPicker(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.YEAR));
        setPicker(monthPicker, 1, 12, selectedCalendar.get(Calendar.MONTH) + 1);
        // The day range follows the selected month, so it grows or shrinks after each month or
        // year change.
        setPicker(dayPicker, 1, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
        setPicker(hourPicker, 0, 23, selectedCalendar.get(Calendar.HOUR_OF_DAY));
        setPicker(minutePicker, 0, 59, selectedCalendar.get(Calendar.MINUTE));
    }

    private void setPicker(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // setValue does not fire the change listener, so refreshing the wheels from
        // onPickerChanged does not loop. Because the range is set first, the value is kept inside
        // it.
        picker.setValue(value);
        // Set last because changing the range resets wrapping on a NumberPicker.
        picker.setWrapSelectorWheel(isLoop);
    }
}
