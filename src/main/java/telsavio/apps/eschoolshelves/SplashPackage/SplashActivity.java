/*
 * Refreshes the stored books' states and asks for the host's domain. checkForUpgrade then compares
 * this build with the host's version numbers before opening the shared book. Its public methods
 * are callbacks reached through Main, so the screen registers itself there first and clears itself
 * only while it is still registered. A shared book arrives as SharedDto JSON: the user is stored
 * and the config is requested, and the success callback checks expiry and access, from the answer
 * and from any offline row, before starting BookViewerActivity with the book code. Tapping a
 * stored book takes the offline path instead.
 */
package telsavio.apps.eschoolshelves.SplashPackage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;
import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Objects.TelsavioAppDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookViewerActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.CommonDtosPackage.SharedDto;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.SplashPackage.RecentBooksPackage.RecentBooksGridViewAdapter;

import java.io.IOException;

/**
 * The launcher. It shows the stored books, looks up the host's domain and checks for an upgrade,
 * then opens the book that another app shared through the launching intent, online or from its
 * offline copy.
 */
public class SplashActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Main main;
    private GridView recentBooksGridView;
    private TextView messageTextView;
    private RecentBooksGridViewAdapter recentBooksGridViewAdapter;
    /**
     * Set by openSharedBook so that fillAllFieldsBeforeInsert can copy the user's ids and token;
     * null until a shared book has been read.
     */
    private SharedDto sharedDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        main = (Main) getApplication();
        // Registered before the two calls below, whose results come back through Main.
        main.setSplashActivity(this);
        recentBooksGridView = findViewById(R.id.recent_books_grid_view);
        messageTextView = findViewById(R.id.splash_message_text_view);
        recentBooksGridView.setOnItemClickListener(this);

        main.getDatabaseFunctions().updateRecentOfflineEBookDBStates(this);
        main.getWebServicesHandleClass().postGetApplicationDomainService();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while Main still holds this instance, so a newer splash screen keeps its
        // slot.
        if (main.getSplashActivity() == this) {
            main.setSplashActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Stops at a forced upgrade, tells of a recommended one and goes on, then opens the shared book.
     */
    public void checkForUpgrade(TelsavioAppDto appInfo) {
        int versionCode;
        try {
            // The app looks up its own package here, so the checked exception is rethrown
            // unchecked rather than handled.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        // A null version skips its check. Example: build 5 with force version 6 shows the forced
        // message and stops; with force null and app version 7, the recommended message shows and
        // the book still opens.
        if (appInfo.forceUpdateVersion != null && versionCode < appInfo.forceUpdateVersion) {
            showMessage(appInfo.forceUpdateMessage.getLocalizedFieldByLocale(main.getAppLocale()));
            return;
        }
        if (appInfo.appVersion != null && versionCode < appInfo.appVersion) {
            // One text view holds every message, so a later message from the book flow replaces
            // this notice.
            showMessage(appInfo.recommendedUpdateMessage.getLocalizedFieldByLocale(main.getAppLocale()));
        }
        openSharedBook();
    }

    /**
     * The shared book comes as SharedDto JSON; the user is stored before its config is asked for.
     */
    private void openSharedBook() {
        String sharedEBookJson = getIntent().getStringExtra(CONSTANTS.SHARED_EBOOK_KEY);
        // When the screen is launched without a shared book, it only shows the stored books.
        if (sharedEBookJson == null) {
            return;
        }
        try {
            sharedDto = new ObjectMapper().readValue(sharedEBookJson, SharedDto.class);
        } catch (IOException exception) {
            // Bad JSON ends the flow with no message on screen.
            exception.printStackTrace();
            return;
        }
        main.getDatabaseFunctions().insertOrUpdateUser(main, sharedDto);
        // The demo flag is false when the intent lacks it.
        main.getWebServicesHandleClass().getEBookConfig(sharedDto.userHashId, sharedDto.studentHashId,
                sharedDto.authToken, sharedDto.ebookNewName,
                getIntent().getBooleanExtra(CONSTANTS.EBOOK_DEMO_KEY, false));
    }

    /**
     * The host's answer does not carry who asked for the book, so the shared book fills it in.
     */
    public void fillAllFieldsBeforeInsert(GetEBookConfigResponse getEBookConfigResponse) {
        // A name sent by the host is kept; the user fields are always taken from the shared book.
        if (getEBookConfigResponse.realmGet$ebookNewName() == null) {
            getEBookConfigResponse.realmSet$ebookNewName(sharedDto.ebookNewName);
        }
        getEBookConfigResponse.realmSet$userHashId(sharedDto.userHashId);
        getEBookConfigResponse.realmSet$studentHashId(sharedDto.studentHashId);
        getEBookConfigResponse.realmSet$authToken(sharedDto.authToken);
        // The response goes to the database only once every field is set.
        main.getDatabaseFunctions().deleteAllGetEBookConfigResponses(main, getEBookConfigResponse);
    }

    /**
     * The offline paths build a response that knows no expiry, so the stored offline row's flag and
     * date are checked too before the viewer opens.
     */
    public void onGetEBookConfigServiceSucceed(boolean accessible, boolean expired) {
        // Expiry is checked before access, so a book that is both expired and not accessible shows
        // the expired notice.
        if (expired) {
            showMessage(getString(R.string.book_expired));
            return;
        }
        if (!accessible) {
            showMessage(getString(R.string.book_not_accessible));
            return;
        }
        String eBookCode = main.getDatabaseFunctions().getCurrentGetEBookConfigResponse().realmGet$ebookNewName();
        // With no offline row, as on a first online open, the stored check is skipped.
        OfflineEBookObjectDB offlineEBookObjectDB = main.getDatabaseFunctions().getOfflineEBookObjectDB(eBookCode);
        if (offlineEBookObjectDB != null) {
            // A temporary response that carries only the row's date, so checkIfExpired can be
            // reused; a null or year-0 date counts as not expired.
            GetEBookConfigResponse storedExpiry = new GetEBookConfigResponse();
            storedExpiry.realmSet$expiryDate(offlineEBookObjectDB.realmGet$expiryDate());
            if (offlineEBookObjectDB.realmGet$expired() || main.checkIfExpired(storedExpiry)) {
                showMessage(getString(R.string.book_expired));
                return;
            }
        }
        Intent intent = new Intent(this, BookViewerActivity.class);
        intent.putExtra(CONSTANTS.EBOOK_CODE, eBookCode);
        intent.putExtra(CONSTANTS.IS_BOOK_ACCESSIBLE, accessible);
        intent.putExtra(CONSTANTS.IS_BOOK_EXPIRED, expired);
        startActivity(intent);
    }

    public void onGetEBookConfigFailure(String message) {
        showMessage(message);
    }

    private void showMessage(String message) {
        // Each message overwrites the one before.
        messageTextView.setText(message);
    }

    public void populateRecentEbooks() {
        // A fresh adapter on each call, so repeated calls do not duplicate the grid's items.
        recentBooksGridViewAdapter = new RecentBooksGridViewAdapter(this, R.layout.recent_ebook_grid_item_layout);
        for (OfflineEBookObjectDB offlineEBookObjectDB : main.getDatabaseFunctions().getRecentOfflineEBookObjectDBList()) {
            // Mapped before it is added, as BookViewerActivity does after each read.
            offlineEBookObjectDB.mapBookConfigDto();
            recentBooksGridViewAdapter.add(offlineEBookObjectDB);
        }
        recentBooksGridView.setAdapter(recentBooksGridViewAdapter);
    }

    /**
     * A stored book opens from its offline copy, as when the host cannot be reached.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetEBookConfigResponse getEBookConfigResponse = new GetEBookConfigResponse();
        getEBookConfigResponse.realmSet$ebookNewName(recentBooksGridViewAdapter.getItem(position).realmGet$eBookCode());
        // Marked accessible and given no expiry date, so on success only the stored row's flag and
        // date can stop the book; the grid view goes to the database call along with the response.
        getEBookConfigResponse.realmSet$accessibleBook(true);
        main.getDatabaseFunctions().deleteAllGetEBookConfigResponsesOnFailWithView(main, getEBookConfigResponse, parent);
    }
}
