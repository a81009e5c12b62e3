package com.garterel.exuno.result;

/**
 * A typed Relationship between two Resources, each with its own Role.
 */
@Deprecated
public class Relationship implements IRelationship {
    private IRelationship.Type type;
    private String resourceOneId;
    private IRelationship.Role resourceOneRole;
    private String resourceOneType;
    private String resourceTwoId;
    private IRelationship.Role resourceTwoRole;
    private String resourceTwoType;

    /**
     * Create a new Relationship with the provided values.
     * @param type The Type of Relationship.
     * @param resourceOne One of the two Resources in the Relationship.
     * @param resourceOneRole The Role of the One Resource.
     * @param resourceTwo The other of the two Resources.
     * @param resourceTwoRole the Role of the Two Resource.
     */
    public Relationship(IRelationship.Type type, IResource resourceOne, IRelationship.Role resourceOneRole, IResource resourceTwo, IRelationship.Role resourceTwoRole) {
        // All five arguments are required; only the two resources' IDs are kept, not the
        // resources.
        if(type == null || resourceOne == null || resourceTwo == null || resourceOneRole == null || resourceTwoRole == null) {
            throw new IllegalArgumentException("Constructor must not include any null parameters.");
        }

        this.type = type;
        resourceOneId = resourceOne.getUniqueId();
        this.resourceOneType = resourceOne.getType();
        this.resourceOneRole = resourceOneRole;
        resourceTwoId = resourceTwo.getUniqueId();
        this.resourceTwoType = resourceTwo.getType();
        this.resourceTwoRole = resourceTwoRole;
    }

    /**
     * Create a new Relationship using the values from another relationship.
     * @param relationship The relationship from which to copy values.
     */
    public Relationship(IRelationship relationship) {
        // A null source throws; its fields are copied as returned, without further null checks.
        if(relationship == null) {
            throw new IllegalArgumentException("Constructor must not include any null parameters.");
        }

        type = relationship.getType();
        resourceOneId = relationship.getResourceOneId();
        this.resourceOneType = relationship.getResourceOneType();
        resourceOneRole = relationship.getResourceOneRole();
        resourceTwoId = relationship.getResourceTwoId();
        this.resourceTwoType = relationship.getResourceTwoType();
        resourceTwoRole = relationship.getResourceTwoRole();
    }

    /**
     * Returns the Type of Relationship.
     * @return The Type of Relationship.
     */
    @Override
    public IRelationship.Type getType() { return type; }

    /**
     * Gets the ID of the First Resource in the Relationship.
     * @return The First Resource's ID.
     */
    @Override
    public String getResourceOneId() { return resourceOneId; }

    /**
     * Gets the Role of the First Resource in the Relationship.
     * @return The Role of the First Resource.
     */
    @Override
    public IRelationship.Role getResourceOneRole() { return resourceOneRole; }

    /**
     * Gets the ID of the Second Resource in the Relationship.
     * @return The Second Resource's ID.
     */
    @Override
    public String getResourceTwoId() { return resourceTwoId; }

    /**
     * Gets the Role of the Second Resource in the Relationship.
     * @return The Role of the Second Resource.
     */
    @Override
    public IRelationship.Role getResourceTwoRole() { return resourceTwoRole; }
    @Override
    public String getResourceOneType() { return resourceOneType; }
    @Override
    public String getResourceTwoType() { return resourceTwoType; }

    /**
     * Determines if a Relationship equals another Relationship, based on all internal values.
     * @param other The other relationship.
     * @return true if the two relationships are equal.
     */
    @Override
    public boolean equals(IRelationship other) {
        return type == other.getType() && resourceOneId.equals(other.getResourceOneId()) &&
                resourceOneRole == other.getResourceOneRole() && resourceTwoId.equals(other.getResourceTwoId()) &&
                resourceTwoRole == other.getResourceTwoRole();
    }

    /**
     * Equal to any IRelationship that {@link #equals(IRelationship)} finds equal, so lists and sets
     * find copies.
     */
    @Override
    public boolean equals(Object other) { return other instanceof IRelationship && equals((IRelationship) other); }

    @Override
    public int hashCode() { return java.util.Objects.hash(type, resourceOneId, resourceOneRole, resourceTwoId, resourceTwoRole); }

    /**
     * Return a string representation with no spaces indentation.
     * @return A string representation of the Relationship.
     */
    @Override
    public String toString() { return toString(0); }

    /**
     * A string representation of the Relationship.
     * @param spaces The number of spaces with which to indent the string.
     * @return A string representation of the Relationship.
     */
    @Override
    public String toString(int spaces) {
        String indent = "";

        // Builds the indent one space at a time; zero or a negative value gives no indent.
        for(int i = 0; i < spaces; i++) { indent += " "; }

        // Role lines are indented four spaces further than the heading, e.g. with spaces=2 the
        // heading has 2 spaces and the role lines 6.
        return indent + type + " Relationship" +
            "\n  " + indent + "  " + resourceOneRole + ": " + resourceOneId +
            "\n  " + indent + "  " + resourceTwoRole + ": " + resourceTwoId;
    }
}
