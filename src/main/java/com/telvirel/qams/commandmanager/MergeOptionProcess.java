/*
 * Records which merge role a test run plays and which parallel test id it belongs to. mergeProcess
 * makes sure two HDB directories exist, has LoadNatcdToSvn store the revision info for aTestId,
 * and reads that info back. Only when ParseArgument reported --merge does it ask CheckMergeProcess
 * for the role and parallel id; otherwise the test is its own parallel id with an empty role. The
 * pair is kept in the static fields and written with updteTestRole, and in merge mode
 * checkMasterTestcase then runs for that parallel id. ParseArgument.argumentValueParse must have
 * run first, because the merge flag comes from it.
 */
package com.telvirel.qams.commandmanager;

import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.CheckMergeProcess;
import com.telvirel.qams.model.SaveResultFunctionRecord;
import com.telvirel.qams.svnmanager.LoadNatcdToSvn;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

public class MergeOptionProcess
{
    static int mParallelId = 0;
    static String mRole = "";
    
    public static void mergeProcess(int aTestId, String aProjectName, String aTestName) throws Exception
    {
        String sStartDate      = "";
        
        /* --merge option 판별 */
        boolean sMergeExist = ParseArgument.getMergeExist();
        
        // Each directory is created and its message printed only when Support.fileCheck returns
        // true for the converted path.
        if(Support.fileCheck(Support.convertPath(Consts.TELVIREL_HDB_PATH)))
        {
            System.out.println("altidev4 Dir does not exists");
            Support.checkCreateDirectory(Support.convertPath(Consts.TELVIREL_HDB_PATH));
        }
        if(Support.fileCheck(Support.convertPath(Consts.NATC_HDB_PATH)))
        {
            System.out.println("natc Dir does not exists");
            Support.checkCreateDirectory(Support.convertPath(Consts.NATC_HDB_PATH));
        }
        LoadNatcdToSvn.natcAndAltiInfoToDB(aTestId);

        /* DB에 저장된 Telvirel, natc Source Revision 정보 가져오기 */
        String sAltiSvnInfo = Support.getAltiSvnInfo();
        TestInfoWriter.writeDebugToFile("merge mAltiSvnInfo ="+sAltiSvnInfo);
        
        String sSvnRevision = LoadNatcdToSvn.getAltiRevision();
        String sNatcSvnInfo = Support.getNatcSvnInfo();
        String sNatcRevision = Support.getNatcRevision();
        
        if(sMergeExist)
        {
            TestInfoWriter.writeDebugToFile("merge option execute");
            sStartDate = SaveResultFunctionRecord.checkStartDate(aTestId);
            
            /* 1. 현재 로드된 svn 정보로 진행할 테스트 판별 : 정상 테스트, graph check diff test, second test */
            CheckMergeProcess.checkMergeRole(aTestId, aProjectName, aTestName, sSvnRevision, sAltiSvnInfo, sNatcSvnInfo, sNatcRevision, sStartDate);
            
            // Read right after checkMergeRole, which is given every revision value gathered above,
            // so these calls must stay after it.
            mParallelId = CheckMergeProcess.getNewDiffParralId();
            mRole = CheckMergeProcess.getNewDiffRole();
        }
        else
        {
            mParallelId = aTestId;
            mRole = "";
        }
        
        /* TEST_INFO 에 DIFF 결과, PARALLEL ID 등 Merge 테스트 결과 저장 */
        SaveResultFunctionRecord.updteTestRole(aTestId, mRole, mParallelId);

        /* 2. 기준 tr 테스트 테이블 생성 및 결과 입력 */
        if(sMergeExist)
            CheckMergeProcess.checkMasterTestcase(mParallelId);
    }
}
