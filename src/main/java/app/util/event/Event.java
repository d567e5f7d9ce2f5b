/*
 * Serializable event message that pairs an EventTag category with an optional payload of type T;
 * the one-argument constructor leaves data null, and serializing an Event also needs its payload
 * to be serializable.
 */
package app.util.event;

import java.io.Serializable;

/**
 * 事件消息
 */

public class Event<T> implements Serializable {

    private static final long serialVersionUID = 4578535209437934942L;

    private T data;

    private EventTag tag;

    public Event(EventTag tag, T data) {
        this.tag = tag;
        this.data = data;
    }

    public Event(EventTag tag) {
        this.tag = tag;
    }

    public T getData() {
        return data;
    }

    public EventTag getTag() {
        return tag;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTag(EventTag tag) {
        this.tag = tag;
    }

}
