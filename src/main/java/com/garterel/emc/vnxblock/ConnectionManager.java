package com.garterel.emc.vnxblock;

import com.garterel.emc.vnxblock.collectors.buffers.DefaultSmartBuffer;
import com.garterel.emc.vnxblock.collectors.buffers.ISmartBuffer;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

/**
 * Builds and runs naviseccli commands, returning their captured output as a string.
 */
public class ConnectionManager {

    /**
     * Defaults to true; a missing or unreadable "no_poll" value leaves the default, and any text
     * other than "true" (ignoring case) turns it off.
     */
    private static boolean useNoPollFlag(ConnectionInfo connectionInfo) {
        boolean useNoPollFlag = true;
        try {
            String param = connectionInfo.get(ConnectionParams.NO_POLL);
            if( param != null ) {
                useNoPollFlag = Boolean.parseBoolean(param);
            }
        } catch (Exception e) {
            // Parameter is optional, if not found then use default
        }
        return useNoPollFlag;
    }

    /**
     * Normal collection path, which always runs in non-test mode with the configured no_poll
     * setting.
     */
    public static String runCommand(String timeScopeLabel, ConnectionInfo connectionInfo, String[] command, String hostName, ISmartBuffer smartBuffer) {
        return runCommand(timeScopeLabel, connectionInfo, command, hostName, false, useNoPollFlag(connectionInfo), smartBuffer);
    }
    
    /**
     * Test path with a fresh DefaultSmartBuffer; a null useNoPollFlag falls back to the connection
     * setting.
     */
    public static String runCommand(String timeScopeLabel, ConnectionInfo connectionInfo, String[] command, String hostName, boolean isTest, Boolean useNoPollFlag) {
        return runCommand(timeScopeLabel, connectionInfo, command, hostName, isTest, useNoPollFlag, new DefaultSmartBuffer());
    }

    private static String runCommand(String timeScopeLabel, ConnectionInfo connectionInfo, String[] command, String hostName, boolean isTest, Boolean useNoPollFlag, ISmartBuffer smartBuffer) {
        
        // Capture the time at Start of runCommand
        ExUnoTimer.captureTime(timeScopeLabel);
        
        // Allows us to disable the no poll flag during testing
        boolean noPollFlag;
        // The boxed Boolean lets callers pass null to mean use the connection setting.
        if( useNoPollFlag == null ) {
            noPollFlag = useNoPollFlag(connectionInfo);
        } else {
            noPollFlag = useNoPollFlag;
        }
        
        // Stays empty when the command fails outside test mode, so callers get "" and never null
        // from that path.
        String output = "";

        // Any failure is logged, not thrown, and in test mode the exception message becomes the
        // output so the tester can report it.
        try {
            // Get initial values
            ProcessBuilder processBuilder = new ProcessBuilder();

            // Toggle this boolean if we would like to redirect the error stream
            // to the output stream
            // True makes output and error stream look like the output stream
            if (isTest)
                processBuilder.redirectErrorStream(true);
            // Otherwise the error stream is not read, so it is discarded rather than left to fill
            // its pipe and block the command.
            else
                processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);

            // Create command
            String[] fullCommand = buildCommand(command, connectionInfo, hostName, noPollFlag);

            // Redact the password from the log
            ExUnoLogger.debug("Running command: " + Arrays.toString(fullCommand).replace(connectionInfo.get("password"), "**********"));

            // Send command to cmd
            processBuilder.command(fullCommand);

            // Start the process and capture out
            Process process = processBuilder.start();
            output = captureVnxBlockOutput(timeScopeLabel, process.getInputStream(), process.getOutputStream(), smartBuffer);

            ExUnoLogger.debug("Command Output: " + output);

        } catch (Exception ex) {
            // In test mode the message is returned as the output so evaluateOutput can report the
            // failure.
            if (isTest) {
                output = ex.getMessage();
            }
            ExUnoLogger.error("Could not run command: " + ex.getMessage());
        }finally {
            ExUnoTimer.logSecondsSince(timeScopeLabel);
            // Returning from finally drops any exception thrown in the try block, including one
            // from the timer.
            return output;
        }
    }

    /**
     * hostParam is a connection key such as "spa_host", not the host itself, so the host is read
     * from connectionInfo.
     */
    private static String[] buildCommand(String[] command, ConnectionInfo connectionInfo, String hostParam, boolean useNoPoll) {
        // Get initial values
        String host = connectionInfo.get(hostParam);
        String username = connectionInfo.get("username");
        String password = connectionInfo.get("password");
        String path = connectionInfo.get("naviseccli_path");
        String scope = connectionInfo.get("scope");

        ExUnoLogger.debug("Building naviseccli command.");

        // Fixed prefix of 9 elements; the caller's subcommand is appended after "-h host".
        String[] pollCommand = {
            path + "/naviseccli",
            "-User", username,
            "-Password", password,
            "-Scope", scope,
            "-h", host
        };
        
        // The same prefix with "-NoPoll" after the executable, 10 elements in all.
        String[] noPollCommand = {
            path + "/naviseccli",
            "-NoPoll",
            "-User", username,
            "-Password", password,
            "-Scope", scope,
            "-h", host
        };
        
        return combineCommand( (useNoPoll ? noPollCommand : pollCommand), command);
    }
    
    /**
     * Example: a 9-element base plus {"getagent"} gives 10 elements, with the base first and order
     * kept.
     */
    private static String[] combineCommand(String[] baseCommand, String[] command) {
        String[] finalCommand = new String[baseCommand.length + command.length];
        System.arraycopy(baseCommand, 0, finalCommand, 0, baseCommand.length);
        System.arraycopy(command, 0, finalCommand, baseCommand.length, command.length);
        return finalCommand;
    }

    /**
     * Reads the command's output line by line into the smart buffer, answering
     * the selection prompt when it appears, and returns the buffered output.
     */
    private static String captureVnxBlockOutput(String timeScopeLabel, InputStream inputStream, OutputStream outputStream, ISmartBuffer smartBuffer) throws IOException {
        
        // Capture the time at Start of reading the stream
        ExUnoTimer.captureTime(timeScopeLabel + " - Process Input Stream");
        
        // Reads in the resulting input stream
        BufferedReader inputReader = null;
        // Writing to the process input is needed only to answer the interactive selection prompt.
        BufferedWriter outputWriter = null;

        try {

            ExUnoLogger.debug("Reading in output from command execution.");

            // Read in normal output
            inputReader = new BufferedReader(new InputStreamReader(inputStream));
            // Write out to handle re-select
            outputWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            // Base string that will hold the output
            String outputLine = "";
            // While there are lines pull them in one at a time
            while ((outputLine = inputReader.readLine()) != null) {
                // Every line is logged and buffered before the prompt check, so the prompt text is
                // kept in the output.
                ExUnoLogger.trace("command output: " + outputLine);
                smartBuffer.append(outputLine);
                // Answer the selection prompt with option 2
                if (outputLine.contains(CollectorConstants.SECURITY_STRING_INPUT)) {
                    // Closing the writer after the answer sends it and ends the process input, so
                    // a repeated prompt would hit the closed writer and end reading through the
                    // catch.
                    outputWriter.write("2");
                    outputWriter.close();
                }
            }
        } catch (Exception ex) {
            // Read errors are swallowed, and whatever was buffered so far is still returned.
            ExUnoLogger.error("Exception reading output from VNX Block: " + ex.getMessage());
        } finally {
            // Make sure to close the inputReader, and the process input if no prompt closed it
            if (inputReader != null)
                inputReader.close();
            if (outputWriter != null)
                outputWriter.close();
            
            // Log the time spent reading the stream
            ExUnoTimer.logSecondsSince(timeScopeLabel + " - Process Input Stream");
            
            // Return the smart buffer's output
            return smartBuffer.getOutput();
        }
    }
}
