/*
 * Opens one book's offline row and pages it in a ViewPager2, with a horizontal thumbnail strip
 * kept in step, and runs that row's download from the dialog behind the download item. The
 * activity registers itself on Main so download and database callbacks can call
 * updateUserInterfaceByCase, which re-reads the row, redraws the dialog and recolours the item.
 * onCreate must read the row before building either adapter, since both are given it. Download
 * actions write the new state through DatabaseFunctions first and only then start or delete files,
 * so Main's file callbacks see that state.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.AppUtils.FileUtils;
import telsavio.apps.eschoolshelves.BookViewerPackage.Adapters.BookViewerFragmentsAdapter;
import telsavio.apps.eschoolshelves.BookViewerPackage.Adapters.ThumbsRecyclerViewAdapter;
import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.AudioPlayerBottomSheetFragment;
import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.BookViewerCommonActionsBottomSheetFragment;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.PhotosUrlDto;
import telsavio.apps.eschoolshelves.CustomViews.CustomBottomSheetVerticalItemView;
import telsavio.apps.eschoolshelves.CustomViews.CustomOfflineEBookDialog;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.GalleryViewerPackage.GalleryViewerActivity;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of the book named by EBOOK_CODE from its offline row, with a thumbnail strip
 * and the download, bookmarks and common actions items.
 */
public class BookViewerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The application object, which holds this screen in its book viewer slot from onCreate until
     * onDestroy.
     */
    private Main main;
    private String eBookCode;
    /**
     * Replaced on each updateUserInterfaceByCase; the two adapters keep the row they were given in
     * onCreate, while pages read this field through getOfflineEBookObjectDB.
     */
    private OfflineEBookObjectDB offlineEBookObjectDB;
    private ViewPager2 bookViewerViewPager;
    private ThumbsRecyclerViewAdapter thumbsRecyclerViewAdapter;
    private CustomBottomSheetVerticalItemView downloadActionItem;
    /**
     * Built once with its layout; each state change redraws this same dialog rather than making a
     * new one.
     */
    private CustomOfflineEBookDialog customOfflineEBookDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_viewer_layout);
        main = (Main) getApplication();
        // Registered early so callbacks routed through Main can reach this screen; onDestroy
        // undoes it.
        main.setBookViewerActivity(this);
        eBookCode = getIntent().getStringExtra(CONSTANTS.EBOOK_CODE);

        // Created before updateUserInterfaceByCase runs, because that method calls initViewByState
        // on it.
        customOfflineEBookDialog = new CustomOfflineEBookDialog(this);
        customOfflineEBookDialog.setContentView(R.layout.offline_ebook_dialog_layout);

        // Found before the row is read below, since updateUserInterfaceByCase sets this item's
        // icon and indicator.
        downloadActionItem = findViewById(R.id.download_action_item);
        downloadActionItem.setOnClickListener(this);
        findViewById(R.id.bookmarks_action_item).setOnClickListener(this);
        findViewById(R.id.common_actions_item).setOnClickListener(this);
        // Reads the offline row that the pages and thumbnails below come from.
        updateUserInterfaceByCase();

        bookViewerViewPager = findViewById(R.id.book_viewer_view_pager);
        bookViewerViewPager.setAdapter(new BookViewerFragmentsAdapter(this, offlineEBookObjectDB));
        RecyclerView thumbsRecyclerView = findViewById(R.id.thumbs_recycler_view);
        thumbsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnail positions match pager positions from 0, so a page index picks the same index
        // in the strip; the row's lastUpdate goes along with the book code.
        thumbsRecyclerViewAdapter = new ThumbsRecyclerViewAdapter(this, offlineEBookObjectDB.thumbsUrls, eBookCode, offlineEBookObjectDB.realmGet$lastUpdate());
        thumbsRecyclerView.setAdapter(thumbsRecyclerViewAdapter);
        // Each selected page, by swipe or by setCurrentItem, marks the same index in the strip,
        // redraws every thumbnail and scrolls the strip to it. Example: selecting page index 4
        // highlights thumbnail 4 and brings it into view.
        bookViewerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                thumbsRecyclerViewAdapter.updateSelectedPage(position);
                thumbsRecyclerViewAdapter.notifyDataSetChanged();
                thumbsRecyclerView.scrollToPosition(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only while Main still holds this instance, so a newer viewer that has already
        // registered itself keeps its slot.
        if (main.getBookViewerActivity() == this) {
            main.setBookViewerActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.download_action_item) {
            // The dialog is redrawn for the row's state each time it is opened.
            customOfflineEBookDialog.initViewByState(offlineEBookObjectDB.realmGet$downloadStatus());
            customOfflineEBookDialog.show();
        } else if (id == R.id.bookmarks_action_item) {
            startActivity(new Intent(this, BookMarksAdditionAndUpdateActivity.class));
        } else if (id == R.id.common_actions_item) {
            // The book code serves as the fragment tag.
            new BookViewerCommonActionsBottomSheetFragment().show(getSupportFragmentManager(), eBookCode);
        }
    }

    /**
     * Pages count from 0 here, as in the pager.
     */
    public void setCurrentPageNumberInActivityAndGoToPage(Integer pageNumber) {
        // The Integer is unboxed here, so a null page throws.
        bookViewerViewPager.setCurrentItem(pageNumber);
    }

    /**
     * Passes the bookmark's page on unchanged, so a bookmark must hold a pager index counted from
     * 0, not a printed page number.
     */
    public void setCurrentPageNumberInActivityAndGoToPageFromBookMark(int pageNumber) {
        setCurrentPageNumberInActivityAndGoToPage(pageNumber);
    }

    /**
     * Re-reads the offline row, redraws the dialog for its state, and shows the state on the
     * download item: its icon, and an indicator in the state's colour once a download has begun.
     */
    public void updateUserInterfaceByCase() {
        // The row for eBookCode must exist; with no row, the next line throws.
        offlineEBookObjectDB = main.getDatabaseFunctions().getOfflineEBookObjectDB(eBookCode);
        offlineEBookObjectDB.mapBookConfigDto();
        int downloadStatus = offlineEBookObjectDB.realmGet$downloadStatus();
        customOfflineEBookDialog.initViewByState(downloadStatus);
        downloadActionItem.setItemIcon(getDrawable(customOfflineEBookDialog.getImageResourceByState(downloadStatus)));
        // INVISIBLE rather than GONE keeps the indicator's space, so the item does not shift when
        // a download starts. Pending hides it; every other state shows it.
        downloadActionItem.setIndicatorVisibility(downloadStatus == DownloadStates.bookDownloadPending.ordinal() ? View.INVISIBLE : View.VISIBLE);
        // A new oval on each call, filled with the colour getStateColor picks.
        GradientDrawable indicator = new GradientDrawable();
        indicator.setShape(GradientDrawable.OVAL);
        indicator.setColor(getColor(getStateColor(downloadStatus)));
        downloadActionItem.setIndicatorColor(indicator);
    }

    /**
     * Paused, error and needs-update each have their own colour; every other state, in progress
     * included, falls back to the downloaded colour.
     */
    private int getStateColor(int downloadStatus) {
        if (downloadStatus == DownloadStates.bookDownloadPaused.ordinal()) {
            return R.color.paused_state_text_color;
        } else if (downloadStatus == DownloadStates.bookDownloadError.ordinal()) {
            return R.color.error_state_text_color;
        } else if (downloadStatus == DownloadStates.bookNeedsUpdate.ordinal()) {
            return R.color.needs_update_state_text_color;
        }
        return R.color.downloaded_state_text_color;
    }

    /**
     * The download goes on from the first page not yet downloaded, and the thumbnails beside it.
     */
    public void startDownloadingBook() {
        // The state is set before the first page starts, because Main goes on to the next page
        // only while the state is in progress, and it deletes files that arrive while the state is
        // pending.
        main.getDatabaseFunctions().updateOfflineEBookObjectDBDownloadState(main, DownloadStates.bookDownloadInProgress);
        // Pages are numbered from 1. Example: with indexes "1" and "2" stored out of 5 pages this
        // gives 3, and pagesUrls item 2 is fetched; with all 5 stored it gives 0, so only the
        // thumbnails run.
        int pageNumber = Main.getFirstMissingIndex(offlineEBookObjectDB.realmGet$downloadedPagesIndexes(), offlineEBookObjectDB.pagesUrls.size());
        if (pageNumber > 0) {
            main.continueDownloadingBook(pageNumber, offlineEBookObjectDB);
        }
        // Thumbnails start whether or not a page download began.
        main.downloadThumbOfflineClicked(null);
    }

    public void pauseDownloadingBook() {
        // Only the state changes: the file in flight still lands and is recorded, and no further
        // page starts.
        main.getDatabaseFunctions().updateOfflineEBookObjectDBDownloadState(main, DownloadStates.bookDownloadPaused);
    }

    /**
     * Back to pending, which empties both index lists, and the page and thumbnail files go.
     */
    public void stopAndDeleteDownloadingBook() {
        // Pending goes first, so a file still arriving is deleted by Main's callback instead of
        // being recorded; the files are removed after.
        main.getDatabaseFunctions().updateOfflineEBookObjectDBDownloadState(main, DownloadStates.bookDownloadPending);
        FileUtils.deleteFileIfExists(this, eBookCode);
        FileUtils.deleteThumbFileIfExists(this, eBookCode);
    }

    public void deleteBook() {
        // Deleting a finished book takes the same path as stopping one in progress.
        stopAndDeleteDownloadingBook();
    }

    public void dismissDialog() {
        customOfflineEBookDialog.dismiss();
    }

    public CustomOfflineEBookDialog getCustomOfflineEBookDialog() {
        return customOfflineEBookDialog;
    }

    public OfflineEBookObjectDB getOfflineEBookObjectDB() {
        return offlineEBookObjectDB;
    }

    public void showAudioPlayerBottomSheet(String audioUrl) {
        AudioPlayerBottomSheetFragment audioPlayerBottomSheetFragment = new AudioPlayerBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONSTANTS.AUDIO_PLAYER_KEY, audioUrl);
        audioPlayerBottomSheetFragment.setArguments(bundle);
        // The same key names both the argument and the fragment tag.
        audioPlayerBottomSheetFragment.show(getSupportFragmentManager(), CONSTANTS.AUDIO_PLAYER_KEY);
    }

    public void launchGalleryViewerActivity(List<PhotosUrlDto> photosUrlDtos) {
        Intent intent = new Intent(this, GalleryViewerActivity.class);
        // Copied into an ArrayList because this extra takes one; PhotosUrlDto must be Parcelable
        // for this to compile.
        intent.putParcelableArrayListExtra(CONSTANTS.GALLERY_VIEWER_KEY, new ArrayList<>(photosUrlDtos));
        startActivity(intent);
    }

    public void launchGalleryVideoViewerActivity(String videoUrl) {
        Intent intent = new Intent(this, GalleryViewerActivity.class);
        // Opens the same gallery screen with a single video URL, under its own key, instead of the
        // photo list.
        intent.putExtra(CONSTANTS.GALLERY_VIDEO_VIEWER_KEY, videoUrl);
        startActivity(intent);
    }
}
