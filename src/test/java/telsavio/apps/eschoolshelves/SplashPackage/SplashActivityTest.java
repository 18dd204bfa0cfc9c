/*
 * Tests the splash screen, which looks up the domain, checks for an upgrade and opens a shared
 * book in the viewer. The book host is started from different domain files to cover forced,
 * recommended and no upgrade, and with changed books to cover expiry. Refusals are checked both
 * online and with the host stopped after the domain answer. The helpers launch the activity, idle
 * until a message, a started viewer intent or the recent books adapter appears, and read the
 * stored user, config and offline rows.
 */
package telsavio.apps.eschoolshelves.SplashPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import bookhost.BookHostServer;
import io.realm.Realm;
import telsavio.apps.eschoolshelves.AppTestCase;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.DatabaseObjects.Users;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.R;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void startLooksUpTheDomainChecksForUpgradeAndOpensTheSharedBook() throws Exception {
        // Reads the private realm field by reflection so the test can query it and queue its own
        // transaction.
        Realm realm = ReflectionHelpers.getField(main.getDatabaseFunctions(), "realm");
        // Presets a stale domain, which after launch must be replaced by CONSTANTS.MAIN_ADDRESS.
        main.getWebServicesHandleClass().DYNAMIC_DOMAIN_URL = "https://stale.example/";
        restartHost("domain-force.json");
        Locale locale = Locale.getDefault();
        // The splash runs under a French locale so the message comes out in French, and the
        // default is restored before asserting.
        Locale.setDefault(Locale.FRANCE);
        SplashActivity splash = launch(sharedBookIntent(READABLE_BOOK));
        String message = messageOf(splash);
        Locale.setDefault(locale);
        assertEquals("Veuillez mettre à jour l'application.", message);
        assertEquals(CONSTANTS.MAIN_ADDRESS, main.getWebServicesHandleClass().DYNAMIC_DOMAIN_URL);
        assertNotNull(((GridView) splash.findViewById(R.id.recent_books_grid_view)).getAdapter());
        // A user row queued before this empty write would be stored once it is done.
        boolean[] written = {false};
        // Waits for an empty async write, so any user row written before it would already be
        // visible; none is, as the forced upgrade stops first.
        realm.executeTransactionAsync(backgroundRealm -> { }, () -> written[0] = true, error -> { });
        idleUntil(() -> written[0]);
        assertNull(realm.where(Users.class).findFirst());
        assertNull(main.getDatabaseFunctions().getCurrentGetEBookConfigResponse());
        assertNull(shadowOf(splash).getNextStartedActivity());

        restartHost("domain-recommended.json");
        splash = launch(sharedBookIntent(READABLE_BOOK));
        // A recommended upgrade still opens the book and also shows its message.
        viewerOf(splash);
        assertEquals("A new version is available.", messageOf(splash));

        restartHost("domain.json");
        splash = launch(sharedBookIntent(READABLE_BOOK));
        Intent viewer = viewerOf(splash);
        // With no upgrade the message stays empty.
        assertEquals("", ((TextView) splash.findViewById(R.id.splash_message_text_view)).getText().toString());
        assertEquals(BookViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(READABLE_BOOK, viewer.getStringExtra(CONSTANTS.EBOOK_CODE));
        assertTrue(viewer.getBooleanExtra(CONSTANTS.IS_BOOK_ACCESSIBLE, false));
        assertFalse(viewer.getBooleanExtra(CONSTANTS.IS_BOOK_EXPIRED, true));
        // The shared book's launch stores the user, a single config and an offline row that starts
        // pending with the config's last update.
        Users user = realm.where(Users.class).findFirst();
        assertEquals("1001@0@1", user.realmGet$generatedUserKey());
        assertEquals("Sara", user.realmGet$fullNameEn());
        assertEquals("token-1001", user.realmGet$authToken());
        assertEquals(1, realm.where(GetEBookConfigResponse.class).findAll().size());
        GetEBookConfigResponse config = main.getDatabaseFunctions().getCurrentGetEBookConfigResponse();
        assertEquals(READABLE_BOOK, config.realmGet$ebookNewName());
        assertEquals("u-1001", config.realmGet$userHashId());
        assertEquals("token-1001", config.realmGet$authToken());
        assertFalse(config.realmGet$eBookDemo());
        OfflineEBookObjectDB offline = main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK);
        assertEquals(DownloadStates.bookDownloadPending.ordinal(), (int) offline.realmGet$downloadStatus());
        assertEquals(1700000000L, config.realmGet$lastUpdate());
        assertEquals(config.realmGet$lastUpdate(), offline.realmGet$lastUpdate());
    }

    @Test
    public void bookThatMayNotOpenShowsWhyOnlineAndOffline() throws Exception {
        assertEquals(main.getString(R.string.book_not_accessible), refusal(launch(sharedBookIntent("history-grade5"))));
        assertEquals(main.getString(R.string.book_expired), refusal(launch(sharedBookIntent("art-expired"))));
        assertEquals(main.getString(R.string.book_expired), refusal(launch(sharedBookIntent("math-expired"))));
        // The expired book refused here leaves no offline row.
        assertNull(main.getDatabaseFunctions().getOfflineEBookObjectDB("math-expired"));
        assertEquals(main.getString(R.string.server_error), refusal(launch(sharedBookIntent("no-such-book"))));

        bookHost.stop();
        // With an expiry far in the future, the first launch stores the rows online.
        startHostWithExpiryYear(2999);
        viewerOf(launch(sharedBookIntent(READABLE_BOOK)));
        // The second launch loses the host after the domain answer and still opens the book from
        // the stored rows.
        Intent viewer = viewerOf(launchThenStopHost(sharedBookIntent(READABLE_BOOK)));
        assertEquals(READABLE_BOOK, viewer.getStringExtra(CONSTANTS.EBOOK_CODE));
        assertTrue(viewer.getBooleanExtra(CONSTANTS.IS_BOOK_ACCESSIBLE, false));

        // With an expiry already past, the online refusal marks the stored offline row as expired
        // and copies the expiry date into it.
        startHostWithExpiryYear(2020);
        assertEquals(main.getString(R.string.book_expired), refusal(launch(sharedBookIntent(READABLE_BOOK))));
        OfflineEBookObjectDB offline = main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK);
        assertTrue(offline.realmGet$expired());
        DateObject expiryDate = offline.realmGet$expiryDate();
        assertEquals("2020-01-01", expiryDate.realmGet$dateStr());
        assertEquals(2020, expiryDate.realmGet$year());
        assertEquals(1, expiryDate.realmGet$month());
        assertEquals(1, expiryDate.realmGet$day());
        // The same book is then also refused offline.
        assertEquals(main.getString(R.string.book_expired), refusal(launchThenStopHost(sharedBookIntent(READABLE_BOOK))));

        // The host stopped by the launch above stays down, so this launch cannot reach it and
        // shows the connection error.
        bookHost = null;
        assertEquals(main.getString(R.string.internet_connection_error), refusal(launch(sharedBookIntent(READABLE_BOOK))));
    }

    @Test
    public void recentBooksPauseLeftDownloadsLeaveOutDemosAndOpenOnTap() throws Exception {
        // Opens the book as a demo, and demo books are left out of the recent books list.
        viewerOf(launch(sharedBookIntent(READABLE_BOOK).putExtra(CONSTANTS.EBOOK_DEMO_KEY, true)));
        assertTrue(main.getDatabaseFunctions().getCurrentGetEBookConfigResponse().realmGet$eBookDemo());
        assertEquals(0, recentBooksOf(launch(new Intent(main, SplashActivity.class))).getAdapter().getCount());

        viewerOf(launch(sharedBookIntent(READABLE_BOOK)));
        // A download left in progress is turned to paused when the splash screen is launched
        // again.
        main.getDatabaseFunctions().updateOfflineEBookObjectDBDownloadState(main, DownloadStates.bookDownloadInProgress);
        idleUntil(() -> main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK).realmGet$downloadStatus()
                == DownloadStates.bookDownloadInProgress.ordinal());
        SplashActivity splash = launch(new Intent(main, SplashActivity.class));
        GridView recentBooks = recentBooksOf(splash);
        assertEquals(1, recentBooks.getAdapter().getCount());
        assertEquals(DownloadStates.bookDownloadPaused.ordinal(),
                (int) main.getDatabaseFunctions().getOfflineEBookObjectDB(READABLE_BOOK).realmGet$downloadStatus());
        // Builds the first cell directly from the adapter to check its title and state label.
        View cell = recentBooks.getAdapter().getView(0, null, recentBooks);
        assertEquals("Science Grade 5", textOf(cell, R.id.recent_ebook_grid_item_title_text_view));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.recent_book_grid_item_state_container_view).getVisibility());
        assertEquals("Download Paused", textOf(cell, R.id.recent_book_grid_item_state_text_view));

        // Tapping the recent book opens the viewer for it.
        recentBooks.performItemClick(cell, 0, 0);
        Intent viewer = viewerOf(splash);
        assertEquals(READABLE_BOOK, viewer.getStringExtra(CONSTANTS.EBOOK_CODE));
        assertTrue(viewer.getBooleanExtra(CONSTANTS.IS_BOOK_ACCESSIBLE, false));
    }

    private void restartHost(String domainFile) throws Exception {
        bookHost.stop();
        bookHost = BookHostServer.start(domainFile);
    }

    /**
     * The book host whose readable book expires on the first of January of that year.
     */
    private void startHostWithExpiryYear(int year) throws Exception {
        // Copies math-expired's expiry date node with year and dateStr changed and sets it on the
        // readable book.
        startHostWithBooks(books -> ((ObjectNode) books.get(READABLE_BOOK)).set("expiryDate",
                ((ObjectNode) books.get("math-expired").get("expiryDate")).put("year", year).put("dateStr", year + "-01-01")));
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Launches the splash screen and stops the host once its domain answer waits on the main
     * looper, so that the config request finds the host gone.
     */
    private SplashActivity launchThenStopHost(Intent intent) throws InterruptedException {
        // Only create() runs, and the loop polls up to 1000 times at 10 ms for the domain answer
        // queued on the main looper, then stops the host before the looper is run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
        for (int i = 0; i < 1000 && !answerQueued(); i++) {
            Thread.sleep(10);
        }
        bookHost.stop();
        return splash;
    }

    private static boolean answerQueued() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The queue's own methods lock on the queue while enqueuing from other threads, so the
        // list of pending messages is walked under the same lock.
        synchronized (queue) {
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null;
                 message = ReflectionHelpers.getField(message, "next")) {
                // The domain answer is recognized as a queued message whose callback is an ajax
                // callback.
                if (message.getCallback() instanceof AbstractAjaxCallback) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String messageOf(SplashActivity splash) throws InterruptedException {
        TextView message = splash.findViewById(R.id.splash_message_text_view);
        idleUntil(() -> message.length() > 0);
        return message.getText().toString();
    }

    /**
     * The message of a book that does not open; the viewer has not been started.
     */
    private static String refusal(SplashActivity splash) throws InterruptedException {
        String message = messageOf(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        return message;
    }

    private static Intent viewerOf(SplashActivity splash) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept on the first read that is not
        // null.
        idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Fails with a clear message if the wait ends without a started activity.
        assertNotNull("no viewer started", started[0]);
        return started[0];
    }

    private static GridView recentBooksOf(SplashActivity splash) throws InterruptedException {
        GridView recentBooks = splash.findViewById(R.id.recent_books_grid_view);
        idleUntil(() -> recentBooks.getAdapter() != null);
        return recentBooks;
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
