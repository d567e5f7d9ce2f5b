package com.alneto.app.aop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * What ajc's woven code builds before it calls an aspect: the execution join point of the advised
 * method (its signature read from the method itself) and the method's annotation for the advice.
 */
public final class JoinPoints {

    private JoinPoints() {}

    /** The method named {@code name} that carries {@code annotation}, in {@code type} or a superclass. */
    private static Method advised(Class<?> type, String name, Class<? extends Annotation> annotation) {
        // Walks up from type, so a method on a superclass is found. The first name match wins, so
        // overloads carrying the same annotation are not told apart.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(annotation)) {
                    return method;
                }
            }
        }
        // Fails at once rather than building a join point with no method.
        throw new IllegalArgumentException(type.getName() + "." + name + " has no @" + annotation.getSimpleName());
    }

    public static <A extends Annotation> A annotation(Class<?> type, String name, Class<A> annotation) {
        return advised(type, name, annotation).getAnnotation(annotation);
    }

    /** The join point of a call of that method on {@code target} (null for a static one) with {@code args}. */
    public static JoinPoint make(Class<?> type, String name, Class<? extends Annotation> annotation, Object target, Object... args) {
        Method method = advised(type, name, annotation);
        Class<?>[] types = method.getParameterTypes();
        // Real parameter names are not read; the signature uses arg0, arg1, and so on.
        String[] names = new String[types.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = "arg" + i;
        }
        Class<?> owner = method.getDeclaringClass();
        // The file name is the simple class name plus ".java".
        Factory factory = new Factory(owner.getSimpleName() + ".java", owner);
        // No source position is known, so 0 is passed.
        JoinPoint.StaticPart part = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig(method.getModifiers(),
                name, owner, types, names, method.getExceptionTypes(), method.getReturnType()), 0);
        // The same object is passed as both this and target, as for an execution join point.
        return Factory.makeJP(part, target, target, args);
    }
}
