/*
 * Names three remote service calls: e-book config, saving bookmarks and application domain.
 */
package telsavio.apps.eschoolshelves.EnumsPackage;

public enum ServiceTypes {
    GetEBookConfig,
    saveBookMarks,
    getApplicationDomain
}
