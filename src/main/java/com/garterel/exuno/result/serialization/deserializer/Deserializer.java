/*
 * Streams result files back into result objects with Gson's JsonReader, handing each array entry
 * to a per-type adapter. A test-connection file is one top-level array holding three arrays in
 * fixed order: critical results, optional results, then log lines. A collection file is one
 * top-level object whose keys, matched through CollectionKeys, may come in any order. Both readers
 * return a FullOutput, with the collection result in the first argument or the test-connection
 * result in the second.
 */
package com.garterel.exuno.result.serialization.deserializer;

import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.ITestResult;
import com.garterel.exuno.result.serialization.CollectionKeys;
import com.garterel.exuno.result.serialization.helpers.ExceptionSerialization;
import com.garterel.exuno.result.serialization.types.FullOutput;
import com.garterel.exuno.result.serialization.types.IRelationshipTypeAdapter;
import com.garterel.exuno.result.serialization.types.IResourceTypeAdapter;
import com.garterel.exuno.result.serialization.types.ITestResultTypeAdapter;
import com.garterel.exuno.result.serialization.types.LogLine;
import com.garterel.exuno.result.serialization.types.LoggingTypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Deserializer {

    public static FullOutput deserializeTestConnectionResult(File file)
            throws IOException {
        // The 102400-char buffer cuts down file reads, and closing the JsonReader in the try block
        // also closes this reader.
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file), 102400);
        // Read the json
        // This is very memory efficient, this way we don't have to read the entire file
        try (JsonReader reader = new JsonReader(bufferedReader)) {
            // Lenient mode accepts looser JSON than the strict grammar, such as unquoted names or
            // single-quoted strings.
            reader.setLenient(true);

            ExUnoTestConnectionResult newResult = new ExUnoTestConnectionResult();
            // The reader is positional, so these three reads must stay in this order; swapping the
            // first two would put optional results into the critical set.
            reader.beginArray();
            // Pull the critical items out
            newResult.addCriticalResults(deserializeTestResults(reader));
            // Add the optional items to the result
            newResult.addOptionalResults(deserializeTestResults(reader));

            // As far as I can see there is no error automatically in this result
            List<LogLine> lines = deserializeLogLines(reader);
            // Fails if anything follows the log-lines array inside the outer array.
            reader.endArray();
            return new FullOutput(null,newResult,lines,null);
        }
    }


    public static FullOutput deserializeCollectionResult(File file)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file), 102400);
        // Read the json
        // This is very memory efficient, this way we don't have to read the entire file

        try (JsonReader reader = new JsonReader(bufferedReader)) {
            reader.setLenient(true);

            ExUnoCollectionResult newResult = new ExUnoCollectionResult();
            // Stays an empty immutable list when the file has no log_lines key.
            List<LogLine> lines = Collections.emptyList();
            // Stays null when the key is absent or when ExceptionSerialization.read finds no class
            // name or stack trace.
            Throwable throwable = null;
            // Consume the beginning object
            reader.beginObject();
            while (reader.hasNext()) {
                try {
                    // The value of an unknown key is skipped.
                    CollectionKeys key = CollectionKeys.collectionKeyStringToEnum(reader.nextName());
                    if (key == null) {
                        // The value must be consumed here, or the next nextName call would land on
                        // a value instead of a name.
                        reader.skipValue();
                        continue;
                    }
                    // A repeated log_lines or throwable key replaces the earlier value, while
                    // repeated resources or relationships keys keep adding to the same result.
                    switch(key) {
                        case relationships:
                            deserializeRelationships(newResult, reader);
                            break;
                        case resources:
                            deserializeResources(newResult, reader);
                            break;
                        case log_lines:
                            lines = deserializeLogLines(reader);
                            break;
                        case throwable:
                            throwable = (new ExceptionSerialization()).read(reader);
                            break;
                        default:
                            break;
                    }
                }
                catch (NullPointerException e) {}
            }
            reader.endObject();
            return new FullOutput(newResult,null,lines, throwable);
        }
    }

    /**
     * Adds each entry of one JSON array to the result in file order; a null from the adapter ends
     * the loop, after which endArray requires the array to be finished.
     */
    private static void deserializeResources(ExUnoCollectionResult result, JsonReader reader) throws IOException {
        IResourceTypeAdapter resourceTypeAdapter =  new IResourceTypeAdapter();
        reader.beginArray();
        while (reader.hasNext()) {
            IResource resource = resourceTypeAdapter.read(reader);
            if (resource == null) {
                break;
            }
            result.addResource(resource);
        }
        reader.endArray();
    }


    private static void deserializeRelationships(ExUnoCollectionResult result, JsonReader reader) throws IOException {
        IRelationshipTypeAdapter relationshipTypeAdapter = new IRelationshipTypeAdapter();
        reader.beginArray();
        while (reader.hasNext()) {
            IRelationship relationship = relationshipTypeAdapter.read(reader);
            if (relationship == null) {
                break;
            }
            result.addRelationship(relationship);
        }
        reader.endArray();
    }

    /**
     * A HashSet drops entries that are equal to ones already read, and file order is lost.
     */
    private static Set<ITestResult> deserializeTestResults(JsonReader reader) throws IOException {
        Set<ITestResult> testResults = new HashSet<>();
        ITestResultTypeAdapter iTestResultTypeAdapter = new ITestResultTypeAdapter();
        reader.beginArray();
        while (reader.hasNext()) {
            ITestResult result = iTestResultTypeAdapter.read(reader);
            if (result == null) {
                break;
            }
            testResults.add(result);
        }
        reader.endArray();
        return testResults;
    }

    /**
     * Keeps log lines in file order; a value that is not a log line is skipped.
     */
    private static List<LogLine> deserializeLogLines(JsonReader reader) throws IOException {
        // ArrayList keeps the lines in the order they appear in the file.
        List<LogLine> logLines = new ArrayList<>();
        LoggingTypeAdapter loggingTypeAdapter = new LoggingTypeAdapter();
        reader.beginArray();
        while(reader.hasNext()) {
            LogLine line = loggingTypeAdapter.read(reader);
            if (line == null) {
                continue;
            }
            logLines.add(line);
        }
        reader.endArray();
        return logLines;
    }
}
