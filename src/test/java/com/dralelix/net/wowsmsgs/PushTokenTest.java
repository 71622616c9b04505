/*
 * Checks that a new push token reaches SaleFirebaseInstanceIDService, is kept in default
 * preferences and is written under memberships/tokens at a node named after the installation id.
 */
package com.dralelix.net.wowsmsgs;

import android.preference.PreferenceManager;

import com.dralelix.net.wowsmsgs.services.SaleFirebaseInstanceIDService;
import com.dralelix.net.wowsmsgs.utilities.InstallationId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PushTokenTest extends AppTest {

    /**
     * The host's part: the messaging service is created and told of a new token.
     */
    @Test
    public void aNewTokenIsKeptInPreferencesAndWrittenUnderTheInstallation() {
        SaleFirebaseInstanceIDService service = Robolectric.setupService(SaleFirebaseInstanceIDService.class);
        service.onNewToken("token-123");
        assertEquals("token-123", PreferenceManager.getDefaultSharedPreferences(service).getString("FCMToken", null));
        String installation = InstallationId.getInstallationId(service);
        // The node name is the part after the last '-' of the installation id, so "a-b-c" gives
        // "c". The same value is stored as "installid", and cdate must be eight characters long.
        String id = installation.substring(installation.lastIndexOf('-') + 1);
        Map<String, Object> written = (Map<String, Object>) FeedTest.read("memberships/tokens/" + id);
        assertEquals("token-123", written.get("token"));
        assertEquals(installation, written.get("instid"));
        assertEquals(8, written.get("cdate").toString().length());
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(service).getString("installid", null));
    }
}
