// Stand-in: Realm's annotation processor generates this interface for DateObject in a real build.
package io.realm;

public interface eschool_apps_eschoolshelves_BookViewerPackage_Responses_DateObjectRealmProxyInterface {
    String realmGet$dateStr();
    void realmSet$dateStr(String dateStr);
    void realmSet$timeStr(String timeStr);
    int realmGet$day();
    void realmSet$day(int day);
    int realmGet$month();
    void realmSet$month(int month);
    int realmGet$year();
    void realmSet$year(int year);
    int realmGet$hour();
    void realmSet$hour(int hour);
    int realmGet$minutes();
    void realmSet$minutes(int minutes);
    int realmGet$seconds();
    void realmSet$seconds(int seconds);
}
