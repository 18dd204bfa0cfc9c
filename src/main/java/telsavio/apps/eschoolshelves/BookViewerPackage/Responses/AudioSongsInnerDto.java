/*
 * Carries a single url string that Jackson fills from JSON or the Parcel constructor restores. The
 * constructor and writeToParcel each handle only that one string, so a new field must be added to
 * both, in the same position.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioSongsInnerDto implements Parcelable {
    public String url;

    public AudioSongsInnerDto() {
    }

    protected AudioSongsInnerDto(Parcel in) {
        // readString returns null when null was written, so a missing url survives the round trip.
        url = in.readString();
    }

    public static final Creator<AudioSongsInnerDto> CREATOR = new Creator<AudioSongsInnerDto>() {
        @Override
        public AudioSongsInnerDto createFromParcel(Parcel in) {
            return new AudioSongsInnerDto(in);
        }

        @Override
        public AudioSongsInnerDto[] newArray(int size) {
            return new AudioSongsInnerDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

}
