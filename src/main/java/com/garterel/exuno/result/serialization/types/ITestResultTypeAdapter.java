/*
 * Converts test results to and from JSON objects for Gson. write emits type, typeLabel, passed and
 * message, plus the cause through ExceptionSerialization when one exists. read walks the object's
 * keys in any order, keeps the ones it knows and builds an ExUnoTestResult. read gives null
 * instead of a result when the input is not an object or lacks type or typeLabel.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;
import com.garterel.exuno.result.serialization.helpers.ExceptionSerialization;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ITestResultTypeAdapter extends TypeAdapter<ITestResult> {

    @Override
    public void write(JsonWriter out, ITestResult testResult) throws IOException {
        out.beginObject();
        out.name("type").value(testResult.getType());
        out.name("typeLabel").value(testResult.getTypeLabel());
        out.name("passed").value(testResult.passed());
        out.name("message").value(testResult.getMessage());
        // A null cause adds no key, so read keeps cause null and chooses the four-argument
        // constructor.
        if (testResult.getCause() != null) {
            ExceptionSerialization.write(out, testResult.getCause());
        }
        out.endObject();
    }

    @Override
    public ITestResult read(JsonReader in) throws IOException {
        String resultType = null;
        String resultTypeLabel = null;
        // Stays false when the object has no passed key.
        boolean passed = false;
        String message = null;
        Throwable cause = null;

        try {
            in.beginObject();
        } catch (IllegalStateException e) {
            System.out.println("Caught an illegal state exception " + e.getMessage());
            return null;
        }
        while (in.hasNext()) {
            switch(in.nextName()) {
                case "type":
                    resultType = in.nextString();
                    break;
                case "typeLabel":
                    resultTypeLabel = in.nextString();
                    break;
                case "passed":
                    passed = in.nextBoolean();
                    break;
                case "message":
                    message = in.nextString();
                    break;
                case "throwable":
                    cause = (new ExceptionSerialization()).read(in);
                    break;
                default:
                    // The value of an unknown key must be consumed, or the next nextName call
                    // would find a value instead of a name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        // Both fields are required; for example, an object holding only passed and message gives
        // null.
        if (resultType != null && resultTypeLabel != null) {
            // With a cause present, the type and message are passed on; the passed flag and type label are not.
            if (cause == null) {
                return new ExUnoTestResult(resultType, resultTypeLabel, passed, message);
            } else {
                return new ExUnoTestResult(resultType, message, cause);
            }
        } else {
            System.out.println("An ITestResult had a null type or typeLabel field.");
            return null;
        }
    }
}
