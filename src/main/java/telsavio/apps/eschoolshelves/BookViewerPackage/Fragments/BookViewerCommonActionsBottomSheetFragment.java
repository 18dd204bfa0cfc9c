/*
 * Shows a bottom sheet whose content is inflated from a fixed layout, and records the tag the
 * fragment was shown under.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Fragments;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import telsavio.apps.eschoolshelves.R;

public class BookViewerCommonActionsBottomSheetFragment extends BottomSheetDialogFragment {

    private TextView totalPageNumberTextView;
    private EditText currentPageNumberEditText;
    private String tagString;
    public BookViewerCommonActionsBottomSheetFragment() {
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // getTag returns the tag given when the fragment was shown, such as through show(manager,
        // tag), or null if none was given.
        tagString = this.getTag();
        dialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_vertical_common_action_item_layout, null));

    }
}
