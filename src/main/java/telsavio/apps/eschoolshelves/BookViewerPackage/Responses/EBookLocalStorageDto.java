/*
 * Turns a stored value string into either bookmark objects or page numbers, choosing between them
 * by which marker text storageUrl contains. Callers (Jackson, for instance) fill storageUrl and
 * storageValue, then call mapStorageValue before reading either array.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Only storageUrl and storageValue come from JSON, and the parsed arrays are filled later by
 * mapStorageValue. The bookmarks array starts empty, so a blank or unparsable value gives none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EBookLocalStorageDto {

    public String storageUrl;
    public String storageValue;
    @JsonIgnore
    public BookMarkStorageValueDto[] bookMarkStorageValueDto = new BookMarkStorageValueDto[0];
    @JsonIgnore
    public Integer[] bookMarkPagesStorageValueArray;

    public EBookLocalStorageDto() {
    }

    @JsonIgnore
    public EBookLocalStorageDto(BookMarkStorageValueDto[] bookMarkStorageValueDto, Integer[] bookMarkPagesStorageValueArray) {
        this.bookMarkStorageValueDto = bookMarkStorageValueDto;
        this.bookMarkPagesStorageValueArray = bookMarkPagesStorageValueArray;
    }

    @JsonIgnore
    public void mapStorageValue() {
        ObjectMapper objectMapper;
        // Example: a url ending in BookMarkPages does not contain BookMarks, so it reaches the
        // second branch. A url containing both strings is parsed only as bookmark objects. With a
        // null url, neither branch runs.
        if (storageUrl != null && storageUrl.contains("BookMarks")) {
            objectMapper = new ObjectMapper();
            // Null, empty and whitespace-only values are skipped, and the existing array is left
            // unchanged.
            if (storageValue != null && !storageValue.trim().equals("")) {
                try {
                    bookMarkStorageValueDto = objectMapper.readValue(storageValue, BookMarkStorageValueDto[].class);

                } catch (IOException e) {
                    // On malformed JSON the stack trace is printed and the array keeps its earlier
                    // value; the error does not reach the caller.
                    e.printStackTrace();
                }
            }
        } else if (storageUrl != null && storageUrl.contains("BookMarkPages")) {
            objectMapper = new ObjectMapper();
            if (storageValue != null && !storageValue.trim().equals("")) {
                try {
                    // Example: the storageValue [3, 7] gives an Integer array holding 3 and 7.
                    bookMarkPagesStorageValueArray = objectMapper.readValue(storageValue, Integer[].class);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
