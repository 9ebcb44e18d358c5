/*
 * Turns a standard-test item name into a data category letter and hands the log to the LogParse
 * loader for that test family. Plain standard items are sorted into M, V or D, and sharded items
 * into M or D. Both methods normalise the log path before dispatching on the item name.
 */
package com.telvirel.qams.performance;

import com.telvirel.qams.utility.Support;

public class StandardResultFileParse {
    /**
     * Categories are found by substring tests on the item name; the M list is checked before the V
     * list, and anything on neither list is D.
     */
    public static void loadResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTpccTime, String aScale, String aConnectType, String aTestStartTime) throws Exception
    {
        // Path conversion comes first, and on Windows backslashes are then turned into forward
        // slashes.
        aLogPath = Support.convertPath(aLogPath);

        if(Support.isWindows()) {
            aLogPath = aLogPath.replace('\\', '/');
        }

        String sDataCategory = "";
        if( ( aItem.contains("s01-1")) || ( aItem.contains("s01-3")) || ( aItem.contains("s01-5")) || ( aItem.contains("s02-1")) || ( aItem.contains("s02-3")) || ( aItem.contains("s03-1")) ||
            ( aItem.contains("s04-1")) || ( aItem.contains("s04-3")) || ( aItem.contains("s04-5")) || ( aItem.contains("s05-1")) || ( aItem.contains("s05-4")) || ( aItem.contains("s05-7")) ) {
            sDataCategory = "M";
        } else if( ( aItem.contains("s01-8")) || ( aItem.contains("s01-9")) || ( aItem.contains("s02-5")) || ( aItem.contains("s02-6")) || ( aItem.contains("s03-3")) ||
                   ( aItem.contains("s04-7")) || ( aItem.contains("s04-8")) || ( aItem.contains("s04-9")) || ( aItem.contains("s01-7")) || ( aItem.contains("s05-3")) ||
                   ( aItem.contains("s05-6")) || ( aItem.contains("s05-9")) ) {
            sDataCategory = "V";
        } else {
            sDataCategory = "D";
        }

        if(aItem.contains("s02")) {
            // For s02 items the last character of the scale is dropped, so a scale of length n
            // keeps its first n-1 characters; an empty scale throws
            // StringIndexOutOfBoundsException.
            aScale = aScale.substring(0, aScale.length() - 1);
        }

        // s01, s04 and s05 use the standard loader, s02 the TPC-C loader, and every other item the
        // TPC-H loader.
        if(aItem.contains("s01") || aItem.contains("s04") || aItem.contains("s05")) {
            LogParse.loadStandardResultFromLog(aLogPath, aTestId, aItem, aNumber, sDataCategory, aScale, aConnectType, aTestStartTime);
        } else if(aItem.contains("s02")) {
            LogParse.loadTpccResultFromLog(aLogPath, aTestId, aItem, aNumber, sDataCategory, aScale, aConnectType, aTestStartTime);
        } else {
            LogParse.loadTpchResultFromLog(aLogPath, aTestId, aItem, aNumber, sDataCategory, aScale, aConnectType, aTestStartTime);
        }
    }
    /**
     * Sharded items on the listed names get category M and all others D, and the node id is passed
     * through to the loader.
     */
    public static void loadsdResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aScale, String aConnectType, int aNodeId, String aTestStartTime) throws Exception
    {
        aLogPath = Support.convertPath(aLogPath);

        if(Support.isWindows()) {
            aLogPath = aLogPath.replace('\\', '/');
        }

        String sDataCategory = "";
        if( ( aItem.contains("sd01-1")) || ( aItem.contains("sd01-3")) || ( aItem.contains("sd03-1") ) ||
        ( aItem.contains("sd02-1") ) || (aItem.contains("sd02-3") )) {
            sDataCategory = "M";
        } else {
            sDataCategory = "D";
        }

        // An item containing none of sd01, sd03 or sd02 falls through all three branches and
        // nothing is loaded.
        if(aItem.contains("sd01")) {
            LogParse.loadsdStandardResultFromLog(aLogPath, aTestId, aItem, sDataCategory, aScale, aConnectType, aNumber, aNodeId, aTestStartTime);
        } else if(aItem.contains("sd03")) {
            LogParse.loadsdTpchResultFromLog(aLogPath, aTestId, aItem, sDataCategory, aScale, aConnectType, aNumber, aNodeId, aTestStartTime);
        }else if(aItem.contains("sd02")) {
            LogParse.loadsdTpccResultFromLog(aLogPath, aTestId, aItem, sDataCategory, aScale, aConnectType, aNumber, aNodeId, aTestStartTime);
        }

    }
}
