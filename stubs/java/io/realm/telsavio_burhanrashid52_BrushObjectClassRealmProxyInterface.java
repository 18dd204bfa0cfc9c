// Stand-in: Realm's annotation processor generates this interface for BrushObjectClass in a real build.
package io.realm;

public interface telsavio_burhanrashid52_BrushObjectClassRealmProxyInterface {
    Float realmGet$left();
    void realmSet$left(Float left);
    Float realmGet$top();
    void realmSet$top(Float top);
}
