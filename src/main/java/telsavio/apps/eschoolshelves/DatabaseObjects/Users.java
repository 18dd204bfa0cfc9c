/*
 * Stores a signed-in user as a Realm record and builds views of it from the stored fields. Names
 * are kept as separate Arabic, English and French strings and grouped into LocalizedField objects;
 * getFullName falls back to joining first, middle and last names. The user is identified by the
 * triple id1, id2 and sessionId, returned as a ThreeCompositeId or as the text key from
 * generatePrimaryKey, and id2 also selects the user type. Getters marked @JsonIgnore keep these
 * derived values out of Jackson output.
 */
package telsavio.apps.eschoolshelves.DatabaseObjects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import telsavio.apps.eschoolshelves.CommonDtosPackage.LocalizedField;
import telsavio.apps.eschoolshelves.CommonDtosPackage.ThreeCompositeId;
import telsavio.apps.eschoolshelves.EnumsPackage.UserTypes;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.eschool_apps_eschoolshelves_DatabaseObjects_UsersRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Users extends RealmObject implements eschool_apps_eschoolshelves_DatabaseObjects_UsersRealmProxyInterface {
    /**
     * Primary key; generatePrimaryKey returns the id1@id2@sessionId text, but nothing in this
     * class stores that text here.
     */
    @PrimaryKey
    public String generatedUserKey;

    public String userHashId;
    /**
     * id1, id2 and sessionId together identify the user; they are boxed with no defaults, so each
     * may be null until set.
     */
    public Integer id1;
    public Integer id2;
    public Integer sessionId;
    public String userNumber;

    public String authToken;

    public String firstNameAr;
    public String firstNameEn;
    public String firstNameFr;

    public String middleNameAr;
    public String middleNameEn;
    public String middleNameFr;

    public String lastNameAr;
    public String lastNameEn;
    public String lastNameFr;

    public String fullNameAr;
    public String fullNameEn;
    public String fullNameFr;

    public String sectionNameAr;
    public String sectionNameEn;
    public String sectionNameFr;

    public String profileImageURL;

    public Users() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each name getter builds a new LocalizedField from the three language fields on every call;
     * nothing is cached.
     */
    @JsonIgnore
    public LocalizedField getFirstName(){
        return new LocalizedField(realmGet$firstNameAr(),realmGet$firstNameEn(),realmGet$firstNameFr());

    }

    @JsonIgnore
    public LocalizedField getMiddleName(){
        return new LocalizedField(realmGet$middleNameAr(),realmGet$middleNameEn(),realmGet$middleNameFr());

    }



    @JsonIgnore
    public LocalizedField getLastName(){
        return new LocalizedField(realmGet$lastNameAr(),realmGet$lastNameEn(),realmGet$lastNameFr());
    }


    public LocalizedField grabSectionName(){
        return new LocalizedField(realmGet$sectionNameAr(),realmGet$sectionNameEn(),realmGet$sectionNameFr());
    }


    /**
     * A non-null fullNameEn selects the stored full names in all three languages, even if the Ar
     * or Fr ones are null. Otherwise each language joins first, middle and last with single
     * spaces, leaving out a missing part. For example, "A", "B" and "C" give "A B C".
     */
    @JsonIgnore
    public LocalizedField getFullName() {
        if(realmGet$fullNameEn() != null) {
            return new LocalizedField(realmGet$fullNameAr(),realmGet$fullNameEn(),realmGet$fullNameFr());
        }
        else{
            // Each language is joined only from its own first, middle and last fields, so a user
            // with only English parts gets empty Arabic and French names.
            return new LocalizedField(
                    joinNameParts(this.getFirstName().getAr(),this.getMiddleName().getAr(),this.getLastName().getAr()),
                    joinNameParts(this.getFirstName().getEn(),this.getMiddleName().getEn(),this.getLastName().getEn()),
                    joinNameParts(this.getFirstName().getFr(),this.getMiddleName().getFr(),this.getLastName().getFr())
            );

        }
    }

    /**
     * Null parts are skipped and a space goes only between kept parts, so A, null and C give "A
     * C"; if all parts are null the result is an empty string, not null.
     */
    private static String joinNameParts(String... parts) {
        StringBuilder name = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                name.append(name.length() > 0 ? " " : "").append(part);
            }
        }
        return name.toString();
    }

    /**
     * Values 0, 1 and 2 index UserTypes.values() by position, so id2 = 1 gives the second declared
     * constant and id2 = 5 gives teacher. Reordering the enum changes which type each stored id2
     * maps to.
     */
    @JsonIgnore
    public UserTypes getType(){
        // Unknown type ids fall back to teacher
        return (realmGet$id2() != 0 && realmGet$id2() != 1 && realmGet$id2() != 2) ? UserTypes.teacher : UserTypes.values()[realmGet$id2()];
    }

    /**
     * Delegates to getUniqueThreeCompositeIdAsString, so two users with the same id triple get the
     * same key.
     */
    public String generatePrimaryKey() {
        return this.getUniqueThreeCompositeIdAsString();
    }

    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString(){
        // Joins the three ids with @; for example id1 12, id2 1 and sessionId 7 give "12@1@7", and
        // a null id appears as the text null.
        return realmGet$id1()+"@" +
                realmGet$id2()+"@" +
                realmGet$sessionId();
    }

    /**
     * Picks one language from getFullName through LocalizedField, so the stored-full-name rule of
     * getFullName applies here as well.
     */
    public String getUserFullName(String appLanguage){
        return this.getFullName().getLocalizedFieldByLocale(appLanguage);
    }

    @JsonIgnore
    public ThreeCompositeId getThreeCompositeId(){
        return new ThreeCompositeId(realmGet$id1(),realmGet$id2(),realmGet$sessionId());
    }

    public ThreeCompositeId getUserId(){
        return getThreeCompositeId();
    }

    /**
     * These accessors implement the proxy interface; on a managed record Realm's generated
     * subclass overrides them to use the database, which is why the methods above read through
     * realmGet$ rather than the fields.
     */
    @Override
    public String realmGet$authToken() {
        return authToken;
    }

    @Override
    public String realmGet$firstNameAr() {
        return firstNameAr;
    }

    @Override
    public String realmGet$firstNameEn() {
        return firstNameEn;
    }

    @Override
    public String realmGet$firstNameFr() {
        return firstNameFr;
    }

    @Override
    public String realmGet$fullNameAr() {
        return fullNameAr;
    }

    @Override
    public String realmGet$fullNameEn() {
        return fullNameEn;
    }

    @Override
    public String realmGet$fullNameFr() {
        return fullNameFr;
    }

    @Override
    public String realmGet$generatedUserKey() {
        return generatedUserKey;
    }

    @Override
    public Integer realmGet$id1() {
        return id1;
    }

    @Override
    public Integer realmGet$id2() {
        return id2;
    }

    @Override
    public String realmGet$lastNameAr() {
        return lastNameAr;
    }

    @Override
    public String realmGet$lastNameEn() {
        return lastNameEn;
    }

    @Override
    public String realmGet$lastNameFr() {
        return lastNameFr;
    }

    @Override
    public String realmGet$middleNameAr() {
        return middleNameAr;
    }

    @Override
    public String realmGet$middleNameEn() {
        return middleNameEn;
    }

    @Override
    public String realmGet$middleNameFr() {
        return middleNameFr;
    }

    @Override
    public String realmGet$profileImageURL() {
        return profileImageURL;
    }

    @Override
    public String realmGet$sectionNameAr() {
        return sectionNameAr;
    }

    @Override
    public String realmGet$sectionNameEn() {
        return sectionNameEn;
    }

    @Override
    public String realmGet$sectionNameFr() {
        return sectionNameFr;
    }

    @Override
    public Integer realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public String realmGet$userHashId() {
        return userHashId;
    }

    @Override
    public String realmGet$userNumber() {
        return userNumber;
    }

    /**
     * Setters only assign; none of them touches generatedUserKey, which keeps its old value when
     * id1, id2 or sessionId change.
     */
    @Override
    public void realmSet$authToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void realmSet$firstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
    }

    @Override
    public void realmSet$firstNameEn(String firstNameEn) {
        this.firstNameEn = firstNameEn;
    }

    @Override
    public void realmSet$firstNameFr(String firstNameFr) {
        this.firstNameFr = firstNameFr;
    }

    @Override
    public void realmSet$fullNameAr(String fullNameAr) {
        this.fullNameAr = fullNameAr;
    }

    /**
     * A non-null fullNameEn makes getFullName return the stored full names instead of joining the
     * parts.
     */
    @Override
    public void realmSet$fullNameEn(String fullNameEn) {
        this.fullNameEn = fullNameEn;
    }

    @Override
    public void realmSet$fullNameFr(String fullNameFr) {
        this.fullNameFr = fullNameFr;
    }

    @Override
    public void realmSet$generatedUserKey(String generatedUserKey) {
        this.generatedUserKey = generatedUserKey;
    }

    @Override
    public void realmSet$id1(Integer id1) {
        this.id1 = id1;
    }

    /**
     * id2 also drives getType, so setting it changes the reported user type.
     */
    @Override
    public void realmSet$id2(Integer id2) {
        this.id2 = id2;
    }

    @Override
    public void realmSet$lastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
    }

    @Override
    public void realmSet$lastNameEn(String lastNameEn) {
        this.lastNameEn = lastNameEn;
    }

    @Override
    public void realmSet$lastNameFr(String lastNameFr) {
        this.lastNameFr = lastNameFr;
    }

    @Override
    public void realmSet$middleNameAr(String middleNameAr) {
        this.middleNameAr = middleNameAr;
    }

    @Override
    public void realmSet$middleNameEn(String middleNameEn) {
        this.middleNameEn = middleNameEn;
    }

    @Override
    public void realmSet$middleNameFr(String middleNameFr) {
        this.middleNameFr = middleNameFr;
    }

    @Override
    public void realmSet$profileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    @Override
    public void realmSet$sectionNameAr(String sectionNameAr) {
        this.sectionNameAr = sectionNameAr;
    }

    @Override
    public void realmSet$sectionNameEn(String sectionNameEn) {
        this.sectionNameEn = sectionNameEn;
    }

    @Override
    public void realmSet$sectionNameFr(String sectionNameFr) {
        this.sectionNameFr = sectionNameFr;
    }

    @Override
    public void realmSet$sessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$userHashId(String userHashId) {
        this.userHashId = userHashId;
    }

    @Override
    public void realmSet$userNumber(String userNumber) {
        this.userNumber = userNumber;
    }

}
