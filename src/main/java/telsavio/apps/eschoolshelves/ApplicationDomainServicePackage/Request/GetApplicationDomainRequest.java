/*
 * Request whose platform and app id fields start with values from shared constants when it is
 * created.
 */
package telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Request;

import telsavio.apps.eschoolshelves.AppUtils.CONSTANTS;

public class GetApplicationDomainRequest {
    public String appPlatform = CONSTANTS.OP_SYS_NAME;
    public Integer appId = CONSTANTS.APP_ID_NUM;
}
