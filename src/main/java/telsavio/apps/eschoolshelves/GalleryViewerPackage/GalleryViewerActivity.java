/*
 * Full-screen viewer that shows either a list of images, paged by arrow taps or swipes, or a
 * single video, depending on which intent extra it gets. onCreate registers the activity with the
 * Main application object and applies the app locale before inflating the layout. It then loads
 * the first image or starts the video. currentPosition is the shared index into photosUrlDtos: the
 * tap and swipe handlers change it, openGalleryByUrl loads that entry, and updateArrowsVisibility
 * shows only the arrows that lead to another entry. If the video fails to play, the URL goes to an
 * external player and the activity closes. Leaving the activity clears its registration with Main.
 */
package telsavio.apps.eschoolshelves.GalleryViewerPackage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.PhotosUrlDto;
import telsavio.apps.eschoolshelves.CustomListenersPackage.OnSwipeTouchListener;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.largeimage.LargeDraweeView;
import me.relex.largeimage.LargeImageInfo;

public class GalleryViewerActivity extends AppCompatActivity implements View.OnClickListener {

    private LargeDraweeView imageView;
    private VideoView videoView;
    private ImageView rotateButton;
    private RelativeLayout loadingView;
    /**
     * Set to this in onCreate. The swipe listeners and the error toast use it.
     */
    Context context;
    private ImageView leftArrowImage;
    private ImageView rightArrowImage;
    private RelativeLayout leftArrowContainer;
    private RelativeLayout rightArrowContainer;
    /**
     * Index of the image being shown. Each handler changes it before calling openGalleryByUrl,
     * which reads it.
     */
    private int currentPosition = 0;
    List<PhotosUrlDto> photosUrlDtos;
    String videoUrl = null;
    private RelativeLayout imageRelativeLayout;
    private Main main;
    private String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be Main. It supplies the locale and keeps a reference to
        // this activity until finishThisActivity clears it.
        main = (Main) getApplicationContext();
        locale = main.getAppLocale();
        context = this;
        main.setGalleryViewerActivity(this);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Applied before inflation so the layout's strings come from the chosen locale.
        updateLocale();
        setContentView(R.layout.gallery_viewer_layout);

        // Starts empty so the swipe handlers' size checks work when only a video is shown.
        photosUrlDtos = new ArrayList<>();
        initializeViews();

        Intent intent = getIntent();
        if (intent.hasExtra(CONSTANTS.GALLERY_VIEWER_KEY)) {
            // Expects at least one entry, since the first one is loaded at once.
            photosUrlDtos = intent.getParcelableArrayListExtra(CONSTANTS.GALLERY_VIEWER_KEY);
            launchImageProcess(photosUrlDtos.get(0).url);
        } else {
            // If neither extra is present, the screen loads no media.
            if (intent.hasExtra(CONSTANTS.GALLERY_VIDEO_VIEWER_KEY)) {
                videoUrl = intent.getStringExtra(CONSTANTS.GALLERY_VIDEO_VIEWER_KEY);
                launchVideoProcess(videoUrl);
            }
        }
    }

    /**
     * Sets both the JVM default locale and the base context's resource configuration, so string
     * lookups made later in this activity use the app locale.
     */
    public void updateLocale() {
        Locale myLocale = new Locale(locale);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void initializeViews() {
        loadingView = findViewById(R.id.loading_media_view);
        imageView = findViewById(R.id.gallery_image_preview_view);
        videoView = findViewById(R.id.video_preview_view);
        rotateButton = findViewById(R.id.rotate_image_view);
        leftArrowImage = findViewById(R.id.gallery_left_arrow_image);
        rightArrowImage = findViewById(R.id.gallery_right_arrow_image);
        imageRelativeLayout = findViewById(R.id.galley_image_layout);
        leftArrowContainer = findViewById(R.id.gallery_left_arrow_container);
        rightArrowContainer = findViewById(R.id.gallery_right_arrow_container);

        leftArrowImage.setOnClickListener(this);
        rightArrowImage.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        // A right swipe goes back one image, only when one exists. The arrows and media are hidden
        // until launchImageProcess and updateArrowsVisibility show them again.
        leftArrowContainer.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeRight() {
                if (currentPosition > 0) {
                    currentPosition--;
                    leftArrowContainer.setVisibility(View.INVISIBLE);
                    rightArrowContainer.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    videoView.setVisibility(View.INVISIBLE);
                    openGalleryByUrl();
                }
            }
        });

        // A left swipe goes forward, only when the current image is not the last one.
        rightArrowContainer.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeLeft() {
                if (currentPosition < (photosUrlDtos.size() - 1)) {
                    currentPosition++;
                    leftArrowContainer.setVisibility(View.INVISIBLE);
                    rightArrowContainer.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    videoView.setVisibility(View.INVISIBLE);
                    openGalleryByUrl();
                }
            }
        });
    }

    /**
     * Resets rotation to 0 so a rotated image does not pass its rotation to the next one. The
     * loading view is hidden right away, not when the image finishes loading.
     */
    public void launchImageProcess(String imageUrlString) {
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        imageView.setRotation(0);
        rotateButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);

        LargeImageInfo largeImageInfo = new LargeImageInfo.Builder()
                .imageUrl(imageUrlString)
                .build();
        imageView.load(largeImageInfo);

        updateArrowsVisibility();
    }

    /**
     * Shows the video view, hides the image and rotate controls, and starts playback. The loading
     * view is hidden only once the player reports it is prepared.
     */
    public void launchVideoProcess(String videoUrl) {
        rotateButton.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);

        MediaController mediaController = new MediaController(this);
        Uri uri = Uri.parse(videoUrl);

        videoView.requestFocus();
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(context, getString(R.string.video_cannot_be_played), Toast.LENGTH_LONG).show();
                // The listener is removed and playback stopped before the handoff, so this handler
                // does not fire again for the same video.
                videoView.setOnErrorListener(null);//try to stop error
                videoView.stopPlayback();//try to stop error
                launchDefaultPlayers(videoUrl);
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
            }
        });
        videoView.start();
    }

    public void launchDefaultPlayers(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        startActivity(intent);
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rotate_image_view) {
            // Each tap switches the image between 0 and 90 degrees.
            if (imageView.getRotation() == 90f) {
                imageView.setRotation(0f);
            } else {
                imageView.setRotation(90f);
            }
        } else if (id == R.id.gallery_left_arrow_image) {
            leftArrowContainer.setVisibility(View.INVISIBLE);
            rightArrowContainer.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            currentPosition--;
            openGalleryByUrl();
        } else if (id == R.id.gallery_right_arrow_image) {
            leftArrowContainer.setVisibility(View.INVISIBLE);
            rightArrowContainer.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            currentPosition++;
            openGalleryByUrl();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through finishThisActivity so that Main drops its reference to this activity.
        finishThisActivity();
    }

    public void finishThisActivity() {
        main.setGalleryViewerActivity(null);
        this.finish();
    }

    public void openGalleryByUrl() {
        // The loading view shown here is hidden again at once by launchImageProcess.
        loadingView.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        launchImageProcess(photosUrlDtos.get(currentPosition).url);
    }

    /**
     * Trace with 3 images: at index 0 the left arrow is hidden and the right shown, at index 1
     * both are shown, and at index 2 the left is shown and the right hidden. With 1 image, both
     * are hidden.
     */
    public void updateArrowsVisibility(){
        if(currentPosition==0){
            leftArrowContainer.setVisibility(View.INVISIBLE);
            if(photosUrlDtos.size()==1){
                rightArrowContainer.setVisibility(View.INVISIBLE);
            }else{
                rightArrowContainer.setVisibility(View.VISIBLE);
            }
        }
        if(currentPosition>0 && currentPosition<(photosUrlDtos.size() -1) ){
            rightArrowContainer.setVisibility(View.VISIBLE);
            leftArrowContainer.setVisibility(View.VISIBLE);
        }else{
            if(currentPosition==(photosUrlDtos.size() -1) && currentPosition!=0){
                leftArrowContainer.setVisibility(View.VISIBLE);
                rightArrowContainer.setVisibility(View.INVISIBLE);
            }else if(photosUrlDtos.size()==1){
                leftArrowContainer.setVisibility(View.INVISIBLE);
                rightArrowContainer.setVisibility(View.INVISIBLE);
            }
        }
    }
}
