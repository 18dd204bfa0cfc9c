/*
 * Fills the bottom sheet, reads the audio duration for display, then creates a MediaPlayer and
 * prepares it asynchronously. Once prepared the player starts, and updateAudioProgress sets the
 * progress bar and queues the shared AudioUpdaterRunnable on a Handler 100 ms ahead while the
 * player reports playing. Play and pause swap the two icons' visibility; play resumes an existing
 * player or builds a new one. Completion and view destruction both switch the runnable's run flag
 * off and release the player.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Fragments;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.BookViewerPackage.Runnables.AudioUpdaterRunnable;
import telsavio.apps.eschoolshelves.R;

import java.io.IOException;
import java.util.HashMap;

/**
 * Bottom sheet that plays one audio URL, passed in the arguments under AUDIO_PLAYER_KEY. Playback
 * starts as soon as the dialog is set up and the audio is ready, and the sheet closes when the
 * audio finishes.
 */
public class AudioPlayerBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private ImageView audioPlayerCloseImageView;
    private ImageView audioPlayerPlayImageView;
    private ImageView audioPlayerPauseImageView;
    private TextView audioPlayerDurationTextView;
    private ProgressBar audioPlayerProgressBar;

    private String url;
    /**
     * Null until onPlayClick runs, and again after a failed setup or onDestroyView; the methods
     * that read it check for null first.
     */
    private MediaPlayer mp;
    private boolean actionTaken = false;
    /**
     * Created in setupDialog on the thread that calls it, so progress updates posted through it
     * run on that thread.
     */
    private Handler handler;
    private AudioUpdaterRunnable audioUpdaterRunnable;

    public AudioPlayerBottomSheetFragment() {
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(CONSTANTS.AUDIO_PLAYER_KEY);
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.audio_player_bottom_sheet_layout, null);
        dialog.setContentView(contentView);

        // A dim amount of 0 leaves the screen behind the sheet undarkened.
        dialog.getWindow().setDimAmount(0);

        // The sheet's container is the content view's parent; setting its behaviour to expanded
        // opens the sheet at full height instead of the peek height.
        BottomSheetBehavior.from(((View)contentView.getParent())).setState(BottomSheetBehavior.STATE_EXPANDED);

        this.audioPlayerCloseImageView = contentView.findViewById(R.id.audio_player_close_image_view);
        this.audioPlayerPlayImageView = contentView.findViewById(R.id.audio_player_play_image_view);
        this.audioPlayerPauseImageView = contentView.findViewById(R.id.audio_player_pause_image_view);
        this.audioPlayerDurationTextView = contentView.findViewById(R.id.audio_player_duration_text_view);
        this.audioPlayerProgressBar = contentView.findViewById(R.id.audio_player_progress_bar);

        this.audioPlayerCloseImageView.setOnClickListener(this);
        this.audioPlayerPlayImageView.setOnClickListener(this);
        this.audioPlayerPauseImageView.setOnClickListener(this);

        actionTaken = false;

        handler = new Handler();

        // The handler and the runnable must exist before onPlayClick, which gives the player to
        // the runnable; onPrepared then posts it.
        initRunnable();

        getAudioData();

        onPlayClick();

    }


    public void initRunnable(){

        audioUpdaterRunnable = new AudioUpdaterRunnable(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.audio_player_close_image_view:
                actionTaken = true;
                this.dismiss();
                break;
            case R.id.audio_player_play_image_view:
                audioPlayerPlayImageView.setVisibility(View.INVISIBLE);
                audioPlayerPauseImageView.setVisibility(View.VISIBLE);
                if (mp != null){
                    mp.start();

                    // Restarts the progress loop, which stopped being queued while the player was
                    // paused.
                    updateAudioProgress("");
                }
                else {
                    onPlayClick();
                }
                break;
            case R.id.audio_player_pause_image_view:
                audioPlayerPlayImageView.setVisibility(View.VISIBLE);
                audioPlayerPauseImageView.setVisibility(View.INVISIBLE);
                // pause() is called only on a player that is playing, so a tap while it is still
                // preparing or already paused just swaps the icons.
                if (mp != null && mp.isPlaying())
                    mp.pause();
                break;
        }
    }

    public void getAudioData(){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        HashMap<String, String> headers = new HashMap<String, String>();
        // An address that can't be read, or that gives no duration, leaves the duration blank.
        String timeString = null;
        try {
            mediaMetadataRetriever.setDataSource(url, headers);
            timeString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (timeString == null) {
            return;
        }
        // METADATA_KEY_DURATION is in milliseconds, and the arithmetic below drops whole hours:
        // for 3,725,000 ms, seconds is 3725, the hour part is 3725/3600*3600 = 3600, minutes is
        // (3725 - 3600)/60 = 2 and seconds is 3725 - (120 + 3600) = 5, giving "02:05".
        long mSecTime = Long.parseLong(timeString);
        long seconds = mSecTime/1000;
        long minutes = seconds/3600*3600;
        minutes = (seconds - minutes)/60;
        seconds = seconds - (minutes*60 + (seconds/3600*3600));

        // Each part is zero-padded to two digits, so 65 seconds shows as "01:05".
        String secondsString = "";
        String minutesString = "";
        if (minutes<10)
            minutesString = "0" + minutes;
        else
            minutesString = "" + minutes;
        if (seconds<10)
            secondsString = "0" + seconds;
        else
            secondsString = "" + seconds;
        timeString = minutesString + ":" + secondsString;
        audioPlayerDurationTextView.setText(timeString);

    }

    public void onPlayClick() {

        mp = new MediaPlayer();
        // A failure shows a toast and lets the player go, so that play tries again with a new one.
        // The progress update below does nothing while nothing plays.
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(getContext(), Uri.parse(url));
            mp.setOnCompletionListener(this);
            mp.setOnPreparedListener(this);
            // prepareAsync() returns at once; onPrepared starts the player when the source is ready.
            mp.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error playing audio ...", Toast.LENGTH_SHORT).show();
            mp.release();
            mp = null;
        }

        // The runnable gets the new player, or null after a failure, and its run flag is switched
        // on before any progress update is queued.
        audioUpdaterRunnable.setMp(mp);

        audioUpdaterRunnable.setRun(true);

        updateAudioProgress("");
    }

    public void updateAudioProgress(String value){

        if (mp != null && mp.isPlaying()) {
            audioPlayerProgressBar.setMax(100);
            // Progress is a percentage of the duration, computed in float before truncating:
            // 30,000 ms of 120,000 ms gives 25.
            audioPlayerProgressBar.setProgress((int)((((float)mp.getCurrentPosition() / mp.getDuration()) * 100)));

            // Each call queues the runnable once, 100 ms ahead, and only while the player is
            // playing.
            handler.postDelayed(audioUpdaterRunnable, 100);
        }
    }

    @Override
    public void onDestroyView() {
        if(mp != null){
            // The run flag goes off before release so the runnable, which holds this player, is
            // told to stop before the player is freed.
            audioUpdaterRunnable.setRun(false);
            mp.release();
            mp = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called once async preparation finishes; starting here and then updating the progress
        // begins the 100 ms loop.
        mediaPlayer.start();
        updateAudioProgress("");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null){

            audioUpdaterRunnable.setRun(false);

            mediaPlayer.reset();
            mediaPlayer.release();

            this.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
