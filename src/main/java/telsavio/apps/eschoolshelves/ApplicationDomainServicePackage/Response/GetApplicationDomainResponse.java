/*
 * Response carrying service domains, media compression settings and nested app version info.
 * Unknown JSON properties are ignored, and the boxed types let any field that is absent stay null.
 */
package telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Objects.TelsavioAppDto;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetApplicationDomainResponse {

    public String libraryServicesDomain;
    public String libraryUploadsDomain;
    public String appMediaUploadService;
    public Boolean compressionEnabled;
    public Boolean compressionBitrateEnabled;
    public Boolean compressionResolutionEnabled;
    public Integer compressionResolutionHeight;
    public Integer compressionResolutionWidth;
    public Integer compressionBitrate;
    public TelsavioAppDto appInfo;
}
