package telsavio.apps.eschoolshelves;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import bookhost.BookHostServer;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;

/**
 * Starts the book host stand-in (stubs/bookhost) before each test and gives the app as Robolectric
 * starts it, with helpers to share a book with it as another app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String READABLE_BOOK = "science-grade5";

    protected BookHostServer bookHost;
    protected Main main;

    @Before
    public void startApp() throws Exception {
        bookHost = BookHostServer.start("domain.json");
        main = (Main) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopApp() {
        if (bookHost != null) {
            bookHost.stop();
        }
        Fresco.shutDown();
    }

    /**
     * Starts the book host with the books of books.json as the change leaves them.
     */
    protected void startHostWithBooks(Consumer<ObjectNode> change) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode books = (ObjectNode) mapper.readTree(new File("stubs/bookhost/data/books.json"));
        change.accept(books);
        File booksFile = File.createTempFile("books", ".json");
        booksFile.deleteOnExit();
        mapper.writeValue(booksFile, books);
        bookHost = BookHostServer.start("domain.json", booksFile.getAbsolutePath());
    }

    /**
     * The intent of another app sharing the host's user u-1001 and a book.
     */
    public static Intent sharedBookIntent(String ebookNewName) {
        String name = "{\"ar\":\"سارة\",\"en\":\"Sara\",\"fr\":\"Sara\"}";
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra(CONSTANTS.SHARED_EBOOK_KEY,
                "{\"id\":{\"id1\":1001,\"id2\":0,\"sessionId\":1},\"userNumber\":\"1001\",\"authToken\":\"token-1001\","
                        + "\"fullName\":" + name + ",\"firstName\":" + name + ",\"middleName\":" + name + ",\"lastName\":" + name
                        + ",\"sectionName\":" + name + ",\"generatedUserKey\":\"1001@0@1\",\"userHashId\":\"u-1001\",\"ebookNewName\":\"" + ebookNewName + "\"}");
    }

    /**
     * Runs the main looper until the condition holds, for at most about ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shares the book with the splash screen and returns the viewer that it starts.
     */
    protected BookViewerActivity openBook(String ebookNewName) throws InterruptedException {
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, sharedBookIntent(ebookNewName)).setup().get();
        Intent[] viewerIntent = new Intent[1];
        idleUntil(() -> (viewerIntent[0] = shadowOf(splashActivity).getNextStartedActivity()) != null);
        BookViewerActivity bookViewerActivity = Robolectric.buildActivity(BookViewerActivity.class, viewerIntent[0]).setup().get();
        idleUntil(() -> !bookViewerActivity.getSupportFragmentManager().getFragments().isEmpty());
        return bookViewerActivity;
    }
}
