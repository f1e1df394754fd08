/*
 * Tests ProxySettingsConverter between ProxySettings and the proxy.* properties. A saved setting
 * reads back equal. Missing keys give a setting that uses no system settings and has nothing
 * configured.
 */
package com.quatetix.mscope.proxy.settingsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import com.quatetix.mscope.proxy.model.ProxySettings;

public class ProxySettingsConverterTest {

    @Test
    public void savedSettingsReadBackEqual() {
        ProxySettings settings = new ProxySettings();
        settings.setHttpProxyAddress(" Proxy.Example.TEST ");
        settings.setHttpProxyPort("3128");
        settings.setSocksProxyAddress("socks.test");
        settings.setSocksProxyPort("1080");

        Properties stored = ProxySettingsConverter.fromProxySettings(settings);
        // The address is stored trimmed and lower-cased, and the round trip still compares equal
        // to the settings object as it was built.
        assertEquals("proxy.example.test", stored.getProperty("proxy.http_proxy_address"));
        assertEquals("false", stored.getProperty("proxy.use_system_settings"));
        assertEquals(settings, ProxySettingsConverter.toProxySettings(stored));
    }

    @Test
    public void missingKeysGiveAnUnconfiguredSystemlessSetting() {
        ProxySettings read = ProxySettingsConverter.toProxySettings(new Properties());
        assertFalse(read.isUseSystemSettings());
        assertFalse(read.isAnyProxyConfigured());

        Properties onlyPort = new Properties();
        // The flag is read without regard to case (TRUE counts), and a port with no address does
        // not count as a configured proxy.
        onlyPort.setProperty("proxy.use_system_settings", "TRUE");
        onlyPort.setProperty("proxy.ftp_proxy_port", "21");
        read = ProxySettingsConverter.toProxySettings(onlyPort);
        assertTrue(read.isUseSystemSettings());
        assertFalse(read.isAnyProxyConfigured());
    }
}
