package CI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The relationships of one part, keyed by relationship Id.
 */
public class D_2 {
    private final Hashtable relations = new Hashtable();

    public void Add(String id, B_2 relation) {
        this.relations.put(id, relation);
    }

    public void Clear() {
        this.relations.clear();
    }

    public int getCount() {
        return this.relations.size();
    }

    /**
     * The live table, Id to B_2.
     */
    public Hashtable getRelations() {
        return this.relations;
    }

    public B_2 getRelation(String id) {
        return (B_2) this.relations.get(id);
    }

    /**
     * Target of the relationship with this Id, or null when there is none.
     */
    public String getTarget(String id) {
        B_2 relation = getRelation(id);
        return relation == null ? null : relation.getTarget();
    }

    /**
     * Target of a relationship of this type, or null when there is none.
     */
    public String FindRelationByContentType(String type) {
        ArrayList targets = FindRelationByContentTypes(type);
        return targets.isEmpty() ? null : (String) targets.get(0);
    }

    /**
     * Targets of all relationships of this type.
     */
    public ArrayList FindRelationByContentTypes(String type) {
        ArrayList targets = new ArrayList();
        for (Iterator i = this.relations.values().iterator(); i.hasNext(); ) {
            B_2 relation = (B_2) i.next();
            if (relation.getType().equalsIgnoreCase(type)) {
                targets.add(relation.getTarget());
            }
        }
        return targets;
    }
}
