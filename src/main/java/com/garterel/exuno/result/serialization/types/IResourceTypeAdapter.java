/*
 * Converts resources to and from JSON objects that hold type, typeLabel and name, plus nested
 * arrays of metrics and events. The nested elements are handled by shared metric and event adapter
 * instances on the same JsonWriter or JsonReader, so each resource is one self-contained object.
 * read collects the metrics and events into sets and builds an ExUnoResource.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IResourceTypeAdapter extends TypeAdapter<IResource> {
    /**
     * Neither nested adapter holds per-call state, so one static instance of each serves every
     * call.
     */
    private static final IMetricTypeAdapter METRIC_TYPE_ADAPTER = new IMetricTypeAdapter();
    private static final IEventTypeAdapter EVENT_TYPE_ADAPTER = new IEventTypeAdapter();

    @Override
    public void write(JsonWriter jsonWriter, IResource resource) throws IOException {
        jsonWriter.beginObject();
            jsonWriter.name("type").value(resource.getType());
            jsonWriter.name("typeLabel").value(resource.getTypeLabel());
            jsonWriter.name("name").value(resource.getName());

            // Metrics are written by calling the adapter directly, not through Gson, so their form
            // does not depend on what a Gson instance registers.
            jsonWriter.name("metrics").beginArray();
                List<IMetric> metrics = resource.getMetrics();
                for (int i = 0; i < metrics.size(); i++) {
                    METRIC_TYPE_ADAPTER.write(jsonWriter, metrics.get(i));
                }
            jsonWriter.endArray();

        // The events array follows the metrics; empty lists give empty arrays.
        List<IResourceEvent> events = resource.getEvents();
        jsonWriter.name("events").beginArray();
            for (int i = 0; i < events.size(); i++) {
                EVENT_TYPE_ADAPTER.write(jsonWriter, events.get(i));
            }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    @Override
    public IResource read(JsonReader jsonReader) throws IOException {
        try {
            jsonReader.beginObject();
        } catch (IllegalStateException e) {
            System.out.println("Caught an illegal state exception " + e.getMessage());
            return null;
        }
        String type = null;
        String typeLabel = null;
        String name = null;
        // Sets collapse duplicate metrics and events under their equals, and input order is not
        // kept.
        Set<IMetric> metrics = new HashSet<>();
        Set<IResourceEvent> events = new HashSet<>();

        while  (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "type":
                    type = jsonReader.nextString();
                    break;
                case "typeLabel":
                    typeLabel = jsonReader.nextString();
                    break;
                case "name":
                    name = jsonReader.nextString();
                    break;
                case "metrics":
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        IMetric metric = METRIC_TYPE_ADAPTER.read(jsonReader);
                        // A null from the metric adapter ends collection for this array, and no
                        // later metrics are added.
                        if (metric == null) break;
                        metrics.add(metric);
                    }
                    jsonReader.endArray();
                    break;
                case "events":
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        IResourceEvent event = EVENT_TYPE_ADAPTER.read(jsonReader);
                        // A null event likewise ends collection of the events array.
                        if (event == null) break;
                        events.add(event);
                    }
                    jsonReader.endArray();
                    break;
                // Unknown keys are skipped, whatever their value.
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        // Scalar keys missing from the input leave type, typeLabel or name null in the resulting
        // ExUnoResource.
        return new ExUnoResource(type, typeLabel, name, metrics, events);
    }
}
