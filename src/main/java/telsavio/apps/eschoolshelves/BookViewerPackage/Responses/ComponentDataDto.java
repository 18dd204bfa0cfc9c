/*
 * Pairs a nested AudioSongsDto with a video URL string for JSON binding and Parcel transport.
 * writeToParcel writes the nested songs object first and the string second. The Parcel constructor
 * reads them in that order, using AudioSongsDto's class loader so that the nested Parcelable can
 * be recreated.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentDataDto implements Parcelable {
    public AudioSongsDto songs;
    public String videoURL;

    public ComponentDataDto() {
    }

    protected ComponentDataDto(Parcel in) {
        // A null songs value round-trips as null.
        songs = in.readParcelable(AudioSongsDto.class.getClassLoader());
        videoURL = in.readString();
    }

    public static final Creator<ComponentDataDto> CREATOR = new Creator<ComponentDataDto>() {
        @Override
        public ComponentDataDto createFromParcel(Parcel in) {
            return new ComponentDataDto(in);
        }

        @Override
        public ComponentDataDto[] newArray(int size) {
            return new ComponentDataDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(songs, flags);
        dest.writeString(videoURL);
    }

}
