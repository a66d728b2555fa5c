/*
 * Stand-in for android-transcoder's exception (net.ypresto.androidtranscoder.format), which no
 * registry serves: thrown by a format strategy when the input can't be transcoded.
 */
package net.ypresto.androidtranscoder.format;

public class OutputFormatUnavailableException extends RuntimeException {

    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
