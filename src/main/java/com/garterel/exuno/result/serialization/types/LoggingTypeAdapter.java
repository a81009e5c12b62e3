package com.garterel.exuno.result.serialization.types;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LoggingTypeAdapter extends TypeAdapter<LogLine> {

    @Override
    public void write(JsonWriter out, LogLine logLine) throws IOException {
        out.beginObject();
        out.name("content").value(logLine.content);
        // Written as the lowercase enum name, which stringToLogLevelEnum reads back because it
        // upper-cases before matching. A null level is left out, as read() gives it for a missing key.
        if (logLine.logLevel != null) out.name("logLevel").value(logLine.logLevel.toString());
        out.endObject();
    }

    @Override
    public LogLine read(JsonReader in) throws IOException {
        LogLine.LogLevel logLevel = null;
        String content = null;

        try {
            // Input that is not an object is reported, skipped and gives null rather than an exception.
            in.beginObject();
        } catch (IllegalStateException e) {
            System.out.println("Caught an illegal state exception " + e.getMessage());
            in.skipValue();
            return null;
        }
        while (in.hasNext()) {
            switch(in.nextName()) {
                case "content":
                    content =in.nextString();
                    break;
                case "logLevel":
                    // An unrecognised level string becomes unknown; a missing key leaves logLevel
                    // null.
                    logLevel = LogLine.stringToLogLevelEnum(in.nextString());
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        // A LogLine is always built here, even with both fields null.
        return new LogLine(logLevel, content);
    }
}
