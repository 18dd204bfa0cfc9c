/*
 * Jackson-bound holder for a single boolean; unknown JSON properties are skipped instead of
 * causing a failure.
 */
package telsavio.apps.eschoolshelves.BookViewerPackage.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Acknowledgement {

   public boolean acknowledgement;
}
