/*
 * Checks that ConnectionInfoDefinition validates required and optional parameters, hostname forms,
 * integer bounds and boolean values. It also checks that defaults reach a ConnectionInfo only
 * through applyDefaults. Further tests cover the integer and long getters of ConnectionInfo, the
 * default of a deprecated float parameter, and an ExUnoDate format-and-parse round trip on eight
 * threads at once.
 */
package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.BooleanParameterDefinition;
import com.garterel.exuno.definition.BoundedIntegerParameterDefinition;
import com.garterel.exuno.definition.ConnectionInfoDefinition;
import com.garterel.exuno.definition.FloatParameterDefinition;
import com.garterel.exuno.definition.HostnameParameterDefinition;
import com.garterel.exuno.definition.IParameterDefinition;
import com.garterel.exuno.definition.ParameterDefinition;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ITestResult;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionInfoDefinitionTest {

    /**
     * Builds a fresh definition on each call: username has no asOptional and so is required; host,
     * scope (0 to 2, default 0) and no_poll (default true) are optional.
     */
    private static ConnectionInfoDefinition definition() {
        return new ConnectionInfoDefinition()
                .with(new ParameterDefinition("username"))
                .with(new HostnameParameterDefinition("host").acceptShortName().acceptFqdn().acceptIpv4().acceptIpv6().asOptional())
                .with(new BoundedIntegerParameterDefinition("scope").withMin(0).withMax(2).asOptionalWithDefault(0))
                .with(new BooleanParameterDefinition("no_poll").asOptionalWithDefault(true));
    }

    /**
     * Takes alternating keys and values; info("a", "1", "b", "2") adds a=1 and b=2, and an odd
     * count throws at keysAndValues[i + 1].
     */
    private static ConnectionInfo info(String... keysAndValues) {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            connectionInfo.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        return connectionInfo;
    }

    /**
     * Looks up a single check by the label the results use, "'<name>' is valid".
     */
    private static ITestResult result(ExUnoTestConnectionResult result, String name) {
        return result.getTestResult("'" + name + "' is valid");
    }

    @Test
    void goodValuesPassAndDefaultsAreAppliedAfterwards() throws ExUnoException {
        ConnectionInfo connectionInfo = info("username", "admin", "host", "spa.example.com");
        ExUnoTestConnectionResult result = definition().validate(connectionInfo);
        assertTrue(result.passed(), result.toString());
        // One critical result for the required username and three optional ones for host, scope
        // and no_poll.
        assertEquals(1, result.getCriticalTestResults().size());
        assertEquals(3, result.getOptionalTestResults().size());
        // Validation only reads the ConnectionInfo, so the default for scope is not yet present.
        assertFalse(connectionInfo.has("scope"));

        // applyDefaults fills in scope=0 and no_poll=true and leaves the given username unchanged.
        connectionInfo.applyDefaults(definition());
        assertEquals(0, connectionInfo.getInteger("scope"));
        assertTrue(connectionInfo.getBoolean("no_poll"));
        assertEquals("admin", connectionInfo.get("username"));
    }

    @Test
    void badValuesFail() {
        // Leaving out the required username is a critical failure, even though scope is valid.
        ExUnoTestConnectionResult missing = definition().validate(info("scope", "1"));
        assertTrue(missing.failed());
        assertTrue(missing.hasCriticalFailure());

        // Each value breaks a different rule: a host containing '_' and '!', scope 5 above the
        // maximum of 2, and no_poll "maybe", which is not a boolean.
        ExUnoTestConnectionResult bad = definition().validate(info("username", "u", "host", "bad_host!", "scope", "5", "no_poll", "maybe"));
        assertTrue(result(bad, "host").failed());
        assertTrue(result(bad, "scope").getMessage().contains("above maximum value: 2"), result(bad, "scope").getMessage());
        assertTrue(result(bad, "no_poll").failed());
        // -1 is below the minimum of 0 and 1.5 is not an integer; both fail only the optional
        // scope check.
        assertTrue(definition().validate(info("username", "u", "scope", "-1")).getOptionalResult("'scope' is valid").failed());
        assertTrue(definition().validate(info("username", "u", "scope", "1.5")).getOptionalResult("'scope' is valid").failed());
    }

    @Test
    void hostFormsAreAcceptedOnlyWhenAllowed() {
        // Only address forms are enabled: 256 is out of range for an IPv4 octet, and the short
        // name spa is refused because names were not enabled.
        HostnameParameterDefinition ipOnly = new HostnameParameterDefinition("host").acceptIpv4().acceptIpv6();
        assertTrue(ipOnly.validate("10.0.0.1").passed());
        assertTrue(ipOnly.validate("fe80::1").passed());
        assertTrue(ipOnly.validate("256.1.1.1").failed());
        assertTrue(ipOnly.validate("spa").failed());
        // Only name forms are enabled; a name that starts with a hyphen is refused.
        HostnameParameterDefinition names = new HostnameParameterDefinition("host").acceptShortName().acceptFqdn();
        assertTrue(names.validate("spa").passed());
        assertTrue(names.validate("spa.example.com").passed());
        assertTrue(names.validate("-spa").failed());
    }

    @Test
    void numbersKeepTheirTypeAndPrecision() throws ExUnoException {
        // 16777217 is 2^24+1, which a float cannot hold exactly, and 3000000001 is above the int
        // range, so it is read with getLong.
        ConnectionInfo connectionInfo = info("big", "16777217", "huge", "3000000001");
        assertEquals(16777217, connectionInfo.getInteger("big"));
        assertEquals(3000000001L, connectionInfo.getLong("huge"));
        // The deprecated constructor takes a numeric default, which getDefaultValue returns as the
        // string "2.5".
        @SuppressWarnings("deprecation")
        IParameterDefinition ratio = new FloatParameterDefinition("ratio", "Ratio", 2.5);
        assertEquals(IParameterDefinition.Type.FLOAT, ratio.getType());
        assertEquals("2.5", ratio.getDefaultValue());
    }

    @Test
    void timestampsFormatAndParseOnManyThreadsAtOnce() throws Exception {
        List<Callable<Boolean>> tasks = new ArrayList<>();
        // Eight tasks whose start times are 400 days apart (86 400 000 ms per day); each task
        // formats and parses 2000 dates, 61 000 ms apart, so seconds change as well as minutes.
        for (long t = 0; t < 8; t++) {
            long start = t * 400 * 86_400_000L;
            tasks.add(() -> {
                for (int i = 0; i < 2000; i++) {
                    Date date = new Date(start + i * 61_000L);
                    assertEquals(date, ExUnoDate.toDate(ExUnoDate.getTimestamp(date)));
                }
                return true;
            });
        }
        // invokeAll waits for every task, and get rethrows a failed assertion from any thread, so
        // the test fails if any thread fails.
        for (Future<Boolean> done : Executors.newFixedThreadPool(8).invokeAll(tasks)) {
            assertTrue(done.get());
        }
    }
}
