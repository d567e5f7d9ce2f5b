package com.alneto.app.aop;

/**
 * The aspect of {@link SingleClick}. Its advice is woven inline into the annotated onClick methods
 * (P2PChatActivity and others): they key a click as "Class.onClick(view)", drop it when the same
 * key comes again within the annotation's interval, and keep the last accepted time and key here,
 * through the accessors ajc writes for inlined advice.
 */
public class SingleClickAspect {

    /**
     * One instance, so the last click time and key are shared by all screens.
     */
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 最近一次点击的时间 */
    private long mLastTime;

    /** 最近一次点击的标记 */
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * The woven onClick methods call these four accessors by their exact names, so renaming the
     * class, package or fields breaks them.
     */
    public static long ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static String ajc$inlineAccessFieldGet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_alneto_app_aop_SingleClickAspect$com_alneto_app_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String value) {
        aspect.mLastTag = value;
    }
}
