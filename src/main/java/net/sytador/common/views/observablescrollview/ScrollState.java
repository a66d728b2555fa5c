package net.sytador.common.views.observablescrollview;

/**
 * Direction of the last scroll of an observable scroll view. UP means the content moved up (the
 * user went further down the list), DOWN the other way, STOP no scroll at all.
 */
public enum ScrollState {
    /**
     * ObservableListView never passes STOP to onChangedScrollState.
     */
    STOP, UP, DOWN
}
