/*
 * A checked exception for general processing failures, kept as its own type. Its constructors hand
 * an optional message and cause to Exception.
 */
package com.mg.verbalizer.adfree.helpers;

public class VideoProcessGenericException extends Exception {
    public VideoProcessGenericException () {
    }
    
    public VideoProcessGenericException (String detailMessage) {
        super (detailMessage);
    }
    
    public VideoProcessGenericException (String detailMessage, Throwable throwable) {
        super (detailMessage, throwable);
    }
    
    public VideoProcessGenericException (Throwable throwable) {
        super (throwable);
    }
    
}
