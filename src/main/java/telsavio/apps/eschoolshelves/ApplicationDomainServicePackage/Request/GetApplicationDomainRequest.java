package telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Request;

/**
 * Sends platform "android" and app id 2 unless a caller overwrites them.
 */
public class GetApplicationDomainRequest {
    public String appPlatform = "android";
    public Integer appId = 2;
}
