/*
 * Holds the app's version number and the localized messages for forced and recommended updates;
 * Jackson ignores unknown JSON properties when reading it.
 */
package telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import telsavio.apps.eschoolshelves.CommonDtosPackage.LocalizedField;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelsavioAppDto {
    public Integer appVersion;
    public LocalizedField forceUpdateMessage;
    public Integer forceUpdateVersion;
    public LocalizedField recommendedUpdateMessage;
}
