/*
 * Lists the phases and outcomes of an e-book download, from pending to completed, error or
 * needs-update.
 */
package telsavio.apps.eschoolshelves.EnumsPackage;

public enum DownloadStates {
    succeed,
    failed,
    bookDownloadPending,
    bookDownloadInProgress,
    bookDownloadPaused,
    bookDownloadCompleted,
    bookDownloadError,
    bookNeedsUpdate,
}
