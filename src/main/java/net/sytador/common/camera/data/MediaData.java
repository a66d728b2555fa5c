package net.sytador.common.camera.data;

import android.text.TextUtils;

/**
 * One photo or video of the device's media store: its id, file path, thumbnail path, the photo's
 * rotation (degrees) and the video's length (ms). The store gives the numbers as text.
 */
public class MediaData {
    private String id;
    private String uri;
    private String thumbnailUri;
    private int degree;
    private long duration;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The file path of the photo or video. */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** The thumbnail's file path, or null when none is known yet. */
    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /** The photo's rotation in degrees (0, 90, 180 or 270). */
    public int getDegree() {
        return degree;
    }

    /** Empty or non-numeric text counts as 0. */
    public void setDegree(String degree) {
        // The cast keeps only the low 32 bits of the number, so text beyond the int range does not
        // come out as the same rotation.
        this.degree = (int) parseLong(degree);
    }

    /** The video's length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    /** Empty or non-numeric text counts as 0. */
    public void setDuration(String duration) {
        this.duration = parseLong(duration);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Spaces around the digits are trimmed, so " 90 " gives 90. Null, empty or non-numeric text,
     * or a number beyond the long range, gives 0.
     */
    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
