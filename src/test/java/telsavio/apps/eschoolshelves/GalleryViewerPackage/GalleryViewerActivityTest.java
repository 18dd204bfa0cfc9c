package telsavio.apps.eschoolshelves.GalleryViewerPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import me.relex.largeimage.LargeDraweeView;
import telsavio.apps.eschoolshelves.AppTestCase;
import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.PhotosUrlDto;
import telsavio.apps.eschoolshelves.R;

public class GalleryViewerActivityTest extends AppTestCase {
    /**
     * Base URL of the test images and clip.
     */
    private static final String MEDIA = "https://www.bookhost.example/library/books/science-grade5/media/";

    private GalleryViewerActivity open(Intent intent) {
        // Sets the target class on the caller's intent before building the activity.
        return Robolectric.buildActivity(GalleryViewerActivity.class, intent.setClass(main, GalleryViewerActivity.class)).setup().get();
    }

    /**
     * Asserts the image the viewer was given and which arrow containers show.
     */
    private static void assertShows(GalleryViewerActivity activity, String image, int left, int right) {
        // The shown image is recognized by its URL appearing in the controller's string form.
        assertTrue(((LargeDraweeView) activity.findViewById(R.id.gallery_image_preview_view)).getController().toString().contains(MEDIA + image));
        assertEquals(left, activity.findViewById(R.id.gallery_left_arrow_container).getVisibility());
        assertEquals(right, activity.findViewById(R.id.gallery_right_arrow_container).getVisibility());
    }

    /**
     * A quick horizontal finger stroke on the view, from fromX to toX.
     */
    private static void swipe(View view, float fromX, float toX) {
        // The three events share one down time, stay at y = 10 and span 40 ms, making a short
        // horizontal stroke.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void imagesPageByArrowAndSwipeRotateAndBackLeaves() {
        ArrayList<PhotosUrlDto> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            photos.add(new PhotosUrlDto(MEDIA + "slide" + i + ".png"));
        }
        GalleryViewerActivity activity = open(new Intent().putParcelableArrayListExtra(CONSTANTS.GALLERY_VIEWER_KEY, photos));
        assertSame(activity, main.getGalleryViewerActivity());
        // On the first image only the right arrow shows.
        assertShows(activity, "slide1.png", View.INVISIBLE, View.VISIBLE);

        activity.findViewById(R.id.gallery_right_arrow_image).performClick();
        assertShows(activity, "slide2.png", View.VISIBLE, View.VISIBLE);
        // A leftward stroke of 240 px moves forward to the last image, which hides the right
        // arrow.
        swipe(activity.findViewById(R.id.gallery_right_arrow_container), 90, -150);
        assertShows(activity, "slide3.png", View.VISIBLE, View.INVISIBLE);
        // A rightward stroke of 240 px moves back one image.
        swipe(activity.findViewById(R.id.gallery_left_arrow_container), 10, 250);
        assertShows(activity, "slide2.png", View.VISIBLE, View.VISIBLE);

        View image = activity.findViewById(R.id.gallery_image_preview_view);
        activity.findViewById(R.id.rotate_image_view).performClick();
        // Rotation toggles between 90 and 0 degrees rather than adding up.
        assertEquals(90f, image.getRotation(), 0f);
        activity.findViewById(R.id.rotate_image_view).performClick();
        assertEquals(0f, image.getRotation(), 0f);

        activity.onBackPressed();
        assertNull(main.getGalleryViewerActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlaysAndAnErrorHandsItToAnExternalPlayer() {
        String clip = MEDIA + "clip.mp4";
        GalleryViewerActivity activity = open(new Intent().putExtra(CONSTANTS.GALLERY_VIDEO_VIEWER_KEY, clip));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_preview_view));
        assertEquals(clip, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The rotate button is hidden for video.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotate_image_view).getVisibility());

        // Returning true from onError reports the error as handled.
        assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(activity.getString(R.string.video_cannot_be_played), ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse(clip), external.getData());
        assertEquals("video/*", external.getType());
        assertTrue(activity.isFinishing());
    }
}
