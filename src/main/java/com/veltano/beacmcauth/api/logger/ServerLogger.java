package com.veltano.beacmcauth.api.logger;

public interface ServerLogger {

    /** Logged only with debug: true in the config. */
    void debug(String message);

    void error(String message, Throwable throwable);
}
