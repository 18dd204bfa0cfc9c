/*
 * Pushes a MediaPlayer's current playback time to an audio bottom sheet as formatted text. Each
 * run() call checks the run flag and whether the player is playing, then posts one update to the
 * UI thread through the fragment's hosting BookViewerActivity. It does not reschedule itself, so
 * the caller must set mp, set run to true and post it again for every refresh.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Runnables;

import android.media.MediaPlayer;
import android.util.Log;

import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.AudioPlayerBottomSheetFragment;

//   Class to make an audio actions (update audio seekbar and current time ) in a thread
public class AudioUpdaterRunnable implements Runnable {
    public MediaPlayer mp;
    private boolean run = false;
    public long currentPosition = 0;
    public  AudioPlayerBottomSheetFragment audioPlayerBottomSheetFragment;

    public AudioUpdaterRunnable(AudioPlayerBottomSheetFragment audioPlayerBottomSheetFragment){
        this.audioPlayerBottomSheetFragment = audioPlayerBottomSheetFragment;

    }
    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public MediaPlayer getMp() {
        return mp;
    }

    public void setMp(MediaPlayer mp) {
        this.mp = mp;
    }


    @Override
    public void run() {
        if (run){
            if(mp != null && mp.isPlaying()) {
                ((BookViewerActivity)audioPlayerBottomSheetFragment.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition = mp.getCurrentPosition();
                        audioPlayerBottomSheetFragment.updateAudioProgress(       millisecondsToTimer(currentPosition));
                        Log.e("runnableS", "  >>> seekbar to be updated "+ millisecondsToTimer(currentPosition));

                    }
                });

            }
        }
    }
    /**
     * Formats milliseconds as [h:]mm:ss. For example, 3,725,000 is 1 hour, 2 minutes and 5
     * seconds, giving "1:02:05", while 65,000 gives "01:05"; minutes under ten get a leading zero
     * whether or not there are hours.
     */
    private String millisecondsToTimer(long millis) {
        String secondsString;
        String hourString = "";

        // convert time to hours, minutes, seconds
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            hourString = hours + ":";
        }
        if (minutes < 10) hourString = hourString + "0";
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        return hourString + minutes + ":" + secondsString;
    }
}
