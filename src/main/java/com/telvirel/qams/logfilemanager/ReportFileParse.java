package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.commandmanager.AtafToClassification;
import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.model.CheckAltraSvnRevisionDate;
import com.telvirel.qams.model.CheckMergeProcess;
import com.telvirel.qams.model.CheckPassTestCaseInfo;
import com.telvirel.qams.model.GetSameDiffIdInfo;
import com.telvirel.qams.model.SaveResultFunctionRecord;
import com.telvirel.qams.svnmanager.LoadNatcdToSvn;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Parses a report log into diff records, copies out and diff files into the natcd checkout, and
 * commits them. All state is static and shared with the DiffSvnCatParse workers, so only one call
 * should run at a time.
 */
public class ReportFileParse {
	static int mTestId = 0;
	static int mParallelId = 0;
	static String mRole = "";
	static boolean mMergeExist = false;
	static ArrayList mTestStartTime = new ArrayList();
	static ArrayList mTestResult = new ArrayList();
	static String mTestCasePath = "";
	static String mTestCaseName = "";
	static ArrayList mTestExecuteTime = new ArrayList();
	static String mTestAccountName = "";
	static String mTestHostName = "";
	static String mTestSuite = "";
	static String mOutFilePath = "";
	static String mLstFilePath = "";
	static String mModuleCode = "";
	static int mDiffTotal = 0;
	static String mResult = "";
	static String natcdPath = Support.convertPath(Consts.NATCDCHECKOUT_PATH);
	static String mOs = "";
	static String mNatcdPathUnix = natcdPath;
	static String mAltiSourceName = "";
	static String mAltiSvnInfo = "";
	static ArrayList mNewDiffCaseName = new ArrayList();
	public static CountDownLatch countDownLatch;
	public static Vector<Thread> threadVector;
	/*
	 * 【함수 설명】 report 로그 파일에서 diff된 Testcase를 파싱한다.(lst파일 경로, out파일 경로, diff파일
	 * 경로 정보 파싱 후 db에 저장)
	 */

	public static void loadCaseInfoFromLog(String aFilePath, int aTestId)
			throws Exception {
		HashMap<String, String> diffHash = AtafToClassification.diffClassification();

		mTestId = aTestId;
		mAltiSourceName = Support.getProductName();
		// svn info
		mAltiSvnInfo = Support.checkAltiProductSvnInfo();
		TestInfoWriter.writeDebugToFile("report parse mAltiSvnInfo ="
				+ mAltiSvnInfo);
		
		// run option (critical, valgrind, ...)
        mResult = ParseArgument.getResult();
        // pass option 정보
        boolean sEnablePassExist = ParseArgument.getEnablePassExist();
		FileReader sReportFileReader = null;
		FileReader sLstOutFileReader = null;
		BufferedReader sReportFileBuf = null;
		BufferedReader sLstOutFileBuf = null;

		// report, 결과 파일이 있는 디렉토리.
		String lstOutPath = Support.convertPath(Consts.LSTOUTLOG_PATH);
		// report, 결과 파일의 한줄짜리 버퍼.
		String sLine = "";
		String sLstOutLine = "";

		LoadNatcdToSvn.checkOutNatcdToSvn(); // natcd directory check out

		System.out.println("check out natcd!");

		// 테스트 케이스 위치 잡아서 거기서부터 atf_root까지의 경로를 분리하기.
		String atfCasePath = Support.getAtafTestCase();
		String atfResultPath = Support.getAtafTestResult();
		// Paths are switched to '/' because later steps split on '/' and compare prefixes with
		// replace.
		if (Support.isWindows()) {
			atfCasePath = atfCasePath.replace('\\', '/');
			atfResultPath = atfResultPath.replace('\\', '/');
		}
		try {
			sReportFileReader = new FileReader(aFilePath);
			sLstOutFileReader = new FileReader(lstOutPath);
			sReportFileBuf = new BufferedReader(sReportFileReader);
			sLstOutFileBuf = new BufferedReader(sLstOutFileReader);

			// 버퍼(report)에서 한줄짜 읽는다.
			while ((sLine = sReportFileBuf.readLine()) != null) {
				if (sLine.length() != 0) {
					// Each non-empty line is split on '|' into fields: 0 start time in brackets, 1
					// result (PASS, DIFF, HANG, ...), 2 test case path, 3 execute time, 4 account,
					// 5 host, 6 suite, 7 lst and out suffixes joined by ':'. Fields 0 to 6 are
					// read for every line; field 7 only for the selected results, and an older
					// line without it takes the default suffixes.
					sLine = sLine.trim();

					// 실행 로그에서 받아온 한줄을 '|'로 분리
					String[] testDiffResult = sLine.split("\\|"); //'|'은 특수문자라 "\\"붙여준다.

					//시작 시간 지정, 소스에 있는 []은 삭제
					String sTestStartTime = testDiffResult[0];
					sTestStartTime = sTestStartTime.replace("[", "");
					sTestStartTime = sTestStartTime.replace("]", "");

					// The start time, execute time and result lists get one entry per non-empty
					// line, so their indexes stay aligned.
					mTestStartTime.add(sTestStartTime);
					mTestExecuteTime.add(testDiffResult[3]);

					// 결과값 설정
					String sTestResult = testDiffResult[1];// PASS, DIFF, HANG ...
					mTestResult.add(sTestResult);
					mTestAccountName = testDiffResult[4];
					mTestHostName = testDiffResult[5];
					mTestSuite = testDiffResult[6];
					mTestCasePath = testDiffResult[2]; // 테스트 케이스명
					mTestCaseName = Support.getRelativePath(
							mTestCasePath, atfCasePath);
					if (Support.isWindows()) {
						mTestCaseName = mTestCaseName.replace('\\', '/');
					}
					
					// pass log 파싱
					if (sTestResult.equals("PASS") && sEnablePassExist) {
					    //PASS Log 파싱
					    TestInfoWriter.writeDebugToFile("mAltiSvnInfo =" + mAltiSvnInfo);
					    CheckPassTestCaseInfo.getPassTestCaseName(mTestCaseName, mAltiSourceName, mAltiSvnInfo, mTestId);
					}else if (sTestResult.equals("PASS") && sEnablePassExist == false) {
					    //DO NOTHING
					}else if( // run option별 테스트 결과 조건
					        mResult.equals("critical") && 
					        (sTestResult.equals("FATAL") ||
                            sTestResult.equals("HANG") ||
                            sTestResult.equals("CORED")) ||
                            (mResult.equals("valgrind")&&mTestCaseName.contains("valgrind")) ||
                            (mResult.equals("") && !sTestResult.equals("PASS"))
					        ) {
					    // 조건에 맞는 결과 Log 파싱
					    
					    mDiffTotal++;
					    
					    TestInfoWriter.writeDebugToFile("mTestCasePath " + mTestCasePath);
					    TestInfoWriter.writeDebugToFile("atafCasePath " + atfCasePath);
					    TestInfoWriter.writeDebugToFile("atafResultPath" + atfResultPath);

					    TestInfoWriter
					    .writeDebugToFile("diff test case " + mTestCaseName);

					    boolean sIsFindModule = false;
					    // The first module whose pattern matches wins, so the order of
					    // MODULE_PATTERN matters. String.matches must match the whole path.
					    for (int i = 0; i < Consts.MODULE_PATTERN.length; i++) { // Module
					        // 패턴과
					        // 맞는 모듈
					        // 찾기
					        for (int j = 0; j < Consts.MODULE_PATTERN[i].length; j++) {
					            if (mTestCasePath
					                    .matches(Consts.MODULE_PATTERN[i][j])) {
					                mModuleCode = Consts.MODULE_NAME[i];
					                sIsFindModule = true;
					                break;
					            }
					        }
					        if (sIsFindModule) {
					            break;
					        }
					    }

					    // lst, out파일 경로 분리
					    String sLstOutPathSep = testDiffResult.length > 7 ? testDiffResult[7] : null;
					    if (sLstOutPathSep == null) {
					        sLstOutPathSep = "_A4_64:_A4_64";
					        // log가 옛날 것인 경우 경로를 액면
					        // 트랜스 모드 기본꺼로 고정.
					    }
					    // For "_A4_64:_A4_64" the two suffixes are equal. With case /x/tc/a.sql,
					    // atfCasePath /x/tc and atfResultPath /x/res, this gives lst
					    // /x/tc/a_A4_64.lst and out /x/res/a_A4_64.out.
					    String[] sLstOutLineSep = sLstOutPathSep.split(":");
					    // result경로 직접 입력
					    String sLstOutCaseName = mTestCasePath.replace(".tc", "");
					    sLstOutCaseName = sLstOutCaseName.replace(".sql", "");

					    // diff testcase lst파일 경로
					    String sLstPath = sLstOutCaseName + sLstOutLineSep[0]
					            + ".lst";
					    // diff testcase out파일 경로
					    String sOutPath = sLstOutCaseName.replace(atfCasePath,
					            atfResultPath);
					    sOutPath = sOutPath + sLstOutLineSep[1] + ".out";
					    // diff testcase lst 파일명, out 파일명 같은 한줄에 받기
					    sLstOutLine = sLstPath + " " + sOutPath;

					    TestInfoWriter.writeDebugToFile("sLstOutLine= "
					            + sLstOutLine);
					    //diff된 Test case lst, out 폴더 경로 조정
					    String[] sLstOutFilePath = sLstOutLine.split(" ");

					    mLstFilePath = Support.getRelativePath(
					            sLstOutFilePath[0], atfCasePath); //db에 저장되는 lst파일 경로정보
					    mOutFilePath = Support.getRelativePath(
					            sLstOutFilePath[1], atfResultPath); //db에 저장되는 out파일 경로정보
					    String sLstOutFileShortPath = sLstOutFilePath[1]; //diff 파일을 생성하기 위해 out 파일의 경로를 따로 저장해 둔다.
					    mNatcdPathUnix = natcdPath;
					    if (Support.isWindows()) {
					        sLstOutLine = sLstOutLine.replace('\\', '/');
					        atfResultPath = atfResultPath.replace('\\', '/');
					        mLstFilePath = mLstFilePath.replace('\\', '/');
					        mOutFilePath = mOutFilePath.replace('\\', '/');
					        sLstOutFileShortPath = sLstOutFilePath[1].replace('\\', '/');
					        mNatcdPathUnix = natcdPath.replace('\\', '/');
					    }
					    TestInfoWriter.writeDebugToFile("diff test case lst file path is "
					            + mLstFilePath);
					    TestInfoWriter.writeDebugToFile("diff test case out file path is "
					            + sLstOutFileShortPath);

					    //diff test case out파일 svn 올리기
					    String[] sResultFile = sLstOutLine.split(" ");
					    String sDiffOutfilePath = Support.getRelativePath(sResultFile[1], atfResultPath);
					    // This relies on '/' separators. For "mod/sub/a.out", testPath is
					    // "mod/sub" and outFileName is "/a.out" with the slash kept, so plain
					    // concatenation below forms a full path.
					    int pathPos = sDiffOutfilePath.lastIndexOf('/'); //out filename position
					    String testPath = sDiffOutfilePath.substring(0,pathPos); //out path name
					    String outFileName = sDiffOutfilePath.substring(pathPos, sDiffOutfilePath.length());
					    File sOutFile = new File(sResultFile[1]);
					    File sLstFile = new File(sResultFile[0]);
                        long sOutFileSize = sOutFile.length();  //out파일사이즈
                        long sLstFileSize = sLstFile.length();  //lst파일의 사이즈
                        // This is negative when the out file is smaller than the lst file. Only
                        // the difference is checked against the 1M limit, not the absolute size.
                        long sLstOutDiffSize = sOutFileSize - sLstFileSize;
                        boolean sBigSize=false; //true: out파일이 너무 큰경우 나눠서 올려야 함
					    Support.mkdirCommand(mNatcdPathUnix+testPath); //디렉토리를 만들어 줌
					    Support.cpCommand(sResultFile[1], mNatcdPathUnix+testPath); //natcd 폴더 안에 out파일 카피
					    if (!Support.checkFileSizeIsLimit(sLstOutDiffSize, 1, "M")) { //1M이하 회귀
					        sBigSize = true; //out파일과 lst파일이 1M이상 차이가 난다. 차이가 1M이하 되게 나눠서 내용을 붙임
					        System.out.println(sResultFile[1]+ "outsize-lstsize > 1M! out file is written again to commit(lstsize + 1M)!");
                            Support.splitFile(sOutFile, mNatcdPathUnix+testPath,outFileName,sLstFileSize);
					        // The split part overwrites the full copy made above, so the
					        // committed out file keeps lst size plus about 1M.
					        Support.mvCommand(mNatcdPathUnix+testPath+outFileName+Consts.TEMP_OUT_FILE_SUFFIX,mNatcdPathUnix+testPath+outFileName);
					    }
					    
					    boolean newDiff = false;// old diff=false, new diff = true
					    String oldDiffRevision = "";

					    //test case 마다 out 파일로 diff 파일 생성하기
					    if (sBigSize) {
					        newDiff = true;
					        System.out.println("This Testcase out file is too big so it can't create diff file!");
					    }
					    else {
					        // For out /x/res/mod/a_A4_64.out the prefix is <natcd>/mod/a_A4_64.
					        // The tracked file is prefix + ".diff", and the new comparison first
					        // goes to a dated temp name from the same prefix.
					        String sDiffFilePrefix = sLstOutFileShortPath.replace(".out", "").replace(atfResultPath, mNatcdPathUnix);//out파일 경로에서 확장자를 삭제해서 diff파일 만들때 경로와 맞춘다.
					        File sDiffFileTempName = Support.createFileNameForCurrentDate(sDiffFilePrefix, ".diff");
					        String sDiffTmpPath = sDiffFileTempName.getAbsolutePath(); //diff 파일이 저장되는 경로(+새로생성된 diff파일명까지)
					        if(Support.isWindows()){
					            sDiffTmpPath = sDiffTmpPath.replace('\\','/'); //natcd디렉토리 경로 변경
					        }
					        TestInfoWriter.writeDebugToFile("diff test case diff file path is "+ sDiffTmpPath);
					        String sDiffFileName = sDiffFilePrefix + ".diff";
					        //diff test case lst파일과 diff test case out 파일 diff 생성
					        String sLstOutDiffCommand = "diff "+ sLstOutFilePath[0]+ " "+ sLstOutFilePath[1];
					        TestInfoWriter.writeDebugToFile("diff test case lst out file diff command " +sLstOutDiffCommand);

					        //diff 파일 생성하기
					        Support.runSystemCommandAndWriteToFile(sLstOutDiffCommand, sDiffFileTempName);
					        long sDiffFileSize = sDiffFileTempName.length(); //diff파일 사이즈 구하기
					        TestInfoWriter.writeDebugToFile("diff file revison sDiffFileSize=" + sDiffFileSize);
					        
					        int diffFilePos = sDiffTmpPath.lastIndexOf('/'); //out filename position
					        String diffFilePath = sDiffTmpPath.substring(0,diffFilePos); //out path name
					        if(Support.isWindows()){
					            diffFilePath = diffFilePath.replace('\\','/'); //natcd디렉토리 경로 변경
					        }
					        /* 이전 diff 파일이 존재 여부로 Old, New Diff 확인 */
					        File f = new File(sDiffFileName);
					        String sFileName = f.getName();
					        if (f.exists() && f.isFile()) {
					            // The count of 2 matches the two workers started below; await
					            // blocks until the latch reaches zero.
					            countDownLatch = new CountDownLatch(2);
					            /* get same old diff file*/
					            ArrayList sDiffRevision = Support.diffSvnRevisionList(sFileName, sDiffFileName.replace("/"+sFileName, ""));
					            TestInfoWriter.writeDebugToFile("diff file revison Count=" + sDiffRevision.size());
					            
					            //Svn cat 병렬 수행을 위한 Thread
					            //main thread time check
					            long benginTime = System.currentTimeMillis();
					            Thread t1 = new Thread(new DiffSvnCatParse(sDiffRevision, sDiffFileName, sDiffTmpPath,"T1",sDiffFileSize));
					            Thread t2 = new Thread(new DiffSvnCatParse(sDiffRevision, sDiffFileName, sDiffTmpPath,"T2",sDiffFileSize));
					            
					            threadVector = new Vector<Thread>();
					            threadVector.add(t1);
					            threadVector.add(t2);
					                        
					            t1.start();
					            t2.start();
					                        
					            countDownLatch.await();
					            
					            long endTime = System.currentTimeMillis();
					            long executeTime = endTime - benginTime;
					            
					            TestInfoWriter.writeDebugToFile("main thread: diff svn cat thread is completed:time->"+executeTime);
					            
					            //Diff revision thread data -> main thread data 전달
					            newDiff = DiffSvnCatParse.getDiffType();
                                oldDiffRevision = DiffSvnCatParse.getOldDiffRevison();

					            if (oldDiffRevision.length() < 1)
						            newDiff = true;
						        else
						            newDiff = false;
					            
					        } else {
					            TestInfoWriter
					                    .writeDebugToFile("old Diff file not exists, diffId is new diff file revision.");
					            newDiff = true;
					        }
					        // Only a new diff replaces the tracked .diff file with the dated temp
					        // file. An old diff keeps the committed file and is identified by its
					        // revision.
					        if (newDiff) { // new diff
					            Support.mvCommand(sDiffTmpPath, sDiffFileName);
					        }
					    }
					    
					    /*
					     * New Diff면 diff revision을 비워 두고, Old Diff면 db에서 old diff의 속성 정보 가져오기
					     */ 
					    String sDiffFileRevision = "";
					    String sCause = "None";
					    String sOwner = "None";
					    String sClassification = "None";
					    String sModifier = "";
					    String sComment = "";
					    String sBts = "";
					    String sModule = "";
					    String sInchargeName = "None";
						
						if (newDiff) { // new diff
						    sDiffFileRevision = "";

						    // New diff test case name
						    mNewDiffCaseName.add(mTestCaseName);
						    TestInfoWriter.writeDebugToFile("new diff case name." + mTestCaseName);

						    // get ataf classification
						    String sAtafClassification = diffHash.get(mTestCaseName);
						    TestInfoWriter.writeDebugToFile("new diff get ataf classification.");

						    if (sAtafClassification != null) {
						        if (sAtafClassification.equals("ORDERING")) {
						            sClassification = "Ordering";
						        } else if (sAtafClassification.equals("ERR_MSG")) {
						            sClassification = "Error Message";
						        } else if (sAtafClassification.equals("EXPLAIN")) {
						            sClassification = "Explain Plan";
						        } else if (sAtafClassification.equals("ROWS")) {
						            sClassification = "Rows";
						        } else if (sAtafClassification.equals("MAKE")) {
						            sClassification = "Make Fail";
						        } else if (sAtafClassification.equals("BLANK")) {
						            sClassification = "Space Character";
						        }
						    }
						    if (sBigSize) { //out cause, owner, comment information
						        sCause = "TC Bug";
						        sComment = "out파일 사이즈가 lst파일 사이즈보다 1M 차이가 납니다. 테스트케이스를 확인 하세요.";
						    }
						} else { // old diff
                            // The old diff id is the case name followed directly by the matched
                            // revision, for example "mod/a.sql" + "1234" gives "mod/a.sql1234".
                            sDiffFileRevision = mTestCaseName+ oldDiffRevision; //diff fil_info
							GetSameDiffIdInfo.getSameDiffIdInfo(sDiffFileRevision, mTestId); //db에서 old diff 파일의 속성정보 가져옴
							TestInfoWriter.writeDebugToFile("old diff get old diff classification.");

							sCause = GetSameDiffIdInfo.getCause();
							sOwner = GetSameDiffIdInfo.getOwner();
							sClassification = GetSameDiffIdInfo.getClassification();
							sModifier = GetSameDiffIdInfo.getModifier();
							sComment = GetSameDiffIdInfo.getComment();
							sBts = GetSameDiffIdInfo.getBts();
							sModule = GetSameDiffIdInfo.getModule();
							sInchargeName = GetSameDiffIdInfo.getInchargeName();

							// A module stored with the old diff takes precedence over the one
							// found by pattern matching.
							if (!sModule.equals("")){ //old_diff일 경우 module꼭 가져오게 설정
							    mModuleCode = sModule;
                            }
						}

					    String sSvnRevision = "";
					    sSvnRevision = LoadNatcdToSvn.getAltiRevision(); // get telvirel svn revision

                        // 병렬회귀 테스트 ID 인경우
                        mMergeExist = ParseArgument.getMergeExist(); //!!병렬회귀에만 있음!!
                        if (mMergeExist) { //parallel merge regession
                            CheckMergeProcess.diffMergeProcess(mTestId); //같은 test_id로 생성된 parallel_id가 있는 지 검색
                            mParallelId = CheckMergeProcess.getNewDiffParralId();
                            mRole = CheckMergeProcess.getNewDiffRole();
                        } else {//일반 회귀 테스트 ID
                            // A non-parallel run uses its own test id as the parallel id and an
                            // empty role.
                            mParallelId = mTestId;
                            mRole = "";
                        }

                        // Values from the database may be null or empty, so they are normalised to
                        // "None". Modifier, comment and bts are saved as they are.
                        if (sCause == null || sCause.equals("")) {
                            sCause = "None";
                        }
                        if (sClassification == null || sClassification.equals("")) {
                            sClassification = "None";
                        }
                        if (sOwner == null || sOwner.equals("")) {
                            sOwner = "None";
                        }
                        if (sInchargeName == null || sInchargeName.equals("")) {
                            sInchargeName = "None";
                        }

                        // test case 이전 pass revision 조회
                        int sPassRevision=0;
                        TestInfoWriter.writeDebugToFile("mAltiSvnInfo =" + mAltiSvnInfo);
                        String sPassRevisionString = CheckPassTestCaseInfo.getSameTestCaseName(mTestCaseName, mAltiSourceName, mAltiSvnInfo); //pass 리비전 가져오기
                        
                        sPassRevisionString = sPassRevisionString.trim();
                        // An empty result means no earlier pass and is stored as 0 with an empty
                        // date. A non-numeric value throws NumberFormatException, which is not
                        // caught in this method.
                        if (sPassRevisionString.equals("") || (sPassRevisionString.length() == 0)) {
                            sPassRevision = 0;
                        } else {
                            sPassRevision = Integer.parseInt(sPassRevisionString);
                        }
                        String sPassRevisionDate ="";
                        if (sPassRevision == 0) {
                            sPassRevisionDate = "";
                        } else {
                            sPassRevisionDate = CheckAltraSvnRevisionDate.selectPassSvnList(sPassRevision, mAltiSvnInfo);
                        }
                        
                        //diff result info DB저장 (Parallel ID and Role 포함)
                        SaveResultFunctionRecord.saveDiffResultInfo(mTestId, mParallelId, sTestResult, mTestCasePath,
                                mTestCaseName, mLstFilePath, mOutFilePath, mModuleCode, sDiffFileRevision,
                                mRole,sClassification, sCause, sOwner, 
                                sModifier, sComment, sBts, sPassRevision, sInchargeName, sPassRevisionDate); 
					}
				}
			}

			
			// This runs once after the whole report is read. mTestResult holds every line's
			// result, including PASS, while mDiffTotal counts only the selected ones. The
			// parallel id is taken here too, as a run without selected results never set it.
			if (ParseArgument.getMergeExist()) {
			    CheckMergeProcess.diffMergeProcess(mTestId);
			    mParallelId = CheckMergeProcess.getNewDiffParralId();
			} else {
			    mParallelId = mTestId;
			}
			SaveResultFunctionRecord.updateTestResultInfo(mTestId,mTestResult, mTestSuite, mDiffTotal, mAltiSourceName, mParallelId);
			
			// natcd->svn
			LoadNatcdToSvn.natcdToSvn(mTestId);
		} catch (FileNotFoundException e1) {
			// Could not find report file
			System.out
					.println("report.log FileNotFoundException" + e1.toString());

		} catch (IOException e) {
			// Could not read report file
			System.out.println("report.log IOException" + e.toString());
		} finally {
			if (sReportFileBuf != null) {
				try {
					sReportFileBuf.close(); // 버퍼 닫기
				} catch (IOException e) {
					// 파일을 닫지 못했음을 알려줌.
					System.out
							.println("Failed to load report.log  : Can't close [ "
									+ aFilePath + " ] file.");
					// Throwing from finally replaces any exception still propagating from the try
					// block.
					throw new IllegalArgumentException(
							"Failed to load report.log  : Can't close [ "
									+ aFilePath + " ] file.");
				}
			}
			if (sLstOutFileBuf != null) {
				try {
					sLstOutFileBuf.close(); // 버퍼 닫기
				} catch (IOException e) {
					// 파일을 닫지 못했음을 알려줌.
					System.out
							.println("Failed to load lstout.log  : Can't close [ "
									+ lstOutPath + " ] file.");
					throw new IllegalArgumentException(
							"Failed to load lstout.log  : Can't close [ "
									+ lstOutPath + " ] file.");
				}
			}
		}

		
		// get natcd dircetory information to DB
		TestInfoWriter.writeDebugToFile("get natcd info to db!");
		// This runs after the try block even when the report file was missing or unreadable,
		// because those exceptions are caught and only logged.
		LoadNatcdToSvn.natcdInfoToDB(mTestId);

		String sNatcdRevision = Support.getNatcdRevision(); // get svn revision of natcd
		//NEW DIFF 케이스들의 natcd revision을 업데이트 한다
		for (int i = 0; i < mNewDiffCaseName.size(); i++) { // UPDATE new diff file revision
			// New diffs were saved with an empty revision. They can only be updated after
			// natcdToSvn has committed and the natcd revision is known.
			SaveResultFunctionRecord.updteNewDiffFileRevision((String) mNewDiffCaseName.get(i), sNatcdRevision, mTestId); //diff revision 변경
		}

		TestInfoWriter.writeDebugToFile("delete natcd direcotry!");
		Support.rmCommand(mNatcdPathUnix);
	}

}
