package telsavio.burhanrashid52;

import io.realm.RealmObject;

public class BrushObjectClass extends RealmObject {
    public Float left ;
    public Float top ;
    public Float right ;
    public Float bottom ;

    public BrushObjectClass(Float left, Float top, Float right, Float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Realm builds objects through this no-argument constructor when reading them back.
     */
    public BrushObjectClass() {

    }
}
