package telsavio.burhanrashid52;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ShapesContainerDB extends RealmObject{

    /**
     * Must be unique among stored containers; Realm rejects a duplicate key on insert.
     */
    @PrimaryKey
    public String generatedShapesContainerDBKey ;
    public Float brushSize = 7.0f;
    public String brushColorCode = "#FF4081";
    public RealmList<BrushObjectClass> brushObjectClassList = new RealmList<>();


    /**
     * Overwrites the defaults, including with null if a null width or colour is passed.
     */
    public ShapesContainerDB (String generatedShapesContainerDBKey, Float width , String colorString , RealmList<BrushObjectClass> shapesArrayList){
        this.generatedShapesContainerDBKey = generatedShapesContainerDBKey ;
        this.brushSize = width ;
        this.brushColorCode = colorString ;
        this.brushObjectClassList = shapesArrayList ;

    }

    /**
     * Realm requires this constructor; only it keeps the default brush values.
     */
    public ShapesContainerDB() {

    }
}
