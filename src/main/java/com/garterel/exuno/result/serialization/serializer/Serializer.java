/*
 * Writes either a test-connection result or a resource-collection result to a file as
 * pretty-printed JSON. Each public entry point builds a Gson with the type adapters its elements
 * need, then passes it to a private writer. That writer opens the file and emits the outer
 * brackets and key names through a JsonWriter. List elements are streamed by Gson straight onto
 * the same BufferedWriter, with the helpers adding the commas between them. If writing fails, the
 * error text is appended to the file and the exception is rethrown; the stream is flushed and
 * closed in both cases.
 */
package com.garterel.exuno.result.serialization.serializer;

import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.ITestConnectionResult;
import com.garterel.exuno.result.ITestResult;
import com.garterel.exuno.result.serialization.CollectionKeys;
import com.garterel.exuno.result.serialization.helpers.ExceptionSerialization;
import com.garterel.exuno.result.serialization.types.IRelationshipTypeAdapter;
import com.garterel.exuno.result.serialization.types.IResourceTypeAdapter;
import com.garterel.exuno.result.serialization.types.ITestResultTypeAdapter;
import com.garterel.exuno.result.serialization.types.LogLine;
import com.garterel.exuno.result.serialization.types.LoggingTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class Serializer {
    public static void serializeTestConnectionResult(ITestConnectionResult testConnectionResult, List<LogLine> logLines, File fileToWrite) throws IOException {
        // Connection output needs adapters only for ITestResult and LogLine elements;
        // disableInnerClassSerialization makes Gson skip values of inner-class types.
        Gson gson = new GsonBuilder()
                .disableInnerClassSerialization()
                .registerTypeAdapter(ITestResult.class, new ITestResultTypeAdapter())
                .registerTypeAdapter(LogLine.class, new LoggingTypeAdapter())
                .setPrettyPrinting()
                .create();
        writeTestConnectionResultToFile(fileToWrite, testConnectionResult, logLines, gson);
    }

    public static void serializeResourceCollection(ICollectionResult collectionResult, List<LogLine> logLines, File fileToWrite, Throwable throwable)
            throws IOException {

        // Collection output registers the resource and relationship adapters in place of the
        // test-result one, plus the same LogLine adapter.
        Gson gson = new GsonBuilder()
                .disableInnerClassSerialization()
                .registerTypeAdapter(IResource.class, new IResourceTypeAdapter())
                .registerTypeAdapter(IRelationship.class, new IRelationshipTypeAdapter())
                .registerTypeAdapter(LogLine.class, new LoggingTypeAdapter())
                .setPrettyPrinting()
                .create();

        writeCollectionResultToFile(fileToWrite, collectionResult, logLines, gson, throwable);
    }

    private static void writeTestConnectionResultToFile(File file, ITestConnectionResult testConnectionResult, List<LogLine> logLines, Gson gson) throws IOException {
        BufferedWriter out;
        try {
            // FileOutputStream truncates an existing file, and OutputStreamWriter uses the
            // platform default charset.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        } catch (IOException e) {
            // An open failure is printed and rethrown before anything is written, so no close is
            // needed on this path.
            System.out.println("Caught exception " + e.getMessage());
            throw e;
        }
        try {
            // JsonWriter and Gson share `out`: JsonWriter writes only the brackets, while elements
            // bypass it, so it always sees each inner array as empty.
            JsonWriter writer = new JsonWriter(out);
            // The result is a three-element outer array holding the critical tests, the optional
            // tests and then the log lines.
            writer.beginArray();
                // Raw newlines go straight to `out` for readability; JsonWriter itself has no
                // indent set and writes compact text.
                out.write("\n");
                writer.beginArray();
                    out.write("\n");
                    // JsonWriter never sees these elements, so it adds no commas between them, and
                    // writeTestResults adds its own.
                    writeTestResults(testConnectionResult.getCriticalTestResults(), gson, out);
                writer.endArray();
                out.write("\n");
                // JsonWriter recorded the previous inner array as a value, so it writes the comma
                // before this one itself.
                writer.beginArray();
                    out.write("\n");
                    writeTestResults(testConnectionResult.getOptionalTestResults(), gson, out);
                writer.endArray();
                out.write("\n");
                serializeLogs(logLines, gson, writer, out);
            writer.endArray();
            out.write("\n");
        } catch (Exception e) {
            out.write("Caught exception while writing: ");
            // String.valueOf turns a null message into the text "null" rather than throwing.
            out.write(String.valueOf(e.getMessage()));
            out.write("\n");
            // The file is not valid JSON now, so the caller is told.
            throw e;
        } finally {
            // Runs on success and failure alike, so partial JSON plus any error text always
            // reaches the file before the stream is closed.
            out.flush();
            out.close();
        }
    }

    private static void writeCollectionResultToFile(File file, ICollectionResult collectionResult, List<LogLine> logLines, Gson gson, Throwable throwable) throws IOException {
        BufferedWriter out;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        } catch (IOException e) {
            System.out.println("Caught exception " + e.getMessage());
            throw e;
        }
        try {
            JsonWriter writer = new JsonWriter(out);

            // The collection is one object with the keys resources, relationships and log_lines,
            // taken from the CollectionKeys constant names, followed by whatever
            // ExceptionSerialization adds for the throwable.
            writer.beginObject();
                out.write("\n");

                writer.name(CollectionKeys.resources.name());
                    writer.beginArray();
                        writeResources(collectionResult.getResources(), gson, out);
                    writer.endArray();
                out.write("\n");

                writer.name(CollectionKeys.relationships.name());
                    writer.beginArray();
                    out.write("\n");
                        writeRelationships(collectionResult.getRelationships(), gson, out);
                    writer.endArray();
                out.write("\n");

                writer.name(CollectionKeys.log_lines.name());
                    serializeLogs(logLines, gson, writer, out);

                // Called after the logs and before endObject, so any fields it writes land in the
                // same top-level object.
                ExceptionSerialization.write(writer, throwable);
            writer.endObject();
            out.write("\n");
        } catch (Exception e) {
            // Unlike the connection writer, this one also dumps the stack trace, one frame per
            // line, using the system line separator.
            out.write("Caught exception while writing: " + e.getMessage() + System.lineSeparator());
            for (StackTraceElement stackTraceElement: e.getStackTrace()) {
                out.write(stackTraceElement.toString() + System.lineSeparator());
            }
            throw e;
        } finally {
            out.flush();
            out.close();
        }
    }

    /**
     * Opening the array through JsonWriter lets it place the comma or key before it; the elements
     * themselves are then written directly to `out`.
     */
    private static void serializeLogs(List<LogLine> logLines, Gson gson, JsonWriter writer, BufferedWriter out) throws IOException {
        writer.beginArray();
            out.write("\n");
            writeLogs(logLines, gson, out);
        writer.endArray();
        out.write("\n");
    }

    /**
     * A null list writes nothing, which leaves an empty array. A comma follows every element but
     * the last: for three results, commas are written after i=0 and i=1.
     */
    private static void writeTestResults(List<ITestResult> testResults, Gson gson, BufferedWriter out) throws IOException {
        if (testResults == null) return;

        for (int i = 0; i < testResults.size(); i++) {
            // Passing ITestResult.class makes Gson use the adapter registered for the interface
            // rather than reflect on the concrete class.
            gson.toJson(testResults.get(i), ITestResult.class, out);
            if (i < testResults.size() - 1) {
                out.write(",");
            }
        }
    }

    /**
     * Same comma scheme as writeTestResults; IResource.class selects IResourceTypeAdapter.
     */
    private static void writeResources(List<IResource> resources, Gson gson, BufferedWriter out) throws IOException {
        if (resources == null) return;

        for (int i = 0; i < resources.size(); i++) {
            gson.toJson(resources.get(i), IResource.class, out);
            if (i < resources.size() - 1) {
                out.write(",");
            }
        }

    }

    /**
     * Same comma scheme; IRelationship.class selects IRelationshipTypeAdapter.
     */
    private static void writeRelationships(List<IRelationship> relationships, Gson gson, BufferedWriter out) throws IOException {
        if (relationships == null) return;

        for (int i = 0; i < relationships.size(); i++) {
            gson.toJson(relationships.get(i), IRelationship.class, out);
            if (i < relationships.size() - 1) {
                out.write(",");
            }
        }
    }

    /**
     * Same comma scheme; each LogLine goes through LoggingTypeAdapter.
     */
    private static void writeLogs(List<LogLine> logs, Gson gson, BufferedWriter out) throws IOException {
        if (logs == null) return;
        for (int i = 0; i < logs.size(); i++) {
            gson.toJson(logs.get(i), LogLine.class, out);
            if (i < logs.size() - 1) {
                out.write(",");
            }
        }
    }
}
