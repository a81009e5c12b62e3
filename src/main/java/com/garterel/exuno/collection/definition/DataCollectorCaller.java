/*
 * Reads three fixed arguments: the class path, the collector class and the action. Each later
 * argument is then treated as -o with its file, a key=value pair or a properties file, and pairs
 * are added to one ConnectionInfo in argument order. The collector is built by reflection and
 * wrapped in a DataProvider whose target name is the class name and whose logger is a KeptLogger,
 * so every line the run logs at info or above also reaches the serializer. Results always go to a
 * file first; with no -o it is a temporary file that is printed to standard output and then
 * deleted.
 */
package com.garterel.exuno.collection.definition;

import com.garterel.exuno.DataProvider;
import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.serialization.serializer.Serializer;
import com.garterel.exuno.result.serialization.types.LogLine;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Does the loading program's part for one run: loads a collector class through a URL class loader,
 * creates it by reflection, wraps it in a DataProvider with a logger of its own and runs one action.
 * Results are written as JSON, with the run's log lines, to the -o file or standard output.
 * <p>
 * Arguments: {@code <collector classes dir or jar> <collector class> <describe|validate|test|collect>
 * [connection-info file | key=value]... [-o <output file>]}
 */
public class DataCollectorCaller {
    public static void main(String[] args) throws MalformedURLException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException, IOException {
        // The parent is this class's loader, so the IDataCollector the collector implements
        // resolves to the same interface as here, which the cast on the next line needs.
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, DataCollectorCaller.class.getClassLoader());
        // The class needs a public no-argument constructor; otherwise getConstructor throws
        // NoSuchMethodException.
        IDataCollector collector = (IDataCollector) loader.loadClass(args[1]).getConstructor().newInstance();

        ConnectionInfo connectionInfo = new ConnectionInfo();
        File output = null;
        // Starts at 3 to skip the class path, class name and action.
        for (int i = 3; i < args.length; i++) {
            if (args[i].equals("-o")) {
                // Consumes the next argument as the path; a later -o replaces an earlier one, and
                // -o as the last argument throws ArrayIndexOutOfBoundsException.
                output = new File(args[++i]);
            } else if (args[i].contains("=")) {
                // Limit 2 splits only at the first '=', so url=a=b gives key url and value a=b.
                String[] pair = args[i].split("=", 2);
                connectionInfo.add(pair[0], pair[1]);
            } else {
                // Any other argument is read as a properties file path; a missing file throws and
                // ends the run.
                Properties properties = new Properties();
                try (FileReader reader = new FileReader(args[i])) {
                    properties.load(reader);
                }
                properties.stringPropertyNames().forEach(name -> connectionInfo.add(name, properties.getProperty(name)));
            }
        }

        KeptLogger logger = new KeptLogger();
        DataProvider provider = new DataProvider(args[1], collector, connectionInfo, logger);
        File json = output != null ? output : File.createTempFile("exuno-result", ".json");
        switch (args[2]) {
            case "describe":
                // Each getter sets up and removes the provider's thread-local state on its own;
                // the text is written as is, without the log lines.
                String description = "Type:        " + provider.getCollectorType()
                    + "\nVersion:     " + provider.getCollectorVersion()
                    + "\nLabel:       " + provider.getCollectorLabel()
                    + "\nDescription: " + provider.getCollectorDescription()
                    + "\nPublisher:   " + provider.getCollectorPublisher()
                    + "\nInterface:   " + provider.getInterfaceVersion()
                    + "\n\n" + provider.describeConnectionInfo() + "\n";
                Files.writeString(json.toPath(), description);
                break;
            case "validate":
                Serializer.serializeTestConnectionResult(provider.validateConnectionInfo(), logger.lines, json);
                break;
            case "test":
                Serializer.serializeTestConnectionResult(provider.testConnection(), logger.lines, json);
                break;
            case "collect":
                // Starts empty so that, when collect throws ExUnoException, an empty result is
                // still written along with the failure instead of main ending with the exception.
                ICollectionResult result = new ExUnoCollectionResult();
                Throwable failure = null;
                try {
                    result = provider.collect();
                } catch (ExUnoException e) {
                    failure = e;
                }
                Serializer.serializeResourceCollection(result, logger.lines, json, failure);
                break;
            default:
                throw new IllegalArgumentException("Unknown action '" + args[2] + "': use describe, validate, test or collect.");
        }
        if (output == null) {
            // Printed only when no -o was given; a named output file is kept and nothing is
            // printed.
            System.out.print(Files.readString(json.toPath()));
            json.delete();
        }
    }

    /**
     * Prints each log line at info level and above to standard error and keeps it for the output.
     */
    public static class KeptLogger implements ILogger {
        public final List<LogLine> lines = new ArrayList<>();

        /**
         * Synchronized so log calls from several threads add to the list one at a time.
         */
        private synchronized void log(LogLine.LogLevel level, String message, Throwable throwable) {
            String content = throwable == null ? message : message + " - " + throwable;
            lines.add(new LogLine(level, content));
            // Goes to standard error so standard output carries only the printed result.
            System.err.println(level.name().toUpperCase() + " " + content);
        }

        public void fatal(String message) { log(LogLine.LogLevel.fatal, message, null); }
        public void fatal(String message, Throwable throwable) { log(LogLine.LogLevel.fatal, message, throwable); }
        public void error(String message) { log(LogLine.LogLevel.error, message, null); }
        public void error(String message, Throwable throwable) { log(LogLine.LogLevel.error, message, throwable); }
        public void warn(String message) { log(LogLine.LogLevel.warn, message, null); }
        public void warn(String message, Throwable throwable) { log(LogLine.LogLevel.warn, message, throwable); }
        public void info(String message) { log(LogLine.LogLevel.info, message, null); }
        public void info(String message, Throwable throwable) { log(LogLine.LogLevel.info, message, throwable); }
        /**
         * Debug and trace lines are neither kept nor printed, matching isDebugEnabled and
         * isTraceEnabled returning false.
         */
        public void debug(String message) { }
        public void debug(String message, Throwable throwable) { }
        public void trace(String message) { }
        public void trace(String message, Throwable throwable) { }
        public boolean isFatalEnabled() { return true; }
        public boolean isErrorEnabled() { return true; }
        public boolean isWarnEnabled() { return true; }
        public boolean isInfoEnabled() { return true; }
        public boolean isDebugEnabled() { return false; }
        public boolean isTraceEnabled() { return false; }
    }
}
