/*
 * Carries a user's identity, session token and display names between JSON and the app; the name
 * fields hold per-language text, and JSON properties with no matching field are skipped when read.
 */
package telsavio.apps.eschoolshelves.CommonDtosPackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SharedDto {
    public ThreeCompositeId id;
    public String userNumber;
    public String authToken;

    public LocalizedField fullName;
    public String profileImageURL;
    public LocalizedField lastName;
    public LocalizedField middleName;
    public LocalizedField firstName;
    public LocalizedField sectionName;
    public String generatedUserKey;
    public String userHashId;
    public String studentHashId;
    public String ebookNewName;
}
