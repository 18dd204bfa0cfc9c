/*
 * Wraps a JSON list of BookEditorDto items; unrecognised properties are ignored during binding.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookEditorDtoContainer {
    public List<BookEditorDto> bookEditorDtoList;

}
