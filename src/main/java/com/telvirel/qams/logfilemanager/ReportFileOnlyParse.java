/*
 * Rebuilds the natcd working copy and republishes test results into it. The method reads a test id
 * and calls the checkout. It then moves the existing checkout aside as natcd_bk and checks out
 * again. For each lstout log entry, it copies the listed .out file from the result tree and the
 * matching .diff file from the backup into the fresh checkout, then hands the test id to
 * natcdToSvn. The backup has to exist before the second checkout, because the .diff files are read
 * only from it.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.svnmanager.LoadNatcdToSvn;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReportFileOnlyParse 
{
    /**
     * Test id from TestInfoFileParse.testInfoLog, kept until the final natcdToSvn call.
     */
    static int      mTestId       = 0;
    static String   mOutFilePath  = "";
    static String   mLstFilePath  = "";
    /**
     * Resolved once at class load; used as the destination prefix for every copied file.
     */
    static String natcdPath = Support.convertPath(Consts.NATCDCHECKOUT_PATH);
    static String mNatcdPathUnix = "";
    
    /**
     * natcd 작업 디렉터리를 백업한 뒤 다시 체크아웃하고,
     * lstout 로그에 나열된 결과 out 파일과 백업의 diff 파일을 natcd 경로로 복사해 SVN에 반영
     */
    public static void cpOutToLstDir(String aFilePath) throws Exception
    {
        System.out.println("cp out file again!");
        mTestId = TestInfoFileParse.testInfoLog();
        LoadNatcdToSvn.checkOutNatcdToSvn();
        FileReader        sReportFileReader = null;
        FileReader        sLstOutFileReader = null;
        BufferedReader    sReportFileBuf    = null;
        BufferedReader    sLstOutFileBuf    = null;
        String            sLstOutPath = Support.convertPath(Consts.LSTOUTLOG_PATH);
        String            sLine             = "";
        String            sNatcdCheckOutPath = Support.convertPath(Support.getUserHome()  + "/work/natcd"); 
        String            sNatcdbkPath       = Support.convertPath(Support.getUserHome()  + "/work/natcd_bk"); 
        
        if(Support.isWindows() == true)
        {
            // Forward slashes keep the paths consistent inside the rm and mv commands.
            sNatcdCheckOutPath   = sNatcdCheckOutPath.replace('\\', '/');
            sNatcdbkPath         = sNatcdbkPath.replace('\\', '/');
        }
        
        try
        {
            // A failed rm is only logged, so a missing old backup does not stop the run.
            Support.runSystem("rm -rf", sNatcdbkPath);
        }
        catch (Exception e)
        {
            System.out.println("rm command error=" + e.toString());
        }
 
        // Not guarded, so a failed mv leaves the method before any file is read or copied.
        Support.runSystem("mv", sNatcdCheckOutPath, sNatcdbkPath);

        
        LoadNatcdToSvn.checkOutNatcdToSvn();
        String atafCasePath = Support.getAtafTestCase();
        String atafResultPath = Support.getAtafTestResult();
        
        if(Support.isWindows() == true)
        {
            atafCasePath = atafCasePath.replace('\\', '/');
            atafResultPath = atafResultPath.replace('\\', '/');
        }
        try
        {
            sLstOutFileReader  = new FileReader(sLstOutPath);
            sLstOutFileBuf     = new BufferedReader(sLstOutFileReader);
            
            while ((sLine = sLstOutFileBuf.readLine()) != null)
            {
                // Tested before trim, so a line of only spaces still goes on to be split.
                if(sLine.length() == 0) 
                {
                    continue;
                }
                sLine = sLine.trim();
                // mNatcdPathUnix is reset to natcdPath on every line, and destination directories
                // are built from it.
                mNatcdPathUnix = natcdPath;
                
                
                // Each line needs at least two space-separated fields; field 1 is the full path of
                // a result .out file.
                String[] sResultFile = sLine.split(" ");
                String sDiffOutfilePath = Support.getRelativePath(sResultFile[1],atafResultPath); //result out/diff 상대경로
                // Every ".out" in the relative path becomes ".diff", so a relative path of
                // /a/b/t1.out gives /a/b/t1.diff. Appended to the backup path, this points at the
                // diff kept from the old checkout.
                String sDifffilePath = sDiffOutfilePath.replace(".out", ".diff");

                sDifffilePath = sNatcdbkPath + sDifffilePath; //out/diff path

                // For /a/b/t1.out, pathPos is 4 and testPath is /a/b. That directory is created
                // under the checkout before both copies.
                int pathPos  = sDiffOutfilePath.lastIndexOf('/');
                String testPath = sDiffOutfilePath.substring(0, pathPos);
                Support.mkdirCommand(mNatcdPathUnix  + testPath);
                Support.cpCommand(sResultFile[1],mNatcdPathUnix + testPath);
                Support.cpCommand(sDifffilePath,mNatcdPathUnix  + testPath);
                
            }
            // Reached only after every line has been copied; an IOException while reading skips
            // it.
            LoadNatcdToSvn.natcdToSvn(mTestId);
        }
        catch (FileNotFoundException e)
        {
            System.out.println("report.log FileNotFoundException" + e.toString());
        }
        catch (IOException e)
        {
            System.out.println("report.log IOException" + e.toString());
        }
        finally
        {
            if(sReportFileBuf != null)
            {
                try
                {
                    sReportFileBuf.close();
                }
                catch(IOException e)
                {
                    System.out.println("Failed to load report.log  : Can't close [ "
                                             + aFilePath + " ] file.");
                    throw new IllegalArgumentException("Failed to load report.log  : Can't close [ "
                                                             + aFilePath + " ] file.");
                }
            }
            // A close failure is logged and rethrown as IllegalArgumentException naming the lstout
            // path.
            if(sLstOutFileBuf != null)
            {
                try
                {
                    sLstOutFileBuf.close();
                }
                catch(IOException e)
                {
                    System.out.println("Failed to load lstout.log  : Can't close [ "
                                             + sLstOutPath + " ] file.");
                    throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "
                                                             + sLstOutPath + " ] file.");
                }
            }
        }  
    }      
}
