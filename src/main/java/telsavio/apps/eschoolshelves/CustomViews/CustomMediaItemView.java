/*
 * Shows one media item of a book, choosing among image, slider, video, YouTube, text, HTML, link
 * and audio containers in one inflated layout. The view must be created with a BookViewerActivity
 * as its context, since gallery, video, audio and UI-thread calls are made by casting to it.
 * initByType stores the item's BookEditorDto and makes the matching container visible; onClick
 * then reads that stored item, so initByType has to run before any tap. Image, video, HTML and
 * YouTube are shown through AsyncTasks whose background step posts the visibility change back to
 * the UI thread.
 */
package telsavio.apps.eschoolshelves.CustomViews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookEditorDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.PhotosUrlDto;
import telsavio.apps.eschoolshelves.EnumsPackage.MediaItemType;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;
import java.util.List;

public class CustomMediaItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept as a field for the BookViewerActivity casts used by the runOnUiThread calls.
     */
    Context context;
    /**
     * The item last passed to initByType; every click branch reads it.
     */
    BookEditorDto bookEditorDto;
    SimpleDraweeView imageMediaItem, videoMediaItem;
    ImageView sliderMediaItem;
    View youtubeMediaItem;
    TextView textMediaItem;
    WebView htmlMediaItem;
    RelativeLayout imageMediaContainerLayout, sliderMediaContainerLayout, videoMediaContainerLayout,
            youtubeMediaContainerLayout, textMediaContainerLayout, htmlMediaContainerLayout,
            linkMediaContainerLayout, audioMediaContainerLayout;
    View youtubeClickableItem;

    public CustomMediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so findViewById in initViews searches this view's
        // children.
        inflater.inflate(R.layout.book_media_image_item_layout, this, true);

        initViews();
    }

    public void initViews() {

        imageMediaContainerLayout = findViewById(R.id.image_media_container_layout);
        imageMediaItem = findViewById(R.id.image_media_view);

        sliderMediaContainerLayout = findViewById(R.id.slider_media_container_layout);
        sliderMediaItem = findViewById(R.id.slider_media_view);

        videoMediaContainerLayout = findViewById(R.id.video_media_container_layout);
        videoMediaItem = findViewById(R.id.video_media_view);

        youtubeMediaContainerLayout = findViewById(R.id.youtube_media_container_layout);
        youtubeMediaItem = findViewById(R.id.youtube_media_view);
        youtubeClickableItem = findViewById(R.id.youtube_clickable_view);
        // The YouTube view itself takes no clicks; taps are handled through youtubeClickableItem,
        // which is registered below.
        youtubeMediaItem.setEnabled(false);
        youtubeMediaItem.setClickable(false);

        textMediaContainerLayout = findViewById(R.id.text_media_container_layout);
        textMediaItem = findViewById(R.id.text_media_view);

        htmlMediaContainerLayout = findViewById(R.id.html_media_container_layout);
        htmlMediaItem = findViewById(R.id.html_media_view);

        linkMediaContainerLayout = findViewById(R.id.link_media_container_layout);
        audioMediaContainerLayout = findViewById(R.id.audio_media_container_layout);

        // All containers but the text and YouTube ones are registered here, YouTube through its
        // clickable view; a text item has no tap action.
        linkMediaContainerLayout.setOnClickListener(this);
        sliderMediaContainerLayout.setOnClickListener(this);
        imageMediaContainerLayout.setOnClickListener(this);
        videoMediaContainerLayout.setOnClickListener(this);
        youtubeClickableItem.setOnClickListener(this);
        htmlMediaContainerLayout.setOnClickListener(this);
        audioMediaContainerLayout.setOnClickListener(this);
    }

    /**
     * itemType is trimmed and compared with each MediaItemType name; image, video, HTML and
     * YouTube go through AsyncTasks, the rest are shown directly on the caller's thread. If
     * nothing matches, no container's visibility is changed.
     */
    public void initByType(BookEditorDto bookEditorDto) {
        this.bookEditorDto = bookEditorDto;
        if (MediaItemType.image.toString().trim().equals(bookEditorDto.itemType.trim()))
            new MediaImageLayoutAsyncTask().execute();
        else if (MediaItemType.video.toString().trim().equals(bookEditorDto.itemType.trim()))
            new MediaVideoLayoutAsyncTask().execute();
        else if (MediaItemType.slider.toString().trim().equals(bookEditorDto.itemType.trim()))
            showSliderLayout();
        else if (MediaItemType.html.toString().trim().equals(bookEditorDto.itemType.trim()))
            new MediaHtmlLayoutAsyncTask().execute();
        else if (MediaItemType.text.toString().trim().equals(bookEditorDto.itemType.trim()))
            showTextLayout();
        else if (MediaItemType.link.toString().trim().equals(bookEditorDto.itemType.trim()))
            showLinkLayout();
        else if (MediaItemType.youtube.toString().trim().equals(bookEditorDto.itemType.trim()))
            new MediaYoutubeLayoutAsyncTask().execute();
        else if (MediaItemType.audio.toString().trim().equals(bookEditorDto.itemType.trim()))
            showAudioLayout();
    }

    /**
     * Called from an AsyncTask's background thread, so the visibility change is posted to the UI
     * thread through the activity.
     */
    public void showImageLayout() {
        ((BookViewerActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                imageMediaContainerLayout.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Runs on the caller's thread with no runOnUiThread hop, so like the other direct show methods
     * it must be called from the UI thread.
     */
    public void showSliderLayout() {
        sliderMediaContainerLayout.setVisibility(VISIBLE);
    }

    public void showVideoLayout() {
        ((BookViewerActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                videoMediaContainerLayout.setVisibility(VISIBLE);
            }
        });
    }

    public void showYoutubeLayout() {
        ((BookViewerActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                youtubeMediaContainerLayout.setVisibility(VISIBLE);
            }
        });
    }

    public void showLinkLayout() {
        linkMediaContainerLayout.setVisibility(VISIBLE);
    }

    /**
     * The transparent flag is applied as the container's selected state, and the data string is
     * rendered as HTML; from Android N on, compact mode is requested, while older versions use the
     * one-argument form.
     */
    public void showTextLayout() {
        textMediaContainerLayout.setVisibility(VISIBLE);
        textMediaContainerLayout.setSelected(bookEditorDto.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textMediaItem.setText(Html.fromHtml(bookEditorDto.data, Html.FROM_HTML_MODE_COMPACT));
        else
            textMediaItem.setText(Html.fromHtml(bookEditorDto.data));
    }

    public void showAudioLayout() {
        audioMediaContainerLayout.setVisibility(VISIBLE);
    }

    /**
     * The page URL is loaded only when it is non-blank, but the container is shown either way.
     */
    public void showHtmlLayout() {
        ((BookViewerActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                htmlMediaContainerLayout.setVisibility(VISIBLE);
                if (bookEditorDto.htmlURL != null && !bookEditorDto.htmlURL.trim().equals(""))
                    htmlMediaItem.loadUrl(bookEditorDto.htmlURL);
            }
        });
    }

    /**
     * Blank URLs and those URLUtil.isValidUrl rejects are ignored silently; valid ones open in
     * whatever app handles ACTION_VIEW.
     */
    public void openLink(String url) {
        if (url != null && !url.trim().isEmpty() && URLUtil.isValidUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The switch dispatches on the tapped view's id, matching the listeners set in initViews.
        switch (view.getId()) {
            case R.id.link_media_container_layout:
                // Link actions are tried in the order url, audioURL, videoURL. Example: a blank
                // url, a set audioURL with no network, and a set videoURL skip the audio branch
                // and launch the video viewer.
                if (bookEditorDto.action != null)
                    if (bookEditorDto.action.url != null && !bookEditorDto.action.url.trim().equals(""))
                        openLink(bookEditorDto.action.url);
                    else if (bookEditorDto.action.audioURL != null && !bookEditorDto.action.audioURL.trim().equals("") && isNetworkConnected())
                        ((BookViewerActivity) getContext()).showAudioPlayerBottomSheet(bookEditorDto.action.audioURL);
                    else if (bookEditorDto.action.videoURL != null && !bookEditorDto.action.videoURL.trim().equals(""))
                        ((BookViewerActivity) getContext()).launchGalleryVideoViewerActivity(bookEditorDto.action.videoURL);
                break;
            case R.id.image_media_container_layout:
                // The single image URL is wrapped in a one-element PhotosUrlDto list because the
                // gallery viewer takes a list.
                if (bookEditorDto.url != null && !bookEditorDto.url.trim().equals("")) {
                    List<PhotosUrlDto> imageUrlList = new ArrayList<>();
                    imageUrlList.add(new PhotosUrlDto(bookEditorDto.url));
                    ((BookViewerActivity) getContext()).launchGalleryViewerActivity(imageUrlList);
                }
                break;
            case R.id.slider_media_container_layout:
                if (bookEditorDto.action != null && bookEditorDto.action.photos != null
                        && !bookEditorDto.action.photos.isEmpty())
                    ((BookViewerActivity) getContext()).launchGalleryViewerActivity(bookEditorDto.action.photos);
                break;
            case R.id.video_media_container_layout:
                if (bookEditorDto.componentData.videoURL != null && !bookEditorDto.componentData.videoURL.trim().equals(""))
                    ((BookViewerActivity) getContext()).launchGalleryVideoViewerActivity(bookEditorDto.componentData.videoURL);
                // The HTML case checks only for null here; openLink then rejects blank or invalid
                // URLs.
                break; case R.id.html_media_container_layout:
                if (bookEditorDto.htmlURL != null)
                    openLink(bookEditorDto.htmlURL);
                break;
            case R.id.audio_media_container_layout:
                // Audio opens only when a network is connected; offline taps do nothing.
                if (bookEditorDto.componentData.songs.song.url != null && !bookEditorDto.componentData.songs.song.url.trim().equals("") && isNetworkConnected())
                    ((BookViewerActivity) getContext()).showAudioPlayerBottomSheet(bookEditorDto.componentData.songs.song.url);
                break;
            case R.id.youtube_clickable_view:
                // Only a null check is made on the id; openYoutubeLink builds the watch URL from
                // it.
                if (bookEditorDto.videoID != null)
                    openYoutubeLink(bookEditorDto.videoID);
                break;
        }
    }

    /**
     * Returns false when there is no active network, and otherwise reports whether that network is
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * The video id is appended as the v parameter of the YouTube watch URL. Because setPackage
     * limits the intent to the YouTube app, startActivity throws ActivityNotFoundException to the
     * caller when that app is absent.
     */
    public void openYoutubeLink(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.google.android.youtube");
        getContext().startActivity(intent);
    }

    /**
     * Its background step only calls showImageLayout, which hands the visibility change back to
     * the UI thread; the pre and post hooks do nothing.
     */
    private class MediaImageLayoutAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground method
        }

        @Override
        protected Void doInBackground(Void... args) {
            showImageLayout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This method run on the UI thread and after that doInBackground method finished
        }
    }

    /**
     * Same pattern as the image task, for the video container.
     */
    private class MediaVideoLayoutAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground method
        }

        @Override
        protected Void doInBackground(Void... args) {
            showVideoLayout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This method run on the UI thread and after that doInBackground method finished
        }
    }

    /**
     * Same pattern, for the HTML container; the URL is loaded inside the posted UI-thread
     * runnable.
     */
    private class MediaHtmlLayoutAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground method
        }

        @Override
        protected Void doInBackground(Void... args) {
            showHtmlLayout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This method run on the UI thread and after that doInBackground method finished
        }
    }

    /**
     * Same pattern, for the YouTube container; nothing is returned or used afterwards.
     */
    private class MediaYoutubeLayoutAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground method
        }

        @Override
        protected Void doInBackground(Void... args) {
            showYoutubeLayout();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This method run on the UI thread and after that doInBackground method finished
        }
    }
}
