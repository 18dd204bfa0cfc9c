/*
 * Wraps a single photo URL so it can be read from JSON by Jackson, which ignores any other
 * properties, and passed between Android components as a Parcelable.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotosUrlDto implements Parcelable {
    public String url;

    public PhotosUrlDto() {
    }

    public PhotosUrlDto(String url) {
        this.url = url;
    }

    protected PhotosUrlDto(Parcel in) {
        url = in.readString();
    }

    public static final Creator<PhotosUrlDto> CREATOR = new Creator<PhotosUrlDto>() {
        @Override
        public PhotosUrlDto createFromParcel(Parcel in) {
            return new PhotosUrlDto(in);
        }

        @Override
        public PhotosUrlDto[] newArray(int size) {
            return new PhotosUrlDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only url, matching the single readString in the Parcel constructor; a null url comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
