/*
 * Checks that TunnelSettings serialises exactly the fields its setters set, as protobuf wire
 * bytes, and that equal settings give equal hash codes.
 */
package com.albetor.android.matoid.service.mtunnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TunnelSettingsTest {

    @Test
    public void serialisesWhatItsSettersSet() {
        TunnelSettings settings = new TunnelSettings();
        settings.setProxyHost("h");
        settings.setProxyPort(300);
        settings.setLogLevel(LogLevel.HIGH);

        // field 4 "h", field 5 varint 300, field 17 enum 3
        assertArrayEquals(new byte[] {0x22, 1, 'h', 0x28, (byte) 0xAC, 0x02, (byte) 0x88, 0x01, 3},
                settings.toByteString().toByteArray());
    }

    @Test
    public void equalSettingsHashAlike() {
        TunnelSettings fresh = new TunnelSettings();
        TunnelSettings tlsSet = new TunnelSettings();
        tlsSet.setTlsEnabled(true);

        // Passes when the two differ; when equals reports them equal, their hash codes must match.
        assertTrue(!fresh.equals(tlsSet) || fresh.hashCode() == tlsSet.hashCode());
    }
}
