/*
 * Checks, in Robolectric, the rules of helpers whose output appears on screen: relative and
 * reformatted times, cache sizes, an input length limit, file digests, counts, lengths, phone
 * masking and text spans. Time inputs are built from the current clock through server(), so the
 * expectations stay relative to when the test runs. Extending BackendTestCase gives a running
 * backend and the idle() helper.
 */
package com.alneto.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.alneto.app.manager.CacheDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.DateUtils;
import app.util.LengthLimitFilter;
import app.util.Md5Utils;
import app.util.PhoneUtils;
import app.util.MessageTextUtils;

/** Rules of the app's helpers that the jobs show on screen: times, sizes, limits, digests, spans. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest extends BackendTestCase {

    /**
     * Minute, hour and day lengths in milliseconds.
     */
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /**
     * Formats in the JVM's default zone as "yyyy-MM-dd HH:mm:ss", the shape DateUtils parses.
     */
    private static String server(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void pastServerTimesReadAsMinutesHoursDaysOrTheDate() {
        long now = System.currentTimeMillis();
        // Each past time carries an extra second, minute or hour past a whole unit so the expected
        // count cannot slip while the test runs. The cases show under a minute reading as 1 minute
        // and larger spans truncated to whole units.
        assertEquals("1分钟前", DateUtils.formatTimeAgoFromString(server(now - 30_000), true));
        assertEquals("5分钟前", DateUtils.formatTimeAgoFromString(server(now - 5 * MIN - 1000), true));
        assertEquals("3小时前", DateUtils.formatTimeAgoFromString(server(now - 3 * HOUR - MIN), true));
        assertEquals("2天前", DateUtils.formatTimeAgoFromString(server(now - 2 * DAY - HOUR), true));
        long old = now - 2 * DAY - HOUR;
        // With false, the result is the plain yyyy-MM-dd date of the time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), DateUtils.formatTimeAgoFromString(server(old), false));
        // An ISO string is UTC; a minutes-only one is local time.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2小时前", DateUtils.formatTimeAgoFromString(iso.format(new Date(now - 2 * HOUR - MIN)), true));
        assertEquals("10分钟前", DateUtils.formatTimeAgoFromString(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now - 10 * MIN - 100)), true));
        // A string that parses as no time gives an empty result.
        assertEquals("", DateUtils.formatTimeAgoFromString("昨天", true));
    }

    @Test
    public void deadlinesReadAsTimeLeft() {
        long now = System.currentTimeMillis();
        // A deadline already past, an hour ago, still reads as 1 minute ahead.
        assertEquals("1分钟后", DateUtils.formatTimeUntil(server(now - HOUR), true));
        assertEquals("30分钟后", DateUtils.formatTimeUntil(server(now + 30 * MIN + 30_000), true));
        assertEquals("5小时后", DateUtils.formatTimeUntil(server(now + 5 * HOUR + MIN), true));
        assertEquals("3天后", DateUtils.formatTimeUntil(server(now + 3 * DAY + HOUR), true));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + 3 * DAY + HOUR)), DateUtils.formatTimeUntil(server(now + 3 * DAY + HOUR), false));
    }

    @Test
    public void serverTimesAreRewrittenForLists() {
        // reformat drops the seconds; an unparseable input gives "".
        assertEquals("2021-08-01 12:30", DateUtils.reformat("2021-08-01 12:30:45", DateUtils.dateTimeMinutes));
        assertEquals("08-01 12:30", DateUtils.formatDate(DateUtils.parseDate("2021-08-01 12:30:45", DateUtils.dateTimeSeconds), DateUtils.monthDayTime));
        assertEquals("", DateUtils.reformat("不是时间", DateUtils.dateTimeMinutes));
        // A null date formats to "".
        assertEquals("", DateUtils.formatDate(null, DateUtils.monthDayTime));
    }

    @Test
    public void chatTimesShowTheHourThenTheWeekdayThenTheDate() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - 2 * HOUR)), DateUtils.formatSmartTime(now - 2 * HOUR));
        c.setTimeInMillis(now - 3 * DAY);
        // Calendar numbers Sunday as 1, so DAY_OF_WEEK - 1 indexes this array.
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        assertEquals(week[c.get(Calendar.DAY_OF_WEEK) - 1], DateUtils.formatSmartTime(now - 3 * DAY));
        // Ten days back falls past the weekday form and shows yyyy/MM/dd.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(now - 10 * DAY)), DateUtils.formatSmartTime(now - 10 * DAY));
    }

    @Test
    public void theCacheSizeIsShownInBytesKOrMB() throws IOException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Clearing first means only a.bin counts toward the size.
        CacheDataManager.clearAllCache(app);
        File file = new File(app.getCacheDir(), "a.bin");
        write(file, 500);
        assertEquals("500B", CacheDataManager.getTotalCacheSize(app));
        // write overwrites the same file, so each assertion sees only the latest size. 1536 is 1.5
        // × 1024, and 1,572,864 is 1.5 × 1024², so the units step by 1024.
        write(file, 1536);
        assertEquals("1.5K", CacheDataManager.getTotalCacheSize(app));
        write(file, 3 * 1024 * 1024 / 2);
        assertEquals("1.5MB", CacheDataManager.getTotalCacheSize(app));
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes; a size of 0 leaves an empty file.
            out.write(new byte[size]);
        }
    }

    @Test
    public void anInputLimitCutsWhatDoesNotFitAndSaysSo() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // The filter allows at most 5 characters.
        edit.setFilters(new InputFilter[]{new LengthLimitFilter(5)});
        edit.setText("一二三");
        edit.append("四");
        // idle() lets any posted toast appear before it is checked.
        idle();
        assertEquals("一二三四", edit.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        // Only the first of the three appended characters fits; the rest are dropped and the limit
        // toast appears.
        edit.append("五六七");
        idle();
        assertEquals("一二三四五", edit.getText().toString());
        assertEquals("最多输入5字", ShadowToast.getTextOfLatestToast());
        // Replacing 2 characters with 3 in a full text would make 6, so the replacement is cut to
        // the two that fit.
        edit.getText().replace(0, 2, "甲乙丙");
        assertEquals("甲乙三四五", edit.getText().toString());
    }

    @Test
    public void fileDigestsAreLowercaseMd5() throws IOException {
        File abc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "abc.txt");
        try (FileOutputStream out = new FileOutputStream(abc)) {
            out.write("abc".getBytes("UTF-8"));
        }
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.txt");
        write(empty, 0);
        // The digest is lowercase hex; a second call on the same file gives the same value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5File(abc));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5File(empty));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5File(abc));
        // A missing file gives "".
        assertEquals("", Md5Utils.md5File(new File(abc.getParentFile(), "missing")));
    }

    @Test
    public void countsAndInputLengthsAsListsAndLimitsShowThem() {
        // Negatives read 0, counts below 10000 stay plain, and larger ones become tens of
        // thousands with one decimal truncated, so 19999 gives 1.9w rather than 2.0w.
        assertArrayEquals(new String[]{"0", "9999", "1w", "1.2w", "1.9w", "30w"}, new String[]{PhoneUtils.formatCount(-3),
                PhoneUtils.formatCount(9999), PhoneUtils.formatCount(10000), PhoneUtils.formatCount(12000),
                PhoneUtils.formatCount(19999), PhoneUtils.formatCount(300000)});
        // These cases fit each CJK character counting 1 and each ASCII letter counting half,
        // rounded up.
        assertEquals(2, PhoneUtils.getLength("你好"));
        assertEquals(1, PhoneUtils.getLength("ab"));
        assertEquals(3, PhoneUtils.getLength("你好a"));
        // The middle four digits of the phone number are masked.
        assertEquals("138****5678", PhoneUtils.formatPhone("13812345678"));
    }

    @Test
    public void spansMarkTheTitleAndTheNamedParts() {
        // The title comes first on its own line, and the content is cut to 2 lines with an
        // ellipsis; the bold span covers just the two title characters.
        Spanned shared = (Spanned) MessageTextUtils.buildMessage("一\n二\n三", "标题", 2);
        assertEquals("标题\n一\n二…", shared.toString());
        StyleSpan bold = shared.getSpans(0, shared.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, shared.getSpanStart(bold));
        assertEquals(2, shared.getSpanEnd(bold));

        Spanned reply = (Spanned) PhoneUtils.highlightParts("小明 回复 小明", "小明", "小明");
        ForegroundColorSpan[] names = reply.getSpans(0, reply.length(), ForegroundColorSpan.class);
        assertEquals(2, names.length);
        // Both occurrences of the name are coloured; the later one starts at 6, after the name, a
        // space, two characters and a space.
        assertEquals(6, Math.max(reply.getSpanStart(names[0]), reply.getSpanStart(names[1])));

        Spanned found = (Spanned) PhoneUtils.highlightText(R.color.color_E8E9FE, "Abc abc", "ABC");
        // Matching ignores case, so "ABC" finds both "Abc" and "abc".
        assertEquals(2, found.getSpans(0, found.length(), ForegroundColorSpan.class).length);

        Spanned label = (Spanned) app.widget.verify.SpanBuilder.createLabelSpannable("小明", "你好", 5);
        assertEquals("小明  : 你好", label.toString());
        Object tag = label.getSpans(0, label.length(), app.widget.verify.GradientBackgroundSpan.class)[0];
        // The gradient background covers the name, chars 0 to 2, and the colour span starts right
        // after it.
        assertEquals(2, label.getSpanEnd(tag));
        assertEquals(2, label.getSpanStart(label.getSpans(0, label.length(), ForegroundColorSpan.class)[0]));

        com.alneto.app.widget.channel.SearTextView search = new com.alneto.app.widget.channel.SearTextView(RuntimeEnvironment.getApplication(), null);
        search.highlightText("咖啡和咖啡馆", "咖啡", 0xFFFF0000);
        Spanned hits = (Spanned) search.getText();
        ForegroundColorSpan[] marks = hits.getSpans(0, hits.length(), ForegroundColorSpan.class);
        assertEquals(2, marks.length);
        // Both matches are coloured; the second starts at 3, after the first match and one
        // character.
        assertEquals(3, Math.max(hits.getSpanStart(marks[0]), hits.getSpanStart(marks[1])));

        Spanned event = (Spanned) PhoneUtils.formatEventRegTime("报名时间：明天", "报名时间");
        StyleSpan title = event.getSpans(0, event.length(), StyleSpan.class)[0];
        // The bold span ends at 4, the length of the title prefix passed in.
        assertEquals(4, event.getSpanEnd(title));
    }
}
