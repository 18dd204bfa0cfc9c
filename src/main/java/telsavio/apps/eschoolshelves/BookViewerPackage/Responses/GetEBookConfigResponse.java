/*
 * Holds an e-book's configuration as a Realm-persisted object that is also read from JSON by
 * Jackson, which skips unknown properties, and passed between Android components as a Parcelable.
 * The persisted fields keep nested data as raw JSON strings. The map methods parse bookConfig,
 * editor and ebookLocalStorage into the @Ignore DTO fields, which Realm does not store. The
 * bookmark lookups read only the parsed storage entries, and within this class only
 * mapEBookLocalStorageDto fills those, so until it runs the lookups return null.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.eschool_apps_eschoolshelves_BookViewerPackage_Responses_GetEBookConfigResponseRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetEBookConfigResponse extends RealmObject implements Parcelable,
        eschool_apps_eschoolshelves_BookViewerPackage_Responses_GetEBookConfigResponseRealmProxyInterface {
    public boolean accessibleBook;
    public String bookConfig;
    public String ols;
    public String ebookLocalStorage;
    public long lastUpdate;
    public String eBookMediaUploadService;
    public String userHashId;
    public String studentHashId;
    public String authToken;
    @Ignore
    public BookConfigDto bookConfigDto;
    @Ignore
    public List<String> pagesUrls;
    @Ignore
    public List<EBookLocalStorageDto> ebookLocalStorageDto;
    public boolean expired;
    public String editor;
    @Ignore
    public List<List<BookEditorDto>> bookEditorDtos;
    public DateObject expiryDate;
    public String ebookNewName;
    public boolean eBookDemo;



    /**
     * A Realm proxy subclass needs its object context injected before any accessor runs; on a
     * plain instance the check is false and nothing happens.
     */
    public GetEBookConfigResponse() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @JsonIgnore
    public void mapBookConfigDto(){
        ObjectMapper objectMapper= new ObjectMapper();

        // A null bookConfig leaves bookConfigDto untouched, and a parse failure is only printed,
        // so in both cases bookConfigDto keeps whatever it held before.
        if(realmGet$bookConfig() !=null){
            try {
                this.bookConfigDto = objectMapper.readValue(realmGet$bookConfig(),BookConfigDto.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @JsonIgnore
    public void mapBookEditorDtoList(){
        ObjectMapper objectMapper= new ObjectMapper();
        if(realmGet$editor() !=null){
            try {
                // The anonymous TypeReference carries the nested generic type, so Jackson builds
                // typed BookEditorDto rows instead of untyped maps; for example
                // [[{..},{..}],[{..}]] yields two inner lists of sizes 2 and 1.
                TypeReference<List<List<BookEditorDto>>> typeRef=new TypeReference<List<List<BookEditorDto>>>() {};
                this.bookEditorDtos = objectMapper.readValue(realmGet$editor(),typeRef);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other, or every later value is read from the wrong position.
     */
    protected GetEBookConfigResponse(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$accessibleBook(in.readByte() != 0);
        realmSet$bookConfig(in.readString());
        realmSet$ols(in.readString());
        realmSet$editor(in.readString());
        realmSet$ebookLocalStorage(in.readString());
        realmSet$lastUpdate(in.readLong());
        realmSet$eBookMediaUploadService(in.readString());
        bookConfigDto = in.readParcelable(BookConfigDto.class.getClassLoader());
        pagesUrls = in.createStringArrayList();
        realmSet$ebookNewName(in.readString());
        realmSet$userHashId(in.readString());
        realmSet$studentHashId(in.readString());
        realmSet$authToken(in.readString());
    }

    /**
     * Writes thirteen values: accessibleBook as one byte (1 or 0), nine strings, lastUpdate,
     * bookConfigDto and pagesUrls. expired, expiryDate, eBookDemo, bookEditorDtos and
     * ebookLocalStorageDto are not written, so a copy rebuilt from the parcel has them at their
     * defaults. Because the editor and ebookLocalStorage strings do travel, the copy can rebuild
     * the two lists by calling the map methods again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (realmGet$accessibleBook() ? 1 : 0));
        dest.writeString(realmGet$bookConfig());
        dest.writeString(realmGet$ols());
        dest.writeString(realmGet$editor());
        dest.writeString(realmGet$ebookLocalStorage());
        dest.writeLong(realmGet$lastUpdate());
        dest.writeString(realmGet$eBookMediaUploadService());
        dest.writeParcelable(bookConfigDto, flags);
        dest.writeStringList(pagesUrls);
        dest.writeString(realmGet$ebookNewName());
        dest.writeString(realmGet$userHashId());
        dest.writeString(realmGet$studentHashId());
        dest.writeString(realmGet$authToken());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public static final Creator<GetEBookConfigResponse> CREATOR = new Creator<GetEBookConfigResponse>() {
        @Override
        public GetEBookConfigResponse createFromParcel(Parcel source) {
            return new GetEBookConfigResponse(source);
        }

        @Override
        public GetEBookConfigResponse[] newArray(int size) {
            return new GetEBookConfigResponse[size];
        }
    };
    @JsonIgnore
    public void mapEBookLocalStorageDto(){
        ObjectMapper objectMapper= new ObjectMapper();
        // Lets a single JSON object be read as a one-element list, so both {..} and [{..}] produce
        // a list.
        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,true);
        if(realmGet$ebookLocalStorage() !=null){
            try {
                TypeReference<List<EBookLocalStorageDto>> typeRef=new TypeReference<List<EBookLocalStorageDto>>() {};
                this.ebookLocalStorageDto = objectMapper.readValue(realmGet$ebookLocalStorage(),typeRef);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each parsed entry then parses its own storage value; when the parse failed or gave
            // an empty list, this step is skipped.
            if (this.ebookLocalStorageDto !=null&&!this.ebookLocalStorageDto.isEmpty()){
                for (EBookLocalStorageDto eBookLocalStorage :this.ebookLocalStorageDto){
                    eBookLocalStorage.mapStorageValue();
                }
            }

        }
    }

    /**
     * Returns the first entry whose storageUrl contains "BookMarks", or null when none matches or
     * the list is unparsed. Each entry must have a non-null storageUrl, otherwise contains throws.
     */
    public EBookLocalStorageDto getBookMarksLocalStorage() {
        if (this.ebookLocalStorageDto!=null){
            for (EBookLocalStorageDto eBookLocalStorage :this.ebookLocalStorageDto){
                if (eBookLocalStorage.storageUrl.contains("BookMarks")){
                    return eBookLocalStorage;
                }
            }
        }

        return null;
    }
    /**
     * Same scan as getBookMarksLocalStorage but for "BookMarkPages"; that text does not contain
     * "BookMarks", so a URL holding only it is not matched by the other lookup.
     */
    public EBookLocalStorageDto getBookMarksPagesLocalStorage(){
        if (this.ebookLocalStorageDto!=null){
            for (EBookLocalStorageDto eBookLocalStorage :this.ebookLocalStorageDto){
                if (eBookLocalStorage.storageUrl.contains("BookMarkPages")){
                    return eBookLocalStorage;
                }
            }
        }

        return null;
    }

    /**
     * Builds a page-to-color map from the first "BookMarks" entry only. A repeated page keeps the
     * color of its last occurrence: page 3 red, then page 3 blue, leaves 3 mapped to blue. It
     * returns null when no such entry exists, but an empty map when that entry's value list is
     * empty.
     */
    public HashMap<Integer,String> getPagesWithColors() {
        HashMap<Integer,String> pagesWithColors = new HashMap<>();
        if (this.ebookLocalStorageDto!=null){
            for (EBookLocalStorageDto eBookLocalStorage :this.ebookLocalStorageDto){
                if (eBookLocalStorage.storageUrl.contains("BookMarks")){
                    for (BookMarkStorageValueDto bookMarkStorageValueDto:eBookLocalStorage.bookMarkStorageValueDto){
                        pagesWithColors.put(bookMarkStorageValueDto.page,bookMarkStorageValueDto.color);
                    }
                    return pagesWithColors;
                }
            }
        }
        return null;
    }

    /**
     * These realmGet$ and realmSet$ methods implement the Realm proxy interface; on a plain
     * instance each one just reads or writes its field, and the class's own code goes through them
     * rather than touching the fields.
     */
    @Override
    public boolean realmGet$accessibleBook() {
        return accessibleBook;
    }

    @Override
    public String realmGet$bookConfig() {
        return bookConfig;
    }

    @Override
    public String realmGet$ols() {
        return ols;
    }

    @Override
    public String realmGet$editor() {
        return editor;
    }

    @Override
    public String realmGet$ebookLocalStorage() {
        return ebookLocalStorage;
    }

    @Override
    public long realmGet$lastUpdate() {
        return lastUpdate;
    }

    @Override
    public String realmGet$eBookMediaUploadService() {
        return eBookMediaUploadService;
    }

    @Override
    public String realmGet$userHashId() {
        return userHashId;
    }

    @Override
    public String realmGet$studentHashId() {
        return studentHashId;
    }

    @Override
    public String realmGet$authToken() {
        return authToken;
    }

    @Override
    public boolean realmGet$expired() {
        return expired;
    }

    @Override
    public DateObject realmGet$expiryDate() {
        return expiryDate;
    }

    @Override
    public String realmGet$ebookNewName() {
        return ebookNewName;
    }

    @Override
    public boolean realmGet$eBookDemo() {
        return eBookDemo;
    }

    @Override
    public void realmSet$accessibleBook(boolean accessibleBook) {
        this.accessibleBook = accessibleBook;
    }

    @Override
    public void realmSet$bookConfig(String bookConfig) {
        this.bookConfig = bookConfig;
    }

    @Override
    public void realmSet$ols(String ols) {
        this.ols = ols;
    }

    @Override
    public void realmSet$editor(String editor) {
        this.editor = editor;
    }

    @Override
    public void realmSet$ebookLocalStorage(String ebookLocalStorage) {
        this.ebookLocalStorage = ebookLocalStorage;
    }

    @Override
    public void realmSet$lastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public void realmSet$eBookMediaUploadService(String eBookMediaUploadService) {
        this.eBookMediaUploadService = eBookMediaUploadService;
    }

    @Override
    public void realmSet$userHashId(String userHashId) {
        this.userHashId = userHashId;
    }

    @Override
    public void realmSet$studentHashId(String studentHashId) {
        this.studentHashId = studentHashId;
    }

    @Override
    public void realmSet$authToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void realmSet$expired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public void realmSet$expiryDate(DateObject expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public void realmSet$ebookNewName(String ebookNewName) {
        this.ebookNewName = ebookNewName;
    }

    @Override
    public void realmSet$eBookDemo(boolean eBookDemo) {
        this.eBookDemo = eBookDemo;
    }
}
