/*
 * Stand-in for the LDNetDiagnoService network diagnosis library's listener
 * (net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoListener: an outside open-source
 * library that the first commit names in the app's package but does not hold); written from its
 * implementation (utils/tracepath/TracePath).
 */
package net.sytador.common.utils.tracepath.LDNetDiagnoService;

/**
 * Progress and result of a network diagnosis, both called on the main thread.
 */
public interface LDNetDiagnoListener {
    /**
     * Called once at the end with the whole diagnosis log.
     */
    void OnNetDiagnoFinished(String log);

    /**
     * Called for each new line of the log while the diagnosis runs.
     */
    void OnNetDiagnoUpdated(String log);
}
