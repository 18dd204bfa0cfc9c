/*
 * Tests the Realm writes of DatabaseFunctions: page annotations with their shapes and points,
 * several saves of one page queued together, and user rows with their localized names. The writes
 * run as async transactions, so after each one the test calls settle. settle queues an empty async
 * transaction and pumps the main looper until its success callback has run. Assertions then read
 * the same Realm through db.realm.
 */
package telsavio.apps.eschoolshelves.DatabasePackage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.drawee.backends.pipeline.Fresco;

import telsavio.apps.eschoolshelves.CommonDtosPackage.LocalizedField;
import telsavio.apps.eschoolshelves.CommonDtosPackage.SharedDto;
import telsavio.apps.eschoolshelves.CommonDtosPackage.ThreeCompositeId;
import telsavio.apps.eschoolshelves.DatabaseObjects.PageAnnotationObjectDB;
import telsavio.apps.eschoolshelves.DatabaseObjects.Users;
import telsavio.apps.eschoolshelves.Main;
import telsavio.burhanrashid52.BrushObjectClass;
import telsavio.burhanrashid52.ShapesContainerDB;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DatabaseFunctionsTest {

    private final Main main = (Main) RuntimeEnvironment.getApplication();
    private final DatabaseFunctions db = main.getDatabaseFunctions();

    @After
    public void tearDown() {
        // Shuts Fresco down after each test.
        Fresco.shutDown();
    }

    /** Waits until the transactions started so far have committed or failed and their callbacks ran. */
    private void settle() throws InterruptedException {
        // A one-element array lets the success lambda set the flag.
        final boolean[] done = {false};
        // The error callback is empty, so if this empty transaction fails, done stays false and
        // the loop runs to its limit.
        db.realm.executeTransactionAsync(realm -> { }, () -> done[0] = true, error -> { });
        // At most 500 rounds of 10 ms, about 5 seconds; settle then returns without failing even
        // if the callback never ran.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Unmanaged shapes as the editor hands them over, each with the points (key number, 1) and (key number, 2). */
    private static RealmList<ShapesContainerDB> shapes(int... keys) {
        // For example, key 2 gives shape "s2" with width 5, color #00FF00 and points (2, 1) and
        // (2, 2).
        RealmList<ShapesContainerDB> shapes = new RealmList<>();
        for (int key : keys) {
            RealmList<BrushObjectClass> points = new RealmList<>();
            points.add(new BrushObjectClass((float) key, 1f, 0f, 0f));
            points.add(new BrushObjectClass((float) key, 2f, 0f, 0f));
            shapes.add(new ShapesContainerDB("s" + key, 5f, "#00FF00", points));
        }
        return shapes;
    }

    private String describe(PageAnnotationObjectDB page) {
        // Builds "key color left/top ... ;" for each shape, for example "s1#00FF00 1.0/1.0
        // 1.0/2.0;".
        StringBuilder text = new StringBuilder();
        for (ShapesContainerDB shape : page.realmGet$shapesContainerList()) {
            text.append(shape.realmGet$generatedShapesContainerDBKey()).append(shape.realmGet$brushColorCode());
            for (BrushObjectClass point : shape.realmGet$brushObjectClassList()) {
                text.append(" ").append(point.realmGet$left()).append("/").append(point.realmGet$top());
            }
            text.append(";");
        }
        return text.toString();
    }

    @Test
    public void pageAnnotationsAreStoredAppendedReadAndDeletedWithTheirShapesAndPoints() throws Exception {
        db.insertOrUpdatePageAnnotationObjectDB(shapes(1, 2), "P3", 3, "B", "owner", null);
        settle();
        // A second save of page 3 under another key appends s3 to the stored page, and the page
        // keeps its first key "P3".
        db.insertOrUpdatePageAnnotationObjectDB(shapes(3), "P3-again", 3, "B", "owner", null);
        settle();
        PageAnnotationObjectDB page = db.getPageAnnotationObjectDB("B", 3);
        assertEquals("P3", page.realmGet$generatedPageAnnotationObjectDBKey());
        assertEquals("s1#00FF00 1.0/1.0 1.0/2.0;s2#00FF00 2.0/1.0 2.0/2.0;s3#00FF00 3.0/1.0 3.0/2.0;", describe(page));

        // A shape key already stored (s1) fails the whole transaction: no page 4, no s4, no points.
        db.insertOrUpdatePageAnnotationObjectDB(shapes(4, 1), "P4", 4, "B", "owner", null);
        settle();
        assertNull(db.getPageAnnotationObjectDB("B", 4));
        assertEquals(3, db.realm.where(ShapesContainerDB.class).findAll().size());
        assertEquals(6, db.realm.where(BrushObjectClass.class).findAll().size());

        // Deleting the page removes its shapes and their points as well, leaving no orphan rows.
        db.deleteAllAnnotationsInThisPage(3, "B", null, "clr");
        settle();
        assertNull(db.getPageAnnotationObjectDB("B", 3));
        assertEquals(0, db.realm.where(ShapesContainerDB.class).findAll().size());
        assertEquals(0, db.realm.where(BrushObjectClass.class).findAll().size());
    }

    @Test
    public void savesOfOnePageThatComeTogetherOrLaterAllStayOnIt() throws Exception {
        // Two saves of each new page while the writer is still busy, so that neither finds the
        // page; then one more save of the stored page.
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the Realm writer on the latch so the four saves below queue up before any of them
        // can find its page stored.
        db.realm.executeTransactionAsync(realm -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, since the transaction lambda may not throw
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }, () -> { }, error -> { });
        // The overload that takes a whole unmanaged page object, built by page() as page 7 of book
        // B.
        db.insertOrUpdatePageAnnotationObjectDB(page(shapes(1)), null);
        db.insertOrUpdatePageAnnotationObjectDB(page(shapes(2)), null);
        db.insertOrUpdatePageAnnotationObjectDB(shapes(4), "P8", 8, "B", "owner", null);
        db.insertOrUpdatePageAnnotationObjectDB(shapes(5), "P8-again", 8, "B", "owner", null);
        busy.countDown();
        settle();
        // A third save of page 7, made after it is stored, also appends to it.
        db.insertOrUpdatePageAnnotationObjectDB(page(shapes(3)), null);
        settle();
        assertEquals("s1#00FF00 1.0/1.0 1.0/2.0;s2#00FF00 2.0/1.0 2.0/2.0;s3#00FF00 3.0/1.0 3.0/2.0;",
                describe(db.getPageAnnotationObjectDB("B", 7)));
        // Exactly two page rows: the two queued saves of page 7 share one row, and the two of page
        // 8 share another.
        assertEquals(2, db.realm.where(PageAnnotationObjectDB.class).findAll().size());
        assertEquals("s4#00FF00 4.0/1.0 4.0/2.0;s5#00FF00 5.0/1.0 5.0/2.0;", describe(db.getPageAnnotationObjectDB("B", 8)));
    }

    /** Page 7 of book B, unmanaged, keyed "P7", with the given shapes. */
    private static PageAnnotationObjectDB page(RealmList<ShapesContainerDB> shapes) {
        PageAnnotationObjectDB page = new PageAnnotationObjectDB();
        page.realmSet$generatedPageAnnotationObjectDBKey("P7");
        page.realmSet$pageNumber(7);
        page.realmSet$eBookCode("B");
        page.realmSet$ownerUserHashId("owner");
        page.realmSet$shapesContainerList(shapes);
        return page;
    }

    private static SharedDto sharedDto(String fullNameEn, String userNumber) {
        SharedDto dto = new SharedDto();
        // The key and the composite id agree (5, 1, 7), so repeated inserts hit the same row.
        dto.generatedUserKey = "5@1@7";
        dto.id = new ThreeCompositeId(5, 1, 7);
        dto.userNumber = userNumber;
        // fullNameEn may be null to exercise the fallback that joins the name parts.
        dto.fullName = new LocalizedField("full-ar", fullNameEn, "full-fr");
        dto.firstName = new LocalizedField("fa", "fe", "ff");
        dto.middleName = new LocalizedField("ma", "me", "mf");
        dto.lastName = new LocalizedField("la", "le", "lf");
        dto.sectionName = new LocalizedField("sa", "se", "sf");
        return dto;
    }

    @Test
    public void insertOrUpdateUserKeepsOneRowPerKeyAndNamesFallBack() throws Exception {
        db.insertOrUpdateUser(main, sharedDto(null, "u1"));
        settle();
        Users user = db.realm.where(Users.class).equalTo("generatedUserKey", "5@1@7").findFirst();
        assertEquals("5@1@7", user.getUniqueThreeCompositeIdAsString());
        // Without an English full name, every language joins first, middle and last; "tr" reads Arabic.
        assertEquals("fa ma la", user.getFullName().getLocalizedFieldByLocale("tr"));
        assertEquals("fe me le", user.getFullName().getLocalizedFieldByLocale("en"));
        assertEquals("ff mf lf", user.getUserFullName("fr"));
        // A locale with no mapping yields null.
        assertNull(user.getFullName().getLocalizedFieldByLocale("de"));

        // A second insert with the same key updates the row in place: one row, the new user
        // number, and the full names taken from the dto.
        db.insertOrUpdateUser(main, sharedDto("full-en", "u2"));
        settle();
        assertEquals(1, db.realm.where(Users.class).findAll().size());
        user = db.realm.where(Users.class).findFirst();
        assertEquals("u2", user.realmGet$userNumber());
        assertEquals("full-ar", user.getFullName().getLocalizedFieldByLocale("ar"));
        assertEquals("full-en", user.getUserFullName("en"));
    }
}
