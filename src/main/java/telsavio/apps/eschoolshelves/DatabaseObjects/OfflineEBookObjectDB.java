/*
 * Holds one offline e-book as a Realm record whose book config, editor data and local storage are
 * kept as JSON strings, and turns those strings into objects when asked. mapBookConfigDto parses
 * the config and builds one page URL and one thumbnail URL per page. mapBookEditorDtoList and
 * mapEBookLocalStorageDto parse the other two strings into @Ignore fields, which Realm does not
 * store. The bookmark getters only read ebookLocalStorageDto, so mapEBookLocalStorageDto must run
 * first or they return null.
 */
package telsavio.apps.eschoolshelves.DatabaseObjects;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookConfigDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookEditorDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookMarkStorageValueDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.DateObject;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.EBookLocalStorageDto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.eschool_apps_eschoolshelves_DatabaseObjects_OfflineEBookObjectDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OfflineEBookObjectDB extends RealmObject
        implements eschool_apps_eschoolshelves_DatabaseObjects_OfflineEBookObjectDBRealmProxyInterface {

    /**
     * Realm keeps at most one stored record per eBookCode, since this is the primary key.
     */
    @PrimaryKey
    public String  eBookCode;
    public String editor;
    public String bookConfig;
    public String ebookLocalStorage;
    public boolean isDemo;
    /**
     * downloadStatus is a boxed Integer with no default set here, so it is null until assigned.
     */
    public Integer downloadStatus;
    public boolean expired;
    public DateObject expiryDate;
    public long lastUpdate;
    /**
     * Page and thumbnail indexes are stored as strings, and the constructor does not create these
     * lists, so they stay null on a new unmanaged object until set.
     */
    public RealmList<String> downloadedPagesIndexes;
    public RealmList<String> downloadedThumbsIndexes;

    @Ignore
    public BookConfigDto bookConfigDto;
    @Ignore
    public List<String> pagesUrls;
    @Ignore
    public List<String> thumbsUrls;
    /**
     * Jackson and Realm both skip this field, so it is never read from or written to JSON; only
     * mapEBookLocalStorageDto fills it.
     */
    @JsonIgnore
    @Ignore
    public List<EBookLocalStorageDto> ebookLocalStorageDto;

    @Ignore
    public List<List<BookEditorDto>> bookEditorDtos;

    /**
     * On a managed proxy the context is injected before the isDemo setter runs, because the proxy
     * overrides that setter; the URL lists start empty so readers see no null before
     * mapBookConfigDto runs.
     */
    public OfflineEBookObjectDB(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$isDemo(false);
        pagesUrls = new ArrayList<>();
        thumbsUrls = new ArrayList<>();
    }

    @JsonIgnore
    public void mapBookConfigDto() {
        // The lists are rebuilt on each call, so repeated calls replace the URLs instead of
        // appending to them.
        pagesUrls = new ArrayList<>();
        thumbsUrls = new ArrayList<>();
        ObjectMapper objectMapper = new ObjectMapper();
        if(this.realmGet$bookConfig()!=null) {
            // A failed parse is only printed, and the loops then use whatever bookConfigDto
            // already holds. With no config at all, no URLs are built.
            try {
                this.bookConfigDto = objectMapper.readValue(this.realmGet$bookConfig(), BookConfigDto.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bookConfigDto == null) {
            return;
        }
        // Page numbers in the URLs start at 1 while i starts at 0, and lastUpdate is appended as a
        // query value, so a new lastUpdate gives new URLs. For example, totalPageCount 3,
        // normalPath "p/" and lastUpdate 5 give p/1.jpg?5, p/2.jpg?5 and p/3.jpg?5; a count of
        // zero or less leaves both lists empty.
        for (int i =0;i <bookConfigDto.totalPageCount;i++){
            pagesUrls.add(bookConfigDto.normalPath+(i+1)+".jpg?"+realmGet$lastUpdate());
        }
        // Thumbnails use the same numbering under thumbPath, so thumbsUrls.get(i) and
        // pagesUrls.get(i) refer to the same page.
        for (int i =0;i <bookConfigDto.totalPageCount;i++){
            thumbsUrls.add(bookConfigDto.thumbPath+(i+1)+".jpg?"+realmGet$lastUpdate());
        }
    }

    @JsonIgnore
    public void mapBookEditorDtoList(){
        ObjectMapper objectMapper = new ObjectMapper();

        // A null editor or a failed parse leaves bookEditorDtos as it was, which is null on a
        // fresh object. The TypeReference keeps the nested generic type, so each inner list holds
        // BookEditorDto objects rather than maps.
        if(this.realmGet$editor() !=null) {
            try {
                TypeReference<List<List<BookEditorDto>>> ref = new TypeReference<List<List<BookEditorDto>>>(){};
                this.bookEditorDtos = objectMapper.readValue(this.realmGet$editor(), ref);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @JsonIgnore
    public void mapEBookLocalStorageDto() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true); // A single object where a list is expected is read as a one-element list.

        // A null string or a failed parse keeps the previous list; after a failure the loop below
        // runs again over that old list.
        if(this.realmGet$ebookLocalStorage()!=null) {
            try {
                TypeReference<List<EBookLocalStorageDto>> ref = new TypeReference<List<EBookLocalStorageDto>>(){};
                Log.e("EBookLocalStorageDto","   >>>>>   "+this.realmGet$ebookLocalStorage());
                this.ebookLocalStorageDto = objectMapper.readValue(this.realmGet$ebookLocalStorage(), ref);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each entry gets mapStorageValue called here, before getPagesWithColors and the
            // bookmark getters read the entries.
            if(this.ebookLocalStorageDto!=null && !this.ebookLocalStorageDto.isEmpty())
                for (EBookLocalStorageDto ebookLocalStorageDtoObj : this.ebookLocalStorageDto ) {
                    ebookLocalStorageDtoObj.mapStorageValue();
                }
        }
    }

    /**
     * Builds a page-to-color map from the first entry whose storageUrl contains BookMarks. It
     * returns null if the list was never mapped or no entry matches. A repeated page keeps the
     * color of its last occurrence, and a matching entry with no values gives an empty map, not
     * null.
     */
    @JsonIgnore
    public HashMap<Integer, String> getPagesWithColors(){
        HashMap<Integer, String> pagesWithColors = new HashMap<>();
        if(this.ebookLocalStorageDto ==null)
            return null;
        for (EBookLocalStorageDto ebookLocalStorageDtoObj : this.ebookLocalStorageDto) {
            // An entry whose URL holds BookMarkPages does not match here, because BookMarkPages
            // does not contain the text BookMarks.
            if(ebookLocalStorageDtoObj.storageUrl != null && ebookLocalStorageDtoObj.storageUrl.contains("BookMarks")){
                for ( BookMarkStorageValueDto bookMarkStorageValueDtoObj : ebookLocalStorageDtoObj.bookMarkStorageValueDto ) {
                    pagesWithColors.put(bookMarkStorageValueDtoObj.page,bookMarkStorageValueDtoObj.color);
                }
                return pagesWithColors;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose storageUrl contains BookMarkPages, or null when the list is
     * null or no entry matches.
     */
    @JsonIgnore
    public EBookLocalStorageDto getBookMarksPagesLocalStorage() {
        if(this.ebookLocalStorageDto ==null)
            return null;
        for (EBookLocalStorageDto ebookLocalStorageDtoObj : this.ebookLocalStorageDto) {
            if (ebookLocalStorageDtoObj.storageUrl != null && ebookLocalStorageDtoObj.storageUrl.contains("BookMarkPages")) {
                return ebookLocalStorageDtoObj;
            }
        }
        return null;
    }

    /**
     * Uses the same test as getPagesWithColors, so both pick the same entry; this returns the
     * entry itself instead of a map.
     */
    @JsonIgnore
    public EBookLocalStorageDto getBookMarksLocalStorage() {
        if(this.ebookLocalStorageDto ==null)
            return null;
        for (EBookLocalStorageDto ebookLocalStorageDtoObj : this.ebookLocalStorageDto) {
            if(ebookLocalStorageDtoObj.storageUrl != null && ebookLocalStorageDtoObj.storageUrl.contains("BookMarks"))
                return ebookLocalStorageDtoObj;
        }
        return null;
    }

    /**
     * Methods in this class read fields through these realmGet$ accessors, because on a managed
     * record Realm's generated proxy overrides them to read the database and the plain fields are
     * not filled.
     */
    @Override
    public String realmGet$bookConfig() {
        return bookConfig;
    }

    @Override
    public void realmSet$bookConfig(String bookConfig) {
        this.bookConfig = bookConfig;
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
    public String realmGet$editor() {
        return editor;
    }

    @Override
    public void realmSet$editor(String editor) {
        this.editor = editor;
    }

    @Override
    public String realmGet$ebookLocalStorage() {
        return ebookLocalStorage;
    }

    @Override
    public void realmSet$ebookLocalStorage(String ebookLocalStorage) {
        this.ebookLocalStorage = ebookLocalStorage;
    }

    @Override
    public boolean realmGet$isDemo() {
        return isDemo;
    }

    @Override
    public void realmSet$isDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    @Override
    public Integer realmGet$downloadStatus() {
        return downloadStatus;
    }

    @Override
    public void realmSet$downloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public DateObject realmGet$expiryDate() {
        return expiryDate;
    }

    @Override
    public void realmSet$expiryDate(DateObject expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public boolean realmGet$expired() {
        return expired;
    }

    @Override
    public void realmSet$expired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public long realmGet$lastUpdate() {
        return lastUpdate;
    }

    /**
     * lastUpdate becomes the query value of each URL, but URLs already built keep the old value
     * until mapBookConfigDto runs again.
     */
    @Override
    public void realmSet$lastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public RealmList<String> realmGet$downloadedPagesIndexes() {
        return downloadedPagesIndexes;
    }

    @Override
    public void realmSet$downloadedPagesIndexes(RealmList<String> downloadedPagesIndexes) {
        this.downloadedPagesIndexes = downloadedPagesIndexes;
    }

    @Override
    public RealmList<String> realmGet$downloadedThumbsIndexes() {
        return downloadedThumbsIndexes;
    }

    @Override
    public void realmSet$downloadedThumbsIndexes(RealmList<String> downloadedThumbsIndexes) {
        this.downloadedThumbsIndexes = downloadedThumbsIndexes;
    }

}
