/*
 * Upgrade-check request fields; deviceId starts empty rather than null.
 */
package telsavio.apps.eschoolshelves.SplashPackage.Requests;

public class CheckUpgradeRequest {
    public String deviceId = "";
    public String operatingSystem ;
    public Integer appId ;
    public Integer appVersion ;
}
