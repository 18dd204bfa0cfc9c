package telsavio.apps.eschoolshelves;

import android.app.Application;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.drawee.backends.pipeline.Fresco;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.AppUtils.FileUtils;
import telsavio.apps.eschoolshelves.AppUtils.WebServicesHandleClass;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookMarksAdditionAndUpdateActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Requests.SaveBookMarksRequest;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.DatabasePackage.DatabaseFunctions;
import telsavio.apps.eschoolshelves.DatabasePackage.DatabaseMigration;
import telsavio.apps.eschoolshelves.EnumsPackage.DownloadStates;
import telsavio.apps.eschoolshelves.GalleryViewerPackage.GalleryViewerActivity;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The application: opens the database and the web services once, and holds the screens that are
 * open so that database and service callbacks can reach them. Offline downloads run from here one
 * file at a time, each finished file recorded in the database before the next one starts.
 */
public class Main extends Application {

    /**
     * The newest schema step that DatabaseMigration knows.
     */
    private static final long DATABASE_SCHEMA_VERSION = 800000L;

    private DatabaseFunctions databaseFunctions;
    private WebServicesHandleClass webServicesHandleClass;
    private SplashActivity splashActivity;
    private BookViewerActivity bookViewerActivity;
    private BookMarksAdditionAndUpdateActivity bookMarksAdditionAndUpdateActivity;
    private GalleryViewerActivity galleryViewerActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be ready before any SimpleDraweeView is inflated.
        Fresco.initialize(this);
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(DATABASE_SCHEMA_VERSION)
                .migration(new DatabaseMigration())
                .build();
        databaseFunctions = new DatabaseFunctions(Realm.getInstance(realmConfiguration));
        webServicesHandleClass = new WebServicesHandleClass(this);
    }

    /**
     * The language the app shows: the device's language when it is Arabic or French, else English.
     */
    public String getAppLocale() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ar") || language.equals("fr")) {
            return language;
        }
        return "en";
    }

    /**
     * True when the expiry date lies before now. A response without a date, or with an empty one
     * (year 0, as the offline row keeps when the server sent none), never expires. Months count
     * from 1.
     */
    public boolean checkIfExpired(GetEBookConfigResponse getEBookConfigResponse) {
        DateObject expiryDate = getEBookConfigResponse.realmGet$expiryDate();
        if (expiryDate == null || expiryDate.realmGet$year() == 0) {
            return false;
        }
        Calendar expiry = Calendar.getInstance();
        expiry.clear();
        expiry.set(expiryDate.realmGet$year(), expiryDate.realmGet$month() - 1, expiryDate.realmGet$day(),
                expiryDate.realmGet$hour(), expiryDate.realmGet$minutes(), expiryDate.realmGet$seconds());
        return expiry.before(Calendar.getInstance());
    }

    /**
     * Posts the bookmarks to the host and stores the same list on the config and offline rows,
     * whatever the host answers.
     */
    public void callPostSaveBookMarks(SaveBookMarksRequest saveBookMarksRequest, String token, String ebookLocalStorageJson) {
        webServicesHandleClass.postSaveBookMarks(saveBookMarksRequest, token);
        databaseFunctions.updateBookMarksInDatabase(this, ebookLocalStorageJson);
    }

    public void onUpdateBookMarksInDatabaseFinished() {
        if (bookViewerActivity != null) {
            bookViewerActivity.updateUserInterfaceByCase();
        }
    }

    /**
     * Downloads one page of the row into its Images folder under the name getFileUriIfExists
     * reads. Pages are numbered from 1.
     */
    public void continueDownloadingBook(int pageNumber, OfflineEBookObjectDB offlineEBookObjectDB) {
        downloadBookFile(offlineEBookObjectDB.pagesUrls.get(pageNumber - 1),
                new File(FileUtils.createEbookImagesFolder(this, offlineEBookObjectDB.realmGet$eBookCode()),
                        CONSTANTS.IMAGE_FILE_STARTING_NAME + pageNumber + "_" + offlineEBookObjectDB.realmGet$lastUpdate() + ".png"),
                false);
    }

    /**
     * Downloads the next missing thumbnail of the current book. Each finished thumbnail is recorded
     * and brings the next call, until all are there.
     */
    public void downloadThumbOfflineClicked(View view) {
        OfflineEBookObjectDB offlineEBookObjectDB = getCurrentOfflineEBookObjectDB();
        int thumbNumber = getFirstMissingIndex(offlineEBookObjectDB.realmGet$downloadedThumbsIndexes(), offlineEBookObjectDB.thumbsUrls.size());
        if (thumbNumber > 0) {
            downloadBookFile(offlineEBookObjectDB.thumbsUrls.get(thumbNumber - 1),
                    new File(FileUtils.createEbookThumbsFolder(this, offlineEBookObjectDB.realmGet$eBookCode()),
                            CONSTANTS.THUMBS_FILE_STARTING_NAME + thumbNumber + "_" + offlineEBookObjectDB.realmGet$lastUpdate() + ".png"),
                    true);
        }
    }

    /**
     * Goes on with the next missing page while the download is in progress. A pause or a delete
     * therefore takes effect once the page in flight is done.
     */
    public void downloadOfflineButtonClicked() {
        OfflineEBookObjectDB offlineEBookObjectDB = getCurrentOfflineEBookObjectDB();
        int pageNumber = getFirstMissingIndex(offlineEBookObjectDB.realmGet$downloadedPagesIndexes(), offlineEBookObjectDB.pagesUrls.size());
        if (offlineEBookObjectDB.realmGet$downloadStatus() == DownloadStates.bookDownloadInProgress.ordinal() && pageNumber > 0) {
            continueDownloadingBook(pageNumber, offlineEBookObjectDB);
        }
    }

    /**
     * A page that fails turns the download to error; a thumbnail that fails ends the thumbnails. A
     * file that arrives after a stop and delete goes too, unrecorded.
     */
    private void downloadBookFile(String url, final File target, final boolean thumb) {
        new AQuery(this).download(url, target, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                if (getCurrentOfflineEBookObjectDB().realmGet$downloadStatus() == DownloadStates.bookDownloadPending.ordinal()) {
                    target.delete();
                } else if (file == null) {
                    if (!thumb) {
                        databaseFunctions.updateOfflineEBookObjectDBDownloadState(Main.this, DownloadStates.bookDownloadError);
                    }
                } else if (thumb) {
                    databaseFunctions.updateEBookThumbDownloadArrayAndState(Main.this);
                } else {
                    databaseFunctions.updateEBookDownloadArrayAndState(Main.this);
                }
            }
        });
    }

    private OfflineEBookObjectDB getCurrentOfflineEBookObjectDB() {
        OfflineEBookObjectDB offlineEBookObjectDB = databaseFunctions.getOfflineEBookObjectDB(
                databaseFunctions.getCurrentGetEBookConfigResponse().realmGet$ebookNewName());
        offlineEBookObjectDB.mapBookConfigDto();
        return offlineEBookObjectDB;
    }

    /**
     * The lowest number from 1 to count that the stored indexes lack, or 0 when none is missing.
     */
    public static int getFirstMissingIndex(List<String> indexes, int count) {
        for (int i = 1; i <= count; i++) {
            if (indexes == null || !indexes.contains(i + "")) {
                return i;
            }
        }
        return 0;
    }

    public void updateProgressInDialog(int downloadedCount, int totalCount) {
        if (bookViewerActivity != null) {
            bookViewerActivity.getCustomOfflineEBookDialog().updateProgressBar(downloadedCount, totalCount);
        }
    }

    public void updateUserInterfaceByCase() {
        if (bookViewerActivity != null) {
            bookViewerActivity.updateUserInterfaceByCase();
        }
    }

    public DatabaseFunctions getDatabaseFunctions() {
        return databaseFunctions;
    }

    public WebServicesHandleClass getWebServicesHandleClass() {
        return webServicesHandleClass;
    }

    public SplashActivity getSplashActivity() {
        return splashActivity;
    }

    public void setSplashActivity(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    public BookViewerActivity getBookViewerActivity() {
        return bookViewerActivity;
    }

    public void setBookViewerActivity(BookViewerActivity bookViewerActivity) {
        this.bookViewerActivity = bookViewerActivity;
    }

    public BookMarksAdditionAndUpdateActivity getBookMarksAdditionAndUpdateActivity() {
        return bookMarksAdditionAndUpdateActivity;
    }

    public void setBookMarksAdditionAndUpdateActivity(BookMarksAdditionAndUpdateActivity bookMarksAdditionAndUpdateActivity) {
        this.bookMarksAdditionAndUpdateActivity = bookMarksAdditionAndUpdateActivity;
    }

    public GalleryViewerActivity getGalleryViewerActivity() {
        return galleryViewerActivity;
    }

    public void setGalleryViewerActivity(GalleryViewerActivity galleryViewerActivity) {
        this.galleryViewerActivity = galleryViewerActivity;
    }
}
