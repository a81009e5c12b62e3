/*
 * Validates a HOSTNAME parameter: after the base check, the value is tried against each form that
 * has been turned on, in the order short name, FQDN, IPv4, IPv6. Each accept method turns on one
 * form and returns this for chaining; if none is turned on, every value that passes the base check
 * fails.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * A parameter naming a host, in whichever of the forms short name, FQDN, IPv4 and IPv6 it accepts.
 */
public class HostnameParameterDefinition extends ParameterDefinition {

    /**
     * One DNS label of 1 to 63 letters, digits or hyphens that neither starts nor ends with a
     * hyphen.
     */
    private static final String LABEL = "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?";
    private static final Pattern SHORT_NAME = Pattern.compile(LABEL);
    private static final Pattern FQDN = Pattern.compile("(" + LABEL + "\\.)+[A-Za-z]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.?");
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Needs at least one colon and allows only hex digits, colons and dots, so host names and
     * plain IPv4 text never reach the parser.
     */
    private static final Pattern IPV6_CHARACTERS = Pattern.compile("[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*");

    private boolean acceptsShortName;
    private boolean acceptsFqdn;
    private boolean acceptsIpv4;
    private boolean acceptsIpv6;

    public HostnameParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.HOSTNAME;
    }

    public HostnameParameterDefinition acceptShortName() {
        acceptsShortName = true;
        return this;
    }

    public HostnameParameterDefinition acceptFqdn() {
        acceptsFqdn = true;
        return this;
    }

    public HostnameParameterDefinition acceptIpv4() {
        acceptsIpv4 = true;
        return this;
    }

    public HostnameParameterDefinition acceptIpv6() {
        acceptsIpv6 = true;
        return this;
    }

    @Override
    public ITestResult validate(String value) {
        ITestResult exists = super.validate(value);
        if (exists.failed()) {
            return exists;
        }
        // The checks short-circuit: the first accepted form that matches wins, and isIpv6 runs
        // only when no earlier form has matched.
        if ((acceptsShortName && SHORT_NAME.matcher(value).matches())
                || (acceptsFqdn && FQDN.matcher(value).matches())
                || (acceptsIpv4 && IPV4.matcher(value).matches())
                || (acceptsIpv6 && isIpv6(value))) {
            return exists;
        }
        String message = getFailingMessage() + " The value is not a well-formed host name or address.";
        ExUnoLogger.error(message);
        return new ExUnoTestResult(false, getTestDescription(), message);
    }

    private static boolean isIpv6(String value) {
        // Only a literal made of hex digits, colons and dots is parsed, so no name lookup is made.
        if (!IPV6_CHARACTERS.matcher(value).matches()) {
            return false;
        }
        try {
            return InetAddress.getByName(value).getAddress().length == 16;
        } catch (UnknownHostException e) {
            // A malformed literal makes the parse throw, and that counts as no match.
            return false;
        }
    }
}
