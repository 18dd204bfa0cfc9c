/*
 * Lists the kinds of media item a book page can show.
 */
package telsavio.apps.eschoolshelves.EnumsPackage;

public enum MediaItemType {
    image,
    video,
    youtube,
    link,
    html,
    slider,
    text,
    audio,
    swf
}
