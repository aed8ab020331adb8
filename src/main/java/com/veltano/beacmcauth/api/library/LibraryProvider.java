/*
 * Gives a class loader that can load classes from the named jar.
 */
package com.veltano.beacmcauth.api.library;

public interface LibraryProvider {

    ClassLoader loadLibrary(String jar);
}
