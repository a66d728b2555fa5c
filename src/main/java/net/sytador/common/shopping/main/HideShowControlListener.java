/*
 * Receives header and bottom offsets from HideShowScrollController, either animated or set
 * directly, plus an end-of-scroll notice.
 */
package net.sytador.common.shopping.main;

public interface HideShowControlListener {
    void onAnimHeader(float value, boolean isAlone);
    void onAnimBottom(float value, boolean isAlone);

    void onTranslateHeader(float value);
    void onTranslateBottom(float value);

    void onScrollEnded();
}
