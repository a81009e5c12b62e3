/*
 * Holds one relationship between two resources as a plain value: the constructor fills seven
 * fields and the getters return them unchanged. equals compares a subset of those fields against
 * any IRelationship, and toString(int) renders an indented three-line summary.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.IRelationship;

// Concrete IRelationship implementation used for deserialization.
public class RelationshipSerializationObject implements IRelationship {

    /**
     * Package-private and not final, so code in this package can change them after construction.
     */
    IRelationship.Type type;
    String resourceOneId;
    IRelationship.Role resourceOneRole;
    String resourceTwoId;
    IRelationship.Role resourceTwoRole;
    String resourceOneType;
    String resourceTwoType;

    public RelationshipSerializationObject(IRelationship.Type relationshipType,
            String resourceOneID, IRelationship.Role resourceOneRole, String resourceTwoID,
            IRelationship.Role resourceTwoRole, String resourceOneType, String resourceTwoType) {
        this.type = relationshipType;
        this.resourceOneId = resourceOneID;
        this.resourceOneRole = resourceOneRole;
        this.resourceTwoId = resourceTwoID;
        this.resourceTwoRole = resourceTwoRole;
        this.resourceOneType = resourceOneType;
        this.resourceTwoType = resourceTwoType;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getResourceOneId() {
        return resourceOneId;
    }

    @Override
    public Role getResourceOneRole() {
        return resourceOneRole;
    }

    @Override
    public String getResourceTwoId() {
        return resourceTwoId;
    }

    @Override
    public Role getResourceTwoRole() {
        return resourceTwoRole;
    }

    @Override
    public String getResourceOneType() {
        return resourceOneType;
    }

    @Override
    public String getResourceTwoType() {
        return resourceTwoType;
    }

    /**
     * Overloads rather than overrides Object.equals, so hash-based collections and Object
     * comparisons do not call it.
     */
    public boolean equals(IRelationship relationship) {
        // Type and roles are compared by identity and ids with String.equals; the two resource
        // types are ignored. Both ids of this object must be non-null.
        return (this.type == relationship.getType() &&
                this.resourceOneId.equals(relationship.getResourceOneId()) &&
                this.resourceOneRole == relationship.getResourceOneRole() &&
                this.resourceTwoId.equals(relationship.getResourceTwoId()) &&
                this.resourceTwoRole == relationship.getResourceTwoRole());
    }

    /**
     * With spaces = 2, the first line starts with 2 spaces and each role line with 6, since two
     * more are added on each side of the indent.
     */
    public String toString(int spaces) {
        String space = "";
        for (int i = 0; i < spaces; i++) {
            space += " ";
        }
        StringBuffer buffer = new StringBuffer("");
        buffer.append(space + this.type + " Relationship");
        buffer.append("\n  " + space + "  " + this.resourceOneRole + ": " + this.resourceOneId);
        buffer.append("\n  " + space + "  " + this.resourceTwoRole + ": " + this.resourceTwoId);
        return buffer.toString();
    }

    public String toJSON() {
        return null;
    }


}
