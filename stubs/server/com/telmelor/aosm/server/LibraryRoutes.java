package com.telmelor.aosm.server;

/** The server stand-in's paths for the library area. */
final class LibraryRoutes {
    private LibraryRoutes() {
    }

    static void register(StubServer s) {
    }
}
