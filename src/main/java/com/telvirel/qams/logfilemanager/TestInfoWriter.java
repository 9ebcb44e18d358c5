/*
 * Writes the program's working files: filtered diff and revision text built from "<br>"-separated
 * strings, a test id record, raw svn cat output, and timestamped entries in fixed error and debug
 * logs. Methods that take their path as a string or from Consts pass it through
 * Support.convertPath and, on Windows, turn backslashes into forward slashes before opening it.
 * Most IO failures are not thrown. The diff, revision and Consts-path test id writers report them
 * through writeQamsErrorToFile, and the diff writer also uses writeDebugToFile. The path-taking
 * test id and svn cat writers print them to standard output. writeTestInfoToFile produces the
 * "testId:N" text that TestInfoFileParse.testInfoLog reads back.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TestInfoWriter
{
    
    /**
     * Appends to aDiffFileTempName every "<br>"-separated segment whose first character is '>' or
     * '<', writing the segments back to back with no separator. For "> a<br>x<br>< b" the file
     * gains "> a< b". A segment that starts with a space has a trimmed first column of "" and is
     * dropped.
     */
    public static void writDiffToFile(String aLstOutDiffResult, File aDiffFileTempName) throws Exception
    {
        BufferedWriter writer = null;
        
        try
        {
            String[]     sLstOutDiff = aLstOutDiffResult.split("<br>");
            String       sNewLine    = ""; 
            String       sFirstColumn = "";
            
            // The file is opened in append mode, so repeated calls add to it rather than replacing
            // it.
            writer = new BufferedWriter(new FileWriter(aDiffFileTempName, true));
            
            for(int sDiffLine=0; sDiffLine <= sLstOutDiff.length - 1; sDiffLine++)
            {
                // an empty line has no first column to check
                if(sLstOutDiff[sDiffLine].length() == 0)
                {
                    continue;
                }
                
                sFirstColumn = sLstOutDiff[sDiffLine].substring(0, 1).trim();
                
                if(sFirstColumn.equals(">") || sFirstColumn.equals("<"))
                {
                    sNewLine = sLstOutDiff[sDiffLine];
                    writer.write(sNewLine);
                    // Each kept segment is flushed at once, so text written before a later failure
                    // is already in the file.
                    writer.flush();
                }
            }
        }
        catch(IOException e)
        {
            // Failures go to both the error log and the debug log, and the IOException is not
            // rethrown.
            TestInfoWriter.writeQamsErrorToFile(aDiffFileTempName + " write diff to file error");
            writeDebugToFile(aDiffFileTempName + " write diff to file error" );
        }
        finally
        {
            try
            {
                if(writer != null) writer.close();
            }
            catch (IOException e)
            {
                TestInfoWriter.writeQamsErrorToFile(aDiffFileTempName + " write diff to file error");
                writeDebugToFile(aDiffFileTempName + " write diff to file error" );
            }
        }
    }
    
    /**
     * Overwrites aFileTempName with only the lines containing "revision" or "<url>". Each kept line
     * is followed by "<br>". For example, "a<br>revision 5<br>b" is written as "revision 5<br>".
     */
    public static void writeRevisionInfoToFile(String aResult, File aFileTempName) throws Exception
    {
        BufferedWriter writer = null;
        StringBuffer   resultBufferString = new StringBuffer();
        String         resultString = "";
        
        try
        {
            String[] sResult = aResult.split("<br>");
            // The file is opened without append, so earlier content is replaced; if no segment
            // matches, the file is left empty.
            writer = new BufferedWriter(new FileWriter(aFileTempName));
           
            for(int sLine=0; sLine <= sResult.length - 1; sLine++)
            {
                String sLineResult      = sResult[sLine];
                // contains is case-sensitive, so a segment holding only "Revision" is not kept.
                if (sLineResult.contains("revision") || sLineResult.contains ("<url>"))
                {
                    resultBufferString.append(sResult[sLine]);
                    resultBufferString.append("<br>");
                }
            }
            resultString = resultBufferString.toString();
            
            writer.write(resultString);
        }
        catch(IOException e)
        {
           TestInfoWriter.writeQamsErrorToFile(aFileTempName + " write svn revision and svn url to file error");
        }
        finally
        {
            try
            {
                if(writer != null) writer.close();
            }
            catch (IOException e)
            {
                TestInfoWriter.writeQamsErrorToFile(aFileTempName + " write svn revision and svn url to file error");
            }
        }
    }
    
    /**
     * Appends two lines to the log at Consts.QAMSERRORLOG_PATH: the name of the File returned by
     * Support.createFileNameForCurrentDate in brackets, then the message. An IOException while
     * creating or writing is swallowed. One thrown by close in finally propagates, since the
     * method declares Exception.
     */
    public static void writeQamsErrorToFile(String aErrorMessage) throws Exception
    {
        String sLogFileName = Support.convertPath(Consts.QAMSERRORLOG_PATH);
        //windows
        if(Support.isWindows())
        {
            sLogFileName=sLogFileName.replace('\\', '/');
        }
        
        FileWriter fw = null; 
        
        try
        {
            File file = new File(sLogFileName);

            if (!file.exists())
            {
                file.createNewFile();
            }
            {
                // This braced block is not an else branch; it runs whether or not the file was
                // just created.
                String sCurrentDate = Support.createFileNameForCurrentDate("", "").getName();
                fw = new FileWriter(sLogFileName, true); 
          
                fw.write("[" + sCurrentDate + "]" + "\n");
                fw.write(aErrorMessage + "\n");
            }
        }
        catch(IOException e)
        {
            return;    
        }
        finally
        {
            if(fw != null)
            {
                fw.close();        
            }
        }
        
    }

    /**
     * Same two-line timestamped append as writeQamsErrorToFile, but to Consts.QAMSDEBUGLOG_PATH.
     */
    public static void writeDebugToFile(String aStepMessage) throws Exception
    {
        String sLogFileName = Support.convertPath(Consts.QAMSDEBUGLOG_PATH);
        //windows
        if(Support.isWindows())
        {
            sLogFileName=sLogFileName.replace('\\', '/');
        }
        FileWriter fw = null; 
        
        try
        {
            File file = new File(sLogFileName);

            if (!file.exists())
            {
                file.createNewFile();
            }
            {
                String sCurrentDate = Support.createFileNameForCurrentDate("", "").getName();
                fw = new FileWriter(sLogFileName, true); 
          
                fw.write("[" + sCurrentDate + "]" + "\n");
                fw.write(aStepMessage + "\n");
            }
        }
        catch(IOException e)
        {
            return;
        }
        finally
        {
            if(fw != null)
            {
                fw.close();        
            }
        }
    }
    
    /**
     * Overwrites the file at Consts.QAMSTESTINFOLOG_PATH with exactly "testId:" plus aTestId and
     * no newline. For example, 42 gives "testId:42", which testInfoLog() parses back to 42.
     */
    public static void writeTestInfoToFile(int aTestId) throws Exception
    {
        String sLogFileName = Support.convertPath(Consts.QAMSTESTINFOLOG_PATH);
        //windows
        if(Support.isWindows())
        {
            sLogFileName=sLogFileName.replace('\\', '/');
        }
        BufferedWriter writer = null;
        
        try
        {
            writer = new BufferedWriter(new FileWriter(sLogFileName));
            writer.write("testId:"+aTestId);
        }
        catch(IOException e)
        {
            TestInfoWriter.writeQamsErrorToFile(sLogFileName + " write svn revision and svn url to file error");
        }
        finally
        {
            try
            {
                if(writer != null) writer.close();
            }
            catch (IOException e)
            {
                TestInfoWriter.writeQamsErrorToFile(sLogFileName + " write svn revision and svn url to file error");
            }
        }
    }

    /**
     * Writes the same "testId:N" text to aLogPath. Failures are printed to standard output instead
     * of the error log, so this overload never calls writeQamsErrorToFile.
     */
    public static void writeTestInfoToFile(int aTestId, String aLogPath) throws Exception
    {
        String sLogFileName = Support.convertPath(aLogPath);
        //windows
        if(Support.isWindows())
        {
            sLogFileName=sLogFileName.replace('\\', '/');
        }
        BufferedWriter writer = null;
        
        try
        {
            writer = new BufferedWriter(new FileWriter(sLogFileName));
            writer.write("testId:"+aTestId);
        }
        catch(IOException e)
        {
            // The write error is only printed; the finally block below still flushes and closes
            // the writer.
            System.out.println("write testId error"+e);
        }
        finally
        {
            try
            {
                // close runs even when flush fails, so the file is always released.
                try { if(writer != null) writer.flush(); }
                finally { if(writer != null) writer.close(); }
            }
            catch (IOException e)
            {
                System.out.println("write io error"+e);
            }
        }
    }
    
    /**
     * Overwrites aLogPath with aSvnCatResult exactly as given, adding no separator or newline.
     */
    public static void writeSvnCatResultToFile(String aSvnCatResult, String aLogPath) throws Exception
    {
        // Overwrites aLogPath with aSvnCatResult exactly as given. Support.convertPath runs before
        // the separator swap, so the swap acts on its result.
        String sLogFileName = Support.convertPath(aLogPath);
        //windows
        if(Support.isWindows())
        {
            sLogFileName=sLogFileName.replace('\\', '/');
        }
        BufferedWriter writer = null;
        
        try
        {
            writer = new BufferedWriter(new FileWriter(sLogFileName));
            writer.write(aSvnCatResult);
        }
        catch(IOException e)
        {
            // A failed write is only printed, and the caller gets no signal that the file may be
            // incomplete.
            System.out.println("write svncat result error"+e);
        }
        finally
        {
            try
            {
                // close runs even when flush fails, so the file is always released.
                try { if(writer != null) writer.flush(); }
                finally { if(writer != null) writer.close(); }
            }
            catch (IOException e)
            {
                System.out.println("write io error"+e);
            }
        }
    }
}
