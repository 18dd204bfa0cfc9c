/*
 * Holds an item's position and size as four doubles, bound from JSON and passed as a Parcelable.
 * writeToParcel writes x, y, width and height in that order, and the Parcel constructor reads them
 * back in the same order. Because all four have the same type, swapping two of them would not
 * fail; it would silently exchange their values.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookEditorLocationDto implements Parcelable {
    public double x;
    public double y;
    public double width;
    public double height;

    public BookEditorLocationDto() {
    }

    protected BookEditorLocationDto(Parcel in) {
        // This read order must match the write order in writeToParcel below.
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
    }

    public static final Creator<BookEditorLocationDto> CREATOR = new Creator<BookEditorLocationDto>() {
        @Override
        public BookEditorLocationDto createFromParcel(Parcel in) {
            return new BookEditorLocationDto(in);
        }

        @Override
        public BookEditorLocationDto[] newArray(int size) {
            return new BookEditorLocationDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

}
