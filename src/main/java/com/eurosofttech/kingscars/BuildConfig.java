package com.eurosofttech.kingscars;

public final class BuildConfig {
    /**
     * The dispatch's id for this client; the dispatch stand-in's data file names the same id.
     */
    public static final long clientid = 1001L;
}
