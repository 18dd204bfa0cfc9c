/*
 * Tests the bookmarks screen that the viewer of READABLE_BOOK opens. Each test shares the book,
 * clicks the viewer's bookmarks item, and builds BookMarksAdditionAndUpdateActivity from the
 * intent the viewer recorded. Helpers fill the page and text inputs, read rows straight from the
 * list adapter, and save through the toolbar button, waiting for the result toast. The first test
 * is one long sequence in which each step relies on the list the previous step left. The other
 * tests cover a host that refuses or is stopped, and a blank stored list.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telsavio.apps.eschoolshelves.AppTestCase;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookMarkStorageValueDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;

/**
 * The bookmarks screen as the viewer of a stored book opens it.
 */
public class BookMarksTest extends AppTestCase {
    /**
     * The list expected after the save, in the format marks() produces; each color keeps its
     * stored case, so #2255FF and #ff5522 differ in case.
     */
    private static final String SAVED = "page 3 Animals #2255FF, page 2 Rivers #ff5522";

    @Test
    public void editsTheListGoesToAPageAndSavesToTheHostAndBothRows() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        BookMarksAdditionAndUpdateActivity screen = openBookMarks(viewer);
        ListView list = screen.findViewById(R.id.bookmarks_list_view);
        // The host's data starts with two bookmarks. Row 1's tint is checked by comparing it to an
        // SRC_IN color filter built from #2255FF.
        assertEquals("page 1 Plants, page 3 Animals", rows(list));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2255FF"), PorterDuff.Mode.SRC_IN), rowColor(list, 1));

        enter(screen, "2", "Water");
        // A new page is appended at the end of the list, and the page input is cleared afterwards.
        assertEquals("page 1 Plants, page 3 Animals, page 2 Water", rows(list));
        assertEquals("", text(screen, R.id.page_number_input_edit_text));
        enter(screen, "2", "Rivers");
        // A second entry for page 2 replaces that row's text rather than adding a row, and row 2
        // is then expected to carry the #ff5522 tint.
        assertEquals("page 1 Plants, page 3 Animals, page 2 Rivers", rows(list));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#ff5522"), PorterDuff.Mode.SRC_IN), rowColor(list, 2));

        // Text made of a space counts as empty and is refused. Pages 0 and 4 fall outside this
        // three-page book and are refused too, so the list keeps its 3 rows.
        enter(screen, "2", " ");
        assertEquals("Fill all the required fields!", ShadowToast.getTextOfLatestToast());
        enter(screen, "0", "Cover");
        assertEquals("Page Number is not valid!", ShadowToast.getTextOfLatestToast());
        enter(screen, "4", "Back");
        assertEquals("Page Number is not valid!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());

        // The edit icon on row 1 loads page 3, its text and its color into the inputs and switches
        // the button text to UPDATE.
        row(list, 1).findViewById(R.id.bookmark_edit_image_view).performClick();
        assertEquals("3", text(screen, R.id.page_number_input_edit_text));
        assertEquals("Animals", text(screen, R.id.book_mark_input_edit_text));
        assertEquals("UPDATE", text(screen, R.id.add_or_update_bookmarks_button));
        assertEquals(Color.parseColor("#2255FF"),
                ((ColorDrawable) screen.findViewById(R.id.color_selector_view).getBackground()).getColor());
        // Deleting row 0 removes page 1 Plants; the remaining rows keep their order.
        row(list, 0).findViewById(R.id.bookmark_delete_image_view).performClick();
        assertEquals("page 3 Animals, page 2 Rivers", rows(list));

        // A successful save is expected to close the dialog that the save opened.
        save(screen, "Bookmarks saved successfully!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both rows are written in one transaction beside the post.
        idleUntil(() -> main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK).realmGet$ebookLocalStorage().contains("Rivers"));
        GetEBookConfigResponse config = main.getDatabaseFunctions().getCurrentGetEBookConfigResponse();
        // The stored string is decoded by mapEBookLocalStorageDto before getBookMarksLocalStorage
        // is read; the current config and the offline row must each decode to SAVED.
        config.mapEBookLocalStorageDto();
        assertEquals(SAVED, marks(config.getBookMarksLocalStorage().bookMarkStorageValueDto));
        OfflineEBookObjectDB offline = main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK);
        offline.mapEBookLocalStorageDto();
        assertEquals(SAVED, marks(offline.getBookMarksLocalStorage().bookMarkStorageValueDto));

        // Clicking the color selector opens a dialog.
        screen.findViewById(R.id.color_selector_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Clicking row 0 (page 3 Animals) moves the viewer to zero-based item 2 and finishes the
        // bookmarks screen.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(2, ((ViewPager2) viewer.findViewById(R.id.book_viewer_view_pager)).getCurrentItem());
        assertTrue(screen.isFinishing());

        // Reopening the book must load SAVED again, which shows the list came back through the
        // host.
        openBook(READABLE_BOOK);
        config = main.getDatabaseFunctions().getCurrentGetEBookConfigResponse();
        config.mapEBookLocalStorageDto();
        assertEquals(SAVED, marks(config.getBookMarksLocalStorage().bookMarkStorageValueDto));
    }

    @Test
    public void saveFailsWhenTheHostRefusesItOrIsDown() throws Exception {
        // The first open stores the book so that a later share with an unknown token can open the
        // stored copy.
        openBook(READABLE_BOOK);
        // Shared again with a token that the host doesn't know: the stored copy opens without one.
        Intent intent = sharedBookIntent(READABLE_BOOK);
        // Only the token inside the shared JSON changes; every other field still matches user
        // u-1001.
        intent.putExtra(CONSTANTS.SHARED_EBOOK_KEY, intent.getStringExtra(CONSTANTS.SHARED_EBOOK_KEY).replace("token-1001", "token-9"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent[] viewerIntent = new Intent[1];
        idleUntil(() -> (viewerIntent[0] = shadowOf(splash).getNextStartedActivity()) != null);
        BookMarksAdditionAndUpdateActivity screen =
                openBookMarks(Robolectric.buildActivity(BookViewerActivity.class, viewerIntent[0]).setup().get());

        // The host refuses the first save. It is then stopped and the field set to null so that
        // stopApp does not stop it a second time, and the second save fails because no host
        // answers.
        save(screen, "Bookmarks save failed! please try again.");
        bookHost.stop();
        bookHost = null;
        save(screen, "Bookmarks save failed! please try again.");
    }

    @Test
    public void aBlankStoredListOpensEmpty() throws Exception {
        // The default host is stopped first because startHostWithBooks starts a new host in its
        // place.
        bookHost.stop();
        // The bookmarks key of user u-1001 in the book's ebookLocalStorage is set to an empty
        // string.
        startHostWithBooks(books -> ((ObjectNode) books.get(READABLE_BOOK).get("ebookLocalStorage").get("u-1001"))
                .put("eBook-science-grade5-BookMarks", ""));
        BookMarksAdditionAndUpdateActivity screen = openBookMarks(openBook(READABLE_BOOK));
        ListView list = screen.findViewById(R.id.bookmarks_list_view);
        // An empty stored value gives an empty list, and adding a bookmark still works afterwards.
        assertEquals("", rows(list));
        enter(screen, "2", "Water");
        assertEquals("page 2 Water", rows(list));
    }

    /**
     * The click only records the start in the viewer's shadow; the screen is built from that
     * recorded intent here.
     */
    private static BookMarksAdditionAndUpdateActivity openBookMarks(BookViewerActivity viewer) {
        viewer.findViewById(R.id.bookmarks_action_item).performClick();
        return Robolectric.buildActivity(BookMarksAdditionAndUpdateActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
    }

    private static void enter(BookMarksAdditionAndUpdateActivity screen, String page, String text) {
        ((EditText) screen.findViewById(R.id.page_number_input_edit_text)).setText(page);
        ((EditText) screen.findViewById(R.id.book_mark_input_edit_text)).setText(text);
        screen.findViewById(R.id.add_or_update_bookmarks_button).performClick();
    }

    private static void save(BookMarksAdditionAndUpdateActivity screen, String toast) throws InterruptedException {
        // Clearing old toasts keeps an earlier save's toast from ending the wait below.
        ShadowToast.reset();
        screen.findViewById(R.id.save_bookmarks_toolbar_button).performClick();
        // The dialog must already be showing right after the click, before any looper work runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(BookMarksAdditionAndUpdateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView inflates a fresh row on each call, so rows can be read and
        // clicked even if the list never laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static ColorFilter rowColor(ListView list, int position) {
        return row(list, position).findViewById(R.id.bookmark_color_view).getBackground().getColorFilter();
    }

    /**
     * The rows as "page N text", comma separated.
     */
    private static String rows(ListView list) {
        // For example, two rows give "page 1 Plants, page 3 Animals"; the separator is added only
        // after index 0, and an empty list gives "".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.book_mark_page_number_text_view)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.book_mark_text_view)).getText());
        }
        return rows.toString();
    }

    private static String marks(BookMarkStorageValueDto[] marks) {
        // An empty array gives "", matching the blank list case.
        StringBuilder text = new StringBuilder();
        for (BookMarkStorageValueDto mark : marks) {
            text.append(text.length() > 0 ? ", " : "").append("page ").append(mark.page).append(' ').append(mark.text).append(' ').append(mark.color);
        }
        return text.toString();
    }
}
