/*
 * Dialog for one book's offline download state: a state ordinal (a DownloadStates ordinal) picks
 * the icon, title, body text, colours and button captions, and is stored in each button's tag. A
 * click reads that tag back and calls the matching BookViewerActivity action, so the context must
 * be a BookViewerActivity. initViewByState must run after the dialog's layout with these view ids
 * has been set and before any other method that touches the views. updateProgressBar refreshes the
 * in-progress view and switches the dialog to the completed state when the count reaches the
 * total.
 */
package telsavio.apps.eschoolshelves.CustomViews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.R;

public class CustomOfflineEBookDialog extends Dialog implements View.OnClickListener {

  /**
   * Kept for string, colour and drawable lookups and cast to BookViewerActivity on clicks; a
   * context of any other type makes each click throw ClassCastException.
   */
  Context context;
  ImageView eBookStateImageView;
  TextView eBookStateTitleTextView , eBookStateBodyTextView , eBookDownloadProgressTextView;
  Button eBookStatePassiveButton, eBookStateActionButton;
  ProgressBar eBookDownloadProgressBar;

  public CustomOfflineEBookDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }

  public CustomOfflineEBookDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  /**
   * Looks up every view first, because getBodyByState and getActiveButtonTextByState change
   * visibility and styling on those views as side effects. It is called again whenever the state
   * changes, so the same dialog is re-dressed in place rather than rebuilt.
   */
  public void initViewByState(int eBookState) {
    eBookStateImageView = findViewById(R.id.ebook_state_image_view);
    eBookStateTitleTextView = findViewById(R.id.ebook_state_title_text_view);
    eBookStateBodyTextView = findViewById(R.id.ebook_state_body_text_view);
    eBookStatePassiveButton = findViewById(R.id.ebook_state_passive_button);
    eBookStateActionButton = findViewById(R.id.ebook_state_action_button);

    eBookDownloadProgressBar = findViewById(R.id.ebook_download_progress_bar);
    eBookDownloadProgressTextView = findViewById(R.id.ebook_download_progress_text_view);

    // The dialog itself handles both buttons and tells them apart by view id in onClick.
    eBookStatePassiveButton.setOnClickListener(this);
    eBookStateActionButton.setOnClickListener(this);

    eBookStateImageView.setImageResource(getImageResourceByState(eBookState));
    eBookStateTitleTextView.setText(getTitleByState(eBookState));
    eBookStateBodyTextView.setText(getBodyByState(eBookState));
    eBookStatePassiveButton.setText(getPassiveButtonTextByState(eBookState));

    eBookStateActionButton.setText(getActiveButtonTextByState(eBookState));

    // The state is stored as a boxed Integer so onClick can recover it from whichever button was
    // pressed; for example, state 3 becomes tag 3 and is parsed back from "3".
    eBookStatePassiveButton.setTag(eBookState);
    eBookStateActionButton.setTag(eBookState);
  }

  /**
   * Every state has its own icon; an ordinal outside the six listed states falls back to the
   * pending icon, and so do the other lookup methods.
   */
  public int getImageResourceByState(int eBookState) {
    if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
      return R.drawable.ebook_download_pending_download_state_button_icon;
    } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
      return R.drawable.ebook_download_paused_state_button_icon;
    } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
      return R.drawable.ebook_download_error_state_button_icon;
    } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
      return R.drawable.ebook_download_inprogress_state_button_icon;
    } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
      return R.drawable.ebook_download_completed_state_button_icon;
    } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
      return R.drawable.ebook_download_needs_update_state_button_icon;
    } else {
      return R.drawable.ebook_download_pending_download_state_button_icon;
    }
  }

  public String getTitleByState(int eBookState) {
    if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
      return context.getString(R.string.download_this_book);
    } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
      return context.getString(R.string.downloading_book);
    } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
      return context.getString(R.string.download_paused);
    } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
      return context.getString(R.string.download_error);
    } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
      return context.getString(R.string.book_downloaded);
    } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
      return context.getString(R.string.book_needs_update);
    } else {
      return context.getString(R.string.download_this_book);
    }
  }

  /**
   * Besides returning text, this resets visibility on each call: the body is shown and the
   * progress views hidden, and only the in-progress state swaps them. Without the reset, moving
   * from in-progress to completed would leave the progress bar visible.
   */
  public String getBodyByState(int eBookState) {
    eBookStateBodyTextView.setVisibility(View.VISIBLE);
    eBookDownloadProgressBar.setVisibility(View.GONE);
    eBookDownloadProgressTextView.setVisibility(View.GONE);

    if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
      return context.getString(R.string.download_this_book_body_text);
    } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
      eBookStateBodyTextView.setVisibility(View.GONE);
      eBookDownloadProgressBar.setVisibility(View.VISIBLE);
      eBookDownloadProgressTextView.setVisibility(View.VISIBLE);
      return context.getString(R.string.downloading_book_body_text);
    } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
      return context.getString(R.string.download_paused_body_text);
    } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
      return context.getString(R.string.download_error_body_text);
    } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
      return context.getString(R.string.book_downloaded_body_text);
    } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
      return context.getString(R.string.book_needs_update_body_text);
    } else {
      return context.getString(R.string.download_this_book_body_text);
    }
  }

  /**
   * In-progress and paused give the stop-and-delete caption, error gives delete, and every other
   * state gives close; handlePassiveButtonClickByState follows the same split.
   */
  public String getPassiveButtonTextByState(int eBookState) {
      if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
        return context.getString(R.string.close_button_text);
      } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
        return context.getString(R.string.stop_delete_button_text);
      } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
        return context.getString(R.string.stop_delete_button_text);
      } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
        return context.getString(R.string.delete_button_text);
      } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
        return context.getString(R.string.close_button_text);
      } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
        return context.getString(R.string.close_button_text);
      } else {
        return context.getString(R.string.close_button_text);
      }
  }

  /**
   * Also restyles the action button's colour and background, so its look always matches the
   * returned caption, such as the pause colours while downloading or the delete colours once the
   * book is completed.
   */
  public String getActiveButtonTextByState(int eBookState) {
      if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.downloadEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.download_ebook_active_button_background_drawable));
        return context.getString(R.string.download_button_text);
      } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.pauseEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.pause_ebook_active_button_background_drawable));
        return context.getString(R.string.pause_button_text);
      } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.downloadEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.download_ebook_active_button_background_drawable));
        return context.getString(R.string.resume_button_text);
      } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.downloadEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.download_ebook_active_button_background_drawable));
        return context.getString(R.string.resume_button_text);
      } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.deleteEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.delete_ebook_active_button_background_drawable));
        return context.getString(R.string.delete_button_text);
      } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
        eBookStateActionButton.setTextColor(context.getColor(R.color.downloadEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.download_ebook_active_button_background_drawable));
        return context.getString(R.string.download_button_text);
      } else {
        eBookStateActionButton.setTextColor(context.getColor(R.color.downloadEBookActiveButtonTextColor));
        eBookStateActionButton.setBackground(context.getDrawable(R.drawable.download_ebook_active_button_background_drawable));
        return context.getString(R.string.download_button_text);
      }
  }

  @Override
  public void onClick(View view) {
    // The tag is the Integer set in initViewByState, so toString gives its decimal digits; clicks
    // on views without such a tag are not expected here.
    final int currentEBookDownloadStateByValue = Integer.parseInt(view.getTag().toString());
    switch (view.getId()) {
      case R.id.ebook_state_action_button:
        handleActiveButtonClickByState(currentEBookDownloadStateByValue);
        break;
      case R.id.ebook_state_passive_button:
        handlePassiveButtonClickByState(currentEBookDownloadStateByValue);
        break;
    }
  }

  /**
   * In-progress, paused and error first stop and delete the partial download; then, for any state,
   * the activity dismisses the dialog and refreshes its own UI.
   */
  public void handlePassiveButtonClickByState(int eBookState) {
      if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
        ((BookViewerActivity) context).stopAndDeleteDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
        ((BookViewerActivity) context).stopAndDeleteDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
        ((BookViewerActivity) context).stopAndDeleteDownloadingBook();
      }
      ((BookViewerActivity) context).dismissDialog();
      ((BookViewerActivity) context).updateUserInterfaceByCase();
  }

  /**
   * Paused, error, needs-update and unknown states all restart the download through the same call
   * as pending. In-progress pauses and completed deletes, and the dialog is dismissed after any of
   * these.
   */
  public void handleActiveButtonClickByState(int eBookState) {
      if (eBookState == DownloadStates.bookDownloadPending.ordinal()) {
        ((BookViewerActivity) context).startDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadInProgress.ordinal()) {
        ((BookViewerActivity) context).pauseDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadPaused.ordinal()) {
        ((BookViewerActivity) context).startDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadError.ordinal()) {
        ((BookViewerActivity) context).startDownloadingBook();
      } else if (eBookState == DownloadStates.bookDownloadCompleted.ordinal()) {
        ((BookViewerActivity) context).deleteBook();
      } else if (eBookState == DownloadStates.bookNeedsUpdate.ordinal()) {
        ((BookViewerActivity) context).startDownloadingBook();
      } else {
        ((BookViewerActivity) context).startDownloadingBook();
      }
      ((BookViewerActivity) context).dismissDialog();
  }

  /**
   * The maximum is set before the progress so that the new value is not clamped to an older,
   * smaller maximum. For example, 500 and 1000 show "500 / 1000", and reaching 1000 of 1000
   * redraws the dialog as completed.
   */
  public void updateProgressBar(int eBookDownloadProgress, int eBookSize) {
    eBookDownloadProgressBar.setMax(eBookSize);
    eBookDownloadProgressBar.setProgress(eBookDownloadProgress);
    eBookDownloadProgressTextView.setText(eBookDownloadProgress + " / " + eBookSize);
    if (eBookDownloadProgress == eBookSize) {
      initViewByState(DownloadStates.bookDownloadCompleted.ordinal());
    }

  }
}
