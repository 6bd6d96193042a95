/*
 * A checked exception for codec failures. Its constructors pass an optional message and cause to
 * Exception, letting callers catch this case separately.
 */
package com.mg.verbalizer.adfree.helpers;

public class VideoProcessCodecException extends Exception {
    public VideoProcessCodecException () {
    }

    public VideoProcessCodecException (String detailMessage) {
        super (detailMessage);
    }

    public VideoProcessCodecException (String detailMessage, Throwable throwable) {
        super (detailMessage, throwable);
    }

    public VideoProcessCodecException (Throwable throwable) {
        super (throwable);
    }

}
