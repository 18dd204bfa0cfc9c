/*
 * Upgrade-check reply read by Jackson: two flags say whether an upgrade is forced or only
 * recommended, plus a localized message, and unknown JSON fields are ignored.
 */
package telsavio.apps.eschoolshelves.SplashPackage.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import telsavio.apps.eschoolshelves.CommonDtosPackage.LocalizedField;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckUpgradeResponse {
    public boolean forceUpgrade;
    public boolean recommendUpgrade ;
    public LocalizedField upgradeMessage ;
}
