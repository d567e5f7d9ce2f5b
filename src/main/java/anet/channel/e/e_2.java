/*
 * Opens a probe session to the https host given by a.c(), using the first connection strategy in
 * the list and a label made of "Http3Detect" plus a counter from a.e() that grows with each probe.
 * An f_2 callback is registered for the session's events before the connection starts.
 */
package anet.channel.e;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.session.TnetSpdySession;
import anet.channel.status.NetworkStatusHelper;
import anet.channel.strategy.IConnStrategy;

import java.util.List;

/**
 * Http/3检测。
 * 使用首个策略建立连接，并注册事件回调。
 */
public final class e_2 implements Runnable {
    public final List a_4;
    public final NetworkStatusHelper.NetworkStatus b;

    public e_2(List strategies, NetworkStatusHelper.NetworkStatus networkStatus) {
        this.a_4 = strategies;
        this.b = networkStatus;
    }

    @Override
    public void run() {
        // The list must hold at least one strategy, because get(0) on an empty list throws; any
        // later entries are ignored.
        IConnStrategy connStrategy = (IConnStrategy) a_4.get(0);
        final String host = new StringBuilder("https://").append(a.c()).toString();
        final TnetSpdySession session = new TnetSpdySession(GlobalAppRuntimeInfo.getContext(), new anet.channel.entity.a(host,
                new StringBuilder("Http3Detect").append(a.e().getAndIncrement()).toString(), a.a(connStrategy)));
        // Registering before connect() means events raised by the connection attempt already reach
        // the f_2 callback.
        session.registerEventcb(257, new f_2(this, connStrategy));
        session.q.isCommitted = true;
        session.connect();
    }
}
