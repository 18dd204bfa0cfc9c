/*
 * Tests the offline download of the readable book as it is driven through the viewer's download
 * dialog. Each check reads the download state and page lists stored for the book, the page and
 * thumbnail files on disk, and the dialog's texts and views. press opens the dialog and clicks one
 * of its buttons. The work runs asynchronously, so every step idles until the expected state
 * appears before asserting. shownState reads the row held by the open viewer, while row reads the
 * database afresh, and the tests rely on the two agreeing.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import bookhost.BookHostServer;
import telsavio.apps.eschoolshelves.AppTestCase;
import telsavio.apps.eschoolshelves.AppUtils.FileUtils;
import telsavio.apps.eschoolshelves.CustomViews.CustomOfflineEBookDialog;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.R;

public class OfflineDownloadTest extends AppTestCase {
    /**
     * Stamp passed to every page and thumbnail file lookup, together with the book code and page
     * number.
     */
    private static final long LAST_UPDATE = 1700000000L;
    /**
     * States are stored and compared as enum ordinals, so reordering DownloadStates changes all
     * six values and the int casts below.
     */
    private static final int PENDING = DownloadStates.bookDownloadPending.ordinal();
    private static final int IN_PROGRESS = DownloadStates.bookDownloadInProgress.ordinal();
    private static final int PAUSED = DownloadStates.bookDownloadPaused.ordinal();
    private static final int COMPLETED = DownloadStates.bookDownloadCompleted.ordinal();
    private static final int ERROR = DownloadStates.bookDownloadError.ordinal();
    private static final int NEEDS_UPDATE = DownloadStates.bookNeedsUpdate.ordinal();

    @Test
    public void downloadsTheWholeBookShowsItsFilesAndAMissingOneTurnsItToError() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        press(viewer, R.id.ebook_state_action_button);
        // Waits for the completed state and for all three thumbnail indexes together, so the
        // checks below run only once both are recorded.
        idleUntil(() -> shownState() == COMPLETED && row().realmGet$downloadedThumbsIndexes().size() == 3);
        // Page indexes are kept as strings in page order; the book here has three pages.
        assertEquals(List.of("1", "2", "3"), row().realmGet$downloadedPagesIndexes());
        for (int page = 1; page <= 3; page++) {
            assertNotNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, page, LAST_UPDATE));
            assertNotNull(FileUtils.getThumbFileUriIfExists(main, READABLE_BOOK, page, LAST_UPDATE));
        }
        CustomOfflineEBookDialog dialog = viewer.getCustomOfflineEBookDialog();
        // The progress text reads "downloaded / total", here 3 of 3.
        assertEquals("3 / 3", text(dialog, R.id.ebook_download_progress_text_view));
        assertEquals("Book downloaded", text(dialog, R.id.ebook_state_title_text_view));
        assertEquals(View.GONE, dialog.findViewById(R.id.ebook_download_progress_bar).getVisibility());

        Uri pageFile = FileUtils.getFileUriIfExists(main, READABLE_BOOK, 1, LAST_UPDATE);
        // A new viewer on the same intent takes page 1 from the local file, and the stored state
        // stays completed.
        assertTrue(showsFirstPage(reopen(viewer), pageFile));
        assertEquals(COMPLETED, (int) row().realmGet$downloadStatus());

        // The page's file goes: the next viewer shows the page from its URL and the download turns to error.
        assertTrue(new File(pageFile.getPath()).delete());
        // The next viewer finds page 1's file missing: the state turns to error and "1" is
        // dropped, leaving "2" and "3".
        viewer = reopen(viewer);
        idleUntil(() -> shownState() == ERROR);
        assertEquals(List.of("2", "3"), row().realmGet$downloadedPagesIndexes());
        OfflineEBookObjectDB offlineRow = row();
        // mapBookConfigDto fills pagesUrls from the row, so the first entry is the remote URL the
        // viewer falls back to.
        offlineRow.mapBookConfigDto();
        assertTrue(showsFirstPage(viewer, Uri.parse(offlineRow.pagesUrls.get(0))));

        // Delete: the files and both lists go.
        press(viewer, R.id.ebook_state_passive_button);
        // In the error state the passive button is "Delete", which returns the book to pending.
        idleUntil(() -> shownState() == PENDING);
        for (int page = 1; page <= 3; page++) {
            assertNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, page, LAST_UPDATE));
            assertNull(FileUtils.getThumbFileUriIfExists(main, READABLE_BOOK, page, LAST_UPDATE));
        }
        assertTrue(row().realmGet$downloadedPagesIndexes().isEmpty());
        assertTrue(row().realmGet$downloadedThumbsIndexes().isEmpty());
    }

    @Test
    public void stopAFailingPagePauseAndResumeInterruptTheDownload() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        // Stopped and deleted while the first page and thumbnail are on their way: neither is kept.
        press(viewer, R.id.ebook_state_action_button);
        // Stops while the first page and thumbnail requests are still in flight.
        viewer.stopAndDeleteDownloadingBook();
        // The short sleep gives the stopped requests time to return, and the wait then holds until
        // no ajax callback is active, so none writes a file after the checks below.
        Thread.sleep(100);
        idleUntil(() -> AjaxCallback.getActiveCount() == 0);

        // With the host gone the page fails and the download turns to error.
        bookHost.stop();
        press(viewer, R.id.ebook_state_action_button);
        idleUntil(() -> shownState() == ERROR);
        assertTrue(row().realmGet$downloadedPagesIndexes().isEmpty());
        assertTrue(row().realmGet$downloadedThumbsIndexes().isEmpty());
        assertNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, 1, LAST_UPDATE));
        assertNull(FileUtils.getThumbFileUriIfExists(main, READABLE_BOOK, 1, LAST_UPDATE));

        // Resume, paused before the first page is in: that page ends and no other starts.
        bookHost = BookHostServer.start("domain.json");
        press(viewer, R.id.ebook_state_action_button);
        // Paused right after resuming, before page 1 arrives: page 1 still finishes, and all three
        // thumbnails are recorded.
        viewer.pauseDownloadingBook();
        idleUntil(() -> shownState() == PAUSED && viewer.getOfflineEBookObjectDB().realmGet$downloadedPagesIndexes().size() == 1
                && row().realmGet$downloadedThumbsIndexes().size() == 3);
        // The sleep and extra idle give any page request started after the pause time to show up,
        // so the next asserts prove that none did.
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(List.of("1"), row().realmGet$downloadedPagesIndexes());
        assertNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, 2, LAST_UPDATE));
        File firstPage = new File(FileUtils.getFileUriIfExists(main, READABLE_BOOK, 1, LAST_UPDATE).getPath());
        // Backdates page 1 so the later check can tell whether resuming rewrote it.
        assertTrue(firstPage.setLastModified(1000L));

        // Resume goes on from page 2 and leaves page 1 alone.
        press(viewer, R.id.ebook_state_action_button);
        idleUntil(() -> shownState() == COMPLETED);
        assertEquals(List.of("1", "2", "3"), row().realmGet$downloadedPagesIndexes());
        assertEquals(1000L, firstPage.lastModified());
        assertNotNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, 3, LAST_UPDATE));
    }

    @Test
    public void aOnePageBookCompletesItsDownload() throws Exception {
        // Replaces the host with one whose readable book reports a single page.
        bookHost.stop();
        startHostWithBooks(books -> ((ObjectNode) books.get(READABLE_BOOK).get("bookConfig")).put("totalPageCount", 1));
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        press(viewer, R.id.ebook_state_action_button);
        // A one-page book records exactly one thumbnail.
        idleUntil(() -> shownState() == COMPLETED && row().realmGet$downloadedThumbsIndexes().size() == 1);
        assertEquals(List.of("1"), row().realmGet$downloadedPagesIndexes());
        assertEquals("Book downloaded", text(viewer.getCustomOfflineEBookDialog(), R.id.ebook_state_title_text_view));
    }

    @Test
    public void theDialogShowsEachStateAndItsButtonsAct() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        CustomOfflineEBookDialog dialog = viewer.getCustomOfflineEBookDialog();
        // state, icon, title, body, passive button, action button, state after each button
        Object[][] states = {
                {PENDING, R.drawable.ebook_download_pending_download_state_button_icon, "Download this book",
                        "Download the book to read it without an internet connection.", "Close", "Download", PENDING, COMPLETED},
                {IN_PROGRESS, R.drawable.ebook_download_inprogress_state_button_icon, "Downloading book",
                        "The book is being downloaded.", "Stop and delete", "Pause", PENDING, PAUSED},
                {PAUSED, R.drawable.ebook_download_paused_state_button_icon, "Download paused",
                        "The download is paused. Resume it to finish.", "Stop and delete", "Resume", PENDING, COMPLETED},
                {ERROR, R.drawable.ebook_download_error_state_button_icon, "Download error",
                        "Some pages could not be downloaded. Resume to try again.", "Delete", "Resume", PENDING, COMPLETED},
                {COMPLETED, R.drawable.ebook_download_completed_state_button_icon, "Book downloaded",
                        "The book can be read without an internet connection.", "Close", "Delete", COMPLETED, PENDING},
                {NEEDS_UPDATE, R.drawable.ebook_download_needs_update_state_button_icon, "Book needs update",
                        "A newer version of this book is available. Download it again.", "Close", "Download", NEEDS_UPDATE, COMPLETED},
        };
        // Each row is first checked on the viewer's action item, then in the dialog, and then
        // through both of its buttons, resetting the state before each button.
        for (Object[] state : states) {
            int downloadState = (int) state[0];
            setState(downloadState);
            View downloadItem = viewer.findViewById(R.id.download_action_item);
            assertEquals(state[1], iconOf(downloadItem.findViewById(R.id.vertical_bottom_sheet_item_image_view)));
            // The action item's indicator is hidden only while the download is pending.
            assertEquals(downloadState == PENDING ? View.INVISIBLE : View.VISIBLE, downloadItem.findViewById(R.id.indicator_view).getVisibility());
            downloadItem.performClick();
            assertTrue(dialog.isShowing());
            assertEquals(state[1], iconOf(dialog.findViewById(R.id.ebook_state_image_view)));
            assertEquals(state[2], text(dialog, R.id.ebook_state_title_text_view));
            assertEquals(state[3], text(dialog, R.id.ebook_state_body_text_view));
            // Only the in-progress state swaps the body text for the progress bar.
            assertEquals(downloadState == IN_PROGRESS ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.ebook_state_body_text_view).getVisibility());
            assertEquals(downloadState == IN_PROGRESS ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.ebook_download_progress_bar).getVisibility());
            assertEquals(state[4], text(dialog, R.id.ebook_state_passive_button));
            assertEquals(state[5], text(dialog, R.id.ebook_state_action_button));

            // The passive button closes the dialog and leads to column 6, for example in progress
            // "Stop and delete" gives pending and completed "Close" keeps completed.
            dialog.findViewById(R.id.ebook_state_passive_button).performClick();
            assertFalse(dialog.isShowing());
            idleUntil(() -> shownState() == (int) state[6]);
            // The title and button name label the assertion so a failing row can be told apart.
            assertEquals(state[2] + " passive", state[6], shownState());

            setState(downloadState);
            press(viewer, R.id.ebook_state_action_button);
            assertFalse(dialog.isShowing());
            // When the action ends in completed, as pending's "Download" does, the wait also needs
            // all three thumbnails, so the next row starts from a finished download.
            idleUntil(() -> shownState() == (int) state[7] && (shownState() != COMPLETED || row().realmGet$downloadedThumbsIndexes().size() == 3));
            assertEquals(state[2] + " action", state[7], shownState());
            // Completed's action is "Delete", so page 1's file is gone afterwards.
            if (downloadState == COMPLETED) {
                assertNull(FileUtils.getFileUriIfExists(main, READABLE_BOOK, 1, LAST_UPDATE));
            }
        }
    }

    /**
     * A fresh database read, unlike shownState, which reads the copy held by the open viewer.
     */
    private OfflineEBookObjectDB row() {
        return main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK);
    }

    /**
     * The state as the open viewer last read it, after the database step's callback.
     */
    private int shownState() {
        return main.getBookViewerActivity().getOfflineEBookObjectDB().realmGet$downloadStatus();
    }

    /**
     * Turns the ordinal back into its enum for the update and waits until the viewer's row shows
     * it.
     */
    private void setState(int downloadState) throws InterruptedException {
        main.getDatabaseFunctions().updateOfflineEBookObjectDBDownloadState(main, DownloadStates.values()[downloadState]);
        idleUntil(() -> shownState() == downloadState);
    }

    /**
     * Opens the download dialog from the viewer's action item and presses one of its buttons.
     */
    private static void press(BookViewerActivity viewer, int buttonId) {
        // The dialog is opened first on every press, so the button clicked belongs to the dialog
        // as set for the current state.
        viewer.findViewById(R.id.download_action_item).performClick();
        viewer.getCustomOfflineEBookDialog().findViewById(buttonId).performClick();
    }

    private static String text(CustomOfflineEBookDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow records the resource id the drawable was created from, which is
     * compared to R.drawable ids.
     */
    private static int iconOf(ImageView imageView) {
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    private BookViewerActivity reopen(BookViewerActivity viewer) throws InterruptedException {
        // A new activity is built from the old viewer's intent, and the wait holds until the first
        // page fragment "f0" exists so showsFirstPage can find it.
        BookViewerActivity reopened = Robolectric.buildActivity(BookViewerActivity.class, viewer.getIntent()).setup().get();
        idleUntil(() -> reopened.getSupportFragmentManager().findFragmentByTag("f0") != null);
        return reopened;
    }

    /**
     * Fresco decodes nothing here, so the first page's view is checked for the image it was given.
     */
    private static boolean showsFirstPage(BookViewerActivity viewer, Uri uri) {
        SimpleDraweeView pageView = viewer.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.page_image_view);
        // Compares the image request of the page view's controller with one built from the
        // expected URI.
        return ((PipelineDraweeController) pageView.getController()).isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(uri).build());
    }
}
