/*
 * Has nothing beyond its constructors, so it differs from InvalidResolutionException only by type,
 * which lets a catch clause tell the two cases apart.
 */
package com.mg.verbalizer.adfree.helpers;

/**
 * Checked exception for a camera size that can't be used; every constructor just passes its
 * arguments to Exception.
 */
public class InvalidResolution2Exception extends Exception {
    public InvalidResolution2Exception () {
    }

    public InvalidResolution2Exception (String detailMessage) {
        super (detailMessage);
    }

    public InvalidResolution2Exception (String detailMessage, Throwable throwable) {
        super (detailMessage, throwable);
    }

    public InvalidResolution2Exception (Throwable throwable) {
        super (throwable);
    }

}
