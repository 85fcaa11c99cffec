/*
 * Checks that U3dTools.GetClipboard gives empty text on an untouched clipboard and returns exactly
 * what SetClipboard stored, after GameHost.start has run.
 */
package com.u3d.tools;

import static org.junit.Assert.assertEquals;

import com.ZaltaNix.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clipboard round trip (OpenBrowser is in BridgeMgrTest with the other URL calls). */
@RunWith(RobolectricTestRunner.class)
public class U3dToolsTest {

    @Test
    public void clipboardTextComesBackAndAnEmptyClipboardGivesEmptyText() throws Exception {
        GameHost.start();
        assertEquals("", U3dTools.GetClipboard());

        U3dTools.SetClipboard("invite code 4711");

        assertEquals("invite code 4711", U3dTools.GetClipboard());
    }
}
