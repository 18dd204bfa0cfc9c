/*
 * Runs the app under Robolectric so its screens can be read without a device. It starts the book
 * host from the file named by -Ddomain, builds a launch intent that carries a JSON SharedDto when
 * -Dbook is set, and creates SplashActivity with it. It then pumps the main looper until the
 * splash records a started activity or the rounds run out, and prints the splash's visible texts.
 * If an activity was started, it builds BookViewerActivity from that intent, pumps again, and
 * prints its texts and page count.
 */
package telsavio.apps.eschoolshelves;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bookhost.BookHostServer;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.CommonDtosPackage.LocalizedField;
import telsavio.apps.eschoolshelves.CommonDtosPackage.SharedDto;
import telsavio.apps.eschoolshelves.CommonDtosPackage.ThreeCompositeId;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;

/**
 * The start command (see README), not a test: starts the book host stand-in and the app under
 * Robolectric, launches SplashActivity as another app would, with the book given by -Dbook (and
 * -Duser, -Dtoken, -Ddemo), and prints what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Ddomain the host reads domain.json; the handle is stopped after both screens
        // have been printed.
        BookHostServer bookHost = BookHostServer.start(System.getProperty("domain", "domain.json"));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String book = System.getProperty("book");
        if (book != null) {
            // One LocalizedField holds the -Duser value in all three slots; without -Duser all
            // three are null.
            LocalizedField name = new LocalizedField(System.getProperty("user"), System.getProperty("user"), System.getProperty("user"));
            SharedDto sharedDto = new SharedDto();
            sharedDto.id = new ThreeCompositeId();
            // The chained assignment makes every name field share that single LocalizedField
            // instance.
            sharedDto.fullName = sharedDto.firstName = sharedDto.middleName = sharedDto.lastName = sharedDto.sectionName = name;
            sharedDto.generatedUserKey = sharedDto.userHashId = System.getProperty("user");
            sharedDto.authToken = System.getProperty("token");
            sharedDto.ebookNewName = book;
            // Jackson turns the DTO into the JSON string that the splash receives under
            // SHARED_EBOOK_KEY.
            intent.putExtra(CONSTANTS.SHARED_EBOOK_KEY, new ObjectMapper().writeValueAsString(sharedDto));
            // Boolean.getBoolean reads the system property, so the flag is true only when -Ddemo
            // equals "true" ignoring case, and is false when it is absent.
            intent.putExtra(CONSTANTS.EBOOK_DEMO_KEY, Boolean.getBoolean("demo"));
        }
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Without a book the splash settles once the domain lookup is answered.
        int rounds = book == null ? 50 : 500;
        Intent started = null;
        // Each round runs the queued main-looper work, then sleeps 20 ms so work off the main
        // thread can post back. The loop ends as soon as a start is recorded. With a book, 500
        // rounds give about 10 s of sleep; without one, 50 rounds give about 1 s.
        for (int i = 0; i < rounds && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(splashActivity).getNextStartedActivity();
        }
        // The splash is printed whether or not it started anything.
        print(splashActivity);
        if (started != null) {
            // Building the viewer from the recorded intent hands it the splash's extras.
            BookViewerActivity bookViewerActivity = Robolectric.buildActivity(BookViewerActivity.class, started).setup().get();
            // A fixed 100 rounds of about 20 ms each, with no exit condition, give the viewer
            // about 2 s to load.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            print(bookViewerActivity);
            ViewPager2 pages = bookViewerActivity.findViewById(R.id.book_viewer_view_pager);
            // getCurrentItem is zero-based, so 1 is added to print a page number.
            System.out.println("  pages: " + pages.getAdapter().getItemCount() + ", current page: " + (pages.getCurrentItem() + 1));
        }
        bookHost.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped along with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
