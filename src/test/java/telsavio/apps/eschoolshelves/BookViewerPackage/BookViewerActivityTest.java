/*
 * Tests the book viewer for READABLE_BOOK against what the book host serves: page and thumbnail
 * URLs, moving by thumbnail, pinch zoom, keeping the page through rotation, media items by type
 * and what their taps start, the audio sheet, and the bottom sheet action items. page() moves to
 * an index, advances the looper clock, and returns the view of the fragment the adapter reports as
 * current. item() reaches into a page's media layout by child index, and touch() builds
 * multi-finger events. Timed work is driven by advancing the paused looper's simulated clock
 * rather than by sleeping.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import telsavio.apps.eschoolshelves.AppTestCase;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.Adapters.BookViewerFragmentsAdapter;
import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.AudioPlayerBottomSheetFragment;
import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.BookViewerCommonActionsBottomSheetFragment;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.PhotosUrlDto;
import telsavio.apps.eschoolshelves.CustomViews.CustomBottomSheetVerticalItemView;
import telsavio.apps.eschoolshelves.GalleryViewerPackage.GalleryViewerActivity;
import telsavio.apps.eschoolshelves.R;

public class BookViewerActivityTest extends AppTestCase {
    /**
     * Base URL from which every expected page, thumbnail and media URL is built.
     */
    private static final String BOOK = "https://www.bookhost.example/library/books/science-grade5/";

    private static void idleFor(long millis) {
        // Advances the main looper's simulated clock and runs the tasks due within it; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The view of the page at index, once the viewer shows it.
     */
    private static View page(BookViewerActivity viewer, int index) {
        viewer.setCurrentPageNumberInActivityAndGoToPage(index);
        idleFor(2000);
        ViewPager2 pager = viewer.findViewById(R.id.book_viewer_view_pager);
        BookViewerFragmentsAdapter adapter = (BookViewerFragmentsAdapter) pager.getAdapter();
        // Checks that the adapter's current fragment was created for this index, so the returned
        // view belongs to the requested page and not a neighboring one.
        assertEquals(index, adapter.currentBookViewerFragment.requireArguments().getInt("PAGE_INDEX_BUNDLE_KEY"));
        return adapter.currentBookViewerFragment.requireView();
    }

    /**
     * The view with the id inside the media item at index over the page.
     */
    private static View item(View page, int index, int id) {
        // The index counts children of page_media_layout, which is the order of the media items on
        // the page.
        return ((ViewGroup) page.findViewById(R.id.page_media_layout)).getChildAt(index).findViewById(id);
    }

    /**
     * Whether the Fresco view was given the URL.
     */
    private static boolean shows(View drawee, String url) {
        // This is a substring test on the controller's toString, so it only shows that the URL
        // text appears in it.
        return ((SimpleDraweeView) drawee).getController().toString().contains(url);
    }

    /**
     * A touch event with one finger per x, all at y 300.
     */
    private static MotionEvent touch(long time, int action, float... xs) {
        // Pointer ids equal their array positions, and every finger shares y 300, so only the
        // horizontal distance between fingers changes.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Down time and event time are both set to time; meta state, buttons, device, edge flags,
        // source and flags are all 0, and precision is 1.
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pagesFromTheirUrlsThumbsGoToAPageAndPinchZooms() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        ViewPager2 pager = viewer.findViewById(R.id.book_viewer_view_pager);
        // Page indices start at 0 while the file names start at 1, so index 0 shows pages/1.jpg,
        // and each URL carries the query 1700000000.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertTrue(shows(page(viewer, 0).findViewById(R.id.page_image_view), BOOK + "pages/1.jpg?1700000000"));

        RecyclerView thumbs = viewer.findViewById(R.id.thumbs_recycler_view);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        assertTrue(shows(thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumb_image_view), BOOK + "thumbs/2.jpg?1700000000"));
        // Tapping thumbnail 2 must move the pager to item 2 and mark only that thumbnail as
        // selected.
        thumbs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(2000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(thumbs.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(thumbs.findViewHolderForAdapterPosition(0).itemView.isSelected());
        View page = page(viewer, 2);
        assertTrue(shows(page.findViewById(R.id.page_image_view), BOOK + "pages/3.jpg?1700000000"));

        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 100));
        // The second finger goes down as pointer index 1, encoded into the action's pointer-index
        // bits.
        page.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // Finger spans go 200, then 300, then 600. The asserted scale of 2 equals the ratio of the
        // two MOVE spans, 600 / 300.
        page.dispatchTouchEvent(touch(time + 20, MotionEvent.ACTION_MOVE, 50, 350));
        page.dispatchTouchEvent(touch(time + 40, MotionEvent.ACTION_MOVE, -100, 500));
        // The zoom is read from the page's first child, not from the page view itself.
        assertEquals(2f, ((ViewGroup) page).getChildAt(0).getScaleX(), 0.01f);
    }

    @Test
    public void theTurnedViewerStaysOnItsPage() throws Exception {
        // A second viewer is built from the first viewer's intent so that its controller can
        // recreate it.
        ActivityController<BookViewerActivity> controller = Robolectric.buildActivity(BookViewerActivity.class, openBook(READABLE_BOOK).getIntent()).setup();
        page(controller.get(), 1);
        // Adding the land qualifier and recreating imitates a rotation; the new viewer must return
        // to item 1 with all 3 pages.
        RuntimeEnvironment.setQualifiers("+land");
        BookViewerActivity turned = controller.recreate().get();
        idleFor(2000);
        ViewPager2 pager = turned.findViewById(R.id.book_viewer_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getItemCount());
        page(turned, 1);
    }

    @Test
    public void mediaItemsShowByTypeAndTapsOpenTheirTargets() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        ShadowActivity shadowViewer = shadowOf(viewer);
        View page = page(viewer, 0);
        // The third item's container is awaited first, and the first two items are checked once it
        // shows.
        idleUntil(() -> item(page, 2, R.id.youtube_media_container_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, item(page, 0, R.id.image_media_container_layout).getVisibility());
        assertEquals(View.VISIBLE, item(page, 1, R.id.video_media_container_layout).getVisibility());

        item(page, 0, R.id.image_media_container_layout).performClick();
        // getNextStartedActivity returns the recorded starts in order, so each tap's intent is
        // read right after that tap.
        Intent gallery = shadowViewer.getNextStartedActivity();
        assertEquals(GalleryViewerActivity.class.getName(), gallery.getComponent().getClassName());
        // The image item opens the gallery with exactly one photo, the picture's URL.
        ArrayList<PhotosUrlDto> photos = gallery.getParcelableArrayListExtra(CONSTANTS.GALLERY_VIEWER_KEY);
        assertEquals(1, photos.size());
        assertEquals(BOOK + "media/picture.png", photos.get(0).url);
        item(page, 1, R.id.video_media_container_layout).performClick();
        // The video item passes the clip URL as a string under GALLERY_VIDEO_VIEWER_KEY.
        assertEquals(BOOK + "media/clip.mp4", shadowViewer.getNextStartedActivity().getStringExtra(CONSTANTS.GALLERY_VIDEO_VIEWER_KEY));
        item(page, 2, R.id.youtube_clickable_view).performClick();
        Intent youtube = shadowViewer.getNextStartedActivity();
        // This tap targets a named app package, with the watch URL as the intent data.
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=M7lc1UVf-VE"), youtube.getData());

        View page2 = page(viewer, 1);
        idleUntil(() -> item(page2, 1, R.id.html_media_container_layout).getVisibility() == View.VISIBLE);
        item(page2, 0, R.id.link_media_container_layout).performClick();
        Intent link = shadowViewer.getNextStartedActivity();
        // The link item opens lesson.html with ACTION_VIEW, the html item opens quiz.html, and the
        // slider opens the gallery with three photos.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(BOOK + "media/lesson.html"), link.getData());
        item(page2, 1, R.id.html_media_container_layout).performClick();
        assertEquals(Uri.parse(BOOK + "media/quiz.html"), shadowViewer.getNextStartedActivity().getData());
        item(page2, 2, R.id.slider_media_container_layout).performClick();
        assertEquals(3, shadowViewer.getNextStartedActivity().getParcelableArrayListExtra(CONSTANTS.GALLERY_VIEWER_KEY).size());

        View page3 = page(viewer, 2);
        // Page 3 holds a text item showing its sentence, followed by an audio item.
        assertEquals(View.VISIBLE, item(page3, 0, R.id.text_media_container_layout).getVisibility());
        assertEquals("Plants need light.", ((TextView) item(page3, 0, R.id.text_media_view)).getText().toString());
        assertEquals(View.VISIBLE, item(page3, 1, R.id.audio_media_container_layout).getVisibility());
    }

    @Test
    public void audioItemOpensASheetThatPlaysPausesAndClosesAtTheEnd() throws Exception {
        String song = BOOK + "media/song.wav";
        // Registers a 125000 ms duration for the song URL with both the metadata and player
        // shadows; 125 s is shown as 02:05.
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(125000, 0));
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        View audio = item(page(viewer, 2), 1, R.id.audio_media_container_layout);
        ConnectivityManager connectivityManager = viewer.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // With no active network the tap opens no sheet; the saved NetworkInfo is restored before
        // the second tap.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag(CONSTANTS.AUDIO_PLAYER_KEY));
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((AudioPlayerBottomSheetFragment) viewer.getSupportFragmentManager().findFragmentByTag(CONSTANTS.AUDIO_PLAYER_KEY)).getDialog();
        assertEquals("02:05", ((TextView) sheet.findViewById(R.id.audio_player_duration_text_view)).getText().toString());
        View play = sheet.findViewById(R.id.audio_player_play_image_view);
        View pause = sheet.findViewById(R.id.audio_player_pause_image_view);
        ProgressBar progress = sheet.findViewById(R.id.audio_player_progress_bar);
        // A hidden play button right after opening means playback started on its own.
        assertEquals(View.INVISIBLE, play.getVisibility());

        idleFor(25000);
        // Progress is a percentage of the duration: 25000 / 125000 gives 20.
        assertEquals(20, progress.getProgress());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        idleFor(25000);
        // While paused, another 25 s leaves progress at 20.
        assertEquals(20, progress.getProgress());
        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        idleFor(50000);
        // After resuming, 50 s more makes 75 s played, and 75 / 125 gives 60.
        assertEquals(60, progress.getProgress());
        idleFor(50000);
        // Another 50 s brings playback to 125 s, the end, and the sheet's fragment is gone.
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag(CONSTANTS.AUDIO_PLAYER_KEY));
    }

    @Test
    public void anAudioThatCannotBeReadOpensItsSheetWithNoDuration() throws Exception {
        // With no duration registered for the song, the sheet still opens, with an empty duration
        // and an error toast.
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        item(page(viewer, 2), 1, R.id.audio_media_container_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((AudioPlayerBottomSheetFragment) viewer.getSupportFragmentManager().findFragmentByTag(CONSTANTS.AUDIO_PLAYER_KEY)).getDialog();
        assertEquals("", ((TextView) sheet.findViewById(R.id.audio_player_duration_text_view)).getText().toString());
        assertEquals("Error playing audio ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionItemsShowTheirAttributesAndCommonActionsOpenTheirSheet() throws Exception {
        BookViewerActivity viewer = openBook(READABLE_BOOK);
        View bookmarks = viewer.findViewById(R.id.bookmarks_action_item);
        // The bookmarks item takes its text from a string resource and shows it, while its soon
        // label stays INVISIBLE.
        assertEquals(viewer.getString(R.string.bookmarks_action_item_text), ((TextView) bookmarks.findViewById(R.id.vertical_bottom_sheet_item_text_view)).getText().toString());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.vertical_bottom_sheet_item_text_view).getVisibility());
        assertEquals(View.INVISIBLE, bookmarks.findViewById(R.id.vertical_bottom_sheet_soon_text_view).getVisibility());
        View common = viewer.findViewById(R.id.common_actions_item);
        assertEquals(viewer.getString(R.string.common_actions_item_text), ((TextView) common.findViewById(R.id.horizontal_bottom_sheet_item_text_view)).getText().toString());

        // A view whose bottomSheetItemShowText attribute is false hides its text and shows the
        // soon label instead; its icon comes from bottomSheetItemIcon, which getCreatedFromResId
        // confirms.
        View soon = new CustomBottomSheetVerticalItemView(viewer, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bottomSheetItemShowText, "false")
                .addAttribute(R.attr.bottomSheetItemIcon, "@drawable/ebook_download_paused_state_button_icon").build());
        assertEquals(View.INVISIBLE, soon.findViewById(R.id.vertical_bottom_sheet_item_text_view).getVisibility());
        assertEquals(View.VISIBLE, soon.findViewById(R.id.vertical_bottom_sheet_soon_text_view).getVisibility());
        assertEquals(R.drawable.ebook_download_paused_state_button_icon, shadowOf(((ImageView) soon.findViewById(R.id.vertical_bottom_sheet_item_image_view)).getDrawable()).getCreatedFromResId());

        common.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The common actions sheet is looked up under the book name as its tag, and its dialog
        // must contain vertical items.
        Dialog sheet = ((BookViewerCommonActionsBottomSheetFragment) viewer.getSupportFragmentManager().findFragmentByTag(READABLE_BOOK)).getDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.vertical_bottom_sheet_item_text_view));
    }
}
