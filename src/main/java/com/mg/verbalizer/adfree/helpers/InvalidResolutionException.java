/*
 * Only its type sets it apart from InvalidResolution2Exception; being checked, every method that
 * throws it must declare it.
 */
package com.mg.verbalizer.adfree.helpers;

/**
 * Checked exception for a camera size that can't be used; every constructor just passes its
 * arguments to Exception.
 */
public class InvalidResolutionException extends Exception {
    public InvalidResolutionException () {
    }

    public InvalidResolutionException (String detailMessage) {
        super (detailMessage);
    }

    public InvalidResolutionException (String detailMessage, Throwable throwable) {
        super (detailMessage, throwable);
    }

    public InvalidResolutionException (Throwable throwable) {
        super (throwable);
    }

}
