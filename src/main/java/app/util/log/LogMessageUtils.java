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
import com.baidu.platform.comjni.map.basemap.NABaseMap;
import com.huawei.hms.support.log.HMSLog;
import com.netease.lava.api.Trace;
import com.netease.lava.webrtc.Size;
import com.netease.nimlib.i.a.c_2;
import com.netease.nimlib.log.b_2;
import com.netease.nimlib.push.packet.a_2;
import com.netease.nimlib.push.packet.c.d_2;
import com.netease.nimlib.push.packet.c.f_2;
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog;
import com.tencent.open.utils.k_2;
import com.tencent.smtt.utils.TbsLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.debug.UMLogUtils;
import com.vivo.push.util.p_2;

import f.n.c.a.a.h.g.g_2;

import i.a2;
import i.c3.v.l_2;
import i.c3.w.h0;
import i.c3.w.k0;
import i.f2;
import i.g2;
import i.i3.m_2;
import i.r1;
import i.s1;
import i.v1;
import i.w1;
import i.x;
import i.z1;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import p.a.b;

/**
 * Shared helpers for string building, logging and small collection operations.
 */
public class LogMessageUtils {
    public static String concat2(String arg0, String arg1) {
        return arg0 + arg1;
    }

    /**
     * Appends arg0 to builder, then looks up the whole accumulated text in list, not arg0 alone.
     * If that text is not in list, indexOf gives -1, so the result is current unchanged whenever
     * current is 0 or more.
     */
    public static int appendAndMaxIndexOf(StringBuilder builder, String arg0, List list, int current) {
        builder.append(arg0);
        return Math.max(current, list.indexOf(builder.toString()));
    }

    public static String concat3(String arg0, String arg1, String arg2) {
        return arg0 + arg1 + arg2;
    }

    /**
     * The parameter named tag becomes the message prefix and text becomes the log tag. With tag
     * "count=", value 3 and text "Room", the call logs "count=3" under tag "Room". The same swap
     * holds in every tag-plus-value logger below.
     */
    public static void logTraceInt(String tag, int value, String text) {
        Trace.i(text, tag + value);
    }

    public static String concat4(String arg0, String arg1, String arg2, String arg3) {
        return arg0 + arg1 + arg2 + arg3;
    }

    /**
     * Writes the encoded text into builder first, then copies builder's entire contents into
     * buffer. Anything already in builder is copied to buffer as well.
     */
    public static void appendBase64(String url, int flags, StringBuilder builder, StringBuffer buffer) {
        builder.append(Base64.encodeToString(k_2.j(url), flags));
        buffer.append(builder.toString());
    }

    public static String concat5(String arg0, String arg1, String arg2, String arg3, String arg4) {
        return arg0 + arg1 + arg2 + arg3 + arg4;
    }

    public static void logTraceLong(String tag, long value, String text) {
        Trace.i(text, tag + value);
    }

    public static String appendUrl(String url, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(url));
        return builder.toString();
    }

    public static void logNimLong(String tag, long value, String text) {
        com.netease.nimlib.log.c.b.a.c(text, tag + value);
    }

    public static String appendWithSuffix(String url, StringBuilder builder, String suffix) {
        builder.append(c_2.a(url));
        builder.append(suffix);
        return builder.toString();
    }

    public static void logErrorException(String tag, Exception e, String text) {
        Log.e(text, tag + e);
    }

    public static String appendIntChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void logErrorThrowable(String tag, Throwable e, String text) {
        Log.e(text, tag + e);
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void logTraceBoolean(String tag, boolean value, String text) {
        Trace.i(text, tag + value);
    }

    /**
     * The bytes count is only added to total; it is not checked against the packet that is added
     * to the list.
     */
    public static int addPacketAndSum(f_2 packet, List list, int total, int bytes) {
        list.add(d_2.a(packet));
        return total + bytes;
    }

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
     * Adds bytes to the unsigned value's g0() and wraps the sum with v1.h. The int arithmetic
     * itself wraps silently on overflow.
     */
    public static int sumUIntSize(v1 value, int bytes) {
        return v1.h(value.g0() + bytes);
    }

    public static String appendStringTwoChars(StringBuilder builder, String text, char first, char second) {
        builder.append(text);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * The caller's builder is changed before it is logged and still holds text afterwards. A
     * reused builder keeps growing with each call.
     */
    public static void logNimBuilder(StringBuilder builder, String text, String tag) {
        builder.append(text);
        com.netease.nimlib.log.c.b.a.c(tag, builder.toString());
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

    public static String appendListChar(StringBuilder builder, List list, char suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }

    public static void logTbsStackTrace(Throwable e, StringBuilder builder, String tag) {
        builder.append(Log.getStackTraceString(e));
        TbsLog.i(tag, builder.toString());
    }

    public static String appendBooleanChar(StringBuilder builder, boolean flag, char suffix) {
        builder.append(flag);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Sets four bits in the caller's BitSet. Repeated or already-set indices are harmless. A
     * negative index throws IndexOutOfBoundsException, and any bits set before that index stay
     * set.
     */
    public static void setBits(BitSet existing, int index1, int index2, int index3, int index4) {
        existing.set(index1);
        existing.set(index2);
        existing.set(index3);
        existing.set(index4);
    }

    public static StringBuilder newBuilderChar(char value) {
        return new StringBuilder().append(value);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Both arguments are checked first, so a null value fails before length() is called. lengthFn
     * is only checked and never invoked.
     */
    public static int checkedLength(CharSequence value, String name, l_2 lengthFn, String arg1) {
        k0.p(value, name);
        k0.p(lengthFn, arg1);
        return value.length();
    }

    /**
     * A new Throwable captures the stack at this call, so the first element is this helper and not
     * its caller.
     */
    public static StackTraceElement[] currentStackTrace() {
        return new Throwable().getStackTrace();
    }

    public static StringBuilder newBuilderInt(int value) {
        return new StringBuilder().append(value);
    }

    /**
     * Emits the method instruction to mw and returns a fresh, empty builder that has no link to
     * the instruction.
     */
    public static StringBuilder visitMethodInsnBuilder(MethodWriter mw, int opcode, String owner, String name, String desc) {
        mw.visitMethodInsn(opcode, owner, name, desc);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderString(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder buildStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringIntStringIntString(String prefix, int value1, String separator, int value2, String suffix) {
        return new StringBuilder().append(prefix).append(value1).append(separator).append(value2).append(suffix);
    }

    public static StringBuilder buildStringLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * The position is base + offset + delta, summed as int with no bounds check. For example, 10 +
     * 2 + 1 reads index 13.
     */
    public static char charAtLexer(int base, int offset, int delta, JSONLexerBase lexer) {
        return lexer.charAt(base + offset + delta);
    }

    public static StringBuilder buildStringLongStringString(String prefix, long value, String mid, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(mid).append(suffix);
    }

    public static char charAtScanner(int base, int offset, int delta, JSONScanner scanner) {
        return scanner.charAt(base + offset + delta);
    }

    public static StringBuilder buildStringPair(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Adds offset to the d() value of range and passes the result, together with other, to j().
     */
    public static int computeIndexOffset(i.s2.k_2 range, int offset, i.s2.k_2 other) {
        return i.s2.k_2.j(other, i.s2.k_2.d(range) + offset);
    }

    public static StringBuilder buildConcatPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Computes a * value + b + c. For example, value 4, a 3, b 2, c 1 gives 15. The long
     * multiplication wraps on overflow.
     */
    public static long linearLong(long value, long a, long b, long c) {
        return a * value + b + c;
    }

    public static StringBuilder buildThreeStrings(String arg0, String arg1, String arg2) {
        return new StringBuilder().append(arg0).append(arg1).append(arg2);
    }

    public static Object invokeOnChar(CharSequence value, int index, l_2 fn) {
        return fn.invoke(value.charAt(index));
    }

    /**
     * The offset is added before multiplying, so (h + offset) * multiplier differs from h *
     * multiplier + offset. The int result may overflow and wrap.
     */
    public static int hashMix(String value, int offset, int multiplier) {
        return (value.hashCode() + offset) * multiplier;
    }

    /**
     * Reads the element at position key and converts it with the r1 and s1 helpers before passing
     * it to fn. key is an index despite the parameter names.
     */
    public static Object invokeOnByte(byte[] index, int key, l_2 fn) {
        return fn.invoke(r1.b(s1.o(index, key)));
    }

    public static StringBuilder buildFiveStrings(String arg0, String arg1, String arg2, String arg3, String arg4) {
        return new StringBuilder().append(arg0).append(arg1).append(arg2).append(arg3).append(arg4);
    }

    public static Object invokeOnUInt(int[] index, int key, l_2 fn) {
        return fn.invoke(v1.b(w1.o(index, key)));
    }

    /**
     * The format call's result is discarded. The returned builder holds only suffix.
     */
    public static StringBuilder buildWithFormat(String format, Object[] args, String suffix) {
        b.e(format, args);
        return new StringBuilder().append(suffix);
    }

    public static Object invokeOnULong(long[] index, int key, l_2 fn) {
        return fn.invoke(z1.b(a2.o(index, key)));
    }

    /**
     * Always replaces any list already stored under key. Callers that need to keep existing
     * entries must check the map first.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList<Object> list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    public static Object invokeOnUShort(short[] index, int key, l_2 fn) {
        return fn.invoke(f2.b(g2.o(index, key)));
    }

    public static ArrayList putNewListMap(Map map, Object key) {
        ArrayList<Object> list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    /**
     * Integer.toHexString treats the int as unsigned, so -1 becomes "ffffffff", not "-1".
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

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    public static HashMap newMapTwoPairs(String key1, String value1, String key2, String value2) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static String appendClassName(Class<?> clazz, StringBuilder builder) {
        builder.append(clazz.getName());
        return builder.toString();
    }

    /**
     * Checks value and fn for null in that order, using label and arg2 as the parameter names.
     * Only the iterator of value is returned; fn is not applied.
     */
    public static Iterator iteratorOfIterable(Iterable<?> value, String label, l_2 fn, String arg2) {
        k0.p(value, label);
        k0.p(fn, arg2);
        return value.iterator();
    }

    public static double sinScale(double angle, double scale, double radius) {
        return (Math.sin(angle) * scale) + radius;
    }

    public static Iterator iteratorOfRange(m_2 value, String label, l_2 fn, String arg2) {
        k0.p(value, label);
        k0.p(fn, arg2);
        return value.iterator();
    }

    public static String appendSimpleClassName(Class<?> clazz, StringBuilder builder, String suffix) {
        builder.append(clazz.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The b1() call runs before the instance is created, so any side effect it has happens first.
     */
    public static x createXInstance() {
        j.b.i4.k_2.b1();
        return new x();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder builder) {
        // getMessage() may be null, and StringBuilder.append then adds the text "null".
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static void putSize(int value, int index, HashMap map, String key) {
        map.put(key, new Size(value, index));
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The lookup key is the builder's whole content after both appends, so any text already in
     * builder becomes part of the key.
     */
    public static int contextVar(StringBuilder builder, String arg0, String arg1, ASMDeserializerFactory.Context context) {
        builder.append(arg0);
        builder.append(arg1);
        return context.var(builder.toString());
    }

    /**
     * Takes the substring from index up to the length plus offset, so offset is expected to be
     * zero or negative. For example, "abcdef" with index 1 and offset -2 gives "bcd". It throws
     * StringIndexOutOfBoundsException if the range falls outside the string or index is greater
     * than the end.
     */
    public static String substringFrom(String value, int offset, int index) {
        return value.substring(index, offset + value.length());
    }

    /**
     * The order is fixed: h0.d runs first, then the canvas is restored to the save count index,
     * then h0.c runs.
     */
    public static void restoreCanvas(int arg0, Canvas canvas, int index, int arg2) {
        h0.d(arg0);
        canvas.restoreToCount(index);
        h0.c(arg2);
    }

    public static String concatStringIntTo(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static void logRoomKit(int value, String tag, RoomLog.Companion companion, String arg2) {
        companion.i(arg2, k0.C(tag, value));
    }

    public static String concatStringIntStringInt(String arg0, int value, String arg2, int extra) {
        return arg0 + value + arg2 + extra;
    }

    public static void notifyUiError(int value, String text, String detail, IUiListener listener) {
        listener.onError(new UiError(value, text, detail));
    }

    public static String concatFiveMixed(String arg0, int value, String arg2, int num, String arg3) {
        return arg0 + value + arg2 + num + arg3;
    }

    /**
     * Releases the read lock obtained through NABaseMap.a. The calling thread must already hold
     * that read lock, or unlock() throws.
     */
    public static void unlockMap(NABaseMap map) {
        NABaseMap.a(map).readLock().unlock();
    }

    public static String concatStringLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * The packet is logged first with b_2.a, and the text in arg3 is logged after it.
     */
    public static void logNimPacket(a_2 packet, int value, String arg1, com.netease.nimlib.push.packet.b.c_2 arg2, String arg3) {
        b_2.a(value, packet.j(), arg1, arg2);
        b_2.H(arg3);
    }

    public static String concatLongStringInt(String arg0, long value, String arg2, int num) {
        return arg0 + value + arg2 + num;
    }

    public static void logNimPacketList(a_2 packet, int value, String arg1, ArrayList arg2, String arg3) {
        b_2.a(value, packet.j(), arg1, arg2);
        b_2.H(arg3);
    }

    public static String concatFragment(String arg0, Fragment arg1, String arg2) {
        return arg0 + arg1 + arg2;
    }

    /**
     * The stack trace is printed before the message is logged. The message joins arg0 with the
     * string form of arg1, not e.
     */
    public static void logStackNim(Exception e, String arg0, Exception arg1) {
        e.printStackTrace();
        b_2.E(arg0 + arg1);
    }

    /**
     * Shifts arg0 by delta, scales the result by factor and adds dest. For example, 5 with delta
     * 1, factor 2 and dest 3 gives 11.
     */
    public static float lerpFloat(float arg0, float delta, float factor, float dest) {
        return ((arg0 - delta) * factor) + dest;
    }

    /**
     * As with appendExceptionMessage, a null message is logged as the text "null" after whatever
     * builder already held.
     */
    public static void logCommonException(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        g_2.d(tag, builder.toString());
    }

    public static String concatClass(String prefix, Class<?> clazz) {
        return prefix + clazz;
    }

    public static void logVivoException(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        p_2.a(tag, builder.toString());
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    public static void logHmsInt(String tag, int value, String text) {
        HMSLog.i(text, tag + value);
    }
}
