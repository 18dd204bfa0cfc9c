/*
 * Describes one action attached to a book item: strings for its type, media URLs, a script and a
 * page index, plus a list of photo entries. Jackson maps it from JSON, and components pass it as a
 * Parcelable. The Parcel constructor reads the six strings and then the photo list in exactly the
 * order writeToParcel writes them. The photos field is declared third but travels last in the
 * parcel.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookActionDto implements Parcelable {
    public String actionType;
    public String audioURL;
    public List<PhotosUrlDto> photos;
    public String scriptFun;
    public String url;
    public String videoURL;
    public String pageIndex;

    public BookActionDto() {
    }

    protected BookActionDto(Parcel in) {
        actionType = in.readString();
        audioURL = in.readString();
        scriptFun = in.readString();
        url = in.readString();
        videoURL = in.readString();
        pageIndex = in.readString();
        // Uses PhotosUrlDto.CREATOR to rebuild each entry; a null list written by writeTypedList
        // is read back as null.
        photos = in.createTypedArrayList(PhotosUrlDto.CREATOR);
    }

    public static final Creator<BookActionDto> CREATOR = new Creator<BookActionDto>() {
        @Override
        public BookActionDto createFromParcel(Parcel in) {
            return new BookActionDto(in);
        }

        @Override
        public BookActionDto[] newArray(int size) {
            return new BookActionDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        dest.writeString(audioURL);
        dest.writeString(scriptFun);
        dest.writeString(url);
        dest.writeString(videoURL);
        dest.writeString(pageIndex);
        dest.writeTypedList(photos);
    }

}
