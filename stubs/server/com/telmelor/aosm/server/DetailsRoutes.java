package com.telmelor.aosm.server;

/** The server stand-in's paths for the details area. */
final class DetailsRoutes {
    private DetailsRoutes() {
    }

    static void register(StubServer s) {
    }
}
