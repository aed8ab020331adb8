/*
 * Opaque platform message; each platform casts it back to its own type.
 */
package com.veltano.beacmcauth.api.message;

public interface Message {
}
