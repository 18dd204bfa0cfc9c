/*
 * One bookmark entry, holding a page number, text and a colour string, as parsed by
 * EBookLocalStorageDto.mapStorageValue.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookMarkStorageValueDto {

    public int page;
    public String text;
    public String color;



}
