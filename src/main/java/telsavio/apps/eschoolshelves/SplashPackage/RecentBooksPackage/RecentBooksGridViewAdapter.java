/*
 * Binds recent-book records into grid cells. getView inflates the constructor's layout only for a
 * new cell, caches its child views in a ViewHolder stored as the view's tag, and reuses that
 * holder when the grid hands back a recycled cell. It then fills the thumbnail from the book's
 * first page URL and the title from its config. A download-state badge is picked by comparing the
 * stored status with DownloadStates ordinals: a pending status hides the badge, and any other
 * status shows it with its own text, colour and icon.
 */
package telsavio.apps.eschoolshelves.SplashPackage.RecentBooksPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.R;

public class RecentBooksGridViewAdapter extends ArrayAdapter<OfflineEBookObjectDB> {

    /**
     * Kept so getColor can resolve the state text colours inside getView.
     */
    private Context context ;
    /**
     * Layout id inflated for each new cell; it must contain all five view ids that getView looks
     * up, or the holder fields come back null.
     */
    private int resource ;

    public RecentBooksGridViewAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context ;
        this.resource = resource ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;

        // The views are looked up only when the cell is inflated, and the holder is stored as the
        // tag, so the cast in the else branch finds it on every later reuse.
        if (convertView == null) {
            LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.thumbImage = convertView.findViewById(R.id.recent_ebook_grid_item_thumb_image_view);
            holder.titleTextView = convertView.findViewById(R.id.recent_ebook_grid_item_title_text_view);
            holder.downloadStateContainerView = convertView.findViewById(R.id.recent_book_grid_item_state_container_view);
            holder.downloadStateImageView = convertView.findViewById(R.id.recent_book_grid_item_state_image_view);
            holder.downloadStateTextView = convertView.findViewById(R.id.recent_book_grid_item_state_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // If the item is null, the cell is returned unchanged, still showing whatever a recycled
        // view last held.
        OfflineEBookObjectDB offlineEBookObjectDB = getItem(position);
        if (offlineEBookObjectDB != null) {
            // Takes the first page URL as the cover, so pagesUrls needs at least one entry or
            // get(0) throws.
            holder.thumbImage.setImageURI(offlineEBookObjectDB.pagesUrls.get(0));
            holder.titleTextView.setText(offlineEBookObjectDB.bookConfigDto.title);

            // The stored status is matched by equals against enum ordinals, so reordering the
            // DownloadStates constants changes which branch a saved status takes.
            if(!offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookDownloadPending.ordinal())){

                // Set visible on every non-pending pass because a recycled cell may have been made
                // invisible by the pending branch.
                holder.downloadStateContainerView.setVisibility(View.VISIBLE);

                if (offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookDownloadInProgress.ordinal())) {

                    holder.downloadStateTextView.setText("Downloading");
                    // The in-progress label reuses the downloaded text colour.
                    holder.downloadStateTextView.setTextColor(context.getColor(R.color.downloaded_state_text_color));
                    // No icon for this state; a recycled cell's icon is cleared.
                    holder.downloadStateImageView.setImageDrawable(null);

                } else if (offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookDownloadPaused.ordinal())) {

                    holder.downloadStateTextView.setText("Download Paused");
                    holder.downloadStateTextView.setTextColor(context.getColor(R.color.paused_state_text_color));
                    holder.downloadStateImageView.setImageResource(R.drawable.recent_ebook_paused_state_icon);
                } else if (offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookNeedsUpdate.ordinal())) {

                    holder.downloadStateTextView.setText("Needs Update");
                    holder.downloadStateTextView.setTextColor(context.getColor(R.color.needs_update_state_text_color));
                    holder.downloadStateImageView.setImageResource(R.drawable.recent_ebook_needs_update_state_icon);
                } else if (offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookDownloadError.ordinal())) {

                    holder.downloadStateTextView.setText("Error!");
                    holder.downloadStateTextView.setTextColor(context.getColor(R.color.error_state_text_color));
                    holder.downloadStateImageView.setImageResource(R.drawable.recent_ebook_error_state_icon);
                } else if (offlineEBookObjectDB.realmGet$downloadStatus().equals(DownloadStates.bookDownloadCompleted.ordinal())) {

                    holder.downloadStateTextView.setText("Downloaded");
                    holder.downloadStateTextView.setTextColor(context.getColor(R.color.downloaded_state_text_color));
                    holder.downloadStateImageView.setImageResource(R.drawable.recent_ebook_downloaded_state_icon);
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so pending and non-pending
                // cells keep the same layout.
                holder.downloadStateContainerView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * One holder per inflated cell; it lives on as the view's tag for as long as the grid reuses
     * that view.
     */
    static class ViewHolder {
        TextView titleTextView;
        SimpleDraweeView thumbImage ;
        LinearLayout downloadStateContainerView ;
        ImageView downloadStateImageView ;
        TextView downloadStateTextView ;
    }

}
