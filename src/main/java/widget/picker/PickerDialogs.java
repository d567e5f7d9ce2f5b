/*
 * Static entry points that build a wheel picker, style it from a PickerConfig, put it in a
 * PickerDialog and report the user's choice through a listener on confirm. Each show method turns
 * a null config into defaultBuilder's values, creates the picker (date and time kinds through
 * createTypedPicker or createRangePicker), sets its starting value, then calls applyConfig for
 * dialog text, colors and the content view. The confirm handler is attached after show() and reads
 * the picker's state when the button is clicked; a null result listener makes the click report
 * nothing.
 */
package widget.picker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import widget.picker.util.PickerUtils;
import widget.picker.wheel.PickerLayout;
import widget.picker.wheel.WheelAdapter;

/**
 * 公共静态方法选择器工具类
 *
 * @see PickerDialog
 */
@Deprecated
public class PickerDialogs {
    /**
     * Every caller here passes a config already run through resolveConfig, so it is never null on
     * these paths. Unset ints (0) and nulls from the config are passed to the dialog setters as
     * they are.
     */
    private static PickerDialog applyConfig(Context context, @Nullable PickerConfig config, PickerLayout contentView) {
        PickerDialog pickerDialog = new PickerDialog(context);
        // 先应用通用配置
        if (config != null) {
            pickerDialog.setTitle(config.getTitle());
            pickerDialog.setConfirmText(config.getConfirmText());
            pickerDialog.setCancelText(config.getCancelText());
            pickerDialog.setItemWidth(config.getItemWidth());
            pickerDialog.setConfirmTextColor(config.getConfirmTextColor());
            pickerDialog.setBackgroundColor(config.getBackgroundColor());
            pickerDialog.setContentPadding(config.getContentPadding());
            pickerDialog.setItemSpacing(config.getItemSpacing());
            pickerDialog.setCancelTextColor(config.getCancelTextColor()); pickerDialog.setTitleTextColor(config.getTitleTextColor());
            pickerDialog.setTitleBackground(config.getTitleBackground()); pickerDialog.setTitleHeight(config.getTitleHeight());
        }
        // The picker's own view becomes the dialog content, after the styling setters have run.
        pickerDialog.setContentView(contentView.getView());
        return pickerDialog;
    }

    /**
     * 创建并配置范围选择器
     */
    private static PickerLayout createRangePicker(Context context, PickerConfig config, int type) {
        // type must be 1 to 4. Any other value leaves range null, and applyStyle then throws a
        // NullPointerException at getView().
        CalendarPicker range = null;
        switch (type) {
            case 1:
                range = new CalendarPicker(context, 1);
                range.setRangeStart(112, 8);
                break;
            case 2:
                range = new CalendarPicker(context);
                break;
            case 3:
                range = new CalendarPicker(context, 0);
                break;
            // This is the only case reached from this class, through showDateRangePicker.
            case 4:
                // 自定范围：默认范围是当前时间五天前至后一天
                long now = System.currentTimeMillis();
                // The window runs from now minus 432,000,000 ms (5 × 86,400,000) to now plus
                // 86,400,000 ms, worked out from the wall clock at the time of the call.
                range = new CalendarPicker(context, now - TimeUnit.DAYS.toMillis(5), now + TimeUnit.DAYS.toMillis(1), 3);
                break;
        }
        applyStyle(range, config);
        return range;
    }

    private static PickerLayout createTypedPicker(Context context, PickerConfig config, int type) {
        // 获取当前年份
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // All year ranges below are set relative to this year.
        int currYear = calendar.get(Calendar.YEAR);

        PickerLayout typedPicker = null;
        switch (type) {
            // Used by showDatePicker. The range is fixed at the current year minus 100 up to the
            // current year, and the config's year values are not read here.
            case 1:
                // 年份范围：当前年前100年至当前年
                DatePicker datePicker = new DatePicker(context);
                datePicker.setRangeStart(112, 8);

                datePicker.setYearRange(currYear - 100, currYear);
                typedPicker = datePicker;
                break;
            // Used by showTimePicker. With builder defaults, setRangeStart gets 126 and 0, and the
            // years run from the current year minus 100 to plus 100.
            case 2:
                DatePicker timePicker = new DatePicker(context);
                timePicker.setRangeStart(config.getBeforeYears(), 0);
                int minYear = currYear - config.getMinYearOffset();
                int maxYear = currYear + config.getMaxYearOffset();
                timePicker.setYearRange(minYear, maxYear);
                typedPicker = timePicker;
                break;
            // Used by showMillisPicker; its max value is the config's afterYears, 365 by default.
            case 3:
                TimePicker millis = new TimePicker(context);
                millis.setMaxValue(config.getAfterYears());
                typedPicker = millis;
                break;
        }
        // type must be 1 to 3; any other value leaves typedPicker null and applyStyle fails on it.
        applyStyle(typedPicker, config);
        return typedPicker;
    }

    private static PickerConfig resolveConfig(Context context, @Nullable PickerConfig config) {
        // A null config gives a new default config on each call, built from the context's
        // resources.
        return config != null ? config : PickerConfig.defaultBuilder(context).build();
    }

    /**
     * 日期选择器：选择年月日
     *
     * @param context  上下文
     * @param now      默认日期
     * @param config   配置
     * @param listener 回调
     */
    public static void showDatePicker(Context context,
                                      @Nullable Date now,
                                      @Nullable PickerConfig config,
                                      OnResultConfirmListener listener) {

        // 获取默认时间
        Calendar calendar = Calendar.getInstance();
        // A null date means the current time.
        calendar.setTime(now != null ? now : new Date());

        PickerConfig finalConfig = resolveConfig(context, config);
        // The cast holds because type 1 always creates a DatePicker.
        final DatePicker datePicker = (DatePicker) createTypedPicker(context, finalConfig, 1);
        // 设置默认值
        datePicker.setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // refresh() runs after setDate and before the view goes into the dialog. Calendar.MONTH,
        // passed to setDate just above, is zero-based (January is 0) and is passed as it is.
        datePicker.refresh();
        PickerDialog pickerDialog = applyConfig(context, finalConfig, datePicker);
        pickerDialog.show();
        // ===================== 确认事件 =====================
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The picker itself is passed as the PickedResult, so DatePicker must
                    // implement that type for this call to compile.
                    listener.onConfirm(datePicker);
                }
            }
        });
    }

    /**
     * 单列选择器
     *
     * @param context  上下文
     * @param selected 默认选项
     * @param items    数据底层
     * @param config   配置
     * @param listener 回调
     */
    public static <T> void showSinglePicker(
            Context context,
            @Nullable T selected,
            @NonNull List<T> items,
            @Nullable PickerConfig config,
            OnItemPickedListener listener) {

        PickerConfig finalConfig = resolveConfig(context, config);
        final SinglePicker singlePicker = new SinglePicker(context);
        applyStyle(singlePicker, finalConfig);
        singlePicker.setAdapter(new WheelAdapter<>(items));
        // Any negative index (item not found) falls back to the first row.
        int indexOf = PickerUtils.indexOf(selected, items);
        singlePicker.setSelectedIndex(indexOf >= 0 ? indexOf : 0);
        PickerDialog pickerDialog = applyConfig(context, finalConfig, singlePicker);
        pickerDialog.show();
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text comes from the picker, but the item is looked up in the caller's
                    // items by the same index, so that list must not change while the dialog is
                    // open.
                    int selectedIndex = singlePicker.getSelectedIndex();
                    listener.onPicked(
                            selectedIndex,
                            singlePicker.getSelectedText(),
                            items.get(selectedIndex));
                }
            }
        });
    }

    /**
     * 多列选择器
     *
     * @param context       上下文
     * @param selectedItems 每列默认选中索引
     * @param columnItems   多列数据
     * @param config        配置
     * @param listener      回调
     */
    public static <T> void showMultiPicker(
            Context context,
            @Nullable List<Integer> selectedItems,
            @NonNull List<List<?>> columnItems,
            @Nullable PickerConfig config,
            OnMultiPickedListener listener
    ) {

        // No column flags and no resolver, so the raw lists go to MultiColumnPicker.
        showMultiPickerCore(
                context,
                selectedItems,
                columnItems,
                config,
                false,
                listener,
                null
        );
    }

    public static <T> void showMultiPickerWithResolver(
            Context context,
            @Nullable List<Integer> selectedItems,
            @NonNull List<List<?>> columnItems,
            @Nullable PickerConfig config,
            OnMultiPickedListener listener,
            ItemResolver resolver
    ) {
        // Same as showMultiPicker, but the resolver is passed through to the picker.
        showMultiPickerCore(context, selectedItems, columnItems, config, false, listener, resolver);
    }

    public static <T> void showMultiPickerCore(
            Context context,
            @Nullable List<Integer> selectedItems,
            @NonNull List<List<?>> columnItems,
            @Nullable PickerConfig config,
            boolean supportColumnEnable,
            OnMultiPickedListener listener,
            ItemResolver resolver) {

        PickerConfig finalConfig = resolveConfig(context, config);
        final MultiColumnPicker multiColumnPicker;
        // When true, the lists are first turned into PickerColumn objects so each column can carry
        // enabled and linked flags, with starting indices applied by buildColumns (0 for columns
        // past the end of selectedItems). Both public wrappers pass false.
        if (supportColumnEnable) {
            multiColumnPicker = new MultiColumnPicker(context, PickerColumn.buildColumns(selectedItems, columnItems));
        } else {
            multiColumnPicker =
                    new MultiColumnPicker(context, selectedItems, columnItems);
        }
        // Set before styling and before the dialog opens; it is null when called from
        // showMultiPicker.
        multiColumnPicker.setItemResolver(resolver);
        applyStyle(multiColumnPicker, finalConfig);
        PickerDialog pickerDialog = applyConfig(context, finalConfig, multiColumnPicker);
        pickerDialog.show();
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets indices first, then texts, then items, so these locals are
                    // passed in a different order than they are read.
                    List selected = multiColumnPicker.getSelectedTexts();
                    List indices = multiColumnPicker.getSelectedIndices();
                    List items = multiColumnPicker.getSelectedItems();
                    listener.onMultiPicked(indices, selected, items);
                }
            }
        });
    }

    /**
     * 日期选择器：选择年月日时分秒
     *
     * @param context  上下文
     * @param now      默认日期
     * @param config   配置
     * @param listener 回调
     */
    public static void showTimePicker(Context context,
                                      @Nullable Date now,
                                      @Nullable PickerConfig config,
                                      OnResultConfirmListener listener) {
        // 获取默认时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now != null ? now : new Date());

        PickerConfig finalConfig = resolveConfig(context, config);
        // Type 2 makes a DatePicker with the config-driven year range; the cast relies on that.
        final DatePicker timePicker = (DatePicker) createTypedPicker(context, finalConfig, 2);
        // 设置默认值
        timePicker.setTime(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
        );
        // setTime (hour, minute, second) runs before setDate, and both run before refresh(). The
        // month passed here is zero-based, as Calendar gives it.
        timePicker.setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Applies the time and date set just above before the view goes into the dialog.
        timePicker.refresh();
        PickerDialog pickerDialog = applyConfig(context, finalConfig, timePicker);
        pickerDialog.show();
        // ===================== 确认事件 =====================
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(timePicker);
                }
            }
        });
    }


    /**
     * 日期范围滚轮选择器
     *
     * @param context  上下文
     * @param now      当前默认时间
     * @param config   配置
     * @param listener 选择结果回调
     */
    public static void showDateRangePicker(Context context,
                                           @Nullable Date now,
                                           @Nullable PickerConfig config,
                                           OnResultConfirmListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now != null ? now : new Date());

        PickerConfig finalConfig = resolveConfig(context, config);
        // 使用日历类型的范围选择器
        final CalendarPicker range = (CalendarPicker) createRangePicker(context, finalConfig, 4);
        // The month is zero-based as Calendar returns it; the date is applied before the view goes
        // into the dialog.
        range.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The calendar picker is refreshed with refreshDates, not refresh().
        range.refreshDates();
        PickerDialog pickerDialog = applyConfig(context, finalConfig, range);
        pickerDialog.show();

        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(range);
                }
            }
        });
    }

    /**
     * 毫秒选择器：
     *
     * @param context  上下文
     * @param now      当前默认时间
     * @param config   配置
     * @param listener 选择结果回调
     */
    public static void showMillisPicker(Context context,
                                        @Nullable Date now,
                                        @Nullable PickerConfig config,
                                        OnResultConfirmListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now != null ? now : new Date());

        PickerConfig finalConfig = resolveConfig(context, config);
        final TimePicker timePicker = (TimePicker) createTypedPicker(context, finalConfig, 3);
        // The picker gets the start value as epoch milliseconds; with a null date this is the
        // current time.
        timePicker.setDateMillis(calendar.getTimeInMillis());

        PickerDialog pickerDialog = applyConfig(context, finalConfig, timePicker);
        pickerDialog.show();
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(timePicker);
                }
            }
        });
    }

    /**
     * Styling shared by every show method. It is applied right after the picker is created, and
     * before the view goes into the dialog.
     */
    private static void applyStyle(PickerLayout pickerLayout, PickerConfig config) {
        // The view background is taken from the config's divider color, which is white in every
        // default.
        pickerLayout.getView().setBackgroundColor(config.getDividerColor());
        // Top and bottom padding come from the config; left and right are forced to 0, replacing
        // any horizontal padding the view had.
        pickerLayout.getView()
                .setPadding(
                        0,
                        config.getVerticalPadding(),
                        0,
                        config.getVerticalPadding());
        pickerLayout.setTextColor(config.getTextColor());
        pickerLayout.setVisibleItems(config.getVisibleItems());
        pickerLayout.setTextSize(config.getTextSize());
        pickerLayout.setSelectedTextColor(config.getSelectedTextColor());
        pickerLayout.setNormalTextColor(config.getNormalTextColor());
        pickerLayout.setDividerWidth(config.getDividerWidth());
        // Size and scale travel together in one PickerLayout call.
        pickerLayout.setFontSize(config.getFontSize(), config.getFontScale());
        pickerLayout.setSelectedScale(config.getSelectedScale());
        pickerLayout.setItemHeightRatio(config.getItemHeightRatio());
        pickerLayout.setItemPadding(config.getItemPadding());
    }

}
