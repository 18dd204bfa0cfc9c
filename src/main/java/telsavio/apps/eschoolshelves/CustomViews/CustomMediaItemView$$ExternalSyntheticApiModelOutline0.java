/*
 * Declares an empty final class with no declared fields or methods.
 */
package telsavio.apps.eschoolshelves.CustomViews;

public final class CustomMediaItemView$$ExternalSyntheticApiModelOutline0 {
}
