/*
 * Converts resource events to and from JSON objects with five string fields. write emits type,
 * typeLabel, message, timestamp and severity. read walks those keys with a streaming JsonReader
 * and builds an ExUnoEvent, parsing the timestamp through DeserializerHelpers. deserializeEvents
 * instead reads a whole JSON array string through plain Gson maps and returns the events as a set.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.IResourceEvent;
import com.garterel.exuno.result.serialization.helpers.DeserializerHelpers;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IEventTypeAdapter extends TypeAdapter<IResourceEvent> {
    @Override
    public void write(JsonWriter jsonWriter, IResourceEvent iEvent) throws IOException {
        jsonWriter.beginObject();
            jsonWriter.name("type").value(iEvent.getType());
            jsonWriter.name("typeLabel").value(iEvent.getTypeLabel());
            jsonWriter.name("message").value(iEvent.getMessage());
            // The timestamp is stored as its toString text; read passes that text to
            // DeserializerHelpers.deserializeDate.
            jsonWriter.name("timestamp").value(iEvent.getTimestamp().toString());
            // Upper-cased because read hands this text to Severity.valueOf, which only matches
            // exact constant names.
            jsonWriter.name("severity").value(iEvent.getSeverity().toString().toUpperCase());
        jsonWriter.endObject();
    }

    @Override
    public IResourceEvent read(JsonReader jsonReader) throws IOException {
        String type = null;
        String typeLabel = null;
        IResourceEvent.Severity severity = null;
        String message = null;
        String timestamp = null;
        try {
            // beginObject throws IllegalStateException when the next token is not an object start;
            // the error is logged and null is returned without consuming the token.
            jsonReader.beginObject();
        } catch (IllegalStateException e) {
            System.out.println("Caught an illegal state exception " + e.getMessage());
            return null;
        }

        while  (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "type":
                    type = jsonReader.nextString();
                    break;
                case "typeLabel":
                    typeLabel = jsonReader.nextString();
                    break;
                case "severity":
                    // valueOf throws IllegalArgumentException for text that names no Severity
                    // constant.
                    severity = IResourceEvent.Severity.valueOf(jsonReader.nextString());
                    break;
                case "message":
                    message = jsonReader.nextString();
                    break;
                case "timestamp":
                    timestamp = jsonReader.nextString();
                    break;
            }
        }
        jsonReader.endObject();
        // Keys absent from the input leave their locals null, and those nulls go into the
        // ExUnoEvent as they are.
        Date time = DeserializerHelpers.deserializeDate(timestamp);

        return new ExUnoEvent(type, typeLabel, severity, message, time);
    }

    public static Set<IResourceEvent> deserializeEvents(String fullEventString) {
        Set<IResourceEvent> events = new HashSet<>();

        // Null input yields an empty set rather than an exception.
        if (fullEventString == null) {
            return events;
        }

        Gson gson = new Gson();

        @SuppressWarnings("unchecked")
        ArrayList<Map<String, Object>> eventsMap = gson.fromJson(fullEventString, ArrayList.class);
        for (Map<String, Object> map : eventsMap) {
            String type = map.get("type").toString();
            String typeLabel = map.get("typeLabel").toString();
            IResourceEvent.Severity severity = IResourceEvent.Severity.valueOf(map.get("severity").toString());
            String message = map.get("message").toString();
            String timestamp = map.get("timestamp").toString();
            Date time = DeserializerHelpers.deserializeDate(timestamp);

            // Events are collected in a HashSet, so duplicates under ExUnoEvent's equals collapse
            // and array order is not kept.
            events.add(new ExUnoEvent(type, typeLabel, severity, message, time));
        }
        return events;
    }
}
