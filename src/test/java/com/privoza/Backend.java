package com.privoza;

import com.privoza.stubserver.StubServer;

/**
 * The stand-in server the app's BuildConfig points at under the stubs profile (127.0.0.1:18080),
 * started once for the whole test run and shared by every test class.
 */
public final class Backend {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer().start(18080);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }
}
