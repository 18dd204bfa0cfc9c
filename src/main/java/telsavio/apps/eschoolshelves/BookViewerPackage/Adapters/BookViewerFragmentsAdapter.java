/*
 * Supplies one BookViewerFragment per book page to a ViewPager2. The page count is read once from
 * pagesUrls when the adapter is built. Each created fragment gets a reference to this adapter and
 * arguments holding its page URL, its index and, where present, that page's media list.
 * setCurrentFragment stores whichever fragment a caller marks as current.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import telsavio.apps.eschoolshelves.BookViewerPackage.Fragments.BookViewerFragment;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;

import java.util.ArrayList;

public class BookViewerFragmentsAdapter extends FragmentStateAdapter {
    private int count = 0;
    OfflineEBookObjectDB offlineEBookObjectDB;

    public BookViewerFragment currentBookViewerFragment;

    public BookViewerFragmentsAdapter(@NonNull FragmentActivity fragmentActivity, OfflineEBookObjectDB offlineEBookObjectDB) {
        super(fragmentActivity);
        this.offlineEBookObjectDB = offlineEBookObjectDB;
        this.count = offlineEBookObjectDB.pagesUrls.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        BookViewerFragment fragment = new BookViewerFragment(this);

        Bundle args = new Bundle();
        args.putString("URL_BUNDLE_KEY", offlineEBookObjectDB.pagesUrls.get(position));
        args.putInt("PAGE_INDEX_BUNDLE_KEY", position);
        // Runs before every lookup, so bookEditorDtos is read only after this call; a page at or
        // beyond its size gets no media argument.
        offlineEBookObjectDB.mapBookEditorDtoList();
        if (position<offlineEBookObjectDB.bookEditorDtos.size()){
            args.putParcelableArrayList("PAGE_MEDIA_OBJECT_BUNDLE_KEY", (ArrayList<? extends Parcelable>) offlineEBookObjectDB.bookEditorDtos.get(position));
        }
        fragment.setArguments(args);

        return  fragment;
    }

    public void setCurrentFragment(BookViewerFragment fragment){
        currentBookViewerFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
