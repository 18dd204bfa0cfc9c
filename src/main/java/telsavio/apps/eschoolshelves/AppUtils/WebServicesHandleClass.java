/*
 * Connects the app's screens to three CustomWebService instances, for the ebook config, saving
 * bookmarks and the application domain, each created with this object as its handler. Calls start
 * in getEBookConfig, postSaveBookMarks or postGetApplicationDomainService, and every response
 * returns through onCustomServiceResponse, which dispatches on the service type. Each response
 * handler treats status 400, -101, -102 or -103, or a null body, as failure. Otherwise it maps the
 * JSON through CustomMapper and hands the result to the screen that the Main context currently
 * holds, and does nothing when that screen is null.
 */
package telsavio.apps.eschoolshelves.AppUtils;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Request.GetApplicationDomainRequest;
import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Response.GetApplicationDomainResponse;
import telsavio.apps.eschoolshelves.BookViewerPackage.BookMarksAdditionAndUpdateActivity;
import telsavio.apps.eschoolshelves.BookViewerPackage.Requests.SaveBookMarksRequest;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.Acknowledgement;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.EnumsPackage.ServiceTypes;
import telsavio.apps.eschoolshelves.Main;
import telsavio.apps.eschoolshelves.SplashPackage.SplashActivity;

import org.json.JSONObject;

public class WebServicesHandleClass {
    /**
     * Public and mutable. It changes only when a domain response carries a non-empty
     * libraryServicesDomain, and only getFullServiceUrl reads it; the three requests here use the
     * absolute URLs from CONSTANTS.
     */
    public String DYNAMIC_DOMAIN_URL = CONSTANTS.MAIN_ADDRESS;
    /**
     * The constructor casts the given Context, so passing anything other than a Main throws
     * ClassCastException.
     */
    private Main context;
    private CustomWebService getEBookConfigService;
    private CustomMapper customMapper;
    private CustomWebService saveBookMarksService;
    private CustomWebService getApplicationDomainService;


    public WebServicesHandleClass(Context context) {
        this.context = (Main) context;
        this.customMapper = new CustomMapper();
        // A static android-query setting, so it changes the default timeout for every AjaxCallback
        // in the process, not just these services.
        AjaxCallback.setTimeout(CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
        initServices();
    }

    private void initServices() {
        getEBookConfigService = new CustomWebService(context, this, ServiceTypes.GetEBookConfig, CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
        saveBookMarksService = new CustomWebService(context, this, ServiceTypes.saveBookMarks, CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
        getApplicationDomainService = new CustomWebService(context, this, ServiceTypes.getApplicationDomain, CONSTANTS.SHORT_WEBSERVICE_TIMEOUT);
    }

    /**
     * The switch has no default, so a response of any other service type is dropped; the book
     * code, user hash and demo flag are used only for GetEBookConfig.
     */
    public void onCustomServiceResponse(AjaxStatus status, JSONObject object, ServiceTypes serviceType, String eBookCode, String userHash, boolean ebookDemo) {

        switch (serviceType) {
            case GetEBookConfig:
                onGetEBookConfigResponse(status, object, eBookCode, userHash, ebookDemo);
                break;
            case saveBookMarks:
                onPostSaveBookMarksResponse(status, object);
                break;
            case getApplicationDomain:
                onPostGetApplicationDomainResponse(status, object);
                break;
        }
    }

    // GetEBookConfig Service
    public void getEBookConfig(String userId, String studentHashId, String token, String fileName, boolean ebookDemo) {
        String ebookServicePath = CONSTANTS.GET_EBOOK_CONFIG_SERVICE;
        String serviceParameters = "";
        // A student hash takes priority and replaces userId, so the hash forwarded to the handler
        // is the student's; with neither id present the query starts as a bare "?".
        if (studentHashId == null){
            if (userId != null) {
                serviceParameters = "?userHashId=" + userId;
            } else {
                serviceParameters = "?";
            }
        }else {
            serviceParameters = "?studentHashId=" + studentHashId;
            userId = studentHashId;
        }


        // Values are appended without URL encoding. For example, student hash s1, file b7 and demo
        // true give ?studentHashId=s1&ebookNewName=b7&ebookDemo=true, and with no ids the query
        // becomes ?&ebookNewName=b7&ebookDemo=true.
        serviceParameters = serviceParameters + "&ebookNewName=" + fileName;
        serviceParameters = serviceParameters + "&ebookDemo=" + ebookDemo;
        // fileName travels as the callback's eBookCode. A second call made before this response
        // arrives is ignored by the service's single-request guard.
        getEBookConfigService.get(ebookServicePath, serviceParameters, ServiceTypes.GetEBookConfig, token, fileName, userId, ebookDemo);
    }

    /**
     * Only the four listed codes fail directly; any other status with a non-null body takes the
     * success path.
     */
    public void onGetEBookConfigResponse(AjaxStatus status, JSONObject object, String fileName, String userHashId, boolean ebookDemo) {
        int error = status.getCode();
        switch (error) {
            case 400:
            case -101:
            case -102:
            case -103:
                onGetEBookConfigFailure(status.getCode(), userHashId, fileName);
                break;
            default:
                if (object != null) {
                    onGetEBookConfigSuccess(object, ebookDemo);
                } else {
                    onGetEBookConfigFailure(status.getCode(), userHashId, fileName);
                }
                break;
        }
    }

    private void onGetEBookConfigSuccess(JSONObject object, boolean ebookDemo) {
        // The mapper returns an empty response instead of null on a parse error, so the three map
        // calls below always have an object to work on.
        GetEBookConfigResponse getEBookConfigResponse = customMapper.mapGetEBookConfigResponse(object);
        getEBookConfigResponse.mapBookConfigDto();
        getEBookConfigResponse.mapBookEditorDtoList();
        getEBookConfigResponse.mapEBookLocalStorageDto();
        // The demo flag comes from the original request, not from the server's JSON.
        getEBookConfigResponse.realmSet$eBookDemo(ebookDemo);
        // An answer that comes after the splash screen has closed is left.
        SplashActivity splashActivity = context.getSplashActivity();
        if (splashActivity != null) {
            splashActivity.fillAllFieldsBeforeInsert(getEBookConfigResponse);
        }
    }

    private void onGetEBookConfigFailure(int errorCode, String userHashId, String eBookCode) {
        // When an offline copy of the book is stored, no error is shown; a minimal response marked
        // accessible goes to the database cleanup instead. The splash screen receives error text
        // only when no offline copy exists.
        if (context.getDatabaseFunctions().getOfflineEBookObjectDB(eBookCode) != null && eBookCode != null) {
            GetEBookConfigResponse getEBookConfigResponse = new GetEBookConfigResponse();
            getEBookConfigResponse.realmSet$ebookNewName(eBookCode);
            getEBookConfigResponse.realmSet$userHashId(userHashId);
            getEBookConfigResponse.realmSet$accessibleBook(true);
            context.getDatabaseFunctions().deleteAllGetEBookConfigResponsesOnFail(context, getEBookConfigResponse);
        } else if (context.getSplashActivity() != null) {
            context.getSplashActivity().onGetEBookConfigFailure(CommonFunctions.getErrorByCode(context, errorCode));
        }
    }

    // SaveBookMarks Service
    public void postSaveBookMarks(SaveBookMarksRequest saveBookMarksRequest, String token) {
        JSONObject jsonObject = customMapper.mapSaveBookMarksRequest(saveBookMarksRequest);
        String serviceLink = CONSTANTS.SAVE_EBOOK_ANNOTATION_SERVICE;
        // Sent through the service's single-request guard, so a save started while another is
        // running is dropped and neither screen callback fires for it.
        saveBookMarksService.post(serviceLink, jsonObject, ServiceTypes.saveBookMarks, token);


    }

    /**
     * Same classification as the config handler: four fixed failure codes, then a null body also
     * counts as failure.
     */
    private void onPostSaveBookMarksResponse(AjaxStatus status, JSONObject object) {
        int error = status.getCode();
        switch (error) {

            case 400:
            case -101:
            case -102:
            case -103:
                onPostSaveBookMarksFailed(status.getCode());
                break;
            default:
                if (object != null) {
                    onPostSaveBookMarksSucceed(object);
                } else {
                    onPostSaveBookMarksFailed(status.getCode());
                }
                break;
        }
    }

    private void onPostSaveBookMarksSucceed(JSONObject object) {
        BookMarksAdditionAndUpdateActivity bookMarksAdditionAndUpdateActivity = context.getBookMarksAdditionAndUpdateActivity();
        Acknowledgement acknowledgement = customMapper.mapAcknowledgement(object);
        // Success needs an open bookmark screen and an acknowledgement of true; a false flag or no
        // screen goes to the failure path, which also does nothing without the screen.
        if (bookMarksAdditionAndUpdateActivity != null && acknowledgement != null && acknowledgement.acknowledgement) {
            bookMarksAdditionAndUpdateActivity.onSaveBookMarksSucceed();
        } else {
            onPostSaveBookMarksFailed(200);
        }

    }

    private void onPostSaveBookMarksFailed(int errorCode) {
        BookMarksAdditionAndUpdateActivity bookMarksAdditionAndUpdateActivity = context.getBookMarksAdditionAndUpdateActivity();
        if (bookMarksAdditionAndUpdateActivity != null) {
            bookMarksAdditionAndUpdateActivity.onSaveBookMarksFailed();
        }
    }

    public void postGetApplicationDomainService() {
        GetApplicationDomainRequest getApplicationDomainRequest = new GetApplicationDomainRequest();
        JSONObject jsonObject = customMapper.mapGetApplicationDomainRequest(getApplicationDomainRequest);
        String serviceLink = CONSTANTS.GET_APPLICATION_DOMAIN_SERVICE;
        // Passes a null token, so the request carries the header "Bearer null".
        getApplicationDomainService.post(serviceLink, jsonObject, ServiceTypes.getApplicationDomain, null);


    }

    private void onPostGetApplicationDomainResponse(AjaxStatus status, JSONObject object) {
        int error = status.getCode();
        switch (error) {

            case 400:
            case -101:
            case -102:
            case -103:
                onPostGetApplicationDomainFailed(status.getCode());
                break;
            default:
                if (object != null) {
                    onPostGetApplicationDomainSucceed(object);
                } else {
                    onPostGetApplicationDomainFailed(status.getCode());
                }
                break;
        }
    }

    private void onPostGetApplicationDomainSucceed(JSONObject object) {
        GetApplicationDomainResponse getApplicationDomainResponse = customMapper.mapGetApplicationDomainResponse(object);
        SplashActivity splashActivity = context.getSplashActivity();
        // A null or empty domain keeps the previous DYNAMIC_DOMAIN_URL, which starts as
        // MAIN_ADDRESS.
        if (getApplicationDomainResponse.libraryServicesDomain != null && !getApplicationDomainResponse.libraryServicesDomain.isEmpty()){
            DYNAMIC_DOMAIN_URL = getApplicationDomainResponse.libraryServicesDomain;
        }
        // The upgrade check runs only while the splash screen is open and appInfo is present;
        // otherwise the response has no further effect beyond the domain update.
        if (getApplicationDomainResponse.appInfo != null && splashActivity != null) {
            splashActivity.checkForUpgrade(getApplicationDomainResponse.appInfo);
        }
    }

    private void onPostGetApplicationDomainFailed(int errorCode) {
        SplashActivity splashActivity = context.getSplashActivity();
        if (splashActivity != null) {
            // A domain failure reuses the splash screen's config-failure handler to show the error
            // text.
            splashActivity.onGetEBookConfigFailure(CommonFunctions.getErrorByCode(context, errorCode));
        }
    }

    /**
     * Plain concatenation: the default domain ends in a slash, so a link such as "library/x"
     * should not start with one.
     */
    public String getFullServiceUrl(String dynamicServiceLink){
        return DYNAMIC_DOMAIN_URL + dynamicServiceLink;
    }
}
