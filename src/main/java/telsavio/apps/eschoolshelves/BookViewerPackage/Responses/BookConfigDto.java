/*
 * Holds a book's display configuration: a title, image and path strings, a page count and a start
 * page. It is bound from JSON and passed between components as a Parcelable. The two Integer
 * fields may be null, so each one is written as a marker byte, 0 for null and 1 for present,
 * followed by the int only when it is present. The Parcel constructor must read the strings,
 * markers and ints in the same sequence writeToParcel writes them, or every later field shifts.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookConfigDto implements Parcelable {
    public String title;
    public String appLogoIcon;
    public String backGroundImgURL;
    public Integer totalPageCount;
    public String normalPath;
    public String largePathlargePath;
    public String thumbPath;
    public String RightToLeft;
    public Integer startPage;
    public String HomeURL;



    public BookConfigDto() {
    }

    protected BookConfigDto(Parcel in) {
        title = in.readString();
        appLogoIcon = in.readString();
        backGroundImgURL = in.readString();
        // Example: a totalPageCount of 120 is written as byte 1 then int 120 and read back as 120.
        // A null is written as byte 0 with no int, so no further value is read for it.
        if (in.readByte() == 0) {
            totalPageCount = null;
        } else {
            totalPageCount = in.readInt();
        }
        normalPath = in.readString();
        largePathlargePath = in.readString();
        thumbPath = in.readString();
        RightToLeft = in.readString();
        if (in.readByte() == 0) {
            startPage = null;
        } else {
            startPage = in.readInt();
        }
        HomeURL = in.readString();
    }

    public static final Creator<BookConfigDto> CREATOR = new Creator<BookConfigDto>() {
        @Override
        public BookConfigDto createFromParcel(Parcel in) {
            return new BookConfigDto(in);
        }

        @Override
        public BookConfigDto[] newArray(int size) {
            return new BookConfigDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(appLogoIcon);
        dest.writeString(backGroundImgURL);
        // The null check is needed because writeInt unboxes the Integer, and unboxing null would
        // throw.
        if (totalPageCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalPageCount);
        }
        dest.writeString(normalPath);
        dest.writeString(largePathlargePath);
        dest.writeString(thumbPath);
        dest.writeString(RightToLeft);
        // startPage uses the same marker scheme; its marker sits between RightToLeft and HomeURL
        // in the parcel.
        if (startPage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(startPage);
        }
        dest.writeString(HomeURL);
    }

}
