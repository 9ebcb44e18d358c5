package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.utility.Support;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Checks whether the new diff matches a stored revision. Two instances split mDiffRevision between
 * them. newDiff and oldDiffRevision are static, so they hold whatever the last writing thread set;
 * making a case's workers clears the old revision.
 */
public class DiffSvnCatParse implements Runnable {
	private String mDiffFile = "";
    private String mDiffTmpFile = "";
    ArrayList<String> mDiffRevision = new ArrayList<String>();
    boolean mAllMatch = false;
    static boolean newDiff = false;
    static String oldDiffRevision = "";
    private String mThreadName = "";
    private long mDiffFileSize = 0;
    public volatile boolean isRunning = true;
    public DiffSvnCatParse(ArrayList<String> aDiffRevision, String aDiffFile, String aDiffTmpFile, String aThreadName, long aDiffFileSize) {
        this.mDiffTmpFile = aDiffTmpFile;
        this.mDiffFile = aDiffFile;
        this.mDiffRevision = aDiffRevision;
        this.mThreadName = aThreadName;
        this.mDiffFileSize = aDiffFileSize;
        oldDiffRevision = "";
    }

    public void run() {
    	int ArrayBeginNum = 0;
    	int ArrayEndNum = 0;
    	
    	// T1 은 앞쪽 절반, 나머지는 뒤쪽 절반의 revision 을 비교한다
    	if(mThreadName.equals("T1")){
    		ArrayBeginNum = 0;
    		ArrayEndNum = mDiffRevision.size()/2;
    	}
    	else{
    		ArrayBeginNum = mDiffRevision.size()/2;
    		ArrayEndNum   = mDiffRevision.size() ;
    	}
        try {
        	 // The while body runs once, because isRunning is set to false after the for loop on
        	 // every path.
        	 while(isRunning){
                
        	for (int i = ArrayBeginNum; i < ArrayEndNum; i++) {
          	 
            String diffSvnCatResult = "";
            boolean sDiffRevisionFileSameSize = false;
        
             
            // i번째 diff의 revision number
            String sDiffRevision = mDiffRevision.get(i);
            
              TestInfoWriter.writeDebugToFile("========Thread "+mThreadName+"revision:"+sDiffRevision);
           
            try {
                // A thrown size check leaves the flag false, which counts as no match.
                sDiffRevisionFileSameSize = Support.diffSvnls(sDiffRevision, mDiffFile, mDiffFileSize);
            } catch (Exception e) {

            }

            // compare between the revision's diff file and the tmp diff file with
            // high-accuracy
            if (sDiffRevisionFileSameSize) {

                try {
                    diffSvnCatResult = Support.diffSvnCat(sDiffRevision, mDiffFile);                       
                     } catch (Exception e) {
                }
                
                // If diffSvnCat throws, the empty result is what gets compared.
                mAllMatch = Support.matchOrderingWithHighAccuracy(diffSvnCatResult, mDiffTmpFile);
              
            } else {
                mAllMatch = false;
            }

            // all match이면  newDiff false값 놓고 모든 thread exit 일치하는 revision 이름 저장
            if (mAllMatch) {
            	newDiff = false;
            	isRunning= false;
            	oldDiffRevision = mDiffRevision.get(i);
                TestInfoWriter.writeDebugToFile(oldDiffRevision+"old Diff all match, diffId is old diff file revision.->"+mThreadName);
               
                Support.rmCommand(mDiffTmpFile);  // delete tmp file                
                // This clears only this thread's isRunning. The sibling thread's loop keeps its
                // own flag.
                for (Thread t : ReportFileParse.threadVector){
                	 TestInfoWriter.writeDebugToFile("thread name stop=" + t.getName());
                	 t.interrupt();
                	 
                }
                break;
            } else {
            	 TestInfoWriter.writeDebugToFile("old Diff not match, diffId is new diff file revision.->"+mThreadName);
                   newDiff = true;
              
            }

        }
        isRunning = false;
	
     }  // while 문 끝

      } catch (IOException eo) {
        eo.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
	        // Counting down in finally releases ReportFileParse's latch even when this thread
	        // fails.
	        ReportFileParse.countDownLatch.countDown(); 
	  }       
}

    /**
     * True when the last comparison made by either thread did not match.
     */
    public static boolean getDiffType() {
        return newDiff;
    }
    public static String getOldDiffRevison() {
        return oldDiffRevision;
    }
}
