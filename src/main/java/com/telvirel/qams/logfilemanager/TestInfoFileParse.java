/*
 * Reads small text files and returns the last non-empty line of each: the PKGINFO file under
 * Consts.ATAF_HOME_PATH as a trimmed string, or a test info file as an integer after the "testId:"
 * prefix is removed. All three methods follow the same pattern. If Support.fileCheck reports true
 * for the path, they return the default ("" or 0) without reading. Otherwise they read line by
 * line, overwrite the result with each non-empty line, swallow open and read errors, and close the
 * reader in finally. The "testId:N" text they parse is the format
 * TestInfoWriter.writeTestInfoToFile writes, so the two form a round trip.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TestInfoFileParse
{
    /**
     * Returns the last non-empty line of PKGINFO, trimmed, or "" when the fileCheck branch is
     * taken or nothing could be read.
     */
    public static String atafPkgInfoLog() throws Exception
    {
        FileReader     sFileReader   = null; 
        BufferedReader sFileBuf    = null;
        String         sFilePath   = Consts.ATAF_HOME_PATH + "/PKGINFO";
        String         sLine       = "";
        String         sRevision   = "";
        
        // A true result from Support.fileCheck skips reading entirely, so the caller gets the
        // empty default.
        if(Support.fileCheck(sFilePath))
        {
            return sRevision;
        }
        else
        {
            // Open and read failures are caught below and leave the default as the result; no
            // exception reaches the caller for them.
            try
            {
                sFileReader = new FileReader(sFilePath);
                // sFileReader의 내용을 읽기위해 BufferedReader 객체 생성
                sFileBuf = new BufferedReader(sFileReader);
                // sFileBuf 내용을 sLine에 라인 단위로 읽어 옴
                 
                while((sLine = sFileBuf.readLine()) != null)
                {
                    // Only zero-length lines are skipped. A line of spaces passes this test and,
                    // once trimmed, sets sRevision to "". For lines "r100", "r101", "" the result
                    // is "r101".
                    if(sLine.length() != 0)
                    {
                       sLine = sLine.trim();
                       sRevision= sLine;             // revision
                    }
                }       
            }
            catch(FileNotFoundException e)
            {
                       
            }
            catch(IOException e)
            {
                       
            }
            finally
            {
                if(sFileBuf != null)
                {
                   try
                   {
                       sFileBuf.close();
                   }
                   catch (IOException e)
                   {
                       // Only a failed close escapes, as an IllegalArgumentException carrying the
                       // path.
                       throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ " + sFilePath + " ] file." );
                   }
                }
            }
            return sRevision;
        }
    }
    
    /**
     * Reads the test id from Consts.QAMSTESTINFOLOG_PATH. Returns 0 when the fileCheck branch is
     * taken, the file cannot be opened or read, or it has no non-empty line.
     */
    public static int testInfoLog() throws Exception
    {
        FileReader     sFileReader  = null;
    	BufferedReader sFileBuf     = null;
    	String         sFilePath    = Consts.QAMSTESTINFOLOG_PATH;
        String         sLine        = "";
        int            sTestId      = 0;
                
        if(Support.fileCheck(sFilePath))
        {
            return sTestId;
        }
        else
        {
            try
            {
                sFileReader = new FileReader(sFilePath);
                sFileBuf = new BufferedReader(sFileReader);

                while((sLine = sFileBuf.readLine()) != null)
                {
                    if(sLine.length() != 0)
                    {
                        sLine   = sLine.trim();
                        // Removes every "testId:" occurrence and parses the rest, so "testId:42"
                        // gives 42. Any other leftover text, such as "id 42", throws
                        // NumberFormatException, which is not caught here and leaves the method;
                        // finally still closes the reader.
                        sTestId = Integer.parseInt(sLine.replace("testId:", ""));
                        
                    } 
                }      
            }
            catch(FileNotFoundException e)
            {
                       
            }
            catch(IOException e)
            {
                       
            }
            finally
            {
                if(sFileBuf != null)
                {
                   try
                   {
                       sFileBuf.close();
                   }
                   catch (IOException e)
                   {
                       throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ " + sFilePath + " ] file." );
                   }
                }
            }
            return sTestId;
        }
    }
    
    /**
     * Same parsing as testInfoLog() but for a caller-supplied path, which is used as given without
     * Support.convertPath.
     */
    public static int testInfoLog(String aLogPath) throws Exception
    {
        FileReader     sFileReader  = null;
        BufferedReader sFileBuf     = null;
        String         sFilePath    = aLogPath;
        String         sLine        = "";
        int            sTestId      = 0;
                
        if(Support.fileCheck(sFilePath))
        {
            return sTestId;
        }
        else
        {
            try
            {
                sFileReader = new FileReader(sFilePath);
                sFileBuf = new BufferedReader(sFileReader);

                while((sLine = sFileBuf.readLine()) != null)
                {
                    if(sLine.length() != 0)
                    {
                        sLine   = sLine.trim();
                        // Each later non-empty line overwrites sTestId, so only the last one
                        // counts: lines "testId:1" then "testId:2" yield 2.
                        sTestId = Integer.parseInt(sLine.replace("testId:", ""));
                    } 
                }      
            }
            catch(FileNotFoundException e)
            {
                       
            }
            catch(IOException e)
            {
                       
            }
            finally
            {
                if(sFileBuf != null)
                {
                   try
                   {
                       sFileBuf.close();
                   }
                   catch (IOException e)
                   {
                       throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ " + sFilePath + " ] file." );
                   }
                }
            }
            return sTestId;
        }
    }
    
    
    
}
