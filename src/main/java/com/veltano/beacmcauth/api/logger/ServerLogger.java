/*
 * Logging sink: debug lines may be suppressed, and errors carry a throwable.
 */
package com.veltano.beacmcauth.api.logger;

public interface ServerLogger {

    void debug(String message);

    void error(String message, Throwable throwable);
}
