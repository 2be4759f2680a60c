package com.telmelor.aosm.server;

/** The server stand-in's paths for the qa area. */
final class QaRoutes {
    private QaRoutes() {
    }

    static void register(StubServer s) {
    }
}
