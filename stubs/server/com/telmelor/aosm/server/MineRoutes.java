package com.telmelor.aosm.server;

/** The server stand-in's paths for the mine area. */
final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
    }
}
