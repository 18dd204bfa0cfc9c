/*
 * Stores the drawn shapes of one page of one e-book for one user as a Realm record. The
 * constructor gives every new object an empty shape list, so callers can add to it at once. The
 * key is stored as supplied; nothing here builds it from the page, book or user.
 */
package telsavio.apps.eschoolshelves.DatabaseObjects;

import telsavio.burhanrashid52.ShapesContainerDB;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.eschool_apps_eschoolshelves_DatabaseObjects_PageAnnotationObjectDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class PageAnnotationObjectDB extends RealmObject
        implements eschool_apps_eschoolshelves_DatabaseObjects_PageAnnotationObjectDBRealmProxyInterface {
    @PrimaryKey
    public String generatedPageAnnotationObjectDBKey;
    /**
     * pageNumber is a boxed Integer, so it may be null when unset.
     */
    public Integer pageNumber;
    public String eBookCode;
    public String ownerUserHashId;
    /**
     * Each element is itself a Realm object linked from this record.
     */
    public RealmList<ShapesContainerDB> shapesContainerList;

    /**
     * On a managed proxy the context is injected before the setter runs, because the proxy
     * overrides realmSet$shapesContainerList.
     */
    public PageAnnotationObjectDB() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$shapesContainerList(new RealmList<>());
    }

    @Override
    public String realmGet$generatedPageAnnotationObjectDBKey() {
        return generatedPageAnnotationObjectDBKey;
    }

    @Override
    public void realmSet$generatedPageAnnotationObjectDBKey(String generatedPageAnnotationObjectDBKey) {
        this.generatedPageAnnotationObjectDBKey = generatedPageAnnotationObjectDBKey;
    }

    @Override
    public Integer realmGet$pageNumber() {
        return pageNumber;
    }

    @Override
    public void realmSet$pageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public String realmGet$eBookCode() {
        return eBookCode;
    }

    @Override
    public void realmSet$eBookCode(String eBookCode) {
        this.eBookCode = eBookCode;
    }

    @Override
    public String realmGet$ownerUserHashId() {
        return ownerUserHashId;
    }

    @Override
    public void realmSet$ownerUserHashId(String ownerUserHashId) {
        this.ownerUserHashId = ownerUserHashId;
    }

    @Override
    public RealmList<ShapesContainerDB> realmGet$shapesContainerList() {
        return shapesContainerList;
    }

    @Override
    public void realmSet$shapesContainerList(RealmList<ShapesContainerDB> shapesContainerList) {
        this.shapesContainerList = shapesContainerList;
    }
}
