/*
 * Holds the resource and relationship definitions of one collection and answers lookups from them.
 * Each definition is stored under a key, and a second definition for the same key is rejected.
 * Definitions enter only through the nested Builder, which calls the private add methods and hands
 * back the filled instance. Metric, event and relationship lookups go through the resource or
 * relationship definition found by type, and printAsYaml renders everything to standard output.
 * The collection date sits in a static field, so one value is shared by every instance and read by
 * metric and event definitions when no date is passed.
 */
package com.garterel.exuno.collection.definition;

import com.garterel.exuno.definition.ExUnoDefinition;
import com.garterel.exuno.definition.ICollectionResultDefinition;
import com.garterel.exuno.definition.IErrorDefinition;
import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for the ExUno framework.
 *
 * This class holds all the resource and relationship definitions for an ExUno data collection.
 */
public class CollectionDefinition implements ICollectionResultDefinition {

    /**
     * Keyed by resource type; addResourceDefinition rejects a type that is already present.
     */
    private final Map<String, ResourceDefinition> resourceDefinitions = new HashMap<>();
    /**
     * Keyed by getRelationshipKey, so direction matters: a relationship from type A to B and one
     * from B to A are separate entries.
     */
    private final Map<String, RelationshipDefinition> relationshipDefinitions = new HashMap<>();

    /**
     * Static, so setCollectionDate on any instance changes it for all instances; it stays null
     * until set, and getExUnoMetric and getExUnoEvent without a date stamp their results with
     * whatever it holds at that moment.
     */
    public static Date COLLECTION_DATE = null;
    public void setCollectionDate(Date date) {
        COLLECTION_DATE = date;
    }

    @Override
    public ResourceDefinition getResourceDefinition(String type) {
        return resourceDefinitions.get(type);
    }

    /**
     * Error definitions register themselves with ExUnoDefinition, which answers for every collection.
     */
    @Override
    public IErrorDefinition getErrorDefinition(String type) {
        return ExUnoDefinition.INSTANCE.getErrorDefinition(type);
    }

    public MetricDefinition getMetricDefinition(String resourceType, String metric) {
       // The resource type must have been added; otherwise the map lookup yields null and this
       // throws NullPointerException instead of returning null.
       return resourceDefinitions.get(resourceType).getMetricDefinition(metric);
    }

    public EventDefinition getEventDefinition(String resourceType, String event) {
        return resourceDefinitions.get(resourceType).getEventDefinition(event);
    }

    public ExUnoRelationship getRelationship(IRelationship.Type type, IResource resource1, IResource resource2) {
        // Looks up by the relationship type and the two resources' types in the given order, so
        // resource1 must have the type that was first when the relationship was added; with no
        // match this throws NullPointerException.
        return relationshipDefinitions.get(getRelationshipKey(type, resource1.getType(), resource2.getType())).getExUnoRelationship(resource1, resource2);
    }

    public void printAsYaml() {
        // Lists, per resource type, every relationship in which that type takes part, seen from
        // that type's side.
        HashMap<String, ArrayList<RelationshipDefinition>> mappedRelationships = new HashMap<>();
        for(RelationshipDefinition relationshipDefinition : relationshipDefinitions.values()) {
            if(!mappedRelationships.containsKey(relationshipDefinition.getResource1Type())) {
                mappedRelationships.put(
                    relationshipDefinition.getResource1Type(),
                    new ArrayList<RelationshipDefinition>()
                );
            }
            mappedRelationships.get(relationshipDefinition.getResource1Type()).add(relationshipDefinition);

            // Parent-child links are mirrored with sides and roles swapped so the child type also
            // lists its parent; companion links are listed only under their first type.
            if(relationshipDefinition.getExUnoRelationshipType().equals(IRelationship.Type.PARENT_CHILD)) {

                if (!mappedRelationships.containsKey(relationshipDefinition.getResource2Type())) {
                    mappedRelationships.put(
                        relationshipDefinition.getResource2Type(),
                        new ArrayList<RelationshipDefinition>()
                    );
                }
                mappedRelationships.get(relationshipDefinition.getResource2Type()).add(
                    new RelationshipDefinition(
                        IRelationship.Type.PARENT_CHILD,
                        relationshipDefinition.getResource2Role(),
                        relationshipDefinition.getResourceDefinition2(),
                        relationshipDefinition.getResource1Role(),
                        relationshipDefinition.getResourceDefinition1()
                    )
                );
            }
        }

        System.out.println("Start of definition output!");
        System.out.println("---");
        // Iterates a HashMap, so resources come out in no fixed order; relationships whose type
        // has no resource definition are never printed.
        for(Map.Entry<String, ResourceDefinition> r : resourceDefinitions.entrySet() ) {

            for(String line : r.getValue().asYaml()) {
                System.out.println(line);
            }

            if(mappedRelationships.containsKey(r.getValue().getType())) {
                System.out.println("  :relationships:");

                // Example: a parent-child link from host to vm gives host a group of the type text
                // plus PARENT listing vm as CHILD, and gives vm, through the mirrored entry, a
                // group with CHILD listing host as PARENT.
                HashMap<String, ArrayList<RelationshipDefinition>> relationshipsByType = new HashMap<>();
                for(RelationshipDefinition relationshipDefinition : mappedRelationships.get(r.getValue().getType())) {
                    // Grouped by type and by this resource's role in it.
                    String group = relationshipDefinition.getExUnoRelationshipType() + " " + relationshipDefinition.getResource1Role();
                    if(!relationshipsByType.containsKey(group)) {
                        relationshipsByType.put(
                                group,
                            new ArrayList<RelationshipDefinition>()
                        );
                    }
                    relationshipsByType.get(group).add(relationshipDefinition);
                }

                for(Map.Entry<String, ArrayList<RelationshipDefinition>> entry : relationshipsByType.entrySet()) {
                    System.out.println("    - :type: '" + entry.getValue().get(0).getExUnoRelationshipType().toString() + "'");
                    // Every definition in a group has the same role, so the first one's is printed.
                    System.out.println("      :role: '" + entry.getValue().get(0).getResource1Role().toString() + "'");
                    System.out.println("      :other_types:");
                    for(RelationshipDefinition relationshipDefinition : entry.getValue()) {
                        System.out.println("        - :type: '" +  relationshipDefinition.getResource2Type() + "'");
                        System.out.println("          :label: '" +  relationshipDefinition.getResourceDefinition2().getTypeLabel() + "'");
                        System.out.println("          :role: '" +  relationshipDefinition.getResource2Role().toString() + "'");
                    }
                }

            }
        }
        System.out.println("End of definition output!");
    }

    /*
        Private helpers
     */
    private void addResourceDefinition(ResourceDefinition resourceDefinition) {
        // A duplicate type is refused rather than replacing the earlier definition.
        if (resourceDefinitions.containsKey(resourceDefinition.getType())) {
            throw new IllegalArgumentException("A ResourceDefinition was already added for type <" + resourceDefinition.getType() +">.");
        }
        resourceDefinitions.put(resourceDefinition.getType(), resourceDefinition);
    }

    private void addRelationshipDefinition(RelationshipDefinition relationshipDefinition) {

        String key = getRelationshipKey(
            relationshipDefinition.getExUnoRelationshipType(), relationshipDefinition.getResource1Type(), relationshipDefinition.getResource2Type()
        );

        // Same rule for relationships: one per type and ordered pair of resource types.
        if(relationshipDefinitions.containsKey(key)) {
            throw new IllegalArgumentException("A <" + relationshipDefinition.getExUnoRelationshipType() +"> relationship between <" +
                relationshipDefinition.getResource1Type() +"> and <" + relationshipDefinition.getResource2Type() + "> types was already added.");
        }

        relationshipDefinitions.put(key, relationshipDefinition);
    }

    public String getRelationshipKey(IRelationship.Type relationshipType, String resource1Type, String resource2Type) {
        // Joins the type's text and both resource types with underscores; for example a type
        // printing as T between host and vm gives T_host_vm.
        return relationshipType.toString() + "_" + resource1Type + "_" + resource2Type;
    }


    /*
        Builder
     */
    public static class Builder {

        /**
         * Created once per builder; every add call fills this same instance.
         */
        private CollectionDefinition output;

        public Builder() {
            output = new CollectionDefinition();
        }

        public Builder addResource(ResourceDefinition resourceDefinition) {
            // Throws IllegalArgumentException when the type was already added, and nothing is
            // stored in that case.
            output.addResourceDefinition(resourceDefinition);
            return this;
        }

        public Builder addParentChildRelationship(ResourceDefinition parent, ResourceDefinition child) {
            output.addRelationshipDefinition(
                new RelationshipDefinition(
                    IRelationship.Type.PARENT_CHILD,
                    IRelationship.Role.PARENT,
                    parent,
                    IRelationship.Role.CHILD,
                    child
                )
            );
            return this;
        }

        /**
         * Stored with PARENT and CHILD roles like a parent-child link, but under the COMPANIONS
         * type, so it gets a different key and is not mirrored by printAsYaml.
         */
        public Builder addCompanionRelationship(ResourceDefinition companion1, ResourceDefinition companion2) {
            output.addRelationshipDefinition(
                new RelationshipDefinition(
                    IRelationship.Type.COMPANIONS,
                    IRelationship.Role.PARENT,
                    companion1,
                    IRelationship.Role.CHILD,
                    companion2
                )
            );
            return this;
        }

        public CollectionDefinition build() {
            // Hands back the instance itself, not a copy, so adds made through this builder
            // afterwards still change the returned definition.
            return output;
        }

    }
}
