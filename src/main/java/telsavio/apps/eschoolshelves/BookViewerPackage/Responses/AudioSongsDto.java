/*
 * Wraps one nested AudioSongsInnerDto so that Jackson can fill it and Android components can pass
 * it as a Parcelable. writeToParcel writes the nested object with writeParcelable, and the Parcel
 * constructor reads it back using the inner class's loader, so the two methods must stay paired.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioSongsDto implements Parcelable {
    public AudioSongsInnerDto song;


    public AudioSongsDto() {
    }

    protected AudioSongsDto(Parcel in) {
        // If song was null when it was written, readParcelable returns null here.
        song = in.readParcelable(AudioSongsInnerDto.class.getClassLoader());
    }

    public static final Creator<AudioSongsDto> CREATOR = new Creator<AudioSongsDto>() {
        @Override
        public AudioSongsDto createFromParcel(Parcel in) {
            return new AudioSongsDto(in);
        }

        @Override
        public AudioSongsDto[] newArray(int size) {
            return new AudioSongsDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(song, flags);
    }


}
