package com.alneto.app.aop;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Around advice of {@link Log} methods: logs the call with its arguments, runs it, and logs the
 * result and the time it took under the annotation's tag.
 */
public class LogAspect {

    /**
     * One stateless instance serves every advised call.
     */
    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) {
        String name = joinPoint.getSignature().getDeclaringType().getSimpleName() + "." + joinPoint.getSignature().getName();
        // Arguments are printed through Arrays.toString, so a null argument shows as "null".
        Timber.tag(log.value()).d("⇢ %s%s", name, Arrays.toString(joinPoint.getArgs()));
        // elapsedRealtime does not move with wall-clock changes, so the time taken is not skewed.
        long start = SystemClock.elapsedRealtime();
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable e) {
            // Rethrown as is, checked or not. The end line is logged only when the method returns
            // normally.
            throw LogAspect.<RuntimeException>unchecked(e);
        }
        Timber.tag(log.value()).d("⇠ %s [%dms] = %s", name, SystemClock.elapsedRealtime() - start, result);
        return result;
    }

    /** Rethrows what the method threw without declaring it, as woven call sites do. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T unchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
