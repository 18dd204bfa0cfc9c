/*
 * Converts between the app's request and response objects and org.json JSONObjects through
 * Jackson, always by way of JSON text. Response mappers call toString on the JSONObject and then
 * readValue. Request mappers call writeValueAsString and then build a JSONObject from the text.
 * Each method builds its own ObjectMapper and swallows any exception after printing it. On
 * failure, response mappers return a default-constructed instance and request mappers return null,
 * so callers must handle null only for requests.
 */
package telsavio.apps.eschoolshelves.AppUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Request.GetApplicationDomainRequest;
import telsavio.apps.eschoolshelves.ApplicationDomainServicePackage.Response.GetApplicationDomainResponse;
import telsavio.apps.eschoolshelves.BookViewerPackage.Requests.SaveBookMarksRequest;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.Acknowledgement;
import telsavio.apps.eschoolshelves.BookViewerPackage.Responses.GetEBookConfigResponse;
import telsavio.apps.eschoolshelves.SplashPackage.Requests.CheckUpgradeRequest;
import telsavio.apps.eschoolshelves.SplashPackage.Responses.CheckUpgradeResponse;

import org.json.JSONObject;

public class CustomMapper {
    /**
     * A null jsonObject throws at toString inside the try, so it also ends in the empty default
     * response rather than null.
     */
    public GetEBookConfigResponse mapGetEBookConfigResponse(JSONObject jsonObject) {
        ObjectMapper mapper = new ObjectMapper();
        GetEBookConfigResponse getEBookConfigResponse = new GetEBookConfigResponse();
        try {
            getEBookConfigResponse = mapper.readValue(jsonObject.toString(), GetEBookConfigResponse.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return getEBookConfigResponse;
    }

    /**
     * A null DTO serializes to the text null, which is not a JSON object, so the JSONObject
     * constructor throws and the method returns null. CustomWebService.post then sends an empty
     * body.
     */
    public JSONObject mapCheckUpgradeRequest(CheckUpgradeRequest checkUpgradeRequestDto) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject result = null;
        try {
            result = new JSONObject(mapper.writeValueAsString(checkUpgradeRequestDto));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as the config mapper: on any parse failure the caller gets an empty
     * CheckUpgradeResponse, not null.
     */
    public CheckUpgradeResponse mapCheckUpgradeResponse(JSONObject jsonObject) {
        ObjectMapper mapper = new ObjectMapper();
        CheckUpgradeResponse result = new CheckUpgradeResponse();
        try {
            result = mapper.readValue(jsonObject.toString(), CheckUpgradeResponse.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * The save-bookmarks handler reads the acknowledgement flag of this result, so a parse failure
     * yields whatever that flag holds on a default-constructed Acknowledgement.
     */
    public Acknowledgement mapAcknowledgement(JSONObject jsonObject) {
        ObjectMapper mapper = new ObjectMapper();
        Acknowledgement result = new Acknowledgement();
        try {
            result = mapper.readValue(jsonObject.toString(), Acknowledgement.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when serialization fails, and the bookmark post then goes out with an empty
     * body.
     */
    public JSONObject mapSaveBookMarksRequest(SaveBookMarksRequest saveBookMarksRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject result = null;
        try {
            result = new JSONObject(mapper.writeValueAsString(saveBookMarksRequest));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * The domain request is default-constructed by its caller, so the JSON sent is whatever its
     * default fields serialize to.
     */
    public JSONObject mapGetApplicationDomainRequest(GetApplicationDomainRequest getApplicationDomainRequest) {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject result = null;
        try {
            result = new JSONObject(mapper.writeValueAsString(getApplicationDomainRequest));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Never null here; WebServicesHandleClass reads its fields directly after the call, so a parse
     * failure leaves them at their defaults.
     */
    public GetApplicationDomainResponse mapGetApplicationDomainResponse(JSONObject jsonObject) {
        ObjectMapper mapper = new ObjectMapper();
        GetApplicationDomainResponse result = new GetApplicationDomainResponse();
        try {
            result = mapper.readValue(jsonObject.toString(), GetApplicationDomainResponse.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }
}
