package com.garterel.exuno.result;

/**
 * This interface defines the structure/data of a Relationship which is an ExUno specific artifact defined in the collection process
 * (see {@link ICollectionResult#getRelationships()}).
 * <p>
 * A Relationship defines the relationship between two {@link IResource} objects (resource one and resource two).  Each resource has
 * a corresponding {@link IRelationship.Role} relative to the other resources (if resource one is a parent, then resource two is a child in
 * their corresponding resource role.
 * <p>
 * In ExUno there are two types of relationships: parent-child or companion relationships.  Regardless of the relationship type,
 * either can utilize any of the roles available (parent, child, companion)
 *
 * @see IResource
 * @see ICollectionResult
 */
public interface IRelationship {

    /**
     * Gets the {@link IRelationship.Type} of this relationship.
     *
     * @return the type of this relationship.
     */
    public IRelationship.Type getType();
    /**
     * Gets the unique identifier [URI], that identifies resource one of this relationship.
     *
     * @return the unique identifier (URI) of resource one.
     */
    public String getResourceOneId();
    /**
     * Gets the streamMemberRole associated with resource one of this relationship.
     *
     * @return the role of resource one.
     */
    public IRelationship.Role getResourceOneRole();

    /**
     * Returns the resource type of resource one.
     */
    public String getResourceOneType();
    /**
     * Gets the unique identifier [URI], that identifies resource two of this relationship.
     *
     * @return the unique identifier (URI) of resource two.
     */
    public String getResourceTwoId();
    /**
     * Gets then streamMemberRole associated with resource two of this relationship.
     *
     * @return the rold of resource two
     */
    public IRelationship.Role getResourceTwoRole();

    /**
     * Returns the resource type of resource two.
     */
    public String getResourceTwoType();

    /**
     * Compares if two relationships are equal based on all data points that make up them (type, resourceOne, resourceOne role, resourceTwo, resource two role)
     * @param other the other relationship to compare against, cannot be null
     * @return true if relationships equal, false if not.
     */
    public boolean equals(IRelationship other);

    /**
     * Returns a toString representation of the {@link IRelationship} to be used in human-validation/logging.
     * @return the Relationship as a String
     */
    public String toString();

    /**
     * Returns a String representation of the {@link IRelationship} with the specified number of white space characters.
     * @param numberOfWhiteSpaceCharacters number of white space characters to add before the relationship
     * @return the Relationship as a String
     */
    public String toString( int numberOfWhiteSpaceCharacters );

    /**
     * toString gives the display names "Parent", "Child" and "Companion"; any role may appear with
     * either relationship type.
     */
    public enum Role {

        PARENT {
            @Override
            public String toString(){
                return "Parent";
            }
        },
        CHILD {
            @Override
            public String toString(){
                return "Child";
            }
        },
        COMPANION {
            @Override
            public String toString(){
                return "Companion";
            }
        }
    }

    /**
     * toString gives "Parent-Child" and "Companions"; code that parses these strings must match
     * this wording rather than the enum names.
     */
    public enum Type{

        PARENT_CHILD {
            @Override
            public String toString(){
                return "Parent-Child";
            }
        },
        COMPANIONS {
            @Override
            public String toString(){
                return "Companions";
            }
        }
    }

}
