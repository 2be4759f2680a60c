package com.telmelor.aosm.server;

/** The server stand-in's paths for the news area. */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(StubServer s) {
    }
}
