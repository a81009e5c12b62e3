/*
 * Converts relationships to and from JSON objects with seven string fields: the two resource ids,
 * their roles, their resource types, and the relationship type. read gathers these strings, maps
 * the type and roles back to enums by case-insensitive matching, and wraps them in a
 * RelationshipSerializationObject to build an ExUnoRelationship.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.IRelationship;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IRelationshipTypeAdapter extends TypeAdapter<IRelationship> {
    @Override
    public void write(JsonWriter jsonWriter, IRelationship iRelationship) throws IOException {
        jsonWriter.beginObject();
            jsonWriter.name("resourceOneId").value(iRelationship.getResourceOneId());
            // Roles and the type are written with toString; read's getRole and getType compare
            // them lower-cased, so the case used here does not matter.
            jsonWriter.name("resourceOneRole").value(iRelationship.getResourceOneRole().toString());
            jsonWriter.name("resourceTwoId").value(iRelationship.getResourceTwoId());
            jsonWriter.name("resourceTwoRole").value(iRelationship.getResourceTwoRole().toString());
            jsonWriter.name("resourceOneType").value(iRelationship.getResourceOneType());
            jsonWriter.name("resourceTwoType").value(iRelationship.getResourceTwoType());
            jsonWriter.name("type").value(iRelationship.getType().toString());
        jsonWriter.endObject();
    }

    @Override
    public IRelationship read(JsonReader jsonReader) throws IOException {
        String resourceOneId = null;
        String resourceOneRole = null;
        String resourceTwoId = null;
        String resourceTwoRole = null;
        String resourceOneType = null;
        String resourceTwoType = null;
        String type = null;
        try {
            // A non-object token is logged and yields null, as in the other adapters.
            jsonReader.beginObject();
        } catch (IllegalStateException e) {
            System.out.println("Caught an illegal state exception " + e.getMessage());
            return null;
        }
        // Unknown keys are skipped.
        while  (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "type":
                    type = jsonReader.nextString();
                    break;
                case "resourceOneId":
                    resourceOneId = jsonReader.nextString();
                    break;
                case "resourceOneRole":
                    resourceOneRole = jsonReader.nextString();
                    break;
                case "resourceTwoId":
                    resourceTwoId = jsonReader.nextString();
                    break;
                case "resourceTwoRole":
                    resourceTwoRole = jsonReader.nextString();
                    break;
                case "resourceOneType":
                    resourceOneType = jsonReader.nextString();
                    break;
                case "resourceTwoType":
                    resourceTwoType = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        // Ids and resource types are passed through unchanged, and any that were absent stay null.
        // The type is converted first because it is the first constructor argument.
        return new ExUnoRelationship(
                new RelationshipSerializationObject(
                        getType(type),
                        resourceOneId,
                        getRole(resourceOneRole),
                        resourceTwoId,
                        getRole(resourceTwoRole),
                        resourceOneType,
                        resourceTwoType
                ));
    }

    /**
     * Only "companions" in any case gives COMPANIONS; every other value, such as "parent_child",
     * gives PARENT_CHILD.
     */
    private IRelationship.Type getType(String type) {
        return type.toLowerCase().equals("companions") ?
                IRelationship.Type.COMPANIONS:
                IRelationship.Type.PARENT_CHILD;
    }

    /**
     * "parent" and "child" map to their constants; any other text falls through to COMPANION.
     */
    private IRelationship.Role getRole(String role) {
        if (role.toLowerCase().equals("parent")) {
            return IRelationship.Role.PARENT;
        } else if (role.toLowerCase().equals("child")){
            return IRelationship.Role.CHILD;
        } else {
            return IRelationship.Role.COMPANION;
        }
    }
}
