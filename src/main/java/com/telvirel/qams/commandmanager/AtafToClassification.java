/*
 * Runs the external diffc command (diffc.bat on Windows, diffc elsewhere) and turns its output
 * into a string map with Support.diffClassificationParse. A failed run, or output containing
 * "error", gives an empty map rather than an exception.
 */
package com.telvirel.qams.commandmanager;

import com.telvirel.qams.utility.Support;

import java.util.HashMap;

public class AtafToClassification
{
    public static HashMap<String, String> diffClassification() throws Exception
    {
        String sDiffcCommand = "";
        
        if ( Support.isWindows() )
        {
            sDiffcCommand = "diffc.bat";
        }
        else
        {
            sDiffcCommand = "diffc";
        }
        HashMap <String, String> diffHash = new HashMap<String, String>();
        try
        {
            String sDiffcResult = Support.runSystemCommand(sDiffcCommand); 
            // This is a plain substring test, so "error" anywhere in the output, even inside other
            // text, skips parsing.
            if( !sDiffcResult.contains("error") )
            {
                diffHash = Support.diffClassificationParse(sDiffcResult);
            }
        }
        catch(Exception e)
        {
            System.out.println("diffc error!!!"+e.toString());
        }
        return diffHash;
    }
}
