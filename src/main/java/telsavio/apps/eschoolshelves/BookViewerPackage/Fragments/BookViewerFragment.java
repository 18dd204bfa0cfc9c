package telsavio.apps.eschoolshelves.BookViewerPackage.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;

import telsavio.apps.eschoolshelves.AppUtils.FileUtils;
import telsavio.apps.eschoolshelves.BookViewerPackage.Adapters.BookViewerFragmentsAdapter;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookEditorDto;
import telsavio.apps.eschoolshelves.CustomViews.CustomMediaItemView;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;

/**
 * One page: its image, from the downloaded file when there is one, else from its URL, with the
 * page's media items placed over it at their locations, in pixels.
 */
public class BookViewerFragment extends Fragment {

    private final BookViewerFragmentsAdapter bookViewerFragmentsAdapter;

    /**
     * For Android, which rebuilds the pager's pages through this constructor when the activity is
     * recreated; such a page reaches the adapter through the activity's pager.
     */
    public BookViewerFragment() {
        this(null);
    }

    public BookViewerFragment(BookViewerFragmentsAdapter bookViewerFragmentsAdapter) {
        this.bookViewerFragmentsAdapter = bookViewerFragmentsAdapter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_viewer_fragment_layout, container, false);
        BookViewerActivity bookViewerActivity = (BookViewerActivity) requireActivity();
        OfflineEBookObjectDB offlineEBookObjectDB = bookViewerActivity.getOfflineEBookObjectDB();
        int pageNumber = requireArguments().getInt("PAGE_INDEX_BUNDLE_KEY") + 1;

        // A page recorded as downloaded whose file is gone is dropped from the record, which turns
        // the download to error, and the page is shown from its URL.
        Uri pageUri = FileUtils.getFileUriIfExists(bookViewerActivity, offlineEBookObjectDB.realmGet$eBookCode(), pageNumber, offlineEBookObjectDB.realmGet$lastUpdate());
        if (pageUri == null) {
            if (offlineEBookObjectDB.realmGet$downloadedPagesIndexes() != null && offlineEBookObjectDB.realmGet$downloadedPagesIndexes().contains(pageNumber + "")) {
                ((Main) bookViewerActivity.getApplication()).getDatabaseFunctions().removePageIndexFromEBookDownloadArray(bookViewerActivity, pageNumber);
            }
            pageUri = Uri.parse(requireArguments().getString("URL_BUNDLE_KEY"));
        }
        ((SimpleDraweeView) view.findViewById(R.id.page_image_view)).setImageURI(pageUri);

        ArrayList<BookEditorDto> bookEditorDtos = requireArguments().getParcelableArrayList("PAGE_MEDIA_OBJECT_BUNDLE_KEY");
        if (bookEditorDtos != null) {
            RelativeLayout pageMediaLayout = view.findViewById(R.id.page_media_layout);
            for (BookEditorDto bookEditorDto : bookEditorDtos) {
                CustomMediaItemView customMediaItemView = new CustomMediaItemView(bookViewerActivity, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) bookEditorDto.location.width, (int) bookEditorDto.location.height);
                layoutParams.leftMargin = (int) bookEditorDto.location.x;
                layoutParams.topMargin = (int) bookEditorDto.location.y;
                pageMediaLayout.addView(customMediaItemView, layoutParams);
                customMediaItemView.initByType(bookEditorDto);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BookViewerFragmentsAdapter adapter = bookViewerFragmentsAdapter != null ? bookViewerFragmentsAdapter
                : (BookViewerFragmentsAdapter) ((ViewPager2) requireActivity().findViewById(R.id.book_viewer_view_pager)).getAdapter();
        adapter.setCurrentFragment(this);
    }
}
