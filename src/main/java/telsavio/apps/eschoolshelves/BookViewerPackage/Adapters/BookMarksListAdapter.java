/*
 * Lists bookmarks, one row each, with text, a page label, a colour swatch and delete and edit
 * icons. getView recycles rows through a holder kept in the view tag and stamps both icons with
 * the row position. onClick reads that position back to remove the item or pass it to the hosting
 * BookMarksAdditionAndUpdateActivity, and updateItem later writes edited text and colour into the
 * entry with the same page.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import telsavio.apps.eschoolshelves.BookViewerPackage.BookMarksAdditionAndUpdateActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookMarkStorageValueDto;
import telsavio.apps.eschoolshelves.R;

public class BookMarksListAdapter extends ArrayAdapter<BookMarkStorageValueDto> implements View.OnClickListener {
    private int resource;
    String locale;
    private static class DataHandler{
        SimpleDraweeView bookPageThumbImageView;
        TextView bookMarkPageNumberTextView;
        ImageView bookMarkColorView;
        TextView bookMarkTextView;
        ImageView deleteBookMarkImageView;
        ImageView editBookMarkImageView;

    }
    Context context;
    boolean succeed = true;
    int pageNumber = 0;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public BookMarksListAdapter(@NonNull Context context, int resource,String locale) {
        super(context, resource);
        this.context = context;
        this.resource = resource;

        this.locale = locale;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHandler viewHandler;

        View view;
        // With no row to recycle, inflate the constructor's layout and keep a new holder in its
        // tag; otherwise the tag already holds the holder built for that row.
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(this.resource,parent, false);
            viewHandler = new DataHandler();

            viewHandler.bookPageThumbImageView = view.findViewById(R.id.bookmark_page_thumb_image_view);
            viewHandler.bookMarkPageNumberTextView = view.findViewById(R.id.book_mark_page_number_text_view);
            viewHandler.bookMarkColorView = view.findViewById(R.id.bookmark_color_view);
            viewHandler.bookMarkTextView = view.findViewById(R.id.book_mark_text_view);
            viewHandler.deleteBookMarkImageView = view.findViewById(R.id.bookmark_delete_image_view);
            viewHandler.editBookMarkImageView = view.findViewById(R.id.bookmark_edit_image_view);

            view.setTag(viewHandler);
        }
        else{
            viewHandler = (DataHandler)convertView.getTag();
            view = convertView;
        }

        BookMarkStorageValueDto currentBookMarkDto = getItem(position);

        if (currentBookMarkDto != null){
            viewHandler.bookMarkTextView.setText(currentBookMarkDto.text);
            viewHandler.bookMarkPageNumberTextView.setText("page " + currentBookMarkDto.page);
            // Color.parseColor throws on a string it can't parse, so each bookmark's colour must
            // be in a form it accepts, such as "#RRGGBB"; the swatch's background takes that
            // colour.
            viewHandler.bookMarkColorView.getBackground().setColorFilter(Color.parseColor(currentBookMarkDto.color), PorterDuff.Mode.SRC_IN);
        }

        // Tags and listeners are set on every bind because a recycled row may now show another
        // position, and onClick relies on the tag matching it.
        viewHandler.deleteBookMarkImageView.setTag(position);
        viewHandler.editBookMarkImageView.setTag(position);

        viewHandler.deleteBookMarkImageView.setOnClickListener(this);
        viewHandler.editBookMarkImageView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        int elementPosition = Integer.parseInt(view.getTag().toString());

        switch (view.getId()) {
            case R.id.bookmark_delete_image_view:
                // ArrayAdapter.remove also refreshes the list by default, so later rows shift up
                // and pick up their new positions when rebound.
                this.remove(getItem(elementPosition));
                break;
            case R.id.bookmark_edit_image_view:
                BookMarkStorageValueDto bookMarkStorageValueDto = getItem(elementPosition);
                editBookMark(bookMarkStorageValueDto);
                break;
        }
    }

    /**
     * Matches by page only: the first entry with the same page gets the new text and colour, and
     * the list is redrawn even when nothing matched.
     */
    public void updateItem(BookMarkStorageValueDto bookMarkStorageValueDto) {

        for (int i=0; i<getCount(); i++){
            BookMarkStorageValueDto currentBookMarkStorageValueDto = getItem(i);
            if (bookMarkStorageValueDto.page == currentBookMarkStorageValueDto.page){
                currentBookMarkStorageValueDto.text = bookMarkStorageValueDto.text;
                currentBookMarkStorageValueDto.color = bookMarkStorageValueDto.color;
                break;
            }
        }
        
        this.notifyDataSetChanged();
    }

    /**
     * The cast throws ClassCastException unless the adapter was built with a
     * BookMarksAdditionAndUpdateActivity as its context.
     */
    private void editBookMark(BookMarkStorageValueDto bookMarkStorageValueDto) {
        ((BookMarksAdditionAndUpdateActivity)context).setBookMarkInInputsToBeUpdated(bookMarkStorageValueDto);
    }

}
