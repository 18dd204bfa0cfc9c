/*
 * Realm-stored drawing record under a string primary key, holding brush size, a colour code string
 * and the list of stroke bounds. The field defaults apply only through the no-argument
 * constructor. The four-argument constructor replaces every field with its arguments as given,
 * nulls included.
 */
package telsavio.burhanrashid52;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.telsavio_burhanrashid52_ShapesContainerDBRealmProxyInterface;

public class ShapesContainerDB extends RealmObject implements telsavio_burhanrashid52_ShapesContainerDBRealmProxyInterface {

    /**
     * Primary key: two containers saved with the same key refer to one stored row.
     */
    @PrimaryKey
    public String generatedShapesContainerDBKey ;
    public Float brushSize = 7.0f;
    public String brushColorCode = "#FF4081";
    /**
     * Starts as an empty unmanaged list, so strokes can be appended to a fresh container without a
     * null check.
     */
    public RealmList<BrushObjectClass> brushObjectClassList = new RealmList<>();


    /**
     * Width maps to brushSize and colorString to brushColorCode; a null argument replaces the
     * matching default with null.
     */
    public ShapesContainerDB (String generatedShapesContainerDBKey, Float width , String colorString , RealmList<BrushObjectClass> brushObjectClassList){
        this.generatedShapesContainerDBKey = generatedShapesContainerDBKey ;
        this.brushSize = width ;
        this.brushColorCode = colorString ;
        this.brushObjectClassList = brushObjectClassList ;

    }

    public ShapesContainerDB() {

    }

    @Override
    public String realmGet$generatedShapesContainerDBKey() {
        return generatedShapesContainerDBKey;
    }

    @Override
    public Float realmGet$brushSize() {
        return brushSize;
    }

    @Override
    public void realmSet$brushSize(Float brushSize) {
        this.brushSize = brushSize;
    }

    @Override
    public String realmGet$brushColorCode() {
        return brushColorCode;
    }

    @Override
    public void realmSet$brushColorCode(String brushColorCode) {
        this.brushColorCode = brushColorCode;
    }

    @Override
    public RealmList<BrushObjectClass> realmGet$brushObjectClassList() {
        return brushObjectClassList;
    }
}
