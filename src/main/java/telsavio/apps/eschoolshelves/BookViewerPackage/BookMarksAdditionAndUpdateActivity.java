/*
 * Lets the user view, add and update bookmarks for the open e-book, then saves them as storage
 * entries through Main. populateData reads the book's config from the database and fills the list
 * adapter, preferring the offline copy's storage and page count when one exists. From then on the
 * adapter is the working set of bookmarks: adds and updates change only the adapter, and nothing
 * is persisted until postSaveBookMarks rebuilds the storage entries from it and hands them to Main
 * behind a loader. Tapping a bookmark moves the viewer to its page and closes this screen.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import telsavio.apps.eschoolshelves.BookViewerPackage.Adapters.BookMarksListAdapter;
import telsavio.apps.eschoolshelves.BookViewerPackage.Requests.SaveBookMarksRequest;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookConfigDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.BookMarkStorageValueDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.EBookLocalStorageDto;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.DatabaseObjects.OfflineEBookObjectDB;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for its four controls and taps on list items, and sends each one on by view id.
 */
public class BookMarksAdditionAndUpdateActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    private ListView bookMarksListView;
    private TextView saveBookMarksToolbarButton;
    private TextView addOrUpdateBookMarksButton;
    private EditText pageNumberInputEditText;
    private EditText bookMarkInputEditText;
    private View colorSelectorView;

    private ImageView toolbarBackArrowImageView;

    private Main main;

    /**
     * Null until populateData finds stored bookmarks or the first bookmark is added.
     * postSaveBookMarks does nothing while it is null.
     */
    private BookMarksListAdapter bookMarksListAdapter;

    /**
     * Both are set in populateData and reused when adding and saving, so they describe the book
     * that was open when this screen started.
     */
    GetEBookConfigResponse getEBookConfigResponse = null;
    OfflineEBookObjectDB offlineEBookObjectDB = null;

    /**
     * Color given to newly added bookmarks and shown on the selector view. The picker replaces it,
     * and so does a bookmark loaded for update.
     */
    private String selectedColor = "#ff5522";

    /**
     * Null whenever no loader is in use. dismissLoader resets it so that showLoader builds a fresh
     * dialog.
     */
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_mark_addition_and_update_layout);

        main = (Main)getApplication();

        // Registered with Main until finishThisActivity or onDestroy clears it.
        main.setBookMarksAdditionAndUpdateActivity(this);

        // Views must be bound before populateData runs, because it sets the page hint and the list
        // adapter on them.
        initViews();

        populateData();
    }

    public void initViews(){
        bookMarksListView = findViewById(R.id.bookmarks_list_view);
        saveBookMarksToolbarButton = findViewById(R.id.save_bookmarks_toolbar_button);
        addOrUpdateBookMarksButton = findViewById(R.id.add_or_update_bookmarks_button);
        colorSelectorView = findViewById(R.id.color_selector_view);
        toolbarBackArrowImageView = findViewById(R.id.back_arrow_image_view);
        colorSelectorView.setBackgroundColor(Color.parseColor(selectedColor));
        pageNumberInputEditText = findViewById(R.id.page_number_input_edit_text);
        bookMarkInputEditText = findViewById(R.id.book_mark_input_edit_text);

        saveBookMarksToolbarButton.setOnClickListener(this);
        addOrUpdateBookMarksButton.setOnClickListener(this);
        colorSelectorView.setOnClickListener(this);
        toolbarBackArrowImageView.setOnClickListener(this);
        bookMarksListView.setOnItemClickListener(this);
    }

    public void populateData(){
        // The online config is read first, but its storage supplies the bookmarks only when no
        // offline record with non-blank storage exists.
        getEBookConfigResponse = main.getDatabaseFunctions().getCurrentGetEBookConfigResponse();

        EBookLocalStorageDto bookMarksLocalStorage = null;

        if(getEBookConfigResponse.realmGet$ebookLocalStorage() != null &&
                !getEBookConfigResponse.realmGet$ebookLocalStorage().trim().equals("")){
            getEBookConfigResponse.mapEBookLocalStorageDto();

            bookMarksLocalStorage = getEBookConfigResponse.getBookMarksLocalStorage();
        }

        offlineEBookObjectDB =
                main.getDatabaseFunctions().
                        getOfflineEBookObjectDB(getEBookConfigResponse.realmGet$ebookNewName());

        // An offline copy with non-blank storage overrides the online bookmarks and also supplies
        // the page count for the hint. For example, 240 pages gives the hint 1...240, while a
        // count of 1 or less gives just 1....
        if(offlineEBookObjectDB != null && offlineEBookObjectDB.realmGet$ebookLocalStorage() != null &&
                !offlineEBookObjectDB.realmGet$ebookLocalStorage().trim().equals("")){
            offlineEBookObjectDB.mapBookConfigDto();
            offlineEBookObjectDB.mapEBookLocalStorageDto();
            bookMarksLocalStorage = offlineEBookObjectDB.getBookMarksLocalStorage();

            if(offlineEBookObjectDB.bookConfigDto.totalPageCount > 1){
                pageNumberInputEditText.setHint("1..."+offlineEBookObjectDB.bookConfigDto.totalPageCount);
            } else {
                pageNumberInputEditText.setHint("1...");
            }
        }

        // With no stored bookmarks, the list has no adapter until addBookMarkToAdapter creates
        // one.
        if(bookMarksLocalStorage != null){
            bookMarksListAdapter = new BookMarksListAdapter(this ,
                    R.layout.book_mark_list_view_item_layout,
                    main.getAppLocale());

            bookMarksListAdapter.addAll(bookMarksLocalStorage.bookMarkStorageValueDto);

            bookMarksListView.setAdapter(bookMarksListAdapter);
        }
    }

    /**
     * Rebuilds the storage entries from the adapter contents. flatObject maps each storage URL to
     * its value and becomes the request body, while the entry list is serialized separately for
     * Main.
     */
    public void postSaveBookMarks(){
        if(bookMarksListAdapter != null) {
            showLoader();

            List<EBookLocalStorageDto> ebookLocalStorageDtos = null;

            if (getEBookConfigResponse.realmGet$ebookLocalStorage() != null &&
                    !getEBookConfigResponse.realmGet$ebookLocalStorage().trim().equals("")) {
                getEBookConfigResponse.mapEBookLocalStorageDto();
                ebookLocalStorageDtos = getEBookConfigResponse.ebookLocalStorageDto;
            }

            // When both sources have storage, the offline record's entries win over the online
            // ones, as in populateData.
            if (offlineEBookObjectDB != null && offlineEBookObjectDB.realmGet$ebookLocalStorage() != null &&
                    !offlineEBookObjectDB.realmGet$ebookLocalStorage().trim().equals("")) {
                offlineEBookObjectDB.mapEBookLocalStorageDto();
                ebookLocalStorageDtos = offlineEBookObjectDB.ebookLocalStorageDto;
            }

            SaveBookMarksRequest saveBookMarksRequest = new SaveBookMarksRequest();

            // Both arrays follow adapter order. For example, bookmarks on pages 5 and 12 give
            // pageNumbersArray [5, 12].
            BookMarkStorageValueDto[] bookMarkStorageValueDtoArray =
                    new BookMarkStorageValueDto[bookMarksListAdapter.getCount()];

            Integer[] pageNumbersArray = new Integer[bookMarksListAdapter.getCount()];

            JSONObject flatObject = new JSONObject();

            for (int i = 0; i < bookMarksListAdapter.getCount(); i++) {
                bookMarkStorageValueDtoArray[i] = bookMarksListAdapter.getItem(i);

                pageNumbersArray[i] = bookMarksListAdapter.getItem(i).page;
            }

            boolean updatedBookMarks = false;

            if (ebookLocalStorageDtos != null) {
                for (EBookLocalStorageDto eBookLocalStorageDto : ebookLocalStorageDtos) {
                    // The bookmarks entry receives the full bookmark objects as a JSON array, and
                    // that array itself, not its string form, goes into flatObject. A URL
                    // containing BookMarkPages does not contain BookMarks, so it falls through to
                    // the next check.
                    if (eBookLocalStorageDto.storageUrl != null && eBookLocalStorageDto.storageUrl.contains("BookMarks")) {
                        updatedBookMarks = true;
                        eBookLocalStorageDto.bookMarkStorageValueDto =
                                bookMarkStorageValueDtoArray;

                        JSONArray jsonArrayStorageValue = new JSONArray();

                        for (int i = 0; i < bookMarkStorageValueDtoArray.length; i++) {
                            // A bookmark that fails to map becomes a null element in the array.
                            jsonArrayStorageValue.put(mapBookMarkStorageValueDto(bookMarkStorageValueDtoArray[i]));
                        }

                        eBookLocalStorageDto.storageValue =
                                jsonArrayStorageValue.toString();

                        try {
                            flatObject.put(eBookLocalStorageDto.storageUrl, jsonArrayStorageValue);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        continue;
                    }

                    // The page entry receives only the page numbers, for example [5,12]. Its
                    // bookMarkStorageValueDto field is left as it is.
                    if(eBookLocalStorageDto.storageUrl != null && eBookLocalStorageDto.storageUrl.contains("BookMarkPages")){
                        JSONArray jsonArrayPageNumberStorageValue = new JSONArray(Arrays.asList(pageNumbersArray));

                        eBookLocalStorageDto.storageValue =
                                jsonArrayPageNumberStorageValue.toString();

                        try {
                            flatObject.put(eBookLocalStorageDto.storageUrl, jsonArrayPageNumberStorageValue);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        continue;
                    }

                    // Any other entry is copied over unchanged as its stored string.
                    try {
                        flatObject.put(eBookLocalStorageDto.storageUrl, eBookLocalStorageDto.storageValue);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // If no bookmarks entry was found, two entries are created with keys built from the
            // book name. For example, the name abc gives eBook-abc-BookMarks and
            // eBook-abc-BookMarkPages.
            if (!updatedBookMarks) {
                JSONArray jsonArrayStorageValue = new JSONArray();

                for (int i = 0; i < bookMarkStorageValueDtoArray.length; i++) {
                    jsonArrayStorageValue.put(mapBookMarkStorageValueDto(bookMarkStorageValueDtoArray[i]));
                }

                try {
                    flatObject.put("eBook-" + getEBookConfigResponse.realmGet$ebookNewName() + "-BookMarks", jsonArrayStorageValue);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // This replaces the online config's entry list, so the list passed to Main holds
                // only the two new entries, while flatObject keeps any entries copied in the loop
                // above.
                getEBookConfigResponse.ebookLocalStorageDto = new ArrayList<>();

                EBookLocalStorageDto eBookLocalStorageDto = new EBookLocalStorageDto();

                eBookLocalStorageDto.storageUrl = "eBook-" + getEBookConfigResponse.realmGet$ebookNewName() + "-BookMarks";

                eBookLocalStorageDto.storageValue =
                        jsonArrayStorageValue.toString();

                getEBookConfigResponse.ebookLocalStorageDto.add(eBookLocalStorageDto);

                JSONArray jsonArrayPageNumberStorageValue = new JSONArray(Arrays.asList(pageNumbersArray));

                EBookLocalStorageDto eBookLocalStorageDtoToMapPageNumbers = new EBookLocalStorageDto();

                eBookLocalStorageDtoToMapPageNumbers.storageUrl = "eBook-" + getEBookConfigResponse.realmGet$ebookNewName() + "-BookMarkPages";

                eBookLocalStorageDtoToMapPageNumbers.storageValue =
                        jsonArrayPageNumberStorageValue.toString();

                getEBookConfigResponse.ebookLocalStorageDto.add(eBookLocalStorageDtoToMapPageNumbers);

                ebookLocalStorageDtos = getEBookConfigResponse.ebookLocalStorageDto;

                try {
                    flatObject.put("eBook-" + getEBookConfigResponse.realmGet$ebookNewName() + "-BookMarkPages", jsonArrayPageNumberStorageValue);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            // The loader cannot be cancelled, so it stays up until onSaveBookMarksSucceed or
            // onSaveBookMarksFailed dismisses it.
            saveBookMarksRequest.ebookLocalStorage = flatObject.toString();

            saveBookMarksRequest.ebookNewName = getEBookConfigResponse.realmGet$ebookNewName();

            // The third argument is the entry list as JSON, or null if serialization failed.
            main.callPostSaveBookMarks(saveBookMarksRequest, getEBookConfigResponse.realmGet$authToken(),
                    mapEBookLocalStorageDto(ebookLocalStorageDtos));
        }
    }

    /**
     * Serializes the list with Jackson into a JSON array of entry objects. If Jackson fails, it
     * logs the error and returns null.
     */
    public String mapEBookLocalStorageDto(List<EBookLocalStorageDto> eBookLocalStorageDtos){
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            return objectMapper.writeValueAsString(eBookLocalStorageDtos);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.save_bookmarks_toolbar_button:
                postSaveBookMarks();
                break;
            case R.id.add_or_update_bookmarks_button:
                addBookMarkToAdapter();
                break;
            case R.id.color_selector_view:
                launchColorPicker();
                break;
            case R.id.back_arrow_image_view:
                finishThisActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the registration only if it still points to this instance, so a newer instance
        // that registered itself stays registered.
        if (main.getBookMarksAdditionAndUpdateActivity() == this) {
            main.setBookMarksAdditionAndUpdateActivity(null);
        }
        super.onDestroy();
    }

    public void finishThisActivity(){
        // Unregisters before finishing, so onDestroy finds nothing of its own to clear.
        main.setBookMarksAdditionAndUpdateActivity(null);

        finish();
    }

    /**
     * Checks both inputs and the page range, then adds a new bookmark. If the page already has
     * one, the new bookmark goes to the adapter's updateItem instead, so this path never adds a
     * second bookmark for the same page.
     */
    public void addBookMarkToAdapter(){
        if(bookMarkInputEditText.getText() != null &&
                !bookMarkInputEditText.getText().toString().trim().equals("") &&
                pageNumberInputEditText.getText() != null &&
                !pageNumberInputEditText.getText().toString().trim().equals("")){

            BookConfigDto bookConfigDto = null;

            // The online config's mapped dto is preferred. Otherwise the offline record's config
            // string is mapped, and with neither available every page is rejected.
            if(getEBookConfigResponse.bookConfigDto != null){
                bookConfigDto = getEBookConfigResponse.bookConfigDto;
            } else if(offlineEBookObjectDB != null &&
                       offlineEBookObjectDB.realmGet$bookConfig() != null &&
                       !offlineEBookObjectDB.realmGet$bookConfig().trim().equals("")){
                offlineEBookObjectDB.mapBookConfigDto();
                bookConfigDto = offlineEBookObjectDB.bookConfigDto;
            }

            // A number that isn't an int counts as page 0, which is not valid.
            int pageNumber;
            try {
                // The text is parsed without trimming, so spaces around the digits also make the
                // page 0.
                pageNumber = Integer.parseInt(pageNumberInputEditText.getText().toString());
            } catch (NumberFormatException e) {
                pageNumber = 0;
            }

            // Accepts pages 1 through totalPageCount inclusive, e.g. 1..240, and none without a
            // config.
            if(bookConfigDto != null && pageNumber > 0 && pageNumber <= bookConfigDto.totalPageCount) {

                BookMarkStorageValueDto bookMarkStorageValueDtoToAdd = new BookMarkStorageValueDto();

                bookMarkStorageValueDtoToAdd.text = bookMarkInputEditText.getText().toString();
                bookMarkStorageValueDtoToAdd.page = pageNumber;
                bookMarkStorageValueDtoToAdd.color = selectedColor;

                // Created here when populateData found no stored bookmarks.
                if (bookMarksListAdapter == null) {
                    bookMarksListAdapter = new BookMarksListAdapter(this,
                            R.layout.book_mark_list_view_item_layout,
                            main.getAppLocale());

                    bookMarksListView.setAdapter(bookMarksListAdapter);
                }

                List<Integer> pageNumbers = new ArrayList<>();

                for (int i = 0; i < bookMarksListAdapter.getCount(); i++) {
                    pageNumbers.add(bookMarksListAdapter.getItem(i).page);
                }

                // For example, with pages [3, 10] listed, page 7 is appended and the inputs are
                // cleared, while page 10 goes to updateItem and the inputs stay filled.
                if (!pageNumbers.contains(bookMarkStorageValueDtoToAdd.page)) {

                    bookMarksListAdapter.add(bookMarkStorageValueDtoToAdd);

                    bookMarkInputEditText.setText("");
                    pageNumberInputEditText.setText("");
                    // Resets the label that setBookMarkInInputsToBeUpdated changes to UPDATE.
                    addOrUpdateBookMarksButton.setText("ADD");
                } else {
                    bookMarksListAdapter.updateItem(bookMarkStorageValueDtoToAdd);
                }
            }
            else{
                Toast.makeText(this, "Page Number is not valid!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Fill all the required fields!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a bookmark into the inputs so that pressing the button again updates the entry for its
     * page. The color must be a string Color.parseColor accepts, such as #ff5522, or the call
     * throws.
     */
    public void setBookMarkInInputsToBeUpdated(BookMarkStorageValueDto bookMarkStorageValueDtoToUpdate){
        bookMarkInputEditText.setText(bookMarkStorageValueDtoToUpdate.text);
        pageNumberInputEditText.setText(bookMarkStorageValueDtoToUpdate.page+"");

        colorSelectorView.setBackgroundColor(Color.parseColor(bookMarkStorageValueDtoToUpdate.color));

        selectedColor = bookMarkStorageValueDtoToUpdate.color;
        addOrUpdateBookMarksButton.setText("UPDATE");
    }

    /**
     * Converts the bookmark through a Jackson string into an org.json object, so it is stored as a
     * nested object rather than a quoted string. On any failure it logs the error and returns
     * null.
     */
    public JSONObject mapBookMarkStorageValueDto(BookMarkStorageValueDto bookMarkStorageValueDto){
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            return new JSONObject(objectMapper.writeValueAsString(bookMarkStorageValueDto));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void launchColorPicker(){
        new ColorPickerDialog.Builder(this)
                .setTitle("ColorPicker Dialog")
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton("confirm", new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                        // getHexCode gives eight hex digits with the alpha first, so dropping the
                        // first two keeps RRGGBB. For example, FFFF5522 becomes #FF5522.
                        selectedColor = "#"+ envelope.getHexCode().substring(2);

                        colorSelectorView.setBackgroundColor(Color.parseColor(selectedColor));
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancelling leaves selectedColor unchanged.
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(false)
                .attachAlphaSlideBar(false)
                .setBottomSpace(12) // set a bottom space between the last slidebar and buttons.
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()){
            case R.id.bookmarks_list_view:
                // Adapter positions match the list rows, so the tapped row's bookmark supplies the
                // page.
                goToBookMarkedPage(bookMarksListAdapter.getItem(position).page);
                break;
        }
    }

    private void goToBookMarkedPage(int pageNumber){
        // Bookmark pages are counted from 1, while the viewer is given the page number minus one.
        // For example, page 12 is passed as 11.
        main.getBookViewerActivity().
                setCurrentPageNumberInActivityAndGoToPageFromBookMark(pageNumber - 1);

        finishThisActivity();
    }

    public void showLoader() {
        // A new dialog is built when none exists or the current one is hidden. A dialog that is
        // already showing is simply shown again.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(this);

            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            loadingDialog.setContentView(R.layout.loader_layout);

            // Neither a touch outside nor the back button dismisses it, so only dismissLoader ends
            // it.
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.setCancelable(false);

            loadingDialog.getWindow().getDecorView().
                    setBackgroundResource(R.drawable.loader_container_background);

            // No dimming is applied, so the screen behind stays fully visible.
            loadingDialog.getWindow().setDimAmount(0f);

            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void dismissLoader() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Both save outcomes dismiss the loader and leave this screen open.
     */
    public void onSaveBookMarksSucceed() {
        Toast.makeText(this, "Bookmarks saved successfully!", Toast.LENGTH_LONG).show();
        dismissLoader();
    }

    /**
     * On failure the adapter keeps its bookmarks, so the user can press save again.
     */
    public void onSaveBookMarksFailed() {
        Toast.makeText(this, "Bookmarks save failed! please try again.", Toast.LENGTH_LONG).show();
        dismissLoader();
    }
}
