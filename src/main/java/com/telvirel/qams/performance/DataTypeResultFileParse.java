package com.telvirel.qams.performance;

import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Chooses result file locations from substrings of the test item code and passes them to the
 * matching parser.
 */
public class DataTypeResultFileParse
{
    

    /**
     * <p>
     * select final_result file that located each result directory
     * </p>
     * 
     * @param aItem test item
     * @param aTestId test id
     * @param aNumber number
     * @param aHomePath home path
     * @param aTpccTime tpcc test time
     * @param aScale tpch scale
     * @param aConnectType local flag
     * @param aTestStartTime start time
     * @throws Exception
     */
    public static void loadTestResultFromLog(String aItem, int aTestId, int aNumber, String aHomePath, String aTpccTime, String aScale, String aConnectType,String aTestStartTime) throws Exception
    {
        String sLogPath = "";
        
        // standardbmt /result/final_result
        if (aItem.contains("s01") || aItem.contains("s05"))
        {
            sLogPath = aHomePath + "/performance/source/STANDARDBMT/result/final_result";
        }
        // simplebmt /result/final_result
        else if (aItem.contains("s04"))
        {
            sLogPath = aHomePath + "/performance/source/SIMPLEBMT/result/final_result";
        }
        // tpcc  /final_result
        else if (aItem.contains("s02"))
        {
            sLogPath = aHomePath + "/performance/source/TPC-C/final_result";
        }
        // tpch  /outfile/final_result
        else
        {
            sLogPath = aHomePath + "/performance/source/TPC-H/outfile/final_result";
        }
        
        StandardResultFileParse.loadResultFromLog(sLogPath, aTestId, aItem, aNumber, aTpccTime, aScale, aConnectType,aTestStartTime);
    }
    
    /**
     * <p>
     * select result file that located each result directory
     * </p>
     * 
     * @param aItem test item
     * @param aTestId test id
     * @param aHomePath home path
     * @param aScale tpch scale
     * @param aConnectType connection type
     * @param aNode number of node
     * @param aTimes result directory times
     * @param aTestStartTime start time
     * @throws Exception
     */
    public static void loadTestsdResultFromLog(String aItem, int aTestId, String aHomePath, String aScale, String aConnectType, int aNode, int aTimes, String aTestStartTime) throws Exception
    {
        // Layout is <home>/perf_result/<i>nodes/resultname.log. Each non-empty line names a suffix
        // for a final_result_<suffix> file in the same directory.
        String sLogHomePath = aHomePath + "/perf_result";
        String sLogPath = "";
        // The bound is inclusive, so aNode = 2 visits 0nodes, 1nodes and 2nodes.
        for (int i = 0; i <= aNode; i++)
        {
            sLogPath = sLogHomePath + "/" + i + "nodes";
            
            FileReader sFileReader = null;
            BufferedReader sFileBuf = null;
            String sFilePath = sLogPath + "/resultname.log";
            String sLine = "";
            String sResultPath = "";
            
            boolean sIsExist  = false;
            sIsExist = Support.fileCheck(sFilePath);
            
            if (!sIsExist)
            {
                try
                {
                    sFileReader = new FileReader(sFilePath);
                    sFileBuf = new BufferedReader(sFileReader);
                    // num counts only non-empty lines from 1. With a blank second line, the third
                    // line is passed as 2.
                    int num = 1; 
                    while ((sLine = sFileBuf.readLine()) != null)
                    {
                        if (sLine.length() != 0) 
                        {
                            sLine = sLine.trim();
                            String sTestDate = sLine.trim();
                            sResultPath = sLogPath + "/final_result_" + sTestDate;
                            StandardResultFileParse.loadsdResultFromLog(sResultPath, aTestId, aItem, num, aScale, aConnectType, i, aTestStartTime);   
                            num++;
                        }
                    }
                }
                catch (FileNotFoundException fnfe)
                {
                    ;
                }
                catch (IOException ioe)
                {
                    ;
                }
                finally
                {
                    if(sFileBuf != null)
                    {
                        try
                        {
                            sFileBuf.close();
                        }
                        catch (IOException ioe)
                        {
                            // A close failure ends the whole node loop, not just this directory.
                            throw new IllegalArgumentException("Failed to load log file : Can't close [ " + sFilePath + " ] file.");
                        }
                    }
                }
            }
            else
            {
               System.out.println("check test result," + i+"nodes");
            }
        }                                               
    }
    

    /**
     * <p>
     * select result file that located each result directory
     * </p>
     * 
     * @param aLogPath result file path
     * @param aTestId  test id
     * @param aItem    test item
     * @param aNumber  concurrent number
     * @param aHomePath    home path
     * @param aPatternValue1 log file name's patternValue1
     * @param aTestStartTime start time
     * @throws Exception
     */
    public static void loadTestResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aHomePath,String aPatternValue1,String aTestStartTime) throws Exception
    {
        File file = new File(aLogPath);
        
        boolean sIsExist  = false;
        sIsExist = Support.fileIsExist(file);    
        
        // p26 is left out of this message because its logs are aLogPath plus _N.log, not aLogPath
        // itself.
        if (!sIsExist && !aItem.contains("p26"))
        {
            System.out.println("pelease check log file " + file);
        }
        
        // Used only by the '|'-separated p57–p64 group to number each log.
        int sCount = 0;
        // getExecuteTime and Result
        if (aItem.contains("p03") ||  aItem.contains("p01") || aItem.contains("p11-2")|| aItem.contains("p24")|| aItem.contains("p25")|| aItem.contains("p34")|| aItem.contains("p36"))
        {
            LogParse.loadP0103ResultFromLog(aLogPath, aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p26"))
        {
            if (aItem.contains("p26-1-client"))
            {
                // p26-1-client reads three logs, _0 to _2, each tagged with its index.
                LogParse.loadP26ResultFromLog(aLogPath + "_" + 0 + ".log", aTestId, aItem, aNumber, "0",aTestStartTime);
                LogParse.loadP26ResultFromLog(aLogPath + "_" + 1 + ".log", aTestId, aItem, aNumber, "1",aTestStartTime);
                LogParse.loadP26ResultFromLog(aLogPath + "_" + 2 + ".log", aTestId, aItem, aNumber, "2",aTestStartTime);
            }
            else if (aItem.contains("p26-1-send") || aItem.contains("p26-1-receive"))
            {
                LogParse.loadP26SenderResultFromLog(aLogPath + "_" + 0 + ".log", aTestId, aItem, aNumber, "0",aTestStartTime);
                LogParse.loadP26SenderResultFromLog(aLogPath + "_" + 1 + ".log", aTestId, aItem, aNumber, "1",aTestStartTime);
                LogParse.loadP26SenderResultFromLog(aLogPath + "_" + 2 + ".log", aTestId, aItem, aNumber, "2",aTestStartTime);
            }
            else if (aItem.contains("p26-2-send") || aItem.contains("p26-2-receive") || 
                     aItem.contains("p26-3-send") || aItem.contains("p26-3-receive"))
            {
                // These p26 variants have a single sender log, _0.log.
                LogParse.loadP26SenderResultFromLog(aLogPath + "_" + 0 + ".log", aTestId, aItem, aNumber, "0",aTestStartTime);
            }
            else
            {
                LogParse.loadP26ResultFromLog(aLogPath + "_" + 0 + ".log", aTestId, aItem, aNumber, "0",aTestStartTime);                     
            }
        }
        else if (aItem.contains("p11-1") || aItem.contains("p43"))
        {
            LogParse.loadP11_1ResultFromLog(aLogPath, aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p55") && aItem.contains("receive"))
        {
            // Receive items read only the usage log at a fixed path under aHomePath. aLogPath is not
            // used.
            LogParse.loadP55UsageFromLog(aHomePath + "/AT-P55-ReplicationSync/temp.log", aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p55") && aItem.contains("send"))
        {
            // Send items parse aLogPath and then the same usage log.
            LogParse.loadP55SendResultFromLog(aLogPath, aTestId, aItem, aNumber);
            LogParse.loadP55UsageFromLog(aHomePath + "/AT-P55-ReplicationSync/temp.log", aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p67"))
        {
            LogParse.loadP67ResultFromLog(aLogPath, aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p66"))
        {
            LogParse.loadP66ResultFromLog(aLogPath, aTestId, aItem, aNumber,aTestStartTime);
        }
        else if (aItem.contains("p58") || aItem.contains("p57") || aItem.contains("p59") || aItem.contains("p60") || aItem.contains("p61") || aItem.contains("p62") || aItem.contains("p64"))
        {
            if (aLogPath.contains("|"))
            {
                String sLogFullPath = "";
                // several log files separated by '|'; all but the first are relative to aHomePath + aPatternValue1
                String[] sLogPath = aLogPath.split("\\|");
                for (int i = 0; i < sLogPath.length; i++)
                {
                    sCount = i + 1;
                    if (i > 0)
                    {
                        sLogFullPath = aHomePath + aPatternValue1 + "/" + sLogPath[i];
                        LogParse.loadP58ResultFromLog(sLogFullPath, aTestId, aItem + "-" +  sCount,aTestStartTime);                            
                    }
                    else
                    {
                        LogParse.loadP58ResultFromLog(sLogPath[i], aTestId, aItem + "-" +  sCount,aTestStartTime);
                    }
                }
            }
            else
            {
                // A single path keeps the item name without a numeric suffix.
                LogParse.loadP58ResultFromLog(aLogPath, aTestId, aItem,aTestStartTime);
            }
        }
        else if (aItem.contains("p63") || aItem.contains("p65"))
        {
            LogParse.loadP6365ResultFromLog(aLogPath, aTestId, aItem, aNumber,aTestStartTime);
        }
        
    }
}
