// Stand-in: Realm's annotation processor generates this interface for PageAnnotationObjectDB in a real build.
package io.realm;

import telsavio.burhanrashid52.ShapesContainerDB;

public interface eschool_apps_eschoolshelves_DatabaseObjects_PageAnnotationObjectDBRealmProxyInterface {
    String realmGet$generatedPageAnnotationObjectDBKey();
    void realmSet$generatedPageAnnotationObjectDBKey(String generatedPageAnnotationObjectDBKey);
    Integer realmGet$pageNumber();
    void realmSet$pageNumber(Integer pageNumber);
    String realmGet$eBookCode();
    void realmSet$eBookCode(String eBookCode);
    String realmGet$ownerUserHashId();
    void realmSet$ownerUserHashId(String ownerUserHashId);
    RealmList<ShapesContainerDB> realmGet$shapesContainerList();
    void realmSet$shapesContainerList(RealmList<ShapesContainerDB> shapesContainerList);
}
