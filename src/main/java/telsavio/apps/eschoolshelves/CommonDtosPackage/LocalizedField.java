/*
 * Holds one text value in Arabic, English and French and picks one by locale code. Values arrive
 * through the three-string constructor, the setters, or a JSON string that Jackson parses, where
 * each blank or missing language is filled from the first non-empty one. The three fields are the
 * source of truth: getLocalizedItems copies them into the map on every call, and
 * getLocalizedFieldByLocale reads through it, so setter changes are always seen. toString writes
 * the fields back out as JSON.
 */
package telsavio.apps.eschoolshelves.CommonDtosPackage;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.annotations.Ignore;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedField implements Serializable {

    @Ignore
    private HashMap<String, String> localizedItems;
    private String ar;
    private String en;
    private String fr;

    public LocalizedField() {
        localizedItems = new HashMap<>();
    }

    /**
     * If the JSON cannot be parsed, the exception is printed and ar, en and fr stay null with an
     * empty map. Example: {"ar":"","en":"Math"} gives ar, en and fr all equal to "Math", since the
     * blank ar and the absent fr both fall back to en.
     */
    public LocalizedField(String localizedFieldJson) {
        localizedItems = new HashMap<>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            LocalizedField localizedField = objectMapper.readValue(localizedFieldJson, LocalizedField.class);
            if (localizedField.getAr() != null && !localizedField.getAr().isEmpty())
                ar = localizedField.getAr();
            else
                ar = getNonEmptyItem(localizedField);
            if (localizedField.getEn() != null && !localizedField.getEn().isEmpty())
                en = localizedField.getEn();
            else
                en = getNonEmptyItem(localizedField);
            if (localizedField.getFr() != null && !localizedField.getFr().isEmpty())
                fr = localizedField.getFr();
            else
                fr = getNonEmptyItem(localizedField);
            localizedItems.put("ar", ar);
            localizedItems.put("en", en);
            localizedItems.put("fr", fr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public LocalizedField(String ar, String en, String fr) {
        localizedItems = new HashMap<>();
        this.ar = ar;
        this.en = en;
        this.fr = fr;
        localizedItems.put("ar", this.ar);
        localizedItems.put("en", this.en);
        localizedItems.put("fr", this.fr);
    }

    /**
     * "tr" is served the Arabic value; any other unlisted code returns null.
     */
    public String getLocalizedFieldByLocale(String locale) {
        localizedItems = getLocalizedItems();
        if (locale.equals("ar"))
            return localizedItems.get("ar");
        else if (locale.equals("en"))
            return localizedItems.get("en");
        else if (locale.equals("fr"))
            return localizedItems.get("fr");
        else if (locale.equals("tr"))
            return localizedItems.get("ar");
        return null;
    }

    /**
     * Checks ar, then en, then fr and returns the first that is neither null nor empty, or "" when
     * all three are blank.
     */
    private String getNonEmptyItem(LocalizedField localizedField) {
        if (localizedField.getAr() != null && !localizedField.getAr().isEmpty())
            return localizedField.getAr();
        else if (localizedField.getEn() != null && !localizedField.getEn().isEmpty())
            return localizedField.getEn();
        else if (localizedField.getFr() != null && !localizedField.getFr().isEmpty())
            return localizedField.getFr();
        else
            return "";
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    @JsonIgnore
    public HashMap<String, String> getLocalizedItems() {
        localizedItems.put("ar", ar);
        localizedItems.put("en", en);
        localizedItems.put("fr", fr);
        return localizedItems;
    }

    public void setLocalizedItems(HashMap<String, String> localizedItems) {
        this.localizedItems = localizedItems;
    }

    @JsonIgnore
    @Override
    public String toString() {
        ObjectMapper objectMapper = new ObjectMapper();
        StringWriter stringWriter = new StringWriter();
        String localizedFieldString = "";
        try {
            objectMapper.writeValue(stringWriter, this);
            localizedFieldString = stringWriter.toString();
            stringWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localizedFieldString;
    }
}
