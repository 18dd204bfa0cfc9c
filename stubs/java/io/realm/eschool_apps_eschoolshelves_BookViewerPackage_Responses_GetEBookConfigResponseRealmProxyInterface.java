// Stand-in: Realm's annotation processor generates this interface for GetEBookConfigResponse in a real build.
package io.realm;

import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;

public interface eschool_apps_eschoolshelves_BookViewerPackage_Responses_GetEBookConfigResponseRealmProxyInterface {
    boolean realmGet$accessibleBook();
    String realmGet$bookConfig();
    String realmGet$ols();
    String realmGet$editor();
    String realmGet$ebookLocalStorage();
    long realmGet$lastUpdate();
    String realmGet$eBookMediaUploadService();
    String realmGet$userHashId();
    String realmGet$studentHashId();
    String realmGet$authToken();
    boolean realmGet$expired();
    DateObject realmGet$expiryDate();
    String realmGet$ebookNewName();
    boolean realmGet$eBookDemo();
    void realmSet$accessibleBook(boolean accessibleBook);
    void realmSet$bookConfig(String bookConfig);
    void realmSet$ols(String ols);
    void realmSet$editor(String editor);
    void realmSet$ebookLocalStorage(String ebookLocalStorage);
    void realmSet$lastUpdate(long lastUpdate);
    void realmSet$eBookMediaUploadService(String eBookMediaUploadService);
    void realmSet$userHashId(String userHashId);
    void realmSet$studentHashId(String studentHashId);
    void realmSet$authToken(String authToken);
    void realmSet$expired(boolean expired);
    void realmSet$expiryDate(DateObject expiryDate);
    void realmSet$ebookNewName(String ebookNewName);
    void realmSet$eBookDemo(boolean eBookDemo);
}
