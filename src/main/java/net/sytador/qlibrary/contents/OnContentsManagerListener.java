package net.sytador.qlibrary.contents;

/**
 * Receives the contents asked from {@link ContentsManager}, on the main thread. It can be called
 * more than once for one request: first with the pack already stored on the device, then again
 * once the server's version of the pack is known (updated or not).
 */
public interface OnContentsManagerListener {

    /**
     * @param isLastVersionContents true on the last call of a request, when no newer pack will
     *                              follow; false when the stored pack is handed over before the
     *                              server's version is known
     * @param listenerCallCount     1 for the first call of the request, 2 for the second
     * @param loadedData            where the pack and the file are, and the pack's version
     * @param parsingObject         the file deserialized into the asked class; null when the file
     *                              is missing, cannot be parsed, or no class was asked
     */
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
