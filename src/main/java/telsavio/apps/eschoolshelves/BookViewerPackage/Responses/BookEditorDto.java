/*
 * Describes one item placed on a book page: its id and type, content strings, popup and
 * transparency flags, pixel size and margins, and three nested objects for an action, component
 * data and a location. Jackson fills it from JSON, and it crosses component boundaries as a
 * Parcelable whose nested objects are each written with writeParcelable. The Parcel constructor
 * reads the primitives first and the nested objects last, mirroring writeToParcel.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookEditorDto implements Parcelable {
    /**
     * The nested objects are declared first here but are written and read after all the
     * primitives.
     */
    public BookActionDto action;
    public long itemId;
    public String itemType;
    public String url;
    public String data;
    public String htmlURL;
    public String videoID;
    public boolean showPopup;
    public ComponentDataDto componentData;
    public BookEditorLocationDto location;
    public String swfURL;
    public boolean transparent;
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;

    public BookEditorDto() {
    }

    protected BookEditorDto(Parcel in) {
        itemId = in.readLong();
        itemType = in.readString();
        url = in.readString();
        data = in.readString();
        htmlURL = in.readString();
        videoID = in.readString();
        swfURL = in.readString();
        // Each boolean travels as one byte. Any nonzero byte reads as true, and writeToParcel
        // writes only 0 or 1.
        showPopup = in.readByte() != 0;
        transparent = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        leftMargin = in.readInt();
        topMargin = in.readInt();
        // Each nested read uses that class's own loader. A null written by writeParcelable comes
        // back as null, so action, componentData and location may be null after unparcelling.
        action = in.readParcelable(BookActionDto.class.getClassLoader());
        componentData = in.readParcelable(ComponentDataDto.class.getClassLoader());
        location = in.readParcelable(BookEditorLocationDto.class.getClassLoader());

    }

    public static final Creator<BookEditorDto> CREATOR = new Creator<BookEditorDto>() {
        @Override
        public BookEditorDto createFromParcel(Parcel in) {
            return new BookEditorDto(in);
        }

        @Override
        public BookEditorDto[] newArray(int size) {
            return new BookEditorDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is itemId, six strings, two boolean bytes, four ints, then three nested
        // parcelables, and the constructor must follow it.
        dest.writeLong(itemId);
        dest.writeString(itemType);
        dest.writeString(url);
        dest.writeString(data);
        dest.writeString(htmlURL);
        dest.writeString(videoID);
        dest.writeString(swfURL);
        dest.writeByte((byte) (showPopup ? 1 : 0));
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(leftMargin);
        dest.writeInt(topMargin);
        dest.writeParcelable(action, flags);
        dest.writeParcelable(componentData, flags);
        dest.writeParcelable(location, flags);
    }

}
