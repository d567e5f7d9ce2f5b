/*
 * Holds picker look and range settings that are set only through the nested Builder. Each setter
 * stores one value and returns the same builder so calls can chain, and build() copies every
 * builder field into a new PickerConfig through the private constructor. defaultBuilder fills a
 * builder from app color and dimension resources and overrides several builder defaults.
 * PickerDialogs reads the getters: title, button, background and spacing values go to the dialog;
 * colors, sizes, scales and padding go to the wheel view; the year and day counts set ranges for
 * the date and time pickers.
 */
package widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alneto.app.R;

/**
 * PickerDialog 配置类
 * <p>
 * 使用 Builder 模式构建配置参数
 * 用于静态工具 PickerDialogs 整合配置参数
 */
public class PickerConfig {
    /**
     * 对话框标题文本
     */
    private String title;
    /**
     * 对话框项宽度
     */
    private int itemWidth;
    /**
     * 确认按钮文本
     */
    private String confirmText;
    /**
     * 确认按钮文本颜色
     */
    private int confirmTextColor;
    /**
     * 取消按钮文本
     */
    private String cancelText;
    /**
     * 对话框背景色
     */
    private int backgroundColor;
    /**
     * 项目间距
     */
    private int itemSpacing;
    /**
     * 内容区域内边距
     */
    private int contentPadding;
    /**
     * 选择区域背景 Drawable
     */
    private Drawable selectorDrawable;
    /**
     * PickerDialogs passes this as the first argument of setRangeStart for the type-2 date picker
     * (second argument 0); the builder default is 126.
     */
    private int beforeYears;
    /**
     * PickerDialogs passes this to TimePicker.setMaxValue for the millis picker; the builder
     * default is 365.
     */
    private int afterYears;
    /**
     * 起始年份偏移量：当前年之前的年数
     */
    private int minYearOffset;
    /**
     * 结束年份偏移量：当前年之后的年数
     */
    private int maxYearOffset;
    /**
     * Number of rows the wheel shows: 7 from a plain Builder, 9 through defaultBuilder.
     */
    private int visibleItems;
    /**
     * 文本颜色
     */
    private int textColor;
    /**
     * 文本大小（单位：px）
     */
    private int textSize;
    /**
     * 选中
     */
    private int selectedTextColor;
    /**
     * 正常
     */
    private int normalTextColor;
    /**
     * 分割线宽度
     */
    private int dividerWidth;
    /**
     * 分割线颜色
     */
    private int dividerColor;
    /**
     * 垂直内边距
     */
    private int verticalPadding;
    /**
     * 每页显示项数量
     */
    private int itemsPerPage;
    /**
     * 字体大小
     */
    private int fontSize;
    /**
     * 字体缩放比例
     */
    private float fontScale;
    /**
     * 选中项缩放比例：
     */
    private float selectedScale;
    /**
     * 项目尺寸比例(选中、未选中)
     */
    private float itemHeightRatio;
    /**
     * 项目内边距
     */
    private int itemPadding;
    /**
     * Title bar and cancel button styling that applyConfig hands to the dialog; each is 0 unless
     * set on the builder, and defaultBuilder sets none of them.
     */
    private int cancelTextColor, titleTextColor, titleHeight;
    /**
     * Null unless setTitleBackground was called; the null is still passed to the dialog.
     */
    private Drawable titleBackground;

    /**
     * 创建并配置一个 Builder 实例，应用默认配置。
     * 默认配置包括：
     * - 可见项数量：9
     * - 文本颜色：font_black
     * - 文本大小：font_36px
     * - 垂直内边距：px20
     * - 项目内边距：px36
     * - 分割线颜色：白色
     *
     * @param context 上下文对象，用于获取系统资源
     * @return 配置了默认设置的 Builder 实例
     */
    public static Builder defaultBuilder(Context context) {
        // The selected text color here is set from a color resource.
        return new PickerConfig.Builder()
                .setVisibleItems(9)
                .setSelectedTextColor(context.getResources().getColor(R.color.font_black))
                .setTextColor(context.getResources().getColor(R.color.font_black))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_36px))
                .setVerticalPadding(context.getResources().getDimensionPixelSize(R.dimen.px20))
                .setFontSize(2)
                .setFontScale(0.5f)
                .setSelectedScale(0.8f)
                .setItemHeightRatio(0.70f)
                .setItemPadding(context.getResources().getDimensionPixelSize(R.dimen.px36))
                .setDividerColor(Color.WHITE);
    }


    /**
     * Each getter returns the value copied in at build time. The class has no setters, so a built
     * config is not changed through this class.
     */
    public int getCancelTextColor() { return cancelTextColor; }
    public int getTitleTextColor() { return titleTextColor; }
    /**
     * Title bar height in whatever unit the caller passed to setTitleHeight; no default is set
     * anywhere here.
     */
    public int getTitleHeight() { return titleHeight; }
    public Drawable getTitleBackground() { return titleBackground; }

    /**
     * applyStyle uses this as both the top and the bottom padding of the picker view.
     */
    public int getVerticalPadding() {
        return verticalPadding;
    }

    /**
     * Passed straight to PickerLayout.setVisibleItems; no range check is made here.
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Read together with getMinYearOffset for the type-2 picker. If the current year is Y and both
     * offsets keep their default of 100, the year range is Y-100 to Y+100.
     */
    public int getMaxYearOffset() {
        return maxYearOffset;
    }

    public int getMinYearOffset() {
        return minYearOffset;
    }

    /**
     * applyStyle passes this value to the picker view's setBackgroundColor; white by default.
     */
    public int getDividerColor() {
        return dividerColor;
    }

    public int getBeforeYears() {
        return beforeYears;
    }

    public int getAfterYears() {
        return afterYears;
    }

    /**
     * 1.0 from a plain Builder, 0.8 through defaultBuilder; passed to
     * PickerLayout.setSelectedScale.
     */
    public float getSelectedScale() {
        return selectedScale;
    }

    /**
     * Passed to PickerLayout.setItemHeightRatio; 0.7 through both a plain Builder and
     * defaultBuilder.
     */
    public float getItemHeightRatio() {
        return itemHeightRatio;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * 0xFFCCCCCC unless changed; defaultBuilder does not set it, so that value holds there too.
     */
    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * 0 from a plain Builder; defaultBuilder sets it from the same color resource as the text
     * color.
     */
    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 0 unless set; defaultBuilder reads a pixel size from a dimension resource.
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * This and the button, background and spacing getters below are read only by applyConfig,
     * which sends them to the dialog rather than to the wheel.
     */
    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Null unless setTitle was called; applyConfig passes the null on to the dialog.
     */
    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    /**
     * Sent to PickerLayout.setFontSize together with getFontSize as its second argument: 0.4 from
     * a plain Builder, 0.5 through defaultBuilder.
     */
    public float getFontScale() {
        return fontScale;
    }

    /**
     * Builder default 2, and defaultBuilder sets 2 as well.
     */
    public int getFontSize() {
        return fontSize;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    public Drawable getSelectorDrawable() {
        return selectorDrawable;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    /**
     * Copies each builder field by hand. A field added to Builder must also be copied here, or
     * configs keep the Java default of 0, 0f or null for it.
     */
    private PickerConfig(Builder builder) {
        title = builder.title;
        itemWidth = builder.itemWidth;
        confirmText = builder.confirmText;
        confirmTextColor = builder.confirmTextColor;
        cancelText = builder.cancelText;
        backgroundColor = builder.backgroundColor;
        itemSpacing = builder.itemSpacing;
        contentPadding = builder.contentPadding;
        selectorDrawable = builder.selectorDrawable;
        beforeYears = builder.beforeYears;
        afterYears = builder.afterYears;
        minYearOffset = builder.minYearOffset;
        maxYearOffset = builder.maxYearOffset;
        visibleItems = builder.visibleItems;
        textColor = builder.textColor;
        textSize = builder.textSize;
        selectedTextColor = builder.selectedTextColor;
        normalTextColor = builder.normalTextColor;
        dividerWidth = builder.dividerWidth;
        dividerColor = builder.dividerColor;
        verticalPadding = builder.verticalPadding;
        itemsPerPage = builder.itemsPerPage;
        fontSize = builder.fontSize;
        fontScale = builder.fontScale;
        itemHeightRatio = builder.itemHeightRatio;
        selectedScale = builder.selectedScale;
        itemPadding = builder.itemPadding;
        cancelTextColor = builder.cancelTextColor; titleTextColor = builder.titleTextColor;
        titleHeight = builder.titleHeight; titleBackground = builder.titleBackground;
    }


    /**
     * PickerDialog 配置 Builder 类
     * 用于构建 PickerDialog 的配置参数，提供链式调用方式设置各种属性
     */
    public static final class Builder {
        /**
         * These four fields have no written default, so they stay 0 or null unless their setters
         * are called.
         */
        private int cancelTextColor, titleTextColor, titleHeight;
        private Drawable titleBackground;

        /**
         * 对话框标题文本
         */
        private String title;
        /**
         * 对话框项宽度
         */
        private int itemWidth;
        /**
         * 确认按钮文本
         */
        private String confirmText;
        /**
         * 确认按钮文本颜色
         */
        private int confirmTextColor;
        /**
         * 取消按钮文本
         */
        private String cancelText;
        /**
         * 对话框背景色
         */
        private int backgroundColor;
        /**
         * 项目间距
         */
        private int itemSpacing;
        /**
         * 内容区域内边距
         */
        private int contentPadding;
        /**
         * 选择区域背景 Drawable
         */
        private Drawable selectorDrawable;
        /**
         * Defaults for the day and range counts used by the type-2 and type-3 pickers in
         * PickerDialogs.
         */
        private int beforeYears = 126;
        private int afterYears = 365;
        /**
         * 起始年份偏移量：当前年之前的年数
         */
        @Deprecated
        private int minYearOffset = 100;
        /**
         * 结束年份偏移量：当前年之后的年数
         */
        @Deprecated
        private int maxYearOffset = 100;
        /**
         * Plain builders show 7 rows; defaultBuilder changes this to 9.
         */
        private int visibleItems = 7;
        /**
         * 文本颜色
         */
        private int textColor = 0xFF333333;
        /**
         * 文本大小（单位：px）
         */
        private int textSize;

        /**
         * 选中
         */
        private int selectedTextColor;
        /**
         * 正常
         */
        private int normalTextColor = 0xFFCCCCCC;
        /**
         * 分割线宽度
         */
        private int dividerWidth;
        /**
         * 分割线颜色
         */
        private int dividerColor = Color.WHITE;
        /**
         * 垂直内边距
         */
        private int verticalPadding;
        /**
         * 每页显示项数量
         */
        private int itemsPerPage;
        /**
         * 字体大小
         */
        private int fontSize = 2;
        /**
         * 字体缩放比例
         */
        private float fontScale = 0.4f;
        /**
         * 选中项缩放比例：
         */
        private float selectedScale = 1.0f;
        /**
         * 项目尺寸比例(选中、未选中)
         */
        private float itemHeightRatio = 0.7f;
        /**
         * 项目内边距
         */
        private int itemPadding;

        /**
         * 设置项目内边距
         */
        public Builder setItemPadding(int itemPadding) {
            // Like every setter here, this stores the value with no check and returns this
            // builder. A later call for the same field overwrites an earlier one, which is how
            // callers change defaultBuilder's values.
            this.itemPadding = itemPadding;
            return this;
        }

        /**
         * 设置分割线颜色
         */
        public Builder setDividerColor(int dividerColor) {
            // Despite the name, PickerDialogs uses this value as the picker view's background
            // color.
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * 设置垂直内边距
         */
        public Builder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        /**
         * 设置正常状态文本颜色
         */
        public Builder setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        /**
         * 设置选中项缩放比例
         */
        public Builder setSelectedScale(float selectedScale) {
            // Applied by applyStyle through PickerLayout.setSelectedScale.
            this.selectedScale = selectedScale;
            return this;
        }

        /**
         * 设置项目尺寸比例(选中、未选中)
         */
        public Builder setItemHeightRatio(float itemHeightRatio) {
            this.itemHeightRatio = itemHeightRatio;
            return this;
        }

        /**
         * 设置起始年份偏移量：当前年前offset年
         */
        @Deprecated
        public Builder setMinYearOffset(int minYearOffset) {
            // Still read by PickerDialogs as the count of years below the current year for the
            // type-2 year range.
            this.minYearOffset = minYearOffset;
            return this;
        }

        /**
         * 设置结束年份偏移量
         */
        @Deprecated
        public Builder setMaxYearOffset(int maxYearOffset) {
            // Still read by PickerDialogs as the count of years above the current year for the
            // type-2 year range.
            this.maxYearOffset = maxYearOffset;
            return this;
        }

        /**
         * Changes where the type-2 date picker's range starts; see beforeYears.
         */
        public Builder setBeforeYears(int beforeYears) {
            this.beforeYears = beforeYears;
            return this;
        }

        /**
         * Changes the max value of the millis picker; see afterYears.
         */
        public Builder setAfterYears(int afterYears) {
            this.afterYears = afterYears;
            return this;
        }

        /**
         * 设置分割线宽度
         */
        public Builder setDividerWidth(int dividerWidth) {
            this.dividerWidth = dividerWidth;
            return this;
        }

        /**
         * 设置选中状态文本颜色
         */
        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        /**
         * 设置每页显示项数量
         */
        public Builder setItemsPerPage(int itemsPerPage) {
            this.itemsPerPage = itemsPerPage;
            return this;
        }

        /**
         * 设置可见项数量
         */
        public Builder setVisibleItems(int visibleItems) {
            // The last call made before build() wins, so a value set after defaultBuilder replaces
            // its 9.
            this.visibleItems = visibleItems;
            return this;
        }

        /**
         * 设置文本颜色
         */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 设置文本大小
         */
        public Builder setTextSize(int textSize) {
            // Pixels, as the field comment says; passed to PickerLayout.setTextSize.
            this.textSize = textSize;
            return this;
        }

        /**
         * 设置选择器Drawable
         */
        public Builder setSelectorDrawable(Drawable selectorDrawable) {
            this.selectorDrawable = selectorDrawable;
            return this;
        }

        /**
         * 设置项间距
         */
        public Builder setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            return this;
        }

        /**
         * 设置内容边距
         */
        public Builder setContentPadding(int contentPadding) {
            this.contentPadding = contentPadding;
            return this;
        }

        /**
         * 设置背景颜色
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 设置确认按钮文本颜色
         */
        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        /**
         * 设置确认按钮文本
         */
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * 设置取消按钮文本
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 设置项目宽度
         */
        public Builder setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        /**
         * 设置标题文本
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置字体缩放比例
         */
        public Builder setFontScale(float fontScale) {
            // Kept apart from fontSize here but sent to the view together with it in one call.
            this.fontScale = fontScale;
            return this;
        }

        /**
         * 设置字体大小
         */
        public Builder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Short single-line setters for the title bar and cancel button; they behave like the
         * setters above.
         */
        public Builder setCancelTextColor(int color) { cancelTextColor = color; return this; }
        public Builder setTitleTextColor(int color) { titleTextColor = color; return this; }
        public Builder setTitleHeight(int height) { titleHeight = height; return this; }
        public Builder setTitleBackground(Drawable background) { titleBackground = background; return this; }

        /**
         * Each call makes a new config from the builder's current values, so one builder can make
         * several configs, and later setter calls do not change configs already built.
         */
        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
