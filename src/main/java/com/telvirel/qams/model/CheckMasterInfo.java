/*
 * When the command-line merge flag is set, computes a combined test state and end time for a
 * parallel test from its slave records, and writes them back through SaveResultFunctionRecord,
 * along with the project state. Both public modify methods call checkSlaveInfo before reading the
 * slave parallel id and keep that order.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.dbinterface.QueryProcess;

import java.util.ArrayList;

public class CheckMasterInfo {
    private static QueryProcess queryProc = null;
    /**
     * Read once, when the class is initialised.
     */
    static boolean mMergeExist = ParseArgument.getMergeExist();

    public CheckMasterInfo() throws Exception{
    }
    /**
     * Does nothing unless the merge flag was set.
     */
    public static void modifyMasterState(int aTestId, String aProjectName) throws Exception{
        String sState = "";
        int sTestNum = 0;
        int sAnalyzeNum =0;
        int sFinishedNum =0;

        if(mMergeExist){
            SaveResultFunctionRecord.checkSlaveInfo(aTestId);
            int sSlaveParallelId= SaveResultFunctionRecord.getSlaveParallelId();
            ArrayList sSlaveState = SaveResultFunctionRecord.checkSlaveState(sSlaveParallelId);
            // Counting stops at the first Testing state. Precedence is Testing, then Analyzing,
            // then Finished: ["Finished","Analyzing"] yields Analyzing. An empty list leaves
            // sState as "", and that empty value is written.
            for(int i=0;i<sSlaveState.size(); i++){
                sState= (String) sSlaveState.get(i);
                if(sState.contains("Testing")){
                    sTestNum++;
                    break;
                }
                else{
                    if(sState.contains("Analyzing")){
                        sAnalyzeNum++;
                    }
                    else{
                        sFinishedNum++;
                    }
                }
            }
            if(sTestNum >0){
                sState= "Testing";
            }
            else{
                if(sAnalyzeNum>0){
                    sState= "Analyzing";
                }
                else{
                    if(sFinishedNum >0){
                        sState= "Finished";
                    }
                }
            }
            // The same state is written to the parallel test and to the project.
            SaveResultFunctionRecord.updteTestState(sSlaveParallelId, sState);
            modifyProjectState(aProjectName,sState);
        }
    }
    public static void modifyMasterEndTime(int aTestId)throws Exception{
        if(mMergeExist){
            SaveResultFunctionRecord.checkSlaveInfo(aTestId);
            int sSlaveParallelId= SaveResultFunctionRecord.getSlaveParallelId();
            String sSlaveEndDate = SaveResultFunctionRecord.getSlaveEndTime();
            // The slave end date is copied to the master before the execute-time update runs.
            SaveResultFunctionRecord.updteMasterTestEndDate(sSlaveParallelId, sSlaveEndDate);
            SaveResultFunctionRecord.updteExecuteTimeState(sSlaveParallelId);
        }
    }

    public static void modifyProjectState(String aProjectName, String aProjectStateName) throws Exception{
        SaveResultFunctionRecord.updteProjectState(aProjectName,  aProjectStateName);
    }

}
