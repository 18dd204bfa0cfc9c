package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

/**
 * Stored by Realm and also parcelable, so Realm needs the public no-argument constructor below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateObject extends RealmObject implements Parcelable {
    public String dateStr;
    public String timeStr;
    public int day;
    public int month;
    public int year;
    public int hour;
    public int minutes;
    public int seconds;


    public DateObject() {
    }

    /**
     * Builds a new unmanaged object, not tied to any Realm, reading two strings then six ints in
     * write order.
     */
    protected DateObject(Parcel in) {
        dateStr = in.readString();
        timeStr = in.readString();
        day = in.readInt();
        month = in.readInt();
        year = in.readInt();
        hour = in.readInt();
        minutes = in.readInt();
        seconds = in.readInt();
    }

    public static final Creator<DateObject> CREATOR = new Creator<DateObject>() {
        @Override
        public DateObject createFromParcel(Parcel in) {
            return new DateObject(in);
        }

        @Override
        public DateObject[] newArray(int size) {
            return new DateObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateStr);
        dest.writeString(timeStr);
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
    }

}
