package net.sytador.qlibrary.contents;

/**
 * Where a loaded contents file is, as handed to {@link OnContentsManagerListener}.
 */
public class ContentsLoadData {

    private final String contentsVersion;
    private final String contentsDir;
    private final String contentsPath;
    private final String rawString;

    /**
     * Package-private, so only the contents package builds it. The version is read under the same
     * lock as the file.
     */
    ContentsLoadData(String contentsVersion, String contentsDir, String contentsPath, String rawString) {
        this.contentsVersion = contentsVersion;
        this.contentsDir = contentsDir;
        this.contentsPath = contentsPath;
        this.rawString = rawString;
    }

    /**
     * Version of the stored pack; "0" when its version is unknown or was reset.
     */
    public String getContentsVersion() {
        return contentsVersion;
    }

    /**
     * Absolute path of the pack's folder, ending with "/". Image files of a pack are stored
     * there under their name plus ".dat".
     */
    public String getContentsDir() {
        return contentsDir;
    }

    /**
     * Absolute path of the asked file inside the pack's folder.
     */
    public String getContentsPath() {
        return contentsPath;
    }

    /**
     * Text of the asked file; null when it was not read or is missing.
     */
    public String getRawString() {
        return rawString;
    }
}
