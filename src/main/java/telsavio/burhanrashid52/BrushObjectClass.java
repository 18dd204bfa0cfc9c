/*
 * Realm-stored bounds of one brush stroke as four boxed floats, with the accessors shown reading
 * and writing the public left and top fields directly.
 */
package telsavio.burhanrashid52;

import io.realm.RealmObject;
import io.realm.telsavio_burhanrashid52_BrushObjectClassRealmProxyInterface;

public class BrushObjectClass extends RealmObject implements telsavio_burhanrashid52_BrushObjectClassRealmProxyInterface {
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
     * Realm needs a no-argument constructor to create instances when it reads them back.
     */
    public BrushObjectClass() {

    }

    @Override
    public Float realmGet$left() {
        return left;
    }

    @Override
    public void realmSet$left(Float left) {
        this.left = left;
    }

    @Override
    public Float realmGet$top() {
        return top;
    }

    @Override
    public void realmSet$top(Float top) {
        this.top = top;
    }
}
