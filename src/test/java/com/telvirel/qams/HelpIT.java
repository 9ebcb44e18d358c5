/*
 * Runs the jar directly, with no site, settings or environment, and checks what --help and a call
 * without options print.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HelpIT {

    @Test
    void helpPrintsItemsAndUsage() throws Exception {
        AppRunner.Result sRun = AppRunner.run(new File("."), Map.of(), List.of(), "--help");
        assertEquals(0, sRun.code());
        // Two entries of the item list and the item usage line must all appear.
        assertTrue(sRun.out().contains("s01-1: standardbmt sqlcli memory 10G"), sRun.out());
        assertTrue(sRun.out().contains("s03-2: tpch disk 10G"), sRun.out());
        assertTrue(sRun.out().contains("USAGE: --item=p01-1,p01-2.."), sRun.out());
    }

    @Test
    void noOptionPrintsUsageOnly() throws Exception {
        // The exit code is not checked here; only the printed text is.
        AppRunner.Result sRun = AppRunner.run(new File("."), Map.of(), List.of());
        assertTrue(sRun.out().contains("input performance option or function option."), sRun.out());
        assertTrue(sRun.out().contains("USAGE: --porject_name=PROJECT_NAME"), sRun.out());
        // Without --help the item list is left out.
        assertFalse(sRun.out().contains("s01-1:"), sRun.out());
    }
}
