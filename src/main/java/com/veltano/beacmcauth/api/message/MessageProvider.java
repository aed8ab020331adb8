/*
 * Turns plain text into the platform's Message type for sending.
 */
package com.veltano.beacmcauth.api.message;

public interface MessageProvider {

    Message createMessage(String content);
}
