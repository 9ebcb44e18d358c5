/*
 * Counts the non-empty lines in the jump log at Consts.QAMSJUMPLOG_PATH and returns that count,
 * writing debug lines as it reads.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class JumpFileParse {

    public static int jumpInfoLog() throws Exception {
    	FileReader sFileReader = null;
        BufferedReader sFileBuf = null;
        String sFilePath = Consts.QAMSJUMPLOG_PATH;
    	String sLine = "";
    	int sJumpNum = 0;
    	
    	 // The file is opened only when Support.fileCheck returns false. Otherwise the method
    	 // returns 0 without reading anything.
    	 if (!Support.fileCheck(sFilePath)) {
    		 try {
    			 TestInfoWriter.writeDebugToFile("jump log File path =" + sFilePath );
    			 sFileReader = new FileReader(sFilePath);
    			 sFileBuf = new BufferedReader(sFileReader);
    			 while ((sLine = sFileBuf.readLine()) != null) {  // 파일의 마지막까지 
    				 if (sLine.length() == 0) {
    					 TestInfoWriter.writeDebugToFile("jump log= 0");
    				 } else {
    					 sJumpNum++;
    					 TestInfoWriter.writeDebugToFile("jump log!= 0" + sJumpNum);
    				 }
    			 }
    			 TestInfoWriter.writeDebugToFile("jump sJumpNum=" + sJumpNum );
    		 } catch (FileNotFoundException e1) {
    			 e1.getStackTrace();
    		 } catch (IOException e) {
    			 e.getStackTrace();
    		 } finally {
    			 if (sFileBuf != null) {
    				 try {
    					 sFileBuf.close();
    				 } catch (IOException e) {
    					 // A failure to close the file becomes an IllegalArgumentException, which
    					 // leaves the method in place of the count.
    					 throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ " + sFilePath + " ] file.");
    				 }
    			 }
    		 }
    		 return sJumpNum;
    	 } else{
    		 return 0;
    	 }
    	
    }
}
