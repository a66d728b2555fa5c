/*
 * Tells the transcoder library which output formats to use when it re-encodes a video.
 * getVideoFormatStrategy maps a size name such as "720p" to a target frame size and bitrate. The
 * transcoder then calls createVideoOutputFormat and createAudioOutputFormat with the source track
 * formats. Video becomes H.264 at the target size in the source's orientation, or null for
 * pass-through when the source is not larger. Audio is always re-encoded to mono AAC-LC at 128000
 * bit/s, keeping the source sample rate.
 */
package net.sytador.common.camera.data;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;
import net.ypresto.androidtranscoder.format.OutputFormatUnavailableException;

public class VideoFormatStrategy implements MediaFormatStrategy
{


    /**
     * Video bitrates in bits per second; for example V480_BITRATE is 1,300,000.
     */
    public static final int V240_BITRATE = 600 * 1000;
    public static final int V360_BITRATE = 1000 * 1000;
    public static final int V480_BITRATE = 1300 * 1000;
    public static final int V720_BITRATE = 2600 * 1000;
    public static final int V1080_BITRATE = 5000 * 1000;

    public static final int AUDIO_CHANNELS_AS_IS = -1;
    public static final int AUDIO_BITRATE_AS_IS = -1;

    private static final String TAG = "240pFormatStrategy";

    private final int mLongerLength;
    private final int mShorterLength;
    private final int mVideoBitrate;
    /**
     * Audio settings are the same for every size: 128000 bit/s and one channel.
     */
    private final int mAudioBitrate = 128000;
    private final int mAudioChannels = 1;


    private VideoFormatStrategy(int longerLength, int shorterLength, int videoBitrate)
    {
        mLongerLength = longerLength;
        mShorterLength = shorterLength;
        mVideoBitrate = videoBitrate;
    }



    public static VideoFormatStrategy getVideoFormatStrategy(String videoSize)
    {
        // Used when the name is null, empty or unknown: 854x480 at V480_BITRATE.
        VideoFormatStrategy videoFormatStrategy = new VideoFormatStrategy(854, 480, V480_BITRATE); // default value

        if (!TextUtils.isEmpty(videoSize))
        {
            // toLowerCase makes the match ignore case, so "720P" also selects the 720p settings.
            if ("240p".equals(videoSize.toLowerCase()))
            {
                videoFormatStrategy = new VideoFormatStrategy(424, 240, V240_BITRATE);
            }
            else if ("360p".equals(videoSize.toLowerCase()))
            {
                videoFormatStrategy = new VideoFormatStrategy(640, 360, V360_BITRATE);
            }
            else if ("432p".equals(videoSize.toLowerCase()))
            {
                // 432p uses a literal bitrate of 1205862 bit/s rather than a named constant.
                videoFormatStrategy = new VideoFormatStrategy(768, 432, 1205862);
            }
            else if ("720p".equals(videoSize.toLowerCase()))
            {
                videoFormatStrategy = new VideoFormatStrategy(1280, 720, V720_BITRATE);
            }
            else if ("1080p".equals(videoSize.toLowerCase()))
            {
                videoFormatStrategy = new VideoFormatStrategy(1920, 1080, V1080_BITRATE);
            }
        }

        return videoFormatStrategy;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat)
    {
        int longer, shorter, outWidth, outHeight;
        int originalWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int originalHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Orientation is kept: a landscape or square source gets the longer target side as width,
        // and a portrait source gets them swapped. For example, a 1080x1920 source with the 720p
        // strategy gives 720x1280.
        if (originalWidth >= originalHeight)
        {
            longer = originalWidth;
            shorter = originalHeight;
            outWidth = mLongerLength;
            outHeight = mShorterLength;
        }
        else
        {
            shorter = originalWidth;
            longer = originalHeight;
            outWidth = mShorterLength;
            outHeight = mLongerLength;
        }
        // Only exact 16:9 sources pass. For 1920x1080, 1920*9 = 17280 = 1080*16; for 1280x800,
        // 11520 differs from 12800, so the exception is thrown.
        if (longer * 9 != shorter * 16)
        {
            throw new OutputFormatUnavailableException("This video is not 16:9, and is not able to transcode. (" + originalWidth + "x" + originalHeight + ")");
        }
        // Sources whose shorter side is at or below the target's are never scaled up; null tells
        // the transcoder to pass the track through. For example, a 640x360 source with the default
        // strategy returns null.
        if (shorter <= mShorterLength)
        {
            Log.d(TAG, "This video is less or equal to 720p, pass-through. (" + originalWidth + "x" + originalHeight + ")");
            return null;
        }

        // AVC output at 30 fps with a key frame every 3 seconds, taking its input frames from a
        // Surface.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat)
    {

        // The sample rate is copied from the input, while the channel count is forced to mono
        // whatever the source has.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), mAudioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);


        return format;
    }
}
