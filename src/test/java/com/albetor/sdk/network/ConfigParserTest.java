/*
 * Feeds JSON configurations to the ConfigParser singleton and reads the results back through
 * static config classes, so state carries between tests; restoreDefaults puts a baseline back
 * after each one. Also checks that the next-proxy preference and CryptoUtil round-trip.
 */
package com.albetor.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.albetor.sdk.config.ConnectionState;
import com.albetor.sdk.config.MatoConfig;
import com.albetor.sdk.config.ReportMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @After
    public void restoreDefaults() throws Exception {
        // The keys are unquoted, which org.json's parser accepts.
        ConfigParser.getInstance().parse(new JSONObject("{mode:0,reportMode:2,reportPolicy:0,fallbackEnabled:true,"
                + "profiles:{_4g:{alwaysBackSource:false,threadCount:1}}}"));
    }

    @Test
    public void parseAppliesAConfigurationAndKeepsWhatItLacks() throws Exception {
        ConfigParser.getInstance().parse(new JSONObject("{mode:2,reportMode:1,reportPolicy:2,fallbackEnabled:false,"
                + "profiles:{_4g:{alwaysBackSource:true,threadCount:4}}}"));

        // Each value set in the JSON is read back through a separate static accessor.
        assertEquals(2, MatoConfig.getMode());
        assertEquals(1, ReportMode.getMode());
        assertTrue(ConnectionState.isConnected());
        assertFalse(MatoConfig.isFallbackEnabled());
        assertTrue(MatoConfig.isReportEnabled());
        assertTrue(MatoConfig.getProfile("_4g").isAlwaysBackSource());
        assertEquals(4, MatoConfig.getProfile("_4g").getThreadCount());
        // _3g is absent from the JSON, so its profile reads alwaysBackSource as false.
        assertFalse(MatoConfig.getProfile("_3g").isAlwaysBackSource());
    }

    @Test
    public void savedPreferencesRoundTripSealed() throws Exception {
        MatoConfig.saveNextProxy(true);
        assertTrue(MatoConfig.isNextProxy());
        MatoConfig.saveNextProxy(false);
        assertFalse(MatoConfig.isNextProxy());

        String sealed = CryptoUtil.encrypt("{\"mode\":2}");
        // The sealed text must differ from the input yet decrypt back to it exactly.
        assertNotEquals("{\"mode\":2}", sealed);
        assertEquals("{\"mode\":2}", CryptoUtil.decrypt(sealed));
    }
}
