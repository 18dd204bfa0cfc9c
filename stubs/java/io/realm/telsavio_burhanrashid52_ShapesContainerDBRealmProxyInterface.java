// Stand-in: Realm's annotation processor generates this interface for ShapesContainerDB in a real build.
package io.realm;

import telsavio.burhanrashid52.BrushObjectClass;

public interface telsavio_burhanrashid52_ShapesContainerDBRealmProxyInterface {
    String realmGet$generatedShapesContainerDBKey();
    Float realmGet$brushSize();
    void realmSet$brushSize(Float brushSize);
    String realmGet$brushColorCode();
    void realmSet$brushColorCode(String brushColorCode);
    RealmList<BrushObjectClass> realmGet$brushObjectClassList();
}
