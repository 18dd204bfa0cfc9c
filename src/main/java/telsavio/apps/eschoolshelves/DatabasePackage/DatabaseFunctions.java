/*
 * Wraps one Realm instance with the reads and write transactions behind page annotations, the
 * stored e-book configuration response, each book's offline record and the signed-in user record.
 * Reads run synchronously on the wrapped realm. Every write goes through executeTransactionAsync:
 * it runs on a background realm and, where it reports at all, calls back into Main, SplashActivity
 * or BookViewerActivity on the caller's thread. Several writes chain. Clearing the stored
 * configuration responses triggers inserting the new one, whose success path may create or refresh
 * the offline record or update its expiry. Many methods find the current book by taking the first
 * stored configuration response and matching its ebookNewName against an offline record's
 * eBookCode, so they assume both rows exist.
 */
package telsavio.apps.eschoolshelves.DatabasePackage;

import android.content.Context;
import android.widget.AdapterView;

import telsavio.apps.eschoolshelves.AppUtils.CommonFunctions;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.CommonDtosPackage.SharedDto;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.DatabaseObjects.PageAnnotationObjectDB;
import telsavio.apps.eschoolshelves.DatabaseObjects.Users;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;
import telsavio.burhanrashid52.BrushObjectClass;
import telsavio.burhanrashid52.ShapesContainerDB;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the realm it was given, and must be used on the thread that opened that
 * realm, since Realm objects and instances are bound to their thread.
 */
public class DatabaseFunctions {

    /**
     * Realm used for synchronous queries and for starting async transactions.
     * executeTransactionAsync delivers its callbacks on the thread that started it, so that thread
     * needs a Looper. Objects returned by the getters stay bound to that thread as well.
     */
    Realm realm;

    /**
     * The realm is neither opened nor closed here; its lifetime belongs to the caller.
     */
    public DatabaseFunctions(Realm realm)
    {
        this.realm=realm;
    }

    /**
     * Chooses between create and append by looking up the page's generated key on the caller's
     * realm. The lookup and the write are separate transactions, which is why the create path
     * checks the key again in the background.
     */
    public void insertOrUpdatePageAnnotationObjectDB(final PageAnnotationObjectDB pageAnnotationObject, final BookViewerActivity bookViewerActivity){
        PageAnnotationObjectDB pageAnnotationObjectDB=realm.where(PageAnnotationObjectDB.class).equalTo("generatedPageAnnotationObjectDBKey",pageAnnotationObject.realmGet$generatedPageAnnotationObjectDBKey()).findFirst();
        if(pageAnnotationObjectDB==null){
            createPageAnnotationObjectDBAndInsert(pageAnnotationObject,bookViewerActivity);
        }
        else{
            updatePageAnnotationObjectDB(pageAnnotationObjectDB,pageAnnotationObject,bookViewerActivity);
        }
    }

    /**
     * Overload that identifies the page by eBookCode and pageNumber rather than by key, and takes
     * the shapes as a separate list. The generated key is only used when no page exists yet for
     * that book and number. For example, a second save for page 3 of the same book takes the
     * update path and keeps the key the first save created.
     */
    public void insertOrUpdatePageAnnotationObjectDB(
            final RealmList<ShapesContainerDB> shapesContainerDBs,
            final String generatedPageAnnotationObjectDBKey,
            final Integer pageNumber,
            final String eBookCode,
            final String ownerUserHashId,
            final BookViewerActivity bookViewerActivity){
        PageAnnotationObjectDB pageAnnotationObjectDB=realm.where(PageAnnotationObjectDB.class).equalTo("eBookCode",eBookCode).equalTo("pageNumber",pageNumber).findFirst();
        if(pageAnnotationObjectDB==null){
            createPageAnnotationObjectDBAndInsert(generatedPageAnnotationObjectDBKey,bookViewerActivity,pageNumber,eBookCode,ownerUserHashId,shapesContainerDBs);
        }
        else{
            updatePageAnnotationObjectDB(pageNumber,eBookCode,bookViewerActivity,shapesContainerDBs);
        }
    }

    /**
     * Returns the first page record for the book and page number, or null when none is stored; the
     * result is a live object bound to this realm's thread.
     */
    public PageAnnotationObjectDB getPageAnnotationObjectDB(String eBookCode,Integer pageNumber){
        return realm.where(PageAnnotationObjectDB.class).equalTo("eBookCode",eBookCode).equalTo("pageNumber",pageNumber).findFirst();
    }


    /**
     * Copies the given page and all its shapes into the database field by field in a background
     * transaction. The passed object is only read, and the stored rows are separate objects built
     * from it.
     */
    public void createPageAnnotationObjectDBAndInsert(
            final PageAnnotationObjectDB pageAnnotationObject, final BookViewerActivity bookViewerActivity)
    {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                // A page that an earlier save has created since the caller looked is taken as it
                // is, and the shapes are added to it.
                PageAnnotationObjectDB pageAnnotationObjectDB=backgroundRealm.where(PageAnnotationObjectDB.class).equalTo("generatedPageAnnotationObjectDBKey",pageAnnotationObject.realmGet$generatedPageAnnotationObjectDBKey()).findFirst();
                // A missing page is created with the generated key as its primary key. pageNumber,
                // eBookCode and ownerUserHashId are then written on both paths.
                if(pageAnnotationObjectDB==null)
                    pageAnnotationObjectDB=backgroundRealm.createObject(PageAnnotationObjectDB.class,pageAnnotationObject.realmGet$generatedPageAnnotationObjectDBKey());
                pageAnnotationObjectDB.realmSet$pageNumber(pageAnnotationObject.realmGet$pageNumber());
                pageAnnotationObjectDB.realmSet$eBookCode(pageAnnotationObject.realmGet$eBookCode());
                pageAnnotationObjectDB.realmSet$ownerUserHashId(pageAnnotationObject.realmGet$ownerUserHashId());
                for(ShapesContainerDB shapesContainer:pageAnnotationObject.realmGet$shapesContainerList())
                {
                    // Each shape container is created with its own generated key. If that key is
                    // already stored, createObject throws, which rolls back the whole transaction,
                    // page included, and ends in the empty error callback.
                    ShapesContainerDB shapesContainerDB=backgroundRealm.createObject(ShapesContainerDB.class,shapesContainer.realmGet$generatedShapesContainerDBKey());
                    shapesContainerDB.realmSet$brushColorCode(shapesContainer.realmGet$brushColorCode());
                    shapesContainerDB.realmSet$brushSize(shapesContainer.realmGet$brushSize());
                    for(BrushObjectClass brushObjectClass:shapesContainer.realmGet$brushObjectClassList())
                    {
                        // Brush points have no key and are always created as new rows, copying
                        // only left and top.
                        BrushObjectClass brushObject=backgroundRealm.createObject(BrushObjectClass.class);
                        brushObject.realmSet$left(brushObjectClass.realmGet$left());
                        brushObject.realmSet$top(brushObjectClass.realmGet$top());
                        shapesContainerDB.realmGet$brushObjectClassList().add(brushObject);
                    }
                    pageAnnotationObjectDB.realmGet$shapesContainerList().add(shapesContainerDB);
                }
                backgroundRealm.insert(pageAnnotationObjectDB);
            }
        }, new Realm.Transaction.OnSuccess() {
            // Neither callback does anything, so the viewer is not told whether the save
            // succeeded.
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }


    /**
     * Same copy as the overload above, but the page is found by eBookCode and pageNumber and is
     * created under generatedPageAnnotationObjectDBKey only when absent. A page saved in the
     * meantime under another key is therefore reused.
     */
    public void createPageAnnotationObjectDBAndInsert(
            final String generatedPageAnnotationObjectDBKey,
            final BookViewerActivity bookViewerActivity,
            final Integer pageNumber,
            final String eBookCode,
            final String ownerUserHashId,
            final RealmList<ShapesContainerDB> shapesContainerDBs)
    {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                PageAnnotationObjectDB pageAnnotationObjectDB=backgroundRealm.where(PageAnnotationObjectDB.class).equalTo("eBookCode",eBookCode).equalTo("pageNumber",pageNumber).findFirst();
                if(pageAnnotationObjectDB==null)
                    pageAnnotationObjectDB=backgroundRealm.createObject(PageAnnotationObjectDB.class,generatedPageAnnotationObjectDBKey);
                pageAnnotationObjectDB.realmSet$pageNumber(pageNumber);
                pageAnnotationObjectDB.realmSet$eBookCode(eBookCode);
                pageAnnotationObjectDB.realmSet$ownerUserHashId(ownerUserHashId);
                // The shapes list is iterated on the background thread, so it must be readable
                // from another thread, which an unmanaged RealmList is.
                for(ShapesContainerDB shapesContainer:shapesContainerDBs)
                {
                    ShapesContainerDB shapesContainerDB=backgroundRealm.createObject(ShapesContainerDB.class,shapesContainer.realmGet$generatedShapesContainerDBKey());
                    shapesContainerDB.realmSet$brushColorCode(shapesContainer.realmGet$brushColorCode());
                    shapesContainerDB.realmSet$brushSize(shapesContainer.realmGet$brushSize());
                    for(BrushObjectClass brushObjectClass:shapesContainer.realmGet$brushObjectClassList())
                    {
                        BrushObjectClass brushObject=backgroundRealm.createObject(BrushObjectClass.class);
                        brushObject.realmSet$left(brushObjectClass.realmGet$left());
                        brushObject.realmSet$top(brushObjectClass.realmGet$top());
                        shapesContainerDB.realmGet$brushObjectClassList().add(brushObject);
                    }
                    pageAnnotationObjectDB.realmGet$shapesContainerList().add(shapesContainerDB);
                }
                backgroundRealm.insert(pageAnnotationObjectDB);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Append path for the key-based insertOrUpdatePageAnnotationObjectDB. If the page was deleted
     * after the caller's check, the background lookup yields null and the first add throws,
     * cancelling the transaction.
     */
    public void updatePageAnnotationObjectDB(
            final PageAnnotationObjectDB queryResult,
            final PageAnnotationObjectDB pageAnnotationObject,
            final BookViewerActivity bookViewerActivity){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                // The shapes are appended to the existing list. Shapes already stored on the page
                // are kept, and each new shape key must not exist yet. The page is looked up again
                // in the background realm, which can only modify its own objects.
                PageAnnotationObjectDB backgroundQueryResult=backgroundRealm.where(PageAnnotationObjectDB.class).equalTo("generatedPageAnnotationObjectDBKey",pageAnnotationObject.realmGet$generatedPageAnnotationObjectDBKey()).findFirst();
                for(ShapesContainerDB shapesContainer:pageAnnotationObject.realmGet$shapesContainerList())
                {
                    ShapesContainerDB shapesContainerDB=backgroundRealm.createObject(ShapesContainerDB.class,shapesContainer.realmGet$generatedShapesContainerDBKey());
                    shapesContainerDB.realmSet$brushColorCode(shapesContainer.realmGet$brushColorCode());
                    shapesContainerDB.realmSet$brushSize(shapesContainer.realmGet$brushSize());
                    for(BrushObjectClass brushObjectClass:shapesContainer.realmGet$brushObjectClassList())
                    {
                        BrushObjectClass brushObject=backgroundRealm.createObject(BrushObjectClass.class);
                        brushObject.realmSet$left(brushObjectClass.realmGet$left());
                        brushObject.realmSet$top(brushObjectClass.realmGet$top());
                        shapesContainerDB.realmGet$brushObjectClassList().add(brushObject);
                    }
                    backgroundQueryResult.realmGet$shapesContainerList().add(shapesContainerDB);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });

    }

    /**
     * Append path for the book-and-page overload. The stored page for eBookCode and pageNumber
     * gains one new container per element of shapesContainerDBs, and its existing containers stay
     * in place. For example, a page holding two containers that receives one more ends with three.
     */
    public void updatePageAnnotationObjectDB(
            final Integer pageNumber,
            final String eBookCode,
            final BookViewerActivity bookViewerActivity,
            final RealmList<ShapesContainerDB> shapesContainerDBs){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                PageAnnotationObjectDB queryResult=backgroundRealm.where(PageAnnotationObjectDB.class).equalTo("eBookCode",eBookCode).equalTo("pageNumber",pageNumber).findFirst();
                for(ShapesContainerDB shapesContainer:shapesContainerDBs)
                {
                    // As in the create paths, a container key that is already stored makes
                    // createObject throw, and nothing from this call is kept.
                    ShapesContainerDB shapesContainerDB=backgroundRealm.createObject(ShapesContainerDB.class,shapesContainer.realmGet$generatedShapesContainerDBKey());
                    shapesContainerDB.realmSet$brushColorCode(shapesContainer.realmGet$brushColorCode());
                    shapesContainerDB.realmSet$brushSize(shapesContainer.realmGet$brushSize());
                    for(BrushObjectClass brushObjectClass:shapesContainer.realmGet$brushObjectClassList())
                    {
                        BrushObjectClass brushObject=backgroundRealm.createObject(BrushObjectClass.class);
                        brushObject.realmSet$left(brushObjectClass.realmGet$left());
                        brushObject.realmSet$top(brushObjectClass.realmGet$top());
                        shapesContainerDB.realmGet$brushObjectClassList().add(brushObject);
                    }
                    queryResult.realmGet$shapesContainerList().add(shapesContainerDB);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });

    }

    /**
     * Removes the page record for eBookCode and pageNumber together with every container and brush
     * point it owns; nothing happens when the page has no record.
     */
    public void deleteAllAnnotationsInThisPage(final Integer pageNumber,final String eBookCode,final BookViewerActivity bookViewerActivity,final String clr)
    {
         realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                PageAnnotationObjectDB queryResult=backgroundRealm.where(PageAnnotationObjectDB.class).equalTo("eBookCode",eBookCode).equalTo("pageNumber",pageNumber).findFirst();
                if(queryResult!=null)
                {
                    // Realm does not cascade deletes, so brush points go first, then their
                    // containers, then the page. Skipping the first two steps would leave orphaned
                    // rows, and reversing the order would lose the lists that reach them.
                    for(ShapesContainerDB shapesContainerDB:queryResult.realmGet$shapesContainerList())
                    {
                        shapesContainerDB.realmGet$brushObjectClassList().deleteAllFromRealm();
                    }
                    queryResult.realmGet$shapesContainerList().deleteAllFromRealm();
                    queryResult.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });

    }



    /**
     * First step of the online configuration save. Every stored GetEBookConfigResponse is deleted,
     * and the new response is inserted only after that commit succeeds. Starting the insert from
     * onSuccess keeps the two transactions in order, so, unless another insert runs in between,
     * only the new response remains stored for the findFirst lookups elsewhere.
     */
    public void deleteAllGetEBookConfigResponses(final Main main,final GetEBookConfigResponse getEBookConfigResponse)
    {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                RealmResults<GetEBookConfigResponse> results = backgroundRealm.where(GetEBookConfigResponse.class).findAll();
                // After this commit no configuration response is stored until the follow-up insert
                // commits.
                results.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                insertGetEBookConfigResponses(main,getEBookConfigResponse);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // A failed delete is reported to the splash screen with the error for code 400,
                // and the new response is not stored.
                main.getSplashActivity().onGetEBookConfigFailure(CommonFunctions.getErrorByCode(main.getSplashActivity(), 400));
            }
        });

    }




    /**
     * Offline variant of the same delete-then-insert chain, continuing with
     * insertGetEBookConfigResponsesOnFail. Its error callback is empty, so a failed delete gives
     * the splash screen no response.
     */
    public void deleteAllGetEBookConfigResponsesOnFail(final Main main,final GetEBookConfigResponse getEBookConfigResponse)
    {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                RealmResults<GetEBookConfigResponse> results = backgroundRealm.where(GetEBookConfigResponse.class).findAll();
                results.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                insertGetEBookConfigResponsesOnFail(main,getEBookConfigResponse);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });

    }

    /**
     * Same chain as deleteAllGetEBookConfigResponsesOnFail, leading to the same insert and the
     * same splash callbacks.
     */
    public void deleteAllGetEBookConfigResponsesOnFailWithView(final Main main,final GetEBookConfigResponse getEBookConfigResponse,final AdapterView<?> view)
    {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                RealmResults<GetEBookConfigResponse> results = backgroundRealm.where(GetEBookConfigResponse.class).findAll();
                results.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                insertGetEBookConfigResponsesOnFail(main,getEBookConfigResponse);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });

    }


    /**
     * Stores the response, then decides on the caller's thread what the splash screen hears next.
     * insert writes a copy and does not turn the passed instance into a managed object, so the
     * same object can be handed on and read by later transactions.
     */
    public void insertGetEBookConfigResponses(final Main main,final GetEBookConfigResponse getEBookConfigResponse)
    {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                backgroundRealm.insert(getEBookConfigResponse);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Three cases, checked in order. An accessible book that both the stored flag and
                // Main's own date check call unexpired gets its offline record created or
                // refreshed. A book the server still marks as unexpired but Main finds expired is
                // marked expired with its current expiry date. Everything else is reported as not
                // accessible, with the server's expired flag. For example, accessibleBook true
                // with expired true falls to the last case and reports false, true.
                if(getEBookConfigResponse.realmGet$accessibleBook() && !getEBookConfigResponse.realmGet$expired() && !main.checkIfExpired(getEBookConfigResponse)){
                    createAndInsertInitialOfflineEbook(main,getEBookConfigResponse);
                }
                else if(!getEBookConfigResponse.realmGet$expired() && main.checkIfExpired(getEBookConfigResponse)){
                    updateExpiredInDatabase(main, getEBookConfigResponse, true, getEBookConfigResponse.realmGet$expiryDate());
                }
                else {
                    main.getSplashActivity().onGetEBookConfigServiceSucceed(false,getEBookConfigResponse.realmGet$expired());
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                main.getSplashActivity().onGetEBookConfigFailure(CommonFunctions.getErrorByCode(main.getSplashActivity(), 400));
            }
        });
    }


    /**
     * Offline counterpart of insertGetEBookConfigResponses. After storing the response it only
     * reads, and it skips every splash callback when Main has no splash activity.
     */
    public void insertGetEBookConfigResponsesOnFail(final Main main,final GetEBookConfigResponse getEBookConfigResponse)
    {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                backgroundRealm.insert(getEBookConfigResponse);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if(main.getSplashActivity()!=null){
                    if(getEBookConfigResponse.realmGet$accessibleBook()){
                        // An accessible book counts as success only when an offline record keyed
                        // by ebookNewName is already stored, read here on the caller's realm.
                        // Without one, the splash screen gets the error for code -101.
                        OfflineEBookObjectDB offlineEBookObjectDB=getOfflineEBookObjectDB(getEBookConfigResponse.realmGet$ebookNewName());
                        if(offlineEBookObjectDB!=null)
                            main.getSplashActivity().onGetEBookConfigServiceSucceed(true,getEBookConfigResponse.realmGet$expired());
                        else {
                            main.getSplashActivity().onGetEBookConfigFailure(CommonFunctions.getErrorByCode(main.getSplashActivity(),-101));
                        }
                    }
                    else{
                        main.getSplashActivity().onGetEBookConfigServiceSucceed(false,getEBookConfigResponse.realmGet$expired());
                    }
                }

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if(main.getSplashActivity()!=null){
                    main.getSplashActivity().onGetEBookConfigFailure(CommonFunctions.getErrorByCode(main.getSplashActivity(), 400));
                }
            }
        });
    }

    /**
     * Finds the offline record whose eBookCode equals the given code, or null when none exists.
     * Callers pass ebookNewName, which is also the primary key under which records are created.
     */
    public OfflineEBookObjectDB getOfflineEBookObjectDB(String eBookCode)
    {
        return realm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",eBookCode).findFirst();
    }

    /**
     * Returns every offline record whose isDemo is false, copied into an ArrayList. The elements
     * stay live realm objects and must be used on this realm's thread, and the list is empty when
     * nothing matches.
     */
    public List<OfflineEBookObjectDB> getRecentOfflineEBookObjectDBList()
    {
        List<OfflineEBookObjectDB> returnList=new ArrayList<>();
        RealmResults<OfflineEBookObjectDB> nonDemoBooks = realm.where(OfflineEBookObjectDB.class).equalTo("isDemo",false).findAll();
        if(nonDemoBooks!=null){
            returnList.addAll(nonDemoBooks);
        }
        return returnList;
    }

    //Find if there is some ebooks with downloading as state to change it into paused
    public void updateRecentOfflineEBookDBStates(final Context context){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                // Every stored offline record is scanned, not only the current book's. Only the
                // in-progress state changes, so completed, pending or errored records keep theirs.
                RealmResults<OfflineEBookObjectDB> results = backgroundRealm.where(OfflineEBookObjectDB.class).findAll();
                if(results!=null&&!results.isEmpty())
                {
                    for(OfflineEBookObjectDB result : results)
                    {
                        // downloadStatus stores DownloadStates ordinals, so the comparison is made
                        // against the ordinal.
                        if(result.realmGet$downloadStatus() == DownloadStates.bookDownloadInProgress.ordinal())
                            result.realmSet$downloadStatus(DownloadStates.bookDownloadPaused.ordinal());
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // context must be a SplashActivity; otherwise the cast throws on the caller's
                // thread after the commit.
                SplashActivity splashActivity = (SplashActivity) context;
                splashActivity.populateRecentEbooks();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });

    }

    /**
     * Returns the first stored configuration response or null. Once the delete-then-insert chain
     * has run, only one row is stored, so the first row is the current one.
     */
    public GetEBookConfigResponse getCurrentGetEBookConfigResponse(){
        return realm.where(GetEBookConfigResponse.class).findFirst();
    }

    /**
     * Creates the offline record for the current book from the stored configuration response, with
     * pending state and no downloaded pages, then hands it to Main to start downloading. The
     * record uses ebookNewName as its primary key. If one already exists, createObject throws, the
     * transaction is rolled back and the empty error callback leaves Main uncalled.
     */
    public void createAndInsertOfflineEbook(final Context context) {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                // The response is read inside the transaction, so whatever response is stored at
                // that moment is used. With none stored, the call on null throws and the
                // transaction is cancelled.
                OfflineEBookObjectDB offlineEBookObjectDB = backgroundRealm.createObject(OfflineEBookObjectDB.class,getEBookConfigResponse.realmGet$ebookNewName());
                offlineEBookObjectDB.realmSet$bookConfig(getEBookConfigResponse.realmGet$bookConfig());
                offlineEBookObjectDB.realmSet$editor(getEBookConfigResponse.realmGet$editor());
                offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookDownloadPending.ordinal());
                offlineEBookObjectDB.realmSet$lastUpdate(getEBookConfigResponse.realmGet$lastUpdate());
                offlineEBookObjectDB.realmSet$expired(getEBookConfigResponse.realmGet$expired());
                offlineEBookObjectDB.realmSet$expiryDate(getEBookConfigResponse.realmGet$expiryDate());
                backgroundRealm.insert(offlineEBookObjectDB);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Background objects cannot cross threads, so the success path looks the response
                // and record up again on the caller's realm. mapBookConfigDto runs before Main
                // reads the record.
                GetEBookConfigResponse getEBookConfigResponse = realm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=realm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                offlineEBookObjectDB.mapBookConfigDto();
                Main main = (Main)context;
                main.continueDownloadingBook(1,offlineEBookObjectDB);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Creates or refreshes the offline record for the response's book in one transaction, then
     * reports the response's accessibleBook and expired flags to the splash screen. A new record
     * starts as pending with the configuration fields copied. An existing record keeps its
     * downloaded pages unless the book's lastUpdate changed.
     */
    public void createAndInsertInitialOfflineEbook(final Context context,final GetEBookConfigResponse getEBookConfigResponse){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                if(offlineEBookObjectDB==null) {
                    OfflineEBookObjectDB offlineEBookObjectNew=backgroundRealm.createObject(OfflineEBookObjectDB.class,getEBookConfigResponse.realmGet$ebookNewName());
                    offlineEBookObjectNew.realmSet$bookConfig(getEBookConfigResponse.realmGet$bookConfig());
                    offlineEBookObjectNew.realmSet$editor(getEBookConfigResponse.realmGet$editor());
                    offlineEBookObjectNew.realmSet$downloadStatus(DownloadStates.bookDownloadPending.ordinal());
                    offlineEBookObjectNew.realmSet$lastUpdate(getEBookConfigResponse.realmGet$lastUpdate());
                    offlineEBookObjectNew.realmSet$isDemo(getEBookConfigResponse.realmGet$eBookDemo());
                    offlineEBookObjectNew.realmSet$ebookLocalStorage(getEBookConfigResponse.realmGet$ebookLocalStorage());
                    offlineEBookObjectNew.realmSet$expired(getEBookConfigResponse.realmGet$expired());
                    // The expiry date is copied field by field into a freshly created DateObject
                    // row, so the new record never points at the response's own date object. When
                    // the response has no expiry date, the new record gets none.
                    if(getEBookConfigResponse.realmGet$expiryDate()!=null) {
                        offlineEBookObjectNew.realmSet$expiryDate(backgroundRealm.createObject(DateObject.class));
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$dateStr(getEBookConfigResponse.realmGet$expiryDate().realmGet$dateStr());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$timeStr(getEBookConfigResponse.realmGet$expiryDate().realmGet$dateStr());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$day(getEBookConfigResponse.realmGet$expiryDate().realmGet$day());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$month(getEBookConfigResponse.realmGet$expiryDate().realmGet$month());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$year(getEBookConfigResponse.realmGet$expiryDate().realmGet$year());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$hour(getEBookConfigResponse.realmGet$expiryDate().realmGet$hour());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$minutes(getEBookConfigResponse.realmGet$expiryDate().realmGet$minutes());
                        offlineEBookObjectNew.realmGet$expiryDate().realmSet$seconds(getEBookConfigResponse.realmGet$expiryDate().realmGet$seconds());
                    }
                    backgroundRealm.insert(offlineEBookObjectNew);
                }
                else{
                    // Order matters here. An interrupted download is first set to paused, and a
                    // changed lastUpdate then overrides that with needs-update and empties the
                    // downloaded page list, so old pages are fetched again. For example, a record
                    // in progress with lastUpdate A that receives lastUpdate B ends as
                    // needs-update with no pages marked.
                    if(offlineEBookObjectDB.realmGet$downloadStatus()==DownloadStates.bookDownloadInProgress.ordinal())
                        offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookDownloadPaused.ordinal());
                    if(offlineEBookObjectDB.realmGet$lastUpdate()!=getEBookConfigResponse.realmGet$lastUpdate()){
                        offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookNeedsUpdate.ordinal());
                        offlineEBookObjectDB.realmSet$downloadedPagesIndexes(new RealmList<>());
                    }
                    offlineEBookObjectDB.realmSet$lastUpdate(getEBookConfigResponse.realmGet$lastUpdate());
                    offlineEBookObjectDB.realmSet$bookConfig(getEBookConfigResponse.realmGet$bookConfig());
                    offlineEBookObjectDB.realmSet$editor(getEBookConfigResponse.realmGet$editor());
                    offlineEBookObjectDB.realmSet$isDemo(getEBookConfigResponse.realmGet$eBookDemo());
                    // The local storage value is only taken from the server when the record has
                    // none or only whitespace. Content already saved on the device, such as the
                    // JSON written by updateBookMarksInDatabase, is therefore not overwritten.
                    if(offlineEBookObjectDB.realmGet$ebookLocalStorage()==null||offlineEBookObjectDB.realmGet$ebookLocalStorage().trim().equals("")){
                        offlineEBookObjectDB.realmSet$ebookLocalStorage(getEBookConfigResponse.realmGet$ebookLocalStorage());
                    }
                    // A DateObject is ensured even when the response has no expiry date, so an
                    // existing record always ends with an expiry object, possibly still holding
                    // its earlier values.
                    if(offlineEBookObjectDB.realmGet$expiryDate()==null){
                        offlineEBookObjectDB.realmSet$expiryDate(backgroundRealm.createObject(DateObject.class));
                    }
                    if(getEBookConfigResponse.realmGet$expiryDate()!=null) {
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$dateStr(getEBookConfigResponse.realmGet$expiryDate().realmGet$dateStr());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$timeStr(getEBookConfigResponse.realmGet$expiryDate().realmGet$dateStr());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$day(getEBookConfigResponse.realmGet$expiryDate().realmGet$day());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$month(getEBookConfigResponse.realmGet$expiryDate().realmGet$month());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$year(getEBookConfigResponse.realmGet$expiryDate().realmGet$year());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$hour(getEBookConfigResponse.realmGet$expiryDate().realmGet$hour());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$minutes(getEBookConfigResponse.realmGet$expiryDate().realmGet$minutes());
                        offlineEBookObjectDB.realmGet$expiryDate().realmSet$seconds(getEBookConfigResponse.realmGet$expiryDate().realmGet$seconds());
                    }
                    offlineEBookObjectDB.realmSet$expired(getEBookConfigResponse.realmGet$expired());
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Main main = (Main)context;
                main.getSplashActivity().onGetEBookConfigServiceSucceed(getEBookConfigResponse.realmGet$accessibleBook(),getEBookConfigResponse.realmGet$expired());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Lighter variant used on the offline path. A new record gets only configuration, editor,
     * pending state and lastUpdate. Unlike the online variant, it leaves the demo flag, local
     * storage, expiry and an in-progress state untouched.
     */
    public void createAndInsertInitialOfflineEbookOnFail(final Context context,final GetEBookConfigResponse getEBookConfigResponse){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                if(offlineEBookObjectDB==null) {
                    OfflineEBookObjectDB offlineEBookObjectNew=backgroundRealm.createObject(OfflineEBookObjectDB.class,getEBookConfigResponse.realmGet$ebookNewName());
                    offlineEBookObjectNew.realmSet$bookConfig(getEBookConfigResponse.realmGet$bookConfig());
                    offlineEBookObjectNew.realmSet$editor(getEBookConfigResponse.realmGet$editor());
                    offlineEBookObjectNew.realmSet$downloadStatus(DownloadStates.bookDownloadPending.ordinal());
                    offlineEBookObjectNew.realmSet$lastUpdate(getEBookConfigResponse.realmGet$lastUpdate());
                    backgroundRealm.insert(offlineEBookObjectNew);
                }
                else{
                    // Same lastUpdate check as the online variant: a change empties the downloaded
                    // pages and sets needs-update, so pages from the old version are no longer
                    // counted.
                    if(offlineEBookObjectDB.realmGet$lastUpdate()!=getEBookConfigResponse.realmGet$lastUpdate()){
                        offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookNeedsUpdate.ordinal());
                        offlineEBookObjectDB.realmSet$downloadedPagesIndexes(new RealmList<>());
                    }
                    offlineEBookObjectDB.realmSet$lastUpdate(getEBookConfigResponse.realmGet$lastUpdate());
                    offlineEBookObjectDB.realmSet$bookConfig(getEBookConfigResponse.realmGet$bookConfig());
                    offlineEBookObjectDB.realmSet$editor(getEBookConfigResponse.realmGet$editor());
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Main main = (Main)context;
                main.getSplashActivity().onGetEBookConfigServiceSucceed(getEBookConfigResponse.realmGet$accessibleBook(),getEBookConfigResponse.realmGet$expired());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Marks one more page of the current book as downloaded, then reports progress to Main and
     * lets Main continue. Page indexes are stored as one-based decimal strings. When some pages
     * are marked, the lowest missing index is added; when none are, the list becomes just "1".
     * Once as many pages are marked as there are pagesUrls entries, the state is set to completed.
     */
    public void updateEBookDownloadArrayAndState(final Context context){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                if(offlineEBookObjectDB.realmGet$downloadedPagesIndexes()!=null&&offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size()!=0){
                    offlineEBookObjectDB.mapBookConfigDto();
                    // With five page URLs and pages 1, 2 and 4 marked, the loop skips 1 and 2,
                    // adds 3 and returns with four marked. The next call adds 5, the count reaches
                    // five and the book becomes completed. When the count already equals or
                    // exceeds the URL count, nothing changes.
                    if(offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size()<offlineEBookObjectDB.pagesUrls.size() && offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size()>0)
                    {
                        for(int i =1;i<=offlineEBookObjectDB.pagesUrls.size();i++){
                            if(!offlineEBookObjectDB.realmGet$downloadedPagesIndexes().contains(i+"")){
                                offlineEBookObjectDB.realmGet$downloadedPagesIndexes().add(i+"");
                                if (offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size() == offlineEBookObjectDB.pagesUrls.size())
                                    offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookDownloadCompleted.ordinal());
                                // Returning from execute ends the transaction normally, so the
                                // single added index is committed.
                                return;
                            }
                        }
                    }
                }
                else{
                    // With no pages marked, the list is replaced rather than appended to, and a
                    // one-page book is complete at once.
                    offlineEBookObjectDB.realmSet$downloadedPagesIndexes(new RealmList<>());
                    offlineEBookObjectDB.realmGet$downloadedPagesIndexes().add("1");
                    offlineEBookObjectDB.mapBookConfigDto();
                    if(offlineEBookObjectDB.pagesUrls.size()==1)
                        offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookDownloadCompleted.ordinal());

                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The record is read again on the caller's realm so progress is shown from the
                // committed counts, for example 3 of 5.
                GetEBookConfigResponse getEBookConfigResponse = realm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=realm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                offlineEBookObjectDB.mapBookConfigDto();
                Main main = (Main)context;
                main.updateProgressInDialog(offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size(),offlineEBookObjectDB.pagesUrls.size());
                main.downloadOfflineButtonClicked();
                main.updateUserInterfaceByCase();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }


    /**
     * Thumbnail counterpart of updateEBookDownloadArrayAndState. It marks the lowest missing
     * one-based thumbnail index, or starts the list with "1", using the page URL count as the
     * total. It never writes downloadStatus, so thumbnail completion is not recorded there.
     */
    public void updateEBookThumbDownloadArrayAndState(final Context context){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();


                if(offlineEBookObjectDB.realmGet$downloadedThumbsIndexes()!=null&&offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().size()!=0){
                    offlineEBookObjectDB.mapBookConfigDto();
                    if(offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().size()<offlineEBookObjectDB.pagesUrls.size() && offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().size()>0)
                    {
                        for(int i =1;i<=offlineEBookObjectDB.pagesUrls.size();i++){
                            if(!offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().contains(i+"")){
                                offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().add(i+"");
                                return;
                            }
                        }
                    }
                }
                else{
                    offlineEBookObjectDB.realmSet$downloadedThumbsIndexes(new RealmList<>());
                    offlineEBookObjectDB.realmGet$downloadedThumbsIndexes().add("1");
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Main main = (Main)context;
                main.downloadThumbOfflineClicked(null);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Unmarks a page of the current book by removing the first occurrence of its index string, so
     * page 7 removes "7". An index that is not marked leaves the list unchanged, but the state
     * change below still applies.
     */
    public void removePageIndexFromEBookDownloadArray(final Context context, final int pageNumber){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                // When no pages are marked, nothing changes, not even the state. Otherwise the
                // book becomes errored unless its download is in progress or paused.
                if(offlineEBookObjectDB.realmGet$downloadedPagesIndexes()!=null&&offlineEBookObjectDB.realmGet$downloadedPagesIndexes().size()>0){
                    offlineEBookObjectDB.realmGet$downloadedPagesIndexes().remove(pageNumber+"");
                    if(offlineEBookObjectDB.realmGet$downloadStatus()!=DownloadStates.bookDownloadInProgress.ordinal() && offlineEBookObjectDB.realmGet$downloadStatus()!=DownloadStates.bookDownloadPaused.ordinal())
                        offlineEBookObjectDB.realmSet$downloadStatus(DownloadStates.bookDownloadError.ordinal());
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // context must be a BookViewerActivity, or the cast throws on the caller's thread.
                BookViewerActivity bookViewerActivity = (BookViewerActivity)context;
                bookViewerActivity.updateUserInterfaceByCase();

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }


    /**
     * Sets the current book's downloadStatus to the ordinal of the given state. Because states are
     * stored as ordinals, reordering DownloadStates would change the meaning of records already
     * stored.
     */
    public void updateOfflineEBookObjectDBDownloadState(final Context context ,final DownloadStates downloadStates){

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                offlineEBookObjectDB.realmSet$downloadStatus(downloadStates.ordinal());
                // A return to pending is treated as a restart: both the page and thumbnail index
                // lists are replaced with empty lists, so the next download counts again from
                // index 1.
                if(downloadStates.equals(DownloadStates.bookDownloadPending)){
                    offlineEBookObjectDB.realmSet$downloadedPagesIndexes(new RealmList<>());
                    offlineEBookObjectDB.realmSet$downloadedThumbsIndexes(new RealmList<>());
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Main main = (Main)context;
                main.updateUserInterfaceByCase();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Stores the user described by sharedDto under its generatedUserKey, overwriting every copied
     * field when that key exists and creating the record otherwise. The nested name objects and id
     * must be non-null. A null one throws inside the transaction, which is rolled back and ends in
     * the empty error callback.
     */
    public void insertOrUpdateUser(final Context context,final SharedDto sharedDto){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                Users user = backgroundRealm.where(Users.class).equalTo("generatedUserKey",sharedDto.generatedUserKey).findFirst();
                if(user!=null){
                    user.realmSet$fullNameAr(sharedDto.fullName.getAr());
                    user.realmSet$fullNameEn(sharedDto.fullName.getEn());
                    user.realmSet$fullNameFr(sharedDto.fullName.getFr());
                    user.realmSet$firstNameAr(sharedDto.firstName.getAr());
                    user.realmSet$firstNameEn(sharedDto.firstName.getEn());
                    user.realmSet$firstNameFr(sharedDto.firstName.getFr());
                    user.realmSet$middleNameAr(sharedDto.middleName.getAr());
                    user.realmSet$middleNameEn(sharedDto.middleName.getEn());
                    user.realmSet$middleNameFr(sharedDto.middleName.getFr());
                    user.realmSet$lastNameAr(sharedDto.lastName.getAr());
                    user.realmSet$lastNameEn(sharedDto.lastName.getEn());
                    user.realmSet$lastNameFr(sharedDto.lastName.getFr());
                    user.realmSet$sectionNameAr(sharedDto.sectionName.getAr());
                    user.realmSet$sectionNameEn(sharedDto.sectionName.getEn());
                    user.realmSet$sectionNameFr(sharedDto.sectionName.getFr());
                    user.realmSet$profileImageURL(sharedDto.profileImageURL);
                    user.realmSet$userNumber(sharedDto.userNumber);
                    user.realmSet$authToken(sharedDto.authToken);
                    user.realmSet$id1(sharedDto.id.id1);
                    user.realmSet$id2(sharedDto.id.id2);
                    user.realmSet$sessionId(sharedDto.id.sessionId);
                }
                else{
                    // Both branches copy the same fields. A field added to one must be added to
                    // the other, or new and updated users will be stored differently.
                    user=backgroundRealm.createObject(Users.class,sharedDto.generatedUserKey);
                    user.realmSet$fullNameAr(sharedDto.fullName.getAr());
                    user.realmSet$fullNameEn(sharedDto.fullName.getEn());
                    user.realmSet$fullNameFr(sharedDto.fullName.getFr());
                    user.realmSet$firstNameAr(sharedDto.firstName.getAr());
                    user.realmSet$firstNameEn(sharedDto.firstName.getEn());
                    user.realmSet$firstNameFr(sharedDto.firstName.getFr());
                    user.realmSet$middleNameAr(sharedDto.middleName.getAr());
                    user.realmSet$middleNameEn(sharedDto.middleName.getEn());
                    user.realmSet$middleNameFr(sharedDto.middleName.getFr());
                    user.realmSet$lastNameAr(sharedDto.lastName.getAr());
                    user.realmSet$lastNameEn(sharedDto.lastName.getEn());
                    user.realmSet$lastNameFr(sharedDto.lastName.getFr());
                    user.realmSet$sectionNameAr(sharedDto.sectionName.getAr());
                    user.realmSet$sectionNameEn(sharedDto.sectionName.getEn());
                    user.realmSet$sectionNameFr(sharedDto.sectionName.getFr());
                    user.realmSet$profileImageURL(sharedDto.profileImageURL);
                    user.realmSet$userNumber(sharedDto.userNumber);
                    user.realmSet$authToken(sharedDto.authToken);
                    user.realmSet$id1(sharedDto.id.id1);
                    user.realmSet$id2(sharedDto.id.id2);
                    user.realmSet$sessionId(sharedDto.id.sessionId);
                    backgroundRealm.insert(user);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }



    /**
     * Writes the same local storage JSON to the stored configuration response and to the current
     * book's offline record in one transaction, so both copies change together, then tells Main
     * the save finished.
     */
    public void updateBookMarksInDatabase(final Context context,final String ebookLocalStorageJson)
    {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                // The first stored response is taken as the current one. If it or the matching
                // offline record is missing, the write throws and neither copy changes.
                GetEBookConfigResponse getEBookConfigResponse = backgroundRealm.where(GetEBookConfigResponse.class).findFirst();
                getEBookConfigResponse.realmSet$ebookLocalStorage(ebookLocalStorageJson);
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                offlineEBookObjectDB.realmSet$ebookLocalStorage(ebookLocalStorageJson);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Main main = (Main)context;
                main.onUpdateBookMarksInDatabaseFinished();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });


    }

    /**
     * Sets the expired flag and expiry date on the passed response inside the transaction, copies
     * the date into the offline record's own DateObject (created when missing) and reports a
     * not-accessible result with that flag to the splash screen. insertGetEBookConfigResponses
     * calls it with expired true and the response's own expiry date.
     */
    public void updateExpiredInDatabase(final Main context, final GetEBookConfigResponse getEBookConfigResponse, final boolean expired, final DateObject expiryDate){
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm backgroundRealm) {
                getEBookConfigResponse.realmSet$expired(expired);
                getEBookConfigResponse.realmSet$expiryDate(expiryDate);
                // The offline record is matched by the response's ebookNewName; with none stored,
                // only the response object is changed.
                OfflineEBookObjectDB offlineEBookObjectDB=backgroundRealm.where(OfflineEBookObjectDB.class).equalTo("eBookCode",getEBookConfigResponse.realmGet$ebookNewName()).findFirst();
                if(offlineEBookObjectDB!=null){
                    if(offlineEBookObjectDB.realmGet$expiryDate()==null){
                        offlineEBookObjectDB.realmSet$expiryDate(backgroundRealm.createObject(DateObject.class));
                    }
                    // expiryDate must be non-null whenever an offline record exists, since every
                    // copied field is read from it.
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$dateStr(expiryDate.realmGet$dateStr());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$timeStr(expiryDate.realmGet$dateStr());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$day(expiryDate.realmGet$day());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$month(expiryDate.realmGet$month());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$year(expiryDate.realmGet$year());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$hour(expiryDate.realmGet$hour());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$minutes(expiryDate.realmGet$minutes());
                    offlineEBookObjectDB.realmGet$expiryDate().realmSet$seconds(expiryDate.realmGet$seconds());
                    offlineEBookObjectDB.realmSet$expired(expired);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The accessible argument is the literal false here, so an expired book is
                // reported as not accessible.
                context.getSplashActivity().onGetEBookConfigServiceSucceed(false,expired);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

            }
        });
    }
}
