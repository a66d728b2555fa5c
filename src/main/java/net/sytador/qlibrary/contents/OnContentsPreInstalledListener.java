package net.sytador.qlibrary.contents;

/**
 * Called on the main thread once the packs shipped in the app's assets are installed.
 */
public interface OnContentsPreInstalledListener {

    /**
     * @param isAsset true on the first installation and whenever a pack was copied from the
     *                assets by this call; false when every pack was installed already
     */
    void onPreInstalled(boolean isAsset);
}
