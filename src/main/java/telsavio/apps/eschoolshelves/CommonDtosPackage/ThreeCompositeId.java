/*
 * Identifies a record by two ints plus a session number, offering a joined string form and a user
 * type derived from the second number.
 */
package telsavio.apps.eschoolshelves.CommonDtosPackage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import telsavio.apps.eschoolshelves.EnumsPackage.UserTypes;

public class ThreeCompositeId {
    public int id1, id2, sessionId;

    @JsonIgnore
    public String getUniqueThreeCompositeIdAsString() {
        return id1 + "@" + id2 + "@" + sessionId;
    }

    @JsonIgnore
    public ThreeCompositeId(int id1, int id2, int sessionId) {
        this.id1 = id1;
        this.id2 = id2;
        this.sessionId = sessionId;
    }

    public ThreeCompositeId() {
    }

    @JsonIgnore
    public UserTypes getType() {
        if (id2 == 0 || id2 == 1 || id2 == 2)
            return UserTypes.values()[id2];
        else
            return UserTypes.teacher;
    }
}
