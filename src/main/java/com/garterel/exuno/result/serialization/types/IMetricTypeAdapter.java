/*
 * Converts metrics to and from JSON objects whose values are all strings. write flattens each
 * metric: enum-like fields via toString, the key and property flags into one metricClass word, and
 * the tags into one comma-joined string. read collects those strings, then rebuilds the metric.
 * The category is wrapped, the tags are split and the units are looked up in UNIT_MAP. The value
 * is parsed according to exUnoDataType. UNIT_MAP is built once at class load and is only read
 * afterwards.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.serialization.helpers.DeserializerHelpers;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class IMetricTypeAdapter extends TypeAdapter<IMetric> {
    /**
     * Maps each ExUnoUnit's toString text back to its constant, the reverse of how write stores
     * units; text that names no unit gives null.
     */
    private static final Map<String, ExUnoUnit> UNIT_MAP = createUnitMap();

    @Override
    public void write(JsonWriter jsonWriter, IMetric iMetric) throws IOException {
        jsonWriter.beginObject();
            jsonWriter.name("type").value(iMetric.getType());
            jsonWriter.name("typeLabel").value(iMetric.getTypeLabel());
            jsonWriter.name("stringValue").value(iMetric.getStringValue());
            jsonWriter.name("units").value(iMetric.getUnits().toString());
            jsonWriter.name("exUnoDataType").value(iMetric.getDataType().toString());
            jsonWriter.name("timestamp").value(iMetric.getTimestamp().toString());
            jsonWriter.name("category").value(iMetric.getCategory().toString());
            String metricClass;
            // isKey is checked first, so a metric that is both a key and a property is written as
            // KEY.
            if (iMetric.isKey()) {
                metricClass = "KEY";
            } else if (iMetric.isProperty()) {
                metricClass = "PROPERTY";
            } else {
                metricClass = "METRIC";
            }
            jsonWriter.name("metricClass").value(metricClass);
            // The tags key is left out when there are none; read then keeps tagsString null and
            // produces an empty set.
            if (iMetric.getTags().size() > 0) {
                jsonWriter.name("tags").value(getTagsString(iMetric));
            }
        jsonWriter.endObject();
    }

    @Override
    public IMetric read(JsonReader jsonReader) throws IOException {
        String type = null;
        String typeLabel = null;
        String value = null;
        String metricClass = null;
        String units = null;
        String dataType = null;
        String timestamp = null;
        String category = null;
        String tagsString = null;
        try {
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
                case "stringValue":
                    value = jsonReader.nextString();
                    break;
                case "units":
                    units = jsonReader.nextString();
                    break;
                case "exUnoDataType":
                    dataType = jsonReader.nextString();
                    break;
                case "timestamp":
                    timestamp = jsonReader.nextString();
                    break;
                case "category":
                    category = jsonReader.nextString();
                    break;
                case "metricClass":
                    metricClass = jsonReader.nextString();
                    break;
                case "tags":
                    // As the last case this needs no break.
                    tagsString = jsonReader.nextString();
            }
        }
        jsonReader.endObject();

        ExUnoCategory exUnoCategory = new ExUnoCategory(category);
        HashSet<String> tags = new HashSet<>();
        if (tagsString != null) {
            // Splitting reverses getTagsString, so "a,b" gives {a, b}; duplicate tags collapse in
            // the HashSet.
            for (String tag : tagsString.split(",")) {
                tags.add(tag);
            }
        }
        ExUnoMetricClass exUnoMetricClass = getMetricClass(metricClass);
        Date time = DeserializerHelpers.deserializeDate(timestamp);
        // The data type is matched case-insensitively against five names; any other value falls
        // through to return null.
        String dataTypeComparison = dataType.toLowerCase();
        if (dataTypeComparison.equals("string")) {
            return new ExUnoMetric(type, typeLabel, value, exUnoMetricClass, UNIT_MAP.get(units), exUnoCategory, time, tags);

        } else if (dataTypeComparison.equals("integer")) {
            // Integer values are parsed as long, and text that is not a whole number throws
            // NumberFormatException.
            return new ExUnoMetric(type, typeLabel, Long.parseLong(value), exUnoMetricClass, UNIT_MAP.get(units), exUnoCategory, time, tags);
        } else if (dataTypeComparison.equals("float")) {
            return new ExUnoMetric(type, typeLabel, Double.parseDouble(value), exUnoMetricClass, UNIT_MAP.get(units), exUnoCategory, time, tags);
        } else if (dataTypeComparison.equals("counter")) {
            // A counter is parsed like an integer and then marked with asCounter.
            return new ExUnoMetric(type, typeLabel, Long.parseLong(value), exUnoMetricClass, UNIT_MAP.get(units), exUnoCategory, time, tags).asCounter();
        } else if (dataTypeComparison.equals("boolean")) {
            // True only for "true" in any case; every other string, such as "yes" or "1", gives
            // false.
            return new ExUnoMetric(type, typeLabel, value.toLowerCase().equals("true"), exUnoMetricClass, UNIT_MAP.get(units), exUnoCategory, time, tags);
        }

        // IResourceTypeAdapter stops collecting a resource's metrics when it gets this null.
        return null;
    }

    /**
     * Appends a comma after each tag and then drops the last character: tags x and y give "x,y,"
     * and then "x,y". No tags leave "". The order follows the iteration order of getTags.
     */
    private static String getTagsString(IMetric metric) {
        String tagString = "";
        for (String tag : metric.getTags()) {
            tagString += tag + ",";
        }

        if (tagString.length() > 1) {
            tagString = tagString.substring(0, tagString.length() - 1);
        }

        return tagString;
    }

    /**
     * Case-insensitive; only "key" and "property" are special, and any other text, "metric"
     * included, maps to METRIC.
     */
    private static ExUnoMetricClass getMetricClass(String classString) {
        if (classString.toLowerCase().equals("key")) {
            return ExUnoMetricClass.KEY;
        } else if (classString.toLowerCase().equals("property")) {
            return ExUnoMetricClass.PROPERTY;
        } else {
            return ExUnoMetricClass.METRIC;
        }
    }

    /**
     * If two units share the same toString text, the later constant in values() order replaces the
     * earlier one.
     */
    private static Map<String, ExUnoUnit> createUnitMap() {
        HashMap<String, ExUnoUnit> unitMap = new HashMap<>();
        for (ExUnoUnit unit: ExUnoUnit.values()) {
            unitMap.put(unit.toString(), unit);
        }
        return unitMap;
    }
}
