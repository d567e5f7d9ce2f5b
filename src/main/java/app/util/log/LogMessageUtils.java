/*
 * Static one-line helpers that build strings from mixed values, send text to Android's Log or
 * Timber, read characters from fastjson lexers, emit one fastjson bytecode call, fill maps, bit
 * sets and lists, and compute small arithmetic expressions. No fields exist, so no state is kept
 * between calls and each method works only on its arguments. Methods that take a StringBuilder
 * append to the caller's builder, so its earlier content stays in front and is part of any
 * returned toString result. Every method that returns a StringBuilder starts a fresh one for the
 * caller to keep appending.
 */
package app.util.log;

import android.graphics.Canvas;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.asm.MethodWriter;
import com.alibaba.fastjson.parser.JSONLexerBase;
import com.alibaba.fastjson.parser.JSONScanner;
import com.alibaba.fastjson.parser.deserializer.ASMDeserializerFactory;



import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Shared helpers for string building, logging and small collection operations.
 */
public class LogMessageUtils {
    public static String concat2(String arg0, String arg1) {
        return arg0 + arg1;
    }

    /**
     * Appends arg0, then looks up the builder's whole text in list by equals and keeps the larger
     * of that index and current. A miss gives -1, so current wins whenever it is 0 or more.
     * Example: builder "ab", arg0 "c", list ["x", "abc"], current 0 gives 1.
     */
    public static int appendAndMaxIndexOf(StringBuilder builder, String arg0, List list, int current) {
        builder.append(arg0);
        return Math.max(current, list.indexOf(builder.toString()));
    }

    public static String concat3(String arg0, String arg1, String arg2) {
        return arg0 + arg1 + arg2;
    }

    public static String concat4(String arg0, String arg1, String arg2, String arg3) {
        return arg0 + arg1 + arg2 + arg3;
    }

    public static String concat5(String arg0, String arg1, String arg2, String arg3, String arg4) {
        return arg0 + arg1 + arg2 + arg3 + arg4;
    }

    /**
     * The third argument, text, is passed as the Log tag, and the message is tag followed by the
     * exception's toString, which includes its class name and message.
     */
    public static void logErrorException(String tag, Exception e, String text) {
        Log.e(text, tag + e);
    }

    /**
     * Returns the builder's full content, not just the two appended parts, and the parts stay in
     * builder for later appends.
     */
    public static String appendIntChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Same argument roles as logErrorException, but any Throwable is accepted, so Errors can be
     * logged too.
     */
    public static void logErrorThrowable(String tag, Throwable e, String text) {
        Log.e(text, tag + e);
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns nothing, so the caller reads the result from builder; 3, "x", 4, "]" adds "3x4]".
     */
    public static void appendFourParts(StringBuilder builder, int first, String sep1, int second, String sep2) {
        builder.append(first);
        builder.append(sep1);
        builder.append(second);
        builder.append(sep2);
    }

    public static String appendLongChar(StringBuilder builder, long value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void appendStringCharTo(StringBuilder target, String text, char suffix, String suffix2) {
        target.append(text);
        target.append(suffix);
        target.append(suffix2);
    }

    public static String appendLongString(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void appendStringLongTo(StringBuilder target, String text, long value, String suffix) {
        target.append(text);
        target.append(value);
        target.append(suffix);
    }

    public static String appendStringCharResult(StringBuilder builder, String text, char suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Separate appends keep both chars as characters; adding two chars with + before appending
     * would sum their codes into an int.
     */
    public static String appendStringTwoChars(StringBuilder builder, String text, char first, char second) {
        builder.append(text);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String arg0, String arg1) {
        builder.append(arg0);
        builder.append(arg1);
        return builder.toString();
    }

    public static void appendStringStringIntTo(StringBuilder target, String arg0, String arg1, int value, String suffix) {
        target.append(arg0);
        target.append(arg1);
        target.append(value);
        target.append(suffix);
    }

    public static String appendThreeStrings(StringBuilder builder, String arg0, String arg1, String arg2) {
        builder.append(arg0);
        builder.append(arg1);
        builder.append(arg2);
        return builder.toString();
    }

    public static void appendThreeStringsTo(StringBuilder target, String arg0, String arg1, String arg2) {
        target.append(arg0);
        target.append(arg1);
        target.append(arg2);
    }

    public static String appendFourStrings(StringBuilder builder, String arg0, String arg1, String arg2, String arg3) {
        builder.append(arg0);
        builder.append(arg1);
        builder.append(arg2);
        builder.append(arg3);
        return builder.toString();
    }

    public static void appendFourStringsTo(StringBuilder target, String arg0, String arg1, String arg2, String arg3) {
        target.append(arg0);
        target.append(arg1);
        target.append(arg2);
        target.append(arg3);
    }

    /**
     * append(list) uses the list's toString, giving something like [1, 2] before suffix; a null
     * list adds "null".
     */
    public static String appendListChar(StringBuilder builder, List list, char suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendBooleanChar(StringBuilder builder, boolean flag, char suffix) {
        builder.append(flag);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Duplicate indices are harmless; a negative index makes BitSet throw
     * IndexOutOfBoundsException, after any earlier bits in this call were already set.
     */
    public static void setBits(BitSet existing, int index1, int index2, int index3, int index4) {
        existing.set(index1);
        existing.set(index2);
        existing.set(index3);
        existing.set(index4);
    }

    /**
     * append(char) stores the character itself, whereas new StringBuilder(value) would widen the
     * char to an int and use it as a capacity.
     */
    public static StringBuilder newBuilderChar(char value) {
        return new StringBuilder().append(value);
    }

    /**
     * Answers true for directories as well as files; a relative path resolves against the process
     * working directory.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A new Throwable captures the calling thread's stack at the moment of this call.
     */
    public static StackTraceElement[] currentStackTrace() {
        return new Throwable().getStackTrace();
    }

    public static StringBuilder newBuilderInt(int value) {
        return new StringBuilder().append(value);
    }

    /**
     * Emits the method-call instruction into mw first; the returned builder is empty and has no
     * link to mw.
     */
    public static StringBuilder visitMethodInsnBuilder(MethodWriter mw, int opcode, String owner, String name, String desc) {
        mw.visitMethodInsn(opcode, owner, name, desc);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderString(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newBuilderWithValue(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Logs message (with args) at error level through Timber, then returns a new builder that
     * starts with next, for the following message.
     */
    public static StringBuilder logAndNewBuilder(String message, Object[] args, String next) {
        timber.log.Timber.e(message, args);
        return new StringBuilder().append(next);
    }

    /** Appends message to builder and logs the whole text at info level under tag. */
    public static void appendAndLog(StringBuilder builder, String message, String tag) {
        builder.append(message);
        Log.i(tag, builder.toString());
    }

    /** Logs prefix followed by value at info level under tag. */
    public static void logNimLong(String prefix, long value, String tag) {
        Log.i(tag, prefix + value);
    }

    /**
     * Example: "[", 3, "]" builds "[3]".
     */
    public static StringBuilder buildStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Example: "[", 3, ",", 4, "]" builds "[3,4]".
     */
    public static StringBuilder buildStringIntStringIntString(String prefix, int value1, String separator, int value2, String suffix) {
        return new StringBuilder().append(prefix).append(value1).append(separator).append(value2).append(suffix);
    }

    public static StringBuilder buildStringLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Reads the lexer at the sum of the three ints, so 10, 2, 1 reads position 13; int addition
     * wraps for very large inputs.
     */
    public static char charAtLexer(int base, int offset, int delta, JSONLexerBase lexer) {
        return lexer.charAt(base + offset + delta);
    }

    public static StringBuilder buildStringLongStringString(String prefix, long value, String mid, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(mid).append(suffix);
    }

    /**
     * Same position sum as charAtLexer, read from a JSONScanner instead.
     */
    public static char charAtScanner(int base, int offset, int delta, JSONScanner scanner) {
        return scanner.charAt(base + offset + delta);
    }

    /**
     * new StringBuilder(first) throws NullPointerException when first is null, while
     * buildConcatPair appends "null" instead; otherwise both give the same text.
     */
    public static StringBuilder buildStringPair(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder buildConcatPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Computes a*value + b + c with long wraparound on overflow; value 3, a 10, b 2, c 1 gives 33.
     */
    public static long linearLong(long value, long a, long b, long c) {
        return a * value + b + c;
    }

    public static StringBuilder buildThreeStrings(String arg0, String arg1, String arg2) {
        return new StringBuilder().append(arg0).append(arg1).append(arg2);
    }

    /**
     * Int arithmetic wraps on overflow, and a null value throws. Example: "a" has hashCode 97, so
     * offset 1 and multiplier 31 give 3038.
     */
    public static int hashMix(String value, int offset, int multiplier) {
        return (value.hashCode() + offset) * multiplier;
    }

    public static StringBuilder buildFiveStrings(String arg0, String arg1, String arg2, String arg3, String arg4) {
        return new StringBuilder().append(arg0).append(arg1).append(arg2).append(arg3).append(arg4);
    }

    /**
     * Replaces any list already stored under key; in a LinkedHashMap a re-put key keeps its
     * original position. The map holds the returned list itself, so later additions show through
     * the map.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList<Object> list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    /**
     * Same as putNewListLinked for any Map; whether a null key is accepted depends on the map
     * passed in.
     */
    public static ArrayList putNewListMap(Map map, Object key) {
        ArrayList<Object> list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    /**
     * Integer.toHexString treats negative values as unsigned 32-bit and pads nothing: 255 gives
     * "ff", -1 gives "ffffffff".
     */
    public static String appendHexString(int value, StringBuilder builder, String suffix) {
        builder.append(Integer.toHexString(value));
        builder.append(suffix);
        return builder.toString();
    }

    public static HashMap newMapPair(String key, String value) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * If key1 equals key2, the second put wins and the map holds one entry mapped to value2.
     */
    public static HashMap newMapTwoPairs(String key1, String value1, String key2, String value2) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * getName gives the binary name, such as java.util.Map$Entry for a nested class.
     */
    public static String appendClassName(Class<?> clazz, StringBuilder builder) {
        builder.append(clazz.getName());
        return builder.toString();
    }

    /**
     * angle is in radians, so the result stays between radius - |scale| and radius + |scale|;
     * angle π/2, scale 2, radius 5 gives 7.
     */
    public static double sinScale(double angle, double scale, double radius) {
        return (Math.sin(angle) * scale) + radius;
    }

    /**
     * getSimpleName drops the package and enclosing class, giving Entry for java.util.Map.Entry.
     */
    public static String appendSimpleClassName(Class<?> clazz, StringBuilder builder, String suffix) {
        builder.append(clazz.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * getMessage may return null, in which case "null" is appended.
     */
    public static String appendExceptionMessage(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Takes value from index up to its length plus offset, so offset must be 0 or negative to stay
     * in range, or substring throws. Example: "hello", offset -1, index 1 gives "ell".
     */
    public static String substringFrom(String value, int offset, int index) {
        return value.substring(index, offset + value.length());
    }

    public static String concatStringIntTo(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * The leading String makes + concatenate, so ints appear as digits: "a", 1, "b", 2 gives
     * "a1b2".
     */
    public static String concatStringIntStringInt(String arg0, int value, String arg2, int extra) {
        return arg0 + value + arg2 + extra;
    }

    public static String concatFiveMixed(String arg0, int value, String arg2, int num, String arg3) {
        return arg0 + value + arg2 + num + arg3;
    }

    public static String concatStringLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * The long and the int are both written as decimal digits after the text before them.
     */
    public static String concatLongStringInt(String arg0, long value, String arg2, int num) {
        return arg0 + value + arg2 + num;
    }

    /**
     * The fragment is rendered through its toString; a null fragment gives "null".
     */
    public static String concatFragment(String arg0, Fragment arg1, String arg2) {
        return arg0 + arg1 + arg2;
    }

    /**
     * Example: arg0 5, delta 1, factor 0.5, dest 10 gives 12.
     */
    public static float lerpFloat(float arg0, float delta, float factor, float dest) {
        return ((arg0 - delta) * factor) + dest;
    }

    /**
     * Class.toString prefixes "class " or "interface ", unlike getName.
     */
    public static String concatClass(String prefix, Class<?> clazz) {
        return prefix + clazz;
    }

    /**
     * A null value is written as "null" rather than throwing.
     */
    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

}
