/*
 * Stand-in for android-transcoder's output format strategy (net.ypresto.androidtranscoder.format),
 * which no registry serves; the type that camera.data.VideoFormatStrategy implements: it picks the
 * output formats of a transcode from the input's.
 */
package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {

    /**
     * @return the video format to encode to, or null to pass the video through as it is
     */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /**
     * @return the audio format to encode to, or null to pass the audio through as it is
     */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
