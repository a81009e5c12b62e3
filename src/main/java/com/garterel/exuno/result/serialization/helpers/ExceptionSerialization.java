package com.garterel.exuno.result.serialization.helpers;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.result.serialization.CollectionKeys;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class ExceptionSerialization {

    private static final String CLASS_NAME      = "class_name";
    private static final String MESSAGE         = "message";
    private static final String STACK_TRACE     = "stack_trace";
    private static final String DECLARING_CLASS = "declaring_class";
    private static final String METHOD_NAME     = "method_name";
    private static final String FILE_NAME       = "file_name";
    private static final String LINE_NUMBER     = "line_number";

    /**
     * Writes the throwable under the "throwable" key, so it must be called inside an open object;
     * a null throwable writes nothing, so readers see the key as absent.
     */
    public static void write(JsonWriter jsonWriter, Throwable throwable) throws IOException {
        if(throwable == null) {
            return;
        }
        // Start the exception object
        jsonWriter.name(CollectionKeys.throwable.name());
        jsonWriter.beginObject();
        // Anonymous and local classes have no canonical name, so class_name is written as null and
        // read will return null.
        jsonWriter.name(CLASS_NAME).value(throwable.getClass().getCanonicalName());
        jsonWriter.name(MESSAGE).value(throwable.getMessage());
        // Begin the stack trace array
        jsonWriter.name(STACK_TRACE).beginArray();
        // For every stack trace element within the stack trace
        for(StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            jsonWriter.beginObject();
            jsonWriter.name(DECLARING_CLASS).value(stackTraceElement.getClassName());
            jsonWriter.name(METHOD_NAME).value(stackTraceElement.getMethodName());
            jsonWriter.name(FILE_NAME).value(stackTraceElement.getFileName());
            jsonWriter.name(LINE_NUMBER).value(stackTraceElement.getLineNumber());
            jsonWriter.endObject();
        }
        // Close the array
        jsonWriter.endArray();
        // Close the exception
        jsonWriter.endObject();

    }

    public Throwable read(JsonReader jsonReader) throws IOException {
        // If the function is called and the object isn't present then return nothing
        if(jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
            return null;
        }
        String exceptionClassName = null;
        String exceptionMessage = null;
        ArrayList<StackTraceElement> stackTraceElements = null;

        // Consume the opening of the object
        jsonReader.beginObject();
        // Stops once all three fields are found, so any keys after them are left unread and
        // endObject will fail if any remain. A null message reads on to the end of the object.
        while(jsonReader.peek() != JsonToken.END_OBJECT && (exceptionClassName == null || exceptionMessage == null || stackTraceElements == null)){
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case CLASS_NAME:
                    exceptionClassName = nextStringOrNull(jsonReader);
                    break;
                case MESSAGE:
                    // Written as JSON null for throwables without a message.
                    exceptionMessage = nextStringOrNull(jsonReader);
                    break;
                case STACK_TRACE:
                    stackTraceElements = parseStackTrace(jsonReader);
                    break;
                default:
                    break;
            }
        }
        // Consume the closing of the object
        jsonReader.endObject();
        // Without a class name or stack trace there isn't a real exception in the object; the
        // message may be null
        if(exceptionClassName == null || stackTraceElements == null) {
            return null;
        }

        return getThrowable(exceptionClassName, exceptionMessage, stackTraceElements);

    }


    private static String nextStringOrNull(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return jsonReader.nextString();
    }

    /**
     * Elements missing any field are dropped rather than failing the whole trace.
     */
    private static ArrayList<StackTraceElement> parseStackTrace(JsonReader jsonReader) throws IOException {
        ArrayList<StackTraceElement> stackTraceElements = new ArrayList<>();
        // Consume the beginning of the array
        jsonReader.beginArray();
        // Consume until the last array item
        JsonToken peek = jsonReader.peek();
        while(peek != JsonToken.END_ARRAY) {
            StackTraceElement stackTraceElement = parseStackTraceElement(jsonReader);
            // If the element isn't null then add it to the stack trace
            if (stackTraceElement != null) {
                stackTraceElements.add(stackTraceElement);
            }
            peek = jsonReader.peek();
        }

        // Consume the last part of the array
        jsonReader.endArray();
        return stackTraceElements;
    }

    private static StackTraceElement parseStackTraceElement(JsonReader jsonReader) throws IOException {
        String declaringClass = null;
        String methodName = null;
        String fileName = null;
        Integer lineNumber = null;

        // Consume the beginning of the stackTraceGroup
        jsonReader.beginObject();
        // Keys not listed here are not skipped, so an unexpected key leaves its value to be
        // misread as the next name.
        while(jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case DECLARING_CLASS:
                    declaringClass = jsonReader.nextString();
                    break;
                case METHOD_NAME:
                    methodName = jsonReader.nextString();
                    break;
                case FILE_NAME:
                    // check for null
                    if(jsonReader.peek() == JsonToken.NULL) {
                        jsonReader.nextNull();
                    }
                    fileName = (jsonReader.peek() == JsonToken.STRING) ? jsonReader.nextString() : "";
                    break;
                case LINE_NUMBER:
                    lineNumber = jsonReader.nextInt();
                    break;
            }
        }
        // Consume the last part of the stackTraceGroup
        jsonReader.endObject();
        if(declaringClass == null || methodName == null || fileName == null || lineNumber == null) {
            return null;
        }

        return new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
    }

    private Throwable getThrowable(String className, String message, ArrayList<StackTraceElement> stackTraceElements) {

        ClassLoader classLoader = getClass().getClassLoader();
        Throwable throwable = null;

        /**
         * try and get the throwable class from the resulting and create one
         * if there is an issue reverting to the base exception type
         */
        try {
            // The class is loaded without initialization; only a public-or-accessible constructor
            // taking exactly one String is used.
            Class theClass = Class.forName(className, false, classLoader);
            // only instantiate classes that really are throwables
            if (Throwable.class.isAssignableFrom(theClass)) {
                for (Constructor constructor : theClass.getDeclaredConstructors()) {
                    // Matching on the simple name "String" compares no package, so any class named
                    // String qualifies.
                    if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].getSimpleName().equalsIgnoreCase("String")) {
                        throwable = (Throwable) constructor.newInstance(message);
                        break;
                    }
                }
            }
            // Throwables with no single String constructor fall back to ExUnoException carrying
            // the same message.
            if (throwable == null) {
                // base exception
                throwable = new ExUnoException(message);
            }

        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // base exception
            throwable = new ExUnoException(message);
        }

        // Set the stack trace elements
        throwable.setStackTrace(stackTraceElements.toArray( new StackTraceElement[stackTraceElements.size()] ));
        return throwable;
    }

}
