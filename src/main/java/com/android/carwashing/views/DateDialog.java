/*
 * Bottom-anchored dialog with three wrapping wheels for picking a year, a month and a day, and
 * getters that read the choice back as zero-padded strings. initView must run first: it sizes the
 * window, sets up the wheels and adapters, selects today's date and only then attaches one
 * listener to all three wheels. Each later change calls updateDays, which rebuilds all three
 * adapters and clamps the day to the chosen month's length. The adapters share the dialog's
 * fields: they compare row text with the wheels' current items to enlarge the selected row, and
 * they write isOldYear and isOldMonth before passing both to setType.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.widget.wheel.ArrayWheelAdapter;
import com.android.carwashing.widget.wheel.NumericWheelAdapter;
import com.android.carwashing.widget.wheel.OnWheelChangedListener;
import com.android.carwashing.widget.wheel.WheelView;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.Calendar;

public class DateDialog extends Dialog {
    private Context mContext;

    private WheelView mYear;
    private WheelView mMounth;
    private WheelView mDay;

    /**
     * updateDays replaces these adapters on every wheel change, so they always match the ones set
     * on the wheels; the getters read item text through them.
     */
    private DateArrayAdapter mMonthAdapter;
    private YearNumericAdapter mYearAdapter;
    private DateNumericAdapter mDayAdapter;
    /**
     * Looked up in initView and exposed only through getConfirmButton; the dialog attaches no
     * click handler to it.
     */
    private RelativeLayout mConfirmButton;

    /**
     * YearNumericAdapter.getItem sets this to 1, 0 or -1 as the selected year is after, equal to
     * or before curYear. All three adapters pass it to setType.
     */
    private int isOldYear = 1;
    // 0表示当前月份，1表示大于当前月份，-1表示小于当前月份
    private int isOldMonth = 1;

    /**
     * Month labels carry no unit. Index i holds i+1, which matches the zero-based Calendar.MONTH
     * used as the month wheel's item index.
     */
    private String[] months = new String[]{"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12"};

    /**
     * Today's day, month and year, captured in initView; the year and month adapters compare the
     * wheels against curYear and curMonth.
     */
    private int curDay;
    private int curMonth;
    private int curYear;

    /**
     * Only stores the context. No views exist until initView is called, so every other method
     * needs initView to have run first.
     */
    public DateDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.mContext = context;
    }

    // 初始化视图
    public void initView() {
        setContentView(R.layout.date_dialog);
        mConfirmButton = (RelativeLayout) this.findViewById(R.id.d_d_confirm);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Point p = new Point();
        Display d = window.getWindowManager().getDefaultDisplay();
        d.getSize(p);
        // Zero dim leaves the screen behind unchanged; the window spans the full display width,
        // sits at the bottom and is as tall as its content.
        params.dimAmount = 0.0f;
        params.width = p.x;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // 1. Time changed将监听器赋予所有wheel
        mYear = (WheelView) this.findViewById(R.id.year_wheel);
        mMounth = (WheelView) this.findViewById(R.id.month_wheel);
        mDay = (WheelView) this.findViewById(R.id.day_wheel);
        // Each wheel shows seven rows, uses a transparent background and foreground with a zero
        // shadow colour, and wraps from its last item back to its first.
        mYear.setVisibleItems(7);
        mYear.setWheelBackground(android.R.color.transparent);
        mYear.setWheelForeground(android.R.color.transparent);
        mYear.setShadowColor(0, 0, 0);
        mYear.setCyclic(true);
        mMounth.setVisibleItems(7);
        mMounth.setWheelBackground(android.R.color.transparent);
        mMounth.setWheelForeground(android.R.color.transparent);
        mMounth.setShadowColor(0, 0, 0);
        mMounth.setCyclic(true);
        mDay.setVisibleItems(7);
        mDay.setWheelBackground(android.R.color.transparent);
        mDay.setWheelForeground(android.R.color.transparent);
        mDay.setShadowColor(0, 0, 0);
        mDay.setCyclic(true);
        // One listener serves all three wheels, so any change recomputes the day range from the
        // current year and month and rebuilds the adapters.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mYear, mMounth, mDay);

            }
        };
        Calendar calendar = Calendar.getInstance();
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, 0 for January, so it can be used directly as the month
        // wheel index.
        curMonth = calendar.get(Calendar.MONTH);
        curYear = calendar.get(Calendar.YEAR);

        mMonthAdapter = new DateArrayAdapter(mContext, months, curMonth);
        mMounth.setViewAdapter(mMonthAdapter);
        mMounth.setCurrentItem(curMonth);

        // Years run from 1960 to 2035 inclusive, so item index = year - 1960; for example index 30
        // shows 1990.
        mYearAdapter = new YearNumericAdapter(mContext, 1960, 2035, 1990);
        mYear.setViewAdapter(mYearAdapter);
        mYear.setCurrentItem(curYear - 1960);

        // This call creates the first day adapter, so it must come before mDay.setCurrentItem;
        // curDay - 1 turns the day of month into a zero-based index.
        updateDays(mYear, mMounth, mDay);
        mDay.setCurrentItem(curDay - 1);
        // Listeners are attached only after the starting items are set, so that initial selection
        // does not trigger further rebuilds.
        mMounth.addChangingListener(listener);
        mYear.addChangingListener(listener);
        mDay.addChangingListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Splits the string on "-" into year, month and day, as in a yyyy-MM-dd value. Each part must
     * parse as an int and there must be at least three parts, otherwise parseInt or the array
     * index throws. Years before 1960 select the first item; month and day become zero-based
     * indexes.
     */
    public void updateDays(String time) {

        int year = Integer.parseInt(time.split("-")[0]);
        int month = Integer.parseInt(time.split("-")[1]);
        int day = Integer.parseInt(time.split("-")[2]);

        if (year >= 1960) {
            mYear.setCurrentItem(year - 1960);
        } else {
            mYear.setCurrentItem(0);
        }

        mMounth.setCurrentItem(month - 1);
        mDay.setCurrentItem(day - 1);
    }

    /**
     * Callers attach their own click handling to this view and read the choice with
     * getCurrentData.
     */
    public RelativeLayout getConfirmButton() {
        return mConfirmButton;
    }

    /**
     * 获取当前年月日
     */
    public String getCurrentData() {

        // Prefixing "00" and keeping the last two characters pads the label to two digits: "3"
        // becomes "003" and then "03", while "12" stays "12". Any "月" is stripped before slicing.
        String month = ("00"
                + mMonthAdapter.getItemText(mMounth.getCurrentItem())).replace(
                "月", "");
        month = month.substring(month.length() - 2);

        String day = "00" + mDayAdapter.getItemText(mDay.getCurrentItem());
        day = day.substring(day.length() - 2);

        // The year comes unpadded from the year adapter, so the result has the form year-MM-dd.
        return mYearAdapter.getItemText(mYear.getCurrentItem()) + "-" + month
                + "-" + day;
    }

    public String getCurrentYear() {
        // Concatenating with "" turns the adapter's item text into a String; YearNumericAdapter
        // compares row text against this value.
        return "" + mYearAdapter.getItemText(mYear.getCurrentItem());
    }

    public String getCurrentMonth() {
        String month = ("00"
                + mMonthAdapter.getItemText(mMounth.getCurrentItem())).replace(
                "月", "");
        month = month.substring(month.length() - 2);

        return month;
    }

    public String getCurrentDay() {
        String day = "00" + mDayAdapter.getItemText(mDay.getCurrentItem());
        day = day.substring(day.length() - 2);
        return day;
    }


    /**
     * Updates day wheel. Sets max days according to month and year
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        // Starts from a Calendar holding the present moment and overwrites only its day, year and
        // month, in that order.
        Calendar calendar = Calendar.getInstance();
        // 先置为1号，避免切换到天数较少的月份时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + 1960);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // This local shadows the field curMonth, so the field still holds today's month for the
        // month adapter's comparison.
        int curMonth = calendar.get(Calendar.MONTH);

        // Fresh year and month adapters replace the old ones on each change, so every row is
        // rebuilt and the enlarged row follows the new selection.
        mYearAdapter = new YearNumericAdapter(mContext, 1960, 2035, 1990);
        year.setViewAdapter(mYearAdapter);
        mYearAdapter.setTextColor(mContext.getResources().getColor(
                R.color.text_black2));

        mMonthAdapter = new DateArrayAdapter(mContext, months, curMonth);
        month.setViewAdapter(mMonthAdapter);
        mMonthAdapter.setTextColor(mContext.getResources().getColor(
                R.color.text_black2));

        // Length of the chosen month in the chosen year. A February gives 29 in a leap year and 28
        // otherwise, and a 31-day month gives 31.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(null);
        mDayAdapter = new DateNumericAdapter(mContext, 1, maxDays,
                calendar.get(Calendar.DAY_OF_MONTH) - 1);
        day.setViewAdapter(mDayAdapter);
        mDayAdapter.setTextColor(mContext.getResources().getColor(
                R.color.text_black2));
        // Keeps the selected day but clamps it to the new month's length. Day 31 (index 30) moved
        // to a 30-day month becomes day 30, index 29. The second argument passed to setCurrentItem
        // is true.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }


    /**
     * 设置日期不可选.
     */

    public void hideDay() {

        // GONE removes the wheel from the layout, but getCurrentData and getCurrentDay still read
        // its current item.
        mDay.setVisibility(View.GONE);

    }


    /**
     * Adapter for numeric wheels. Highlights the current value.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            // Rows show the values from minValue to maxValue, each with text size 20.
            super(context, minValue, maxValue);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            // Reads back the text already in the row. The row whose number equals the day wheel's
            // index + 1 gets the large span with "日", and the others get the normal span; for
            // example index 4 enlarges the row "5".
            super.configureTextView(view);
            if ((mDay.getCurrentItem() + 1 + "").equals(view.getText()
                    .toString())) {
                setSpanBig(view, "日");
            } else {
                setSpanNormal(view);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Passes 3 as the first argument, together with the shared flags that the year and
            // month adapters last wrote; this adapter does not change them.
            setType(3, isOldYear, isOldMonth);
            return super.getItem(index, cachedView, parent);
        }

    }

    /**
     * Rows come from the months array and are matched to the selection by text, so the labels must
     * stay the plain numbers "1" to "12".
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if ((mMounth.getCurrentItem() + 1 + "").equals(view.getText()
                    .toString())) {
                setSpanBig(view, "月");
            } else {
                setSpanNormal(view);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Compares the selected month index with today's zero-based month, ignoring the year.
            // The result 1, 0 or -1 goes into the shared isOldMonth before setType is called with
            // 2.
            if (mMounth.getCurrentItem() > curMonth) {
                isOldMonth = 1;
            } else if (mMounth.getCurrentItem() == curMonth) {
                isOldMonth = 0;
            } else {
                isOldMonth = -1;
            }
            setType(2, isOldYear, isOldMonth);
            return super.getItem(index, cachedView, parent);
        }

    }

    private class YearNumericAdapter extends NumericWheelAdapter {

        public YearNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // getCurrentYear reads through mYearAdapter; updateDays assigns the new adapter to
            // that field before setting it on the wheel, so the comparison uses the current
            // adapter.
            if ((getCurrentYear()).equals(view.getText().toString())) {
                setSpanBig(view, "年");
            } else {
                setSpanNormal(view);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Index + 1960 is the selected year. The result of comparing it with curYear goes into
            // the shared isOldYear, which the month and day adapters also pass to setType.
            if (mYear.getCurrentItem() + 1960 > curYear) {
                isOldYear = 1;
            } else if (mYear.getCurrentItem() + 1960 == curYear) {
                isOldYear = 0;
            } else {
                isOldYear = -1;
            }
            setType(1, isOldYear, isOldMonth);
            return super.getItem(index, cachedView, parent);
        }

    }

    /**
     * 设置大字体
     */
    private void setSpanBig(TextView view, String unit) {
        // AbsoluteSizeSpan is given pixels, so dp2px converts the sizes: the number is drawn at
        // 19dp and the unit at 10dp. The view is cleared and then rebuilt from these two spans.
        String text = view.getText().toString();
        int big = DensityUtils.dp2px(mContext, 19);
        int small = DensityUtils.dp2px(mContext, 10);
        view.setText("");
        SpannableString yearsb = new SpannableString(text);
        yearsb.setSpan(new AbsoluteSizeSpan(big), 0, yearsb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(yearsb);
        SpannableString yearsb2 = new SpannableString(unit);
        yearsb2.setSpan(new AbsoluteSizeSpan(small), 0, yearsb2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(yearsb2);
    }

    /**
     * 设置普通字体
     */
    private void setSpanNormal(TextView view) {
        // Unselected rows show the number at 15dp, followed by two 15dp spaces where the unit
        // would go.
        String text = view.getText().toString();
        view.setText("");
        int middle = DensityUtils.dp2px(mContext, 15);
        SpannableString yearno = new SpannableString(text);
        yearno.setSpan(new AbsoluteSizeSpan(middle), 0, yearno.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(yearno);
        SpannableString yearno2 = new SpannableString("  ");
        yearno2.setSpan(new AbsoluteSizeSpan(middle), 0, yearno2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(yearno2);
    }

}
