package com.telmelor.aosm.server;

/** The server stand-in's paths for the search area. */
final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(StubServer s) {
    }
}
