/*
 * Describes a relationship type that links two kinds of resource, each with its own role. It turns
 * a pair of concrete resources into an ExUnoRelationship only after checking that each resource
 * matches the ResourceDefinition in the same position.
 */
package com.garterel.exuno.collection.definition;

import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;

import java.util.InputMismatchException;

public class RelationshipDefinition {
	private final IRelationship.Type relationshipType;
	private final IRelationship.Role role1;
	private final ResourceDefinition resourceDefinition1;
	private final IRelationship.Role role2;
	private final ResourceDefinition resourceDefinition2;

	public RelationshipDefinition(IRelationship.Type relationshipType, IRelationship.Role role1, ResourceDefinition resourceDefinition1, IRelationship.Role role2, ResourceDefinition resourceDefinition2) {
		this.relationshipType = relationshipType;
		this.role1 = role1;
		this.resourceDefinition1 = resourceDefinition1;
		this.role2 = role2;
		this.resourceDefinition2 = resourceDefinition2;
	}

	/**
	 * Checks run in a fixed order (first type, then label, for resource1 and then resource2), and
	 * the first mismatch throws. Comparison ignores case, so a definition type "host" accepts a
	 * resource typed "HOST". Position matters: resource1 is checked only against
	 * resourceDefinition1, so swapped arguments fail unless both definitions share type and label.
	 */
	public ExUnoRelationship getExUnoRelationship(IResource resource1, IResource resource2) throws InputMismatchException {
		if (!resource1.getType().equalsIgnoreCase(resourceDefinition1.getType())) {
			throw new InputMismatchException("The first IResource passed in does not match the required type for this RelationshipDefinition.");
		}

		if (!resource1.getTypeLabel().equalsIgnoreCase(resourceDefinition1.getTypeLabel())) {
			throw new InputMismatchException("The first IResource passed in does not match the required typeLabel for this RelationshipDefinition.");
		}

		if (!resource2.getType().equalsIgnoreCase(resourceDefinition2.getType())) {
			throw new InputMismatchException("The second IResource passed in does not match the required type for this RelationshipDefinition.");
		}

		if (!resource2.getTypeLabel().equalsIgnoreCase(resourceDefinition2.getTypeLabel())) {
			throw new InputMismatchException("The second IResource passed in does not match the required typeLabel for this RelationshipDefinition.");
		}

		// Each role is passed next to the resource it was defined for, keeping the positional
		// pairing from the constructor.
		return new ExUnoRelationship(this.relationshipType, resource1, this.role1, resource2, this.role2);
	}

	public IRelationship.Type getExUnoRelationshipType() {
		return this.relationshipType;
	}

	/**
	 * Read through the stored definition on each call rather than kept as a separate field.
	 */
	public String getResource1Type() {
		return resourceDefinition1.getType();
	}

	public IRelationship.Role getResource1Role() {
		return this.role1;
	}

	public ResourceDefinition getResourceDefinition1() {
		return this.resourceDefinition1;
	}

	public String getResource2Type() {
		return resourceDefinition2.getType();
	}

	public IRelationship.Role getResource2Role() {
		return this.role2;
	}

	public ResourceDefinition getResourceDefinition2() {
		return this.resourceDefinition2;
	}
}
