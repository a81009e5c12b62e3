package com.garterel.exuno.result;

/**
 * Default implementation of {@link IRelationship}.
 *
 */
public class ExUnoRelationship implements IRelationship
{

    private Type type;
    private String resourceOneId;
    private Role resourceOneRole;
    private String resourceOneType;
    private String resourceTwoId;
    private Role resourceTwoRole;
    private String resourceTwoType;

    /**
     * Primary constructor for manually creating a relationship. 
     * All parameters must be non-null, of course.
     */
    public ExUnoRelationship (Type type, IResource resourceOne, Role resourceOneRole, IResource resourceTwo, Role resourceTwoRole)
    {
        // The null check runs before getUniqueId is called, so a null resource fails here with an
        // IllegalArgumentException rather than a NullPointerException.
        if (type == null || resourceOne == null || resourceTwo == null || resourceOneRole == null || resourceTwoRole == null)
        {
            throw new IllegalArgumentException("Constructor must not include any null parameters.");
        }


        this.type = type;
        // Only the resource IDs are stored, taken at this moment. If a resource's unique ID
        // changes later, for example when a Key Metric is added, this relationship keeps the old
        // ID.
        this.resourceOneId = resourceOne.getUniqueId();
        this.resourceOneType = resourceOne.getType();
        this.resourceOneRole = resourceOneRole;

        this.resourceTwoId = resourceTwo.getUniqueId();

        this.resourceTwoType = resourceTwo.getType();
        this.resourceTwoRole = resourceTwoRole;
    }



    /**
     * Constructor for creating a Parent-Child relationship. 
     * The Resource roles and relationship type are implied. 
     * 
     * To create other relationship types, use the primary constructor.
     */
    public ExUnoRelationship (IResource parentResource, IResource childResource)
    {
        if (parentResource == null || childResource == null)
        {
            throw new IllegalArgumentException("Constructor must not include any null parameters.");
        }


        this.type = Type.PARENT_CHILD;

        // The parent is always resource one and the child is always resource two. Callers reading
        // getResourceOneId on a PARENT_CHILD relationship get the parent.
        this.resourceOneId = parentResource.getUniqueId();
        this.resourceOneType = parentResource.getType();
        this.resourceOneRole = Role.PARENT;

        this.resourceTwoId = childResource.getUniqueId();

        this.resourceTwoType = childResource.getType();
        this.resourceTwoRole = Role.CHILD;
    }

    /**
     * A parent-child relationship puts resource one as the parent; a companions relationship makes
     * both resources companions.
     */
    public ExUnoRelationship (Type type, IResource resourceOne, IResource resourceTwo)
    {
        this(type, resourceOne, type == Type.PARENT_CHILD ? Role.PARENT : Role.COMPANION,
                resourceTwo, type == Type.PARENT_CHILD ? Role.CHILD : Role.COMPANION);
    }

    /**
     * Constructor for creating a copy of a relationship.
     * 
     * The parameter must not be null.
     */
    public ExUnoRelationship (IRelationship relationship)
    {
        if (relationship == null)
        {
            throw new IllegalArgumentException("Constructor must not include any null parameters.");
        }

        // Fields are read through the interface getters and are not checked for null. A copy
        // therefore holds whatever the source returns.
        this.type = relationship.getType();
        
        this.resourceOneId = relationship.getResourceOneId();
        
        this.resourceOneType = relationship.getResourceOneType();
        this.resourceOneRole = relationship.getResourceOneRole();
        
        this.resourceTwoId = relationship.getResourceTwoId();
        
        this.resourceTwoType = relationship.getResourceTwoType();
        this.resourceTwoRole = relationship.getResourceTwoRole();
    }

    
    
    
    
//
//  ---  Getters
//

    public Type getType ()
    {
        return this.type;
    }

    public String getResourceOneId ()
    {
        return this.resourceOneId;
    }

    public Role getResourceOneRole ()
    {
        return this.resourceOneRole;
    }

    public String getResourceTwoId ()
    {
        return this.resourceTwoId;
    }

    public Role getResourceTwoRole ()
    {
        return this.resourceTwoRole;
    }

    public String getResourceOneType ()
    {
        return this.resourceOneType;
    }

    public String getResourceTwoType ()
    {
        return this.resourceTwoType;
    }
    
    
    
    
//
//  ---  Equality Test
//

    /**
     * Equal to any IRelationship that {@link #equals(IRelationship)} finds equal, so lists and sets
     * find copies.
     */
    @Override
    public boolean equals (Object other)
    {
        return other instanceof IRelationship && equals((IRelationship) other);
    }

    @Override
    public int hashCode ()
    {
        return java.util.Objects.hash(type, resourceOneId, resourceOneRole, resourceTwoId, resourceTwoRole);
    }

    /**
     * Tests the equality of the type, both Resource IDs and both Resource roles of each object.
     */
    public boolean equals (IRelationship other)
    {
        // Types and roles are compared by reference with ==, while IDs use String.equals. A null
        // other, or a null ID on this side, throws NullPointerException.
        return (type == other.getType()
                && resourceOneId.equals(other.getResourceOneId())
                && resourceOneRole == other.getResourceOneRole()
                && resourceTwoId.equals(other.getResourceTwoId())
                && resourceTwoRole == other.getResourceTwoRole());
    }

    
    
    
//
//  ---  Stringify
//
    
    public String toString ()
    {
        return toString(0);
    }
    
    /**
     * Used primarily for sub-objects that need the parent object's number of indent spaces to convert itself to a string.
     * 
     * @param spaces The number of spaces to start the string at.
     * @return This object represented as a string, including line breaks and indentation.
     */
    public String toString (int spaces)
    {
        String indent = "";

        for (int i = 0; i < spaces; i ++) 
        {
            indent = indent + " ";
        }
        
        StringBuilder relationshipString = new StringBuilder("");

        relationshipString.append(indent + type + " Relationship");
        // Each role line starts with two spaces, then the indent, then two more spaces. For spaces
        // = 2 that puts the role six spaces in, four deeper than the header line.
        relationshipString.append("\n  " + indent + "  " + resourceOneRole + ": " + resourceOneId);
        relationshipString.append("\n  " + indent + "  " + resourceTwoRole + ": " + resourceTwoId);

        return relationshipString.toString();
    }
}
