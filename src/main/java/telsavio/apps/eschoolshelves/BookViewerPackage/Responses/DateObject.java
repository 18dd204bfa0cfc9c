/*
 * Stores a date and time both as two strings and as six separate ints. It is a Realm model that
 * Jackson can also fill and that can be passed as a Parcelable. The Parcel constructor reads the
 * two strings and then day, month, year, hour, minutes and seconds, in the order writeToParcel
 * writes them. The realmGet$ and realmSet$ methods implement the imported proxy interface and read
 * or write the public fields directly.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.eschool_apps_eschoolshelves_BookViewerPackage_Responses_DateObjectRealmProxyInterface;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DateObject extends RealmObject implements Parcelable,
        eschool_apps_eschoolshelves_BookViewerPackage_Responses_DateObjectRealmProxyInterface {
    public String dateStr;
    public String timeStr;
    public int day;
    public int month;
    public int year;
    public int hour;
    public int minutes;
    public int seconds;


    /**
     * Realm requires a public no-argument constructor, and Jackson creates instances through it
     * too.
     */
    public DateObject() {
    }

    protected DateObject(Parcel in) {
        dateStr = in.readString();
        timeStr = in.readString();
        // The six ints are always written, so an object whose ints were never set round-trips with
        // each int as 0.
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
        // Keep this sequence in step with the Parcel constructor; a field added in one place only
        // would misalign every field read after it.
        dest.writeString(dateStr);
        dest.writeString(timeStr);
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
    }

    @Override
    public String realmGet$dateStr() {
        return dateStr;
    }

    @Override
    public void realmSet$dateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    @Override
    public void realmSet$timeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
    }

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public void realmSet$month(int month) {
        this.month = month;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public void realmSet$year(int year) {
        this.year = year;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public int realmGet$minutes() {
        return minutes;
    }

    @Override
    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public int realmGet$seconds() {
        return seconds;
    }

    @Override
    public void realmSet$seconds(int seconds) {
        this.seconds = seconds;
    }
}
