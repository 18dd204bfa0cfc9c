/*
 * Feeds page thumbnails to a RecyclerView and turns a tap on one into a page change in
 * BookViewerActivity. Each bind uses a locally stored thumbnail when one exists, or else the URL
 * from thumbsList. It also highlights the row at pagePosition and tags the row with its position
 * so the click handler can read it back.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import telsavio.apps.eschoolshelves.AppUtils.FileUtils;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbsRecyclerViewAdapter extends RecyclerView.Adapter<ThumbsRecyclerViewAdapter.ViewHolder>{

    private List<String> thumbsList = new ArrayList<>();
    private int pagePosition = 0;
    BookViewerActivity bookViewerActivity;
    String eBookCode;
    long lastUpdate;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        SimpleDraweeView thumbImageView = null;
        LinearLayout containerLayout = null;
        ViewHolder(View itemView){
            super(itemView);
            thumbImageView = itemView.findViewById(R.id.thumb_image_view);
            containerLayout = itemView.findViewById(R.id.thumb_container);
            containerLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.thumb_container:
                    // The tag is the 0-based adapter position set in onBindViewHolder, passed
                    // unchanged to the activity.
                    Integer pageNumber = Integer.parseInt(v.getTag().toString());
                    bookViewerActivity.setCurrentPageNumberInActivityAndGoToPage(pageNumber);
                    break;
            }
        }

    }

    public ThumbsRecyclerViewAdapter(BookViewerActivity bookViewerActivity, List<String> thumbsList, String eBookCode, long lastUpdate){
        this.thumbsList = thumbsList;
        this.bookViewerActivity = bookViewerActivity;
        this.eBookCode = eBookCode;
        this.lastUpdate = lastUpdate;
    }


    @NonNull
    @Override
    public ThumbsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_page_thumb_image_layout, parent, false);

        return new ThumbsRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbsRecyclerViewAdapter.ViewHolder holder, int position) {
        Uri thumbFileUri = null;

        if (eBookCode != null){
            // Local thumbnails are looked up by 1-based page number, so position 0 asks for page
            // 1, together with the book code and lastUpdate; with no book code the lookup is
            // skipped.
            thumbFileUri = FileUtils.getThumbFileUriIfExists(this.bookViewerActivity, eBookCode, position + 1, lastUpdate);
        }

        // No local file: fall back to the thumbsList entry at this position.
        if (thumbFileUri == null){
            String currentThumbImageUrl = thumbsList.get(position);
            holder.thumbImageView.setImageURI(Uri.parse(currentThumbImageUrl));
        }
        else {
            holder.thumbImageView.setImageURI(thumbFileUri);
        }

        // Selection is set both ways because a recycled holder may still carry the previous page's
        // highlight.
        if (position == pagePosition) {
            holder.containerLayout.setSelected(true);
        } else {
            holder.containerLayout.setSelected(false);
        }

        holder.containerLayout.setTag(position);

    }

    @Override
    public int getItemCount() {
        return thumbsList.size();
    }

    /**
     * Only stores the new position; rows already shown keep their old highlight until rebound, so
     * callers need to notify the adapter for the change to appear.
     */
    public void updateSelectedPage(Integer pagePosition) {
        this.pagePosition = pagePosition;
    }
}
