// Stand-in: Realm's annotation processor generates this interface for OfflineEBookObjectDB in a real build.
package io.realm;

import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;

public interface eschool_apps_eschoolshelves_DatabaseObjects_OfflineEBookObjectDBRealmProxyInterface {
    String realmGet$bookConfig();
    void realmSet$bookConfig(String bookConfig);
    String realmGet$eBookCode();
    void realmSet$eBookCode(String eBookCode);
    String realmGet$editor();
    void realmSet$editor(String editor);
    String realmGet$ebookLocalStorage();
    void realmSet$ebookLocalStorage(String ebookLocalStorage);
    boolean realmGet$isDemo();
    void realmSet$isDemo(boolean isDemo);
    Integer realmGet$downloadStatus();
    void realmSet$downloadStatus(Integer downloadStatus);
    DateObject realmGet$expiryDate();
    void realmSet$expiryDate(DateObject expiryDate);
    boolean realmGet$expired();
    void realmSet$expired(boolean expired);
    long realmGet$lastUpdate();
    void realmSet$lastUpdate(long lastUpdate);
    RealmList<String> realmGet$downloadedPagesIndexes();
    void realmSet$downloadedPagesIndexes(RealmList<String> downloadedPagesIndexes);
    RealmList<String> realmGet$downloadedThumbsIndexes();
    void realmSet$downloadedThumbsIndexes(RealmList<String> downloadedThumbsIndexes);
}
