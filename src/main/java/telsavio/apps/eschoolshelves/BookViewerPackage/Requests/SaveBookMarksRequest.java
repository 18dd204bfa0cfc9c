/*
 * Plain holder of two public string fields, with no behaviour or checks.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Requests;

public class SaveBookMarksRequest {

    public String ebookNewName;
    public String ebookLocalStorage;


}
