/*
 * Reads result and resource logs written by test runs, pulls values out of each line by position,
 * by a text prefix or by line order, and stores them through SaveStandardResult or
 * SavePerformanceResult. Most loaders follow the same path: open the file, read it line by line,
 * convert the numbers with Support.stringToFloat and fall back to 0 when that throws. They then
 * ask a lookup method for a count for the row's key, and call a save method when the count is zero
 * or less and an update method otherwise. The class has no fields, so each call depends only on
 * its parameters and the file it reads. Every loader ignores a missing or unreadable file and
 * turns a failure to close the reader into an IllegalArgumentException. Several loaders end the
 * JVM with Consts.FAILURE when a line lacks a required field.
 */
package com.telvirel.qams.performance;

import com.telvirel.qams.model.SavePerformanceResult;
import com.telvirel.qams.model.SaveStandardResult;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LogParse {
	
	/**
	 * P26 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aPerfProperty
	 * @param aTestStartTime
	 * @throws Exception
	 */	
	public static void loadP26ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aPerfProperty, String aTestStartTime) throws Exception {
		// Each non-empty line is one comma-separated record: field 0 is the result value, field 1
		// the client count and field 2 the code passed as item1 in the key. Each record is stored
		// or updated on its own, so a log of five records makes five lookups.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		// convertPath runs first, and on Windows the converted path then has each backslash turned
		// into a forward slash before FileReader opens it.
		aLogPath = Support.convertPath(aLogPath);
		
		// The printed path is the one returned by convertPath, before the Windows separator change
		// below.
		System.out.println("log path:"+aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		String sTestResultString;
		Number sTestResult;
		String sItem1Code;
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				// Only zero-length lines are skipped here, before trimming. A line of spaces
				// passes this check, trims to nothing and then fails when field 1 is read, with an
				// exception that leaves the method.
				if(sLine.length()==0)
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
			
				String client   = "";
				int clientInt   = 0;
				sItem1Code      = "";
				sTestResultString   = "";
				sTestResult         = 0;
				String sDataType    = "";
				// wakeUpCount is fixed at 100000 for every record and passed straight to
				// saveP26Result; it is not read from the log and the update call does not receive
				// it.
				int wakeUpCount 	= 100000;
				
				client = sResult[1].trim();
				// A non-numeric client field throws NumberFormatException here. It is not caught,
				// so the load stops at that line, and rows stored for earlier lines stay as they
				// are.
				clientInt = Integer.parseInt(client);
				
				sTestResultString = sResult[0].trim();
				sItem1Code        = sResult[2].trim();
				
				// Only the result value has a fallback. An unparseable field 0 is stored as 0, so
				// "n/a,4,X" saves a result of 0 for client 4 and code X.
				try {
					sTestResult       = Support.stringToFloat(sTestResultString);
				} catch (Exception e) {
					sTestResult       = 0;
				}				
								
				// The data type follows the item name: an item containing "p26-1" gives "M", one
				// containing "p26-2" gives "D", and any other item also gives "M".
				if(aItem.contains("p26-1"))
					sDataType = "M";
				else if(aItem.contains("p26-2"))
					sDataType = "D";
				else
					sDataType = "M";

				// The lookup key is test id, item, client count, code and property. A count of
				// zero or less leads to an insert with the fixed "TCP" and "N" values and the
				// start time. Otherwise only the result and aNumber are written to the existing
				// row.
				int sCount = SaveStandardResult.checkP26TestIdExistOrNot(aTestId, aItem, clientInt, sItem1Code, aPerfProperty);
			
				if(sCount <= 0)
					SaveStandardResult.saveP26Result(aTestId, sDataType, "TCP", "N", clientInt, wakeUpCount, sItem1Code, "", aItem, sTestResult, aPerfProperty, aNumber, aTestStartTime);					
				else
					SaveStandardResult.updateP26formanceResult(aTestId, sTestResult, aNumber, aItem, clientInt, sItem1Code, aPerfProperty);				
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			// BufferedReader.close also closes the FileReader it wraps. An IOException from close
			// is rethrown as IllegalArgumentException naming the converted path.
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P26 Test Log(receiver, sender) Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aPerfProperty
	 * @param aTestStartTime
	 * @throws Exception
	 */	
	public static void loadP26SenderResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aPerfProperty, String aTestStartTime) throws Exception {
		// Reads a fixed-layout log in which only the 3rd, 5th, 9th and 11th line of each block of
		// twelve carry data, for six client counts in turn: 1, 4, 8, 16, 32 and 64. Each data line
		// holds CPU, memory, received and transmitted values separated by commas.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		System.out.println("log path:"+aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		// i numbers every physical line read, blank ones included, because it is incremented
		// before the blank-line check. Inserting or removing an empty line anywhere in the log
		// shifts which lines are taken as data.
		int i = 0;
		int clientInt;
		// These values are declared outside the loop and carry over between lines. Each matched
		// line sets the code and all four strings before anything is stored, so nothing from an
		// earlier line reaches a later row.
		String sItem1Code		 = "";
		String sCpuResultValue		= "";
		Number sCpuTestResult		= 0;
		String sMemoryResultValue	= "";
		Number sMemoryTestResult	= 0;
		String sNetworkRXResultValue = "";
		double sNetworkRXTestResult		 = 0;
		String sNetworkTXResultValue = "";
		double sNetworkTXTestResult		 = 0;
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				i++;
				clientInt = 0;
				
				if(sLine.length()==0)
					continue;
						
				sLine = sLine.trim();
				
				// Each matched position fixes the client count and the code. The prefix is "LR-"
				// when the item contains "receive" and "LS-" otherwise, and the suffixes IS, IX,
				// DS and DX follow the four data lines of a block. For example, the 17th line of a
				// receive item gives client 4 and "LR-IX".
				if(i == 3){
					clientInt = 1;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
					
					// A line with fewer than four comma fields does not fail, because each missing
					// field falls back to "0". So "12.5,300" stores CPU 12.5, memory 300 and zero
					// for both network values.
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 5){
					clientInt = 1;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 9){
					clientInt = 1;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 11){
					clientInt = 1;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 15){
					// From the 15th line on, the positions repeat those of the first block shifted
					// by twelve, with client 4 instead of 1. Adding a client count means adding
					// another block of four positions twelve lines further on.
					clientInt = 4;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 17){
					clientInt = 4;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 21){
					clientInt = 4;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 23){
					clientInt = 4;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 27){
					clientInt = 8;

					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}	
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 29){
					clientInt = 8;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 33){
					clientInt = 8;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 35){
					clientInt = 8;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 39){
					clientInt = 16;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}	
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 41){
					clientInt = 16;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 45){
					clientInt = 16;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 47){
					clientInt = 16;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 51){
					clientInt = 32;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}	
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 53){
					clientInt = 32;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 57){
					clientInt = 32;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 59){
					clientInt = 32;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
					
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 63){
					clientInt = 64;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IS";
					else
						sItem1Code = "LS-IS";
					
					String[] sResult = sLine.split(",");
								
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}	
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 65){
					clientInt = 64;
					if(aItem.contains("receive"))
						sItem1Code = "LR-IX";
					else
						sItem1Code = "LS-IX";
					
					String[] sResult = sLine.split(",");
				
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 69){
					clientInt = 64;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DS";
					else
						sItem1Code = "LS-DS";
					
					String[] sResult = sLine.split(",");
				
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else if(i == 71){
					clientInt = 64;
					if(aItem.contains("receive"))
						sItem1Code = "LR-DX";
					else
						sItem1Code = "LS-DX";
					
					String[] sResult = sLine.split(",");
				
					try{sCpuResultValue = sResult[0]; }catch(Exception e){ sCpuResultValue = "0";}
					try{sMemoryResultValue = sResult[1]; }catch(Exception e){ sMemoryResultValue = "0";}
					try{sNetworkRXResultValue = sResult[2]; }catch(Exception e){ sNetworkRXResultValue = "0";}
					try{sNetworkTXResultValue = sResult[3]; }catch(Exception e){ sNetworkTXResultValue = "0";}
				}else{
					continue;
				}
				
				String sDataType    = "";
				int wakeUpCount 	= 100000;
				
				// The four conversions share one try. If any value fails to parse, all four are
				// stored as 0 for that line, not just the bad one: "abc,300,1.0,2.0" stores zeros
				// everywhere.
				try {
					sCpuTestResult       = Support.stringToFloat(sCpuResultValue);
					sMemoryTestResult    = Support.stringToFloat(sMemoryResultValue);
					sNetworkRXTestResult = Double.valueOf(sNetworkRXResultValue);
					sNetworkTXTestResult = Double.valueOf(sNetworkTXResultValue);
				} catch (Exception e) {
					sCpuTestResult       	= 0;
					sMemoryTestResult    	= 0;
					sNetworkRXTestResult 	= 0;
					sNetworkTXTestResult 	= 0;
				}
				
				// The data type rule is the same as in the single-value P26 loader: "p26-2" gives
				// "D" and every other item gives "M".
				if(aItem.contains("p26-1"))
					sDataType = "M";
				else if(aItem.contains("p26-2"))
					sDataType = "D";
				else
					sDataType = "M";

				// The key fields match those of loadP26ResultFromLog: test id, item, client, code
				// and property. The save and update overloads used here take CPU, memory and both
				// network values instead of a single result, and the network doubles are boxed
				// again with Double.valueOf.
				int sCount = SaveStandardResult.checkP26TestIdExistOrNot(aTestId, aItem, clientInt, sItem1Code, aPerfProperty);
			
				if(sCount <= 0)
					SaveStandardResult.saveP26Result(aTestId, sDataType, "TCP", "N", clientInt, wakeUpCount, sItem1Code, "", aItem, sCpuTestResult, sMemoryTestResult, Double.valueOf(sNetworkRXTestResult), Double.valueOf(sNetworkTXTestResult), aPerfProperty, aNumber, aTestStartTime);					
				else
					SaveStandardResult.updateP26formanceResult(aTestId, sCpuTestResult, sMemoryTestResult, Double.valueOf(sNetworkRXTestResult), Double.valueOf(sNetworkTXTestResult), aNumber, aItem, clientInt, sItem1Code, aPerfProperty);
					
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P55 Resource Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @throws Exception
	 */	
	public static void loadP55UsageFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		// Each non-empty line is "memory,cpu". Every line is stored under the same test id and
		// item, with the role "receiver" or "sender" chosen from the item name.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0)
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
			
				// A line without a comma throws when field 1 is read, and the exception leaves the
				// method.
				String sMemoryResult = sResult[0].trim();
				String sCpuResult = sResult[1].trim();
				
				Float sMemExcuteTime = (float) 0 ;
				Number sCpuExcuteTime = 0;
				
				// Memory is divided by 2048 after parsing, so a raw 4096 becomes 2.0. If either
				// value fails to parse, both are reset to 0, which also discards a good memory
				// value when only the CPU value is bad.
				try {
					sMemExcuteTime = Support.stringToFloat(sMemoryResult);
					sMemExcuteTime = sMemExcuteTime / 2048.0f;
					sCpuExcuteTime = Support.stringToFloat(sCpuResult);
				}catch(Exception e) {
					sMemExcuteTime = (float) 0 ;
					sCpuExcuteTime = 0;
				}
												
				
				// The role depends only on whether the item contains "receive". The lookup uses
				// just test id and item, so each line repeats the check and the save or update for
				// that same key, and what later lines do depends on what the lookup reports after
				// the first store.
				if(aItem.contains("receive")) {
					System.out.println("log pars= receive");
					int sCount = 0;
					sCount = SavePerformanceResult.checkPer55TestIdExistOrNot(aTestId, aItem);
					if(sCount <= 0) {
						SavePerformanceResult.saveP55Resource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem, "receiver", aTestStartTime);
					}else {
						SavePerformanceResult.updateP55Resource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem, "receiver");
					}
				}else {
					System.out.println("log pars= send");
					int sCount = 0;
					sCount = SavePerformanceResult.checkPer55TestIdExistOrNot(aTestId, aItem);
					if(sCount <= 0) {
						SavePerformanceResult.saveP55Resource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem, "sender", aTestStartTime);
					}else {
						SavePerformanceResult.updateP55Resource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem, "sender");
					}			
				}							
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P55 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @throws Exception
	 */	
	public static void loadP55SendResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber) throws Exception {
		// Reads a short summary whose first three non-empty lines start with "totalRecords : ",
		// "syncTime : " and "rps : ". The prefix is stripped and the rest is parsed as a float.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		// Unlike loadP0103ResultFromLog, the path is printed after the Windows separator change,
		// so it shows the form that FileReader opens.
		System.out.println("log path:"+aLogPath);
		String sLine = "";
		int i = 0;
		String sTotalRecords = "";
		String sSyncTime = "";
		String sRps = "";
		String sResult = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0)
					continue;
				
				// i counts only non-empty lines, because it increments after the blank-line check.
				// Blank lines before or between the three values do not shift their positions.
				i++;
				
				sLine = sLine.trim();
	

				if(i == 1){
					// replace removes the prefix wherever it occurs. For example, "totalRecords :
					// 5000" yields "5000", while a line without the prefix is kept whole and then
					// parsed.
					sResult = sLine.replace("totalRecords : ", ""); 
					sTotalRecords = sResult;
				}else if(i == 2){
					sResult = sLine.replace("syncTime : ", "");
					sSyncTime = sResult;
				}else if(i == 3){
					sResult = sLine.replace("rps : ", "");
					sRps = sResult;
				}
				
				// The parse and store below run for every non-empty line, not once after the loop.
				// Each pass stores the values read so far, and lines after the third repeat the
				// store with the three values unchanged.
				Float totalRecords =(float) 0;
				Float syncTime =(float) 0;
				Float rps =(float) 0;
				
				// One try covers all three conversions, so a failure in any of them stores all
				// three as 0 for that pass.
				try {
					totalRecords   = Support.stringToFloat(sTotalRecords);
					syncTime       = Support.stringToFloat(sSyncTime);
					rps    = Support.stringToFloat(sRps);
				} catch (Exception e) {
					totalRecords     = (float) 0;
					syncTime         = (float) 0;
					rps              = (float) 0;				
				}
				
				int sCount = 0;
				// The key is test id and item only, and every pass of the loop shares it.
				// savePerformanceP55Result takes no start time, unlike saveP55Resource in the
				// usage loader.
				sCount = SavePerformanceResult.checkPer55TestIdExistOrNot(aTestId, aItem);
			
				if(sCount <= 0) {
					SavePerformanceResult.savePerformanceP55Result(aTestId, aNumber, aItem, totalRecords, syncTime, rps);		
				}else {
					SavePerformanceResult.updatePerformanceP55Result(aTestId, aNumber, aItem, totalRecords, syncTime, rps);
				}
				
				
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P1_P3_P24_P25_P34_P36 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @throws Exception
	 */	
	public static void loadP0103ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		// Handles several item families with one record layout: category, connect type, autocommit
		// flag, client scale, data scale, data type, data control and then execute time. The item
		// name chooses the field separator, the lookup method and the update method.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		System.out.println("log path:"+aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				// Blank lines and any line containing "DB_CATEGORY" are skipped before trimming.
				if(sLine.length() == 0 || sLine.contains("DB_CATEGORY"))
					continue;
				
				sLine = sLine.trim();
				
				// For "p25-2" items every space is removed before splitting, so the
				// caret-separated fields carry no padding.
				if(aItem.contains("p25-2")) {
					sLine = sLine.replace(" ", "");
				}
				
				String splitChar = "";
				
				// The order of the tests matters. "p24-2" matches this first branch and splits on
				// a space, while "p24-1" falls to the second and splits on a caret. The caret is
				// escaped because split takes a regular expression.
				if(aItem.contains("p01") || aItem.contains("p03") || aItem.contains("p24-2") || aItem.contains("p25-1") || aItem.contains("p25-3") || aItem.contains("p36"))
					splitChar = " ";
				else if(aItem.contains("p11-2") || aItem.contains("p24-1") || aItem.contains("p25-2") || aItem.contains("p34"))
					splitChar = "\\^";
				
				String[] testResult = sLine.split(splitChar);
				
				// A line with fewer than seven fields ends the JVM with Consts.FAILURE.
				// System.exit does not return, so on that path the finally block below never
				// closes the reader.
				if(testResult.length < 7){
					System.out.println("log data error, please check test log"+aLogPath);
					System.exit(Consts.FAILURE);
				}
				
				String dbCategory = testResult[0];
				String connectType = testResult[1];
				String autocommitYN = testResult[2];
				// Fields 3 and 4 are parsed outside any try. A non-integer there throws
				// NumberFormatException out of the method, after the rows for earlier lines have
				// been stored.
				Integer clientScale = Integer.parseInt(testResult[3]);
				Integer dataScale = Integer.parseInt(testResult[4]);
				String dataType = testResult[5];
				String dataControl = testResult[6];
				Number excuteTime = 0;
				
				// With exactly seven fields, testResult[7] throws inside this try and the execute
				// time becomes 0. A full line such as "X Y N 4 100 T D 1.5", split on spaces,
				// stores client scale 4, data scale 100, data type T, control D and time 1.5.
				try {				
					excuteTime = Support.stringToFloat(testResult[7]);
				} catch (Exception e) {
					excuteTime = 0;
				}
				
				int sCount = 0;
				
				// The lookup is chosen by item. p01 and p34 use data type and control, p03 uses
				// connect type, client scale and data type, and p11-2, p24, p25-1, p25-3 and p36
				// use data type. p25-2 uses data control. An item matching none leaves sCount at
				// 0, so its line is inserted.
				if(aItem.contains("p01") || aItem.contains("p34"))
					sCount = SavePerformanceResult.checkPerTestIdExistOrNot(aTestId, dataType,dataControl);
				else if(aItem.contains("p03"))
					sCount = SavePerformanceResult.checkPerTestIdExistOrNot(aItem, aTestId, connectType, clientScale, dataType);
				else if(aItem.contains("p11-2"))
					sCount = SavePerformanceResult.checkPerP11_2TestIdExistOrNot(aTestId, dataType, aItem);
				else if(aItem.contains("p24") || aItem.contains("p25-1") || aItem.contains("p25-3") || aItem.contains("p36"))
					sCount = SavePerformanceResult.checkPerP24TestIdExistOrNot(aTestId, dataType, aItem);
				else if(aItem.contains("p25-2"))
					sCount = SavePerformanceResult.checkPerP25_2TestIdExistOrNot(aTestId, dataControl, aItem);
					
					
				if(sCount <= 0)
					SavePerformanceResult.savePerformanceResult(aTestId, dbCategory, connectType, autocommitYN, clientScale, dataScale, dataType, dataControl, excuteTime, aItem, aNumber, aTestStartTime);					
				else{
					
					// On update, p01, p11-2, p24, p25, p34 and p36 items use the data type and
					// control key, and p03 uses connect type and client scale. For any other item
					// an existing row is left untouched.
					if(aItem.contains("p01") || aItem.contains("p11-2") || aItem.contains("p24") || aItem.contains("p25") || aItem.contains("p34") || aItem.contains("p36")) {
						SavePerformanceResult.updatePerformanceResult(aTestId, excuteTime, aNumber, dataType, dataControl, aItem);
					}else if (aItem.contains("p03")){
						SavePerformanceResult.updatePerformanceP03Result(aTestId, excuteTime, aNumber, connectType, clientScale, dataType, aItem);
					}
				}					
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P11-1 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @throws Exception
	 */
	public static void loadP11_1ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		// Reads a table whose first ten non-empty lines are skipped. After them, "p11-1" items
		// take two rows and other items take six, each row being a client label and a time
		// separated by two or more spaces.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		System.out.println("log path:"+aLogPath);
		String sLine = "";

		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			// i counts non-empty lines only, because the blank-line check runs before any
			// increment in both branches.
			int i = 0;
			
			while((sLine = sFileBuf.readLine()) != null){
				
				if(aItem.contains("p11-1")) {
					if(sLine.length()==0)
						continue;
						
						if(i >= 10 || i == 12){
							if(i ==12)
								break;
							
							i++;
							sLine = sLine.trim();
							
							// The split needs at least two whitespace characters between columns.
							// "8    12.5" gives client "8" and time 12.5, while "8 12.5" stays a
							// single field and stores time 0 under the client label "8 12.5".
							String[] testResult = sLine.split("\\s{2,}");
							String clients = "";
							Number excuteTime = 0;
							
							clients = testResult[0]; 						
							if(testResult.length < 2){
								excuteTime = 0;
							}else{
								try {			
									excuteTime = Support.stringToFloat(testResult[1]);
								} catch (Exception e) {
									excuteTime = 0;
								}
							}						
							int sCount = 0;						
							// Rows are keyed by test id, the client label string and item, so each
							// stored table row maps to its own client row, and a repeated label
							// updates the row it already has.
							sCount = SavePerformanceResult.checkPer11_1TestIdExistOrNot(aTestId, clients, aItem);
							if(sCount <= 0){
								SavePerformanceResult.savePerformanceP11_1_Result(aTestId, clients, excuteTime, aNumber, aItem);		
							}else {
								SavePerformanceResult.updatePerformanceP11_1_Result(aTestId, excuteTime, aNumber, clients, aItem);
							}
						}else {
							i++;
						}
					
				}else {
					if(sLine.length()==0)
						continue;
						
						if(i >= 10 || i == 16){
							if(i ==16)
								break;
							
							i++;
							sLine = sLine.trim();
							
							String[] testResult = sLine.split("\\s{2,}");
							String clients = "";
							Number excuteTime = 0;
							
							clients = testResult[0]; 						
							if(testResult.length < 2){
								excuteTime = 0;
							}else{
								try {			
									excuteTime = Support.stringToFloat(testResult[1]);
								} catch (Exception e) {
									excuteTime = 0;
								}
							}							
							int sCount = 0;							
							sCount = SavePerformanceResult.checkPer11_1TestIdExistOrNot(aTestId, clients, aItem);
							if(sCount <= 0){
								SavePerformanceResult.savePerformanceP11_1_Result(aTestId, clients, excuteTime, aNumber, aItem);		
							}else {
								SavePerformanceResult.updatePerformanceP11_1_Result(aTestId, excuteTime, aNumber, clients, aItem);
							}
						}else {
							i++;
						}
					
				}										
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * P57 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @throws Exception
	 */	
	
	public static void loadP58ResultFromLog(String aLogPath, int aTestId, String aItem, String aTestStartTime) throws Exception {
		// The three inputs are printed before the path is converted, so the printed path is the
		// raw argument.
		System.out.println("aLogPath="+aLogPath);
		System.out.println("aTestId="+aTestId);
		System.out.println("aItem="+aItem);
		
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		int i = 0;
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length() != 0 ){
					// Only lines containing "elapsed time" count. i numbers them, and the text
					// after "elapsed time : " is parsed as the time, or stored as 0 if it does not
					// parse.
					if(sLine.contains("elapsed time")) {
			
						i++;
						
						sLine = sLine.trim();
								
						String sResult = sLine.replace("elapsed time : ", "");

													
						Number excuteTime = 0;

						try {			
							excuteTime = Support.stringToFloat(sResult);
						} catch (Exception e) {
							excuteTime = 0;
						}						
						
							// The first matching line inserts a row through
							// savePerformanceP57_Result. Each later one updates with its ordinal
							// i, so the third elapsed time is passed with i = 3.
							if(i < 2 ){
								SavePerformanceResult.savePerformanceP57_Result(aTestId, excuteTime, aItem, aTestStartTime);
							}else {
								SavePerformanceResult.updatePerformanceP57Result(aTestId, excuteTime, i, aItem);
							}	
					}
				}
				
			}
			// After the whole file is read, i holds the number of times found and is passed to the
			// average update. Items containing "p57" use the P57 average and all others the P58
			// one, and both then call saveToSummary. This step runs even when no line matched (i =
			// 0), but not when the file cannot be opened, because that exception goes straight to
			// the catch.
			if(aItem.contains("p57")) {
				SavePerformanceResult.updatePerformanceP57ResultAvg(aTestId, aItem, i);
				SavePerformanceResult.saveToSummary(aTestId, aItem);
			}else {
				SavePerformanceResult.updatePerformanceP58ResultAvg(aTestId, aItem, i);
				SavePerformanceResult.saveToSummary(aTestId, aItem);
			}
			
			
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}		
	}
	
	/**
	 * P63-P65 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @throws Exception
	 */	
	
	public static void loadP6365ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		System.out.println("aLogPath="+aLogPath);
		System.out.println("aTestId="+aTestId);
		System.out.println("aItem="+aItem);
		
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		// i counts "elapsed time" lines, and only the first two are kept, in excuteTime1 and
		// excuteTime2. Either one stays 0 if the log has fewer matches.
		int i = 0;
		Number excuteTime1 = 0;
		Number excuteTime2 = 0;
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length() != 0){
					if(sLine.contains("elapsed time")) {
						
						sLine = sLine.trim();
								
						String sResult = sLine.replace("elapsed time : ", "");

						// Each try guards one value, so a bad first time becomes 0 without
						// touching the second. From the third match on neither condition holds,
						// and the line is only counted.
						try {
							if(i==0) {
								excuteTime1 = Support.stringToFloat(sResult);
							}
						} catch (Exception e) {
							excuteTime1 = 0;
						}	
						try {
							if(i==1) {
								excuteTime2 = Support.stringToFloat(sResult);
							}
						} catch (Exception e) {
							excuteTime2 = 0;
						}						
						
						 i++;				
						
					}
				}
				
			}
				
			// There is one store per file, after the loop, keyed by test id and item. The insert
			// takes both times and the start time, and the update takes both times and aNumber.
			// These are two-time overloads of the P57 methods that loadP58ResultFromLog calls with
			// one time.
			int sCount = 0;
			sCount = SavePerformanceResult.checkP6365TestIdExistOrNot(aTestId, aItem);
			if(sCount <= 0)
				SavePerformanceResult.savePerformanceP57_Result(aTestId, excuteTime1, excuteTime2, aItem, aTestStartTime);			
			else
				SavePerformanceResult.updatePerformanceP57Result(aTestId, excuteTime1, excuteTime2, aNumber, aItem);
			

			
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}		
	}
	
	/**
	 * P66 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @throws Exception
	 */	
	
	public static void loadP66ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		
		FileReader sFileReader = null;
		BufferedReader sFileBuffer = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		if(Support.isWindows()) {
			aLogPath = aLogPath.replace('\\', '/');
			
		}
		
		String sLine = "";
		
		// As in the other loaders, a missing or unreadable file stores nothing and raises
		// nothing; a failed save or any other error throws to the caller.
		try {
			
			sFileReader = new FileReader(aLogPath);
			sFileBuffer = new BufferedReader(sFileReader);
			String Q1_1Result = "";
			String Q1_2Result = "";
			String Q2_1Result = "";
			String Q2_2Result = "";
			String Q3_1Result = "";
			String Q3_2Result = "";
			String Q4_1Result = "";
			String Q4_2Result = "";
			
			// i numbers only lines containing "elapsed time". The first eight go to Q1_1 through
			// Q4_2 in that order, and any later matches are ignored.
			int i = 0;			
			
			while((sLine = sFileBuffer.readLine()) != null) {
				if(sLine.length() != 0) {
					if(sLine.contains("elapsed time")) {
						i++;
						
						sLine = sLine.trim();
				
						String sResult = sLine.replace("elapsed time : ", "");		
						
						if(i == 1) {
							Q1_1Result = sResult;
						}else if(i == 2) {
							Q1_2Result = sResult;
						}else if(i == 3) {
							Q2_1Result = sResult;
						}else if(i == 4) {
							Q2_2Result = sResult;
						}else if(i == 5) {
							Q3_1Result = sResult;
						}else if(i == 6) {
							Q3_2Result = sResult;
						}else if(i == 7) {
							Q4_1Result = sResult;
						}else if(i == 8) {
							Q4_2Result = sResult;
						}
					}
				}
			}
			// The collected strings are converted only after the whole file has been read, so a
			// time's position in the log, not its value, decides which query slot it fills.
			Float Q1_1Time = (float) 0;
			Float Q1_2Time = (float) 0;
			Float Q2_1Time = (float) 0;
			Float Q2_2Time = (float) 0;
			Float Q3_1Time = (float) 0;
			Float Q3_2Time = (float) 0;
			Float Q4_1Time = (float) 0;
			Float Q4_2Time = (float) 0;
			
			// A single try covers all eight conversions, so one unparseable time stores all eight
			// as 0.
			try {
				Q1_1Time = Support.stringToFloat(Q1_1Result);
				Q1_2Time = Support.stringToFloat(Q1_2Result);
				Q2_1Time = Support.stringToFloat(Q2_1Result);
				Q2_2Time = Support.stringToFloat(Q2_2Result);
				Q3_1Time = Support.stringToFloat(Q3_1Result);
				Q3_2Time = Support.stringToFloat(Q3_2Result);
				Q4_1Time = Support.stringToFloat(Q4_1Result);
				Q4_2Time = Support.stringToFloat(Q4_2Result);
			}catch (Exception e) {
				Q1_1Time = (float) 0;
				Q1_2Time = (float) 0;
				Q2_1Time = (float) 0;
				Q2_2Time = (float) 0;
				Q3_1Time = (float) 0;
				Q3_2Time = (float) 0;
				Q4_1Time = (float) 0;
				Q4_2Time = (float) 0;
			}	
			
			int sCount = 0;
			
			// The row is keyed by test id and item and written once after the file is read. The
			// insert includes the start time and the update leaves it out.
			sCount = SavePerformanceResult.checkP66TestIdExistOrNot(aTestId, aItem);
			
			if(sCount <= 0) {
				SavePerformanceResult.savePerformanceP66Result(aTestId, aNumber, aItem, Q1_1Time, Q1_2Time, Q2_1Time, Q2_2Time, Q3_1Time, Q3_2Time, Q4_1Time, Q4_2Time, aTestStartTime);
			}else {
				SavePerformanceResult.updatePerformanceP66Result(aTestId, aNumber, aItem, Q1_1Time, Q1_2Time, Q2_1Time, Q2_2Time, Q3_1Time, Q3_2Time, Q4_1Time, Q4_2Time);
			}
			
			
			
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuffer != null){
				try {
					sFileBuffer.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load log file : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
		
	}
	
	/**
	 * P67 Test Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @throws Exception
	 */	
	
	public static void loadP67ResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aTestStartTime) throws Exception {
		
		FileReader sFileReader = null;
		BufferedReader sFileBuffer = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		if(Support.isWindows()) {
			aLogPath = aLogPath.replace('\\', '/');
			
		}
		
		String sLine = "";
		
		try {
			
			// As in the other loaders, only file errors are caught below; any other error throws
			// to the caller.
			sFileReader = new FileReader(aLogPath);
			sFileBuffer = new BufferedReader(sFileReader);

			// Every non-empty line is stored separately under the same key of test id and item, so
			// each line repeats the lookup and the save or update for that key.
			while((sLine = sFileBuffer.readLine()) != null) {
				if(sLine.length() != 0) {
					sLine = sLine.trim();					
		
					String[] result = sLine.split(",");
						
					// Fields 3 to 6 hold insert, select, update and delete times. A line with
					// fewer than 7 fields throws out of the method.
					String insertResult = result[3].trim();
					String selectResult = result[4].trim();
					String updateResult = result[5].trim();
					String deleteResult = result[6].trim();
					
					Float insertTime = (float) 0;
					Float selectTime = (float) 0;
					Float updateTime = (float) 0;
					Float deleteTime = (float) 0;
					
					// The four conversions share one try, so one bad field zeros all four times
					// for that line.
					try {
						insertTime = Support.stringToFloat(insertResult);
						selectTime = Support.stringToFloat(selectResult);
						updateTime = Support.stringToFloat(updateResult);
						deleteTime = Support.stringToFloat(deleteResult);
					}catch (Exception e) {
						insertTime = (float) 0;
						selectTime = (float) 0;
						updateTime = (float) 0;
						deleteTime = (float) 0;
					}	
					
					int sCount = 0;
					
					sCount = SavePerformanceResult.checkP67TestIdExistOrNot(aTestId, aItem);
					
					if(sCount <= 0) {
						// The save and update calls take the times in the order insert, update,
						// delete, select, which differs from their order in the line (insert,
						// select, update, delete).
						SavePerformanceResult.savePerformanceP67Result(aTestId, aNumber, aItem, insertTime, updateTime, deleteTime, selectTime, aTestStartTime);
					}else {
						SavePerformanceResult.updatePerformanceP67Result(aTestId, aNumber, aItem, insertTime, updateTime, deleteTime, selectTime);
					}
				
				}
			}	
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuffer != null){
				try {
					sFileBuffer.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load log file : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
		
	}
	
	/**
	 * Resource Log Parsing and storage method 
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @throws Exception
	 */	
	public static void loadUsageFromLog(String aLogPath, int aTestId, String aItem, int aNumber) throws Exception {
		// Same layout as loadP55UsageFromLog: "memory,cpu" per line, memory divided by 2048, and
		// both values set to 0 on a parse failure. It stores through the resource methods, with no
		// receiver or sender role and no start time.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		aLogPath = Support.convertPath(aLogPath);
		
		
		if(Support.isWindows())
			aLogPath = aLogPath.replace('\\', '/');
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0)
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
			
				String sMemoryResult = sResult[0].trim();
				String sCpuResult = sResult[1].trim();
				
				Float sMemExcuteTime = (float) 0 ;
				Number sCpuExcuteTime = 0;
				
				try {
					sMemExcuteTime = Support.stringToFloat(sMemoryResult);
					sMemExcuteTime = sMemExcuteTime / 2048.0f;
					sCpuExcuteTime = Support.stringToFloat(sCpuResult);
				}catch(Exception e) {
					sMemExcuteTime = (float) 0 ;
					sCpuExcuteTime = 0;
				}
												
				int sCount = 0;
				// The lookup receives the literal "performance_test_resource_info" as its third
				// argument, with test id and item. Every line of the file uses this same key.
				sCount = SavePerformanceResult.checkPerResourceTestIdExistOrNot(aTestId, aItem, "performance_test_resource_info");	
				if(sCount <= 0){
					SavePerformanceResult.savePerformanceResource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem);		
				}else {
					SavePerformanceResult.updatePerformanceResource(aTestId, sMemExcuteTime, sCpuExcuteTime, aNumber, aItem);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * TPCC Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */	
	public static void loadTpccResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Unlike the loaders above, the path is opened as given, with no convertPath call and no
		// separator change.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				// Lines containing "Date," are skipped along with blank ones, and every other line
				// is one comma-separated record.
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
				
				String sInterface = "";
				String sExecuteTimeString = "";
				int sExecuteTime = 0;
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
			
				// Execute time (field 5), interface (6), thread count (7) and result (9) are
				// required. A missing field or a non-integer in field 5 or 7 prints a message and
				// ends the JVM with Consts.FAILURE.
				try{
					sInterface = sResult[6].trim();
					sExecuteTimeString = sResult[5].trim();
					sExecuteTime = Integer.parseInt(sExecuteTimeString);
					sThreadString = sResult[7].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[9].trim();
				}catch (Exception e) {
					
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				// CPU (field 11) and memory (field 12) are optional and default to "0" when the
				// line is shorter, so a ten-field line stores both as 0.
				try{sCpuResultString = sResult[11].trim(); }catch(Exception e){ sCpuResultString = "0";}
				try{sMemoryResultString = sResult[12].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				// A failure in any of the three conversions stores all three as 0.
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				
				int sCount = 0;
				
				// The key includes the interface and the execute time, with an empty data control.
				// Records that differ only in run length or interface therefore get separate rows.
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, "", sThread, aConnectType, aScale, aItem, sInterface, sExecuteTime);
				

				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, "", sThread, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, sExecuteTime, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, "", sThread, sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, sExecuteTime);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * TPCC PSM Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */	
	public static void loadTpccPsmResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Same flow as loadTpccResultFromLog, with every field one position earlier: execute time
		// 4, interface 5, thread 6, result 7, CPU 9 and memory 10.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		String sLine = "";
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				sLine = sLine.trim();
				String[] sResult = sLine.split(",");
				
				String sInterface = "";
				String sExecuteTimeString = "";
				int sExecuteTime = 0;
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
			
				// A short line or a non-integer execute time or thread count ends the JVM here,
				// before any value of that line is stored.
				try{
					sInterface = sResult[5].trim();
					sExecuteTimeString = sResult[4].trim();
					sExecuteTime = Integer.parseInt(sExecuteTimeString);
					sThreadString = sResult[6].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[7].trim();
				}catch (Exception e) {
			
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				try{sCpuResultString = sResult[9].trim(); }catch(Exception e){ sCpuResultString = "0";}
				try{sMemoryResultString = sResult[10].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				int sCount = 0;
				// The key fields mirror the TPCC loader: empty data control, thread, connect type,
				// scale, item, interface and execute time.
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, "", sThread, aConnectType, aScale, aItem, sInterface, sExecuteTime);
				

				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, "", sThread, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, sExecuteTime, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, "", sThread, sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, sExecuteTime);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * Disk log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */	
	public static void loadStandardDiskResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Records give data control (field 4), interface (5), thread (6) and result (7), with
		// optional CPU at 12 and memory at 13. Execute time is not read, and 0 is passed in its
		// place to the lookup, save and update.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				
				sLine = sLine.trim();
				
				String sDataControl = "";
				String sInterface = "";
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				String[] sResult = sLine.split(",");
				
				// A short line or a non-integer thread field prints a message and exits the JVM
				// with Consts.FAILURE.
				try{
					sDataControl = sResult[4].trim();
					sInterface = sResult[5].trim();
					sThreadString = sResult[6].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[7].trim();
				}catch (Exception e) {
					
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				try{sCpuResultString = sResult[12].trim(); }catch(Exception e){ sCpuResultString = "0";}
				try{sMemoryResultString = sResult[13].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				
				
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				
				int sCount = 0;
				// Data control is part of the key, so records with the same thread count and
				// interface but different controls get separate rows.
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, sDataControl, sThread, aConnectType, aScale, aItem, sInterface, 0);
				

				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, sDataControl, sThread, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, 0, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, sDataControl, sThread, sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, 0);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * Standard Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */		
	public static void loadStandardResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Same flow as the disk loader with shifted fields: data control 5, interface 6, thread 7,
		// result 9, CPU 14 and memory 15. Field 8 and fields 10 to 13 are not read.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				
				sLine = sLine.trim();
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				String sDataControl = "";
				String sInterface = "";
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
				
				String[] sResult = sLine.split(",");
				
				try{
					sDataControl = sResult[5].trim();
					sInterface = sResult[6].trim();
					sThreadString = sResult[7].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[9].trim();
				}catch (Exception e) {
					
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				// A line that ends after field 9 is still stored, with CPU and memory as "0". A
				// ten-field line gives CPU 0 and memory 0 but keeps its result.
				try{sCpuResultString = sResult[14].trim(); }catch(Exception e){ sCpuResultString = "0";}
				try{sMemoryResultString = sResult[15].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}
	
				int sCount = 0;
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, sDataControl, sThread, aConnectType, aScale, aItem, sInterface, 0);
				
				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, sDataControl, sThread, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, 0, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, sDataControl, sThread, sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, 0);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * TPCH Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */	
	public static void loadTpchResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Each record is one query. Its number, interface and result are required, CPU and memory
		// are optional, and the thread count is fixed at 1 in the lookup and both stores.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
				
				String sQueryNum = "";
				String sInterface = "";
				String sTestResultString = "";
			
				try{
					sQueryNum = sResult[5].trim();
					// The first character of field 5 is dropped, so "Q7" becomes "7". That number
					// is passed where the other loaders pass the data control.
					sQueryNum = sQueryNum.substring(1,sQueryNum.length());
					sInterface = sResult[6].trim();
					sTestResultString = sResult[9].trim();
				}catch (Exception e) {
					
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				String sCpuResultString = "";
				String sMemoryResultString = "";
				
				try{sCpuResultString = sResult[11].trim(); }catch(Exception e){ sCpuResultString = "0";}
				try{sMemoryResultString = sResult[12].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				
				int sCount = 0;
				
				// The key is the query number, thread 1, connect type, scale, item, interface and
				// execute time 0, so each query of a run gets its own row.
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, sQueryNum, 1, aConnectType, aScale, aItem, sInterface, 0);
				
				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, sQueryNum, 1, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, 0, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, sQueryNum, 1, sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, 0);
			}		
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * APRE Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @throws Exception
	 */	
	public static void loadApreResultFromLog(String aLogPath, int aTestId, String aItem, int aNumber, String aDataCategory, String aScale, String aConnectType, String aTestStartTime) throws Exception {
		// Data control comes from field 2, thread count from field 4 and result from field 5. CPU
		// and memory start as "0" and are never read from the line, so both are stored as 0.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;
		
		String sLine = "";
		
		try{
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);
			
			while((sLine = sFileBuf.readLine()) != null){
				
				if(sLine.length()==0 || sLine.contains("Date,"))
					continue;
				
				sLine = sLine.trim();
				
				String[] sResult = sLine.split(",");
				
				String sDataControl = "";
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "0";
				String sMemoryResultString = "0";
				
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;
				
				try{
					sDataControl = sResult[2].trim();
				    sThreadString = sResult[4].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[5].trim();
					
				}catch (Exception e) {
					
					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}
				
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);					
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				int sCount = 0;
				// The interface slot holds the literal "APRE" in the lookup, the save and the
				// update alike.
				sCount = SaveStandardResult.checkPerStandardTestIdExistOrNot(aTestId, sDataControl, sThread, aConnectType, aScale, aItem, "APRE", 0);

				if(sCount <= 0)
					SaveStandardResult.saveStandardResult(aTestId, aDataCategory, aConnectType, aScale, sDataControl, sThread, "APRE", aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, 0, aTestStartTime); 
				else
					SaveStandardResult.updateStandardResult(aTestId, aConnectType, aScale, sDataControl, sThread, "APRE", sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, 0);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			if(sFileBuf != null){
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+aLogPath+" ] file.");
				}
			}
		}
	}
	
	/**
	 * SD-Standard Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @param aNumber
	 * @param nodeId
	 * @param aTestStartTime
	 * @throws Exception
	 */	
	public static void loadsdStandardResultFromLog(String aLogPath, int aTestId, String aItem, String aDataCategory,
			String aScale, String aConnectType, int aNumber, int nodeId, String aTestStartTime) throws Exception {
		// Like loadStandardResultFromLog, but nodeId is added to the key, and latency, min, max
		// and avg from fields 10 to 13 are stored as well.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;

		String sLine = "";

		try {
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while ((sLine = sFileBuf.readLine()) != null) {

				if (sLine.length() == 0 || sLine.contains("Date,"))
					continue;

				sLine = sLine.trim();

				Number sTestResult = 0;
				Number sLatency = 0;
				Number sMin = 0;
				Number sMax = 0;
				Number sAvg = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;

				String sDataControl = "";
				String sInterface = "";
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
				String sLatencyString = "";
				String sMinString = "";
				String sMaxString = "";
				String sAvgString = "";

				String[] sResult = sLine.split(",");

				// Fields 5, 6, 7, 9 and 10 to 13 are all required here, so any line with fewer
				// than 14 fields ends the JVM, even though CPU and memory at 14 and 15 are
				// optional.
				try {
					sDataControl = sResult[5].trim();
					sInterface = sResult[6].trim();
					sLatencyString = sResult[10].trim();
					sMinString = sResult[11].trim();
					sMaxString = sResult[12].trim();
					sAvgString = sResult[13].trim();
					sThreadString = sResult[7].trim();
					sThread = Integer.parseInt(sThreadString);
					sTestResultString = sResult[9].trim();
				} catch (Exception e) {

					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}

				try {
					sCpuResultString = sResult[14].trim();
				} catch (Exception e) {
					sCpuResultString = "0";
				}
				try {
					sMemoryResultString = sResult[15].trim();
				} catch (Exception e) {
					sMemoryResultString = "0";
				}

				// Seven conversions share one try, so one bad value zeros all seven, the result
				// included.
				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
					sLatency = Support.stringToFloat(sLatencyString);
					sMin = Support.stringToFloat(sMinString);
					sMax = Support.stringToFloat(sMaxString);
					sAvg = Support.stringToFloat(sAvgString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
					sLatency = 0;
					sMin = 0;
					sMax = 0;
					sAvg = 0;
				}

				int sCount = 0;

				// The node id joins the key next to data control, thread, connect type, scale,
				// item and interface, so the same record from two nodes is kept in two rows.
				sCount = SaveStandardResult.checkPersdStandardTestIdExistOrNot(aTestId, sDataControl, sThread,
						aConnectType, aScale, aItem, sInterface, nodeId, 0);

				if (sCount <= 0)
					SaveStandardResult.savesdStandardResult(aTestId, aDataCategory, aConnectType, aScale,
							sDataControl, sThread, sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult,
							nodeId, aTestStartTime, sLatency, sMin, sMax, sAvg);
				else
					SaveStandardResult.updatesdStandardResult(aTestId, aConnectType, aScale, sDataControl, sThread,
							sInterface, sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, nodeId, sLatency, sMin,
							sMax, sAvg);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (sFileBuf != null) {
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ " + aLogPath + " ] file.");
				}
			}
		}
	}
	
	/**
	 * SD-TPCC Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @param nodeId
	 * @throws Exception
	 */	
	public static void loadsdTpccResultFromLog(String aLogPath, int aTestId, String aItem, String aDataCategory,
			String aScale, String aConnectType, int aNumber, int nodeId, String aTestStartTime) throws Exception {
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;

		// For items containing "sd02", the last character of aScale is dropped before any line is
		// read, so "100x" becomes "100". That shortened value is used in every lookup and store.
		if (aItem.contains("sd02"))
			aScale = aScale.substring(0, aScale.length() - 1);

		String sLine = "";

		try {
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while ((sLine = sFileBuf.readLine()) != null) {

				if (sLine.length() == 0 || sLine.contains("Date,"))
					continue;

				sLine = sLine.trim();

				String sInterface = "";
				String sExecuteTimeString = "";
				int sExecuteTime = 0;
				String sThreadString = "";
				int sThread = 0;
				String sTestResultString = "";
				String sCpuResultString = "";
				String sMemoryResultString = "";
				String[] sResult = sLine.split(",");

				// The layout is chosen by exact item match. "sd02-1" uses the TPCC positions
				// (execute time 5, interface 6, thread 7, result 9, CPU 11, memory 12), and
				// "sd02-3" uses positions one earlier, as the PSM loader does.
				if (aItem.equals("sd02-1")) {
					try {
						sInterface = sResult[6].trim();
						// An interface containing "SQLCLI" is stored as "ShardCLI", so the key and
						// the stored row use the renamed value.
						if(sInterface.contains("SQLCLI"))
							sInterface = "ShardCLI";
						sExecuteTimeString = sResult[5].trim();
						sExecuteTime = Integer.parseInt(sExecuteTimeString);
	
						sThreadString = sResult[7].trim();
						sThread = Integer.parseInt(sThreadString);
						sTestResultString = sResult[9].trim();
					} catch (Exception e) {
						System.out.println("please check sd02-1 final result file!! result is not correct!");
						System.exit(Consts.FAILURE);
					}

					
					try{sCpuResultString = sResult[11].trim(); }catch(Exception e){ sCpuResultString = "0";}
					try{sMemoryResultString = sResult[12].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				}
				else if(aItem.equals("sd02-3")) {
					try {
						sInterface = sResult[5].trim();
						if(sInterface.contains("SQLCLI"))
							sInterface = "ShardCLI";
						sExecuteTimeString = sResult[4].trim();
						sExecuteTime = Integer.parseInt(sExecuteTimeString);
	
						sThreadString = sResult[6].trim();
						sThread = Integer.parseInt(sThreadString);
						sTestResultString = sResult[7].trim();
					} catch (Exception e) {
						System.out.println("please check sd02-3 final result file!! result is not correct!");
						System.exit(Consts.FAILURE);
					}

					
					try{sCpuResultString = sResult[9].trim(); }catch(Exception e){ sCpuResultString = "0";}
					try{sMemoryResultString = sResult[10].trim(); }catch(Exception e){ sMemoryResultString = "0";}
				}

				// For any other item neither branch runs, and the line is stored with the defaults
				// set above: thread 0 and execute time 0.
				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;

				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				int sCount = 0;
				// The key adds nodeId and execute time to the standard fields, with an empty data
				// control.
				sCount = SaveStandardResult.checkPersdStandardTestIdExistOrNot(aTestId, "", sThread, aConnectType,
						aScale, aItem, sInterface, nodeId, sExecuteTime);

				if (sCount <= 0)
					SaveStandardResult.savesdTpccResult(aTestId, aDataCategory, aConnectType, aScale, "", sThread,
							sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, sExecuteTime,
							aTestStartTime, nodeId);
				else
					SaveStandardResult.updatesdTpccResult(aTestId, aConnectType, aScale, "", sThread, sInterface,
							sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, sExecuteTime, nodeId);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (sFileBuf != null) {
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException(
							"Failed to load lstout.log  : Can't close [ " + aLogPath + " ] file.");
				}
			}
		}
	}
	
	/**
	 * SD-TPCH Log Parsing and storage method  
	 * @param aLogPath
	 * @param aTestId
	 * @param aItem
	 * @param aNumber
	 * @param aDataCategory
	 * @param aScale
	 * @param aConnectType
	 * @param nodeId
	 * @throws Exception
	 */	
	public static void loadsdTpchResultFromLog(String aLogPath, int aTestId, String aItem, String aDataCategory,
			String aScale, String aConnectType, int aNumber, int nodeId, String aTestStartTime) throws Exception {
		// Like loadTpchResultFromLog with nodeId added to the key. The query number again loses
		// its first character, and the thread count is fixed at 1.
		FileReader sFileReader = null;
		BufferedReader sFileBuf = null;

		String sLine = "";

		try {
			sFileReader = new FileReader(aLogPath);
			sFileBuf = new BufferedReader(sFileReader);

			while ((sLine = sFileBuf.readLine()) != null) {

				if (sLine.length() == 0 || sLine.contains("Date,"))
					continue;

				sLine = sLine.trim();

				String[] sResult = sLine.split(",");

				String sQueryNum = "";
				String sInterface = "";
				String sTestResultString = "";

				try {
					sQueryNum = sResult[5].trim();
					sQueryNum = sQueryNum.substring(1, sQueryNum.length());
					sInterface = sResult[6].trim();
					sTestResultString = sResult[9].trim();
				} catch (Exception e) {

					System.out.println("please check final result file!! result is not correct!");
					System.exit(Consts.FAILURE);
				}

				String sCpuResultString = "";
				String sMemoryResultString = "";

				try {
					sCpuResultString = sResult[11].trim();
				} catch (Exception e) {
					sCpuResultString = "0";
				}
				try {
					sMemoryResultString = sResult[12].trim();
				} catch (Exception e) {
					sMemoryResultString = "0";
				}

				Number sTestResult = 0;
				Number sCpuResult = 0;
				Number sMemoryResult = 0;

				try {
					sTestResult = Support.stringToFloat(sTestResultString);
					sCpuResult = Support.stringToFloat(sCpuResultString);
					sMemoryResult = Support.stringToFloat(sMemoryResultString);
				} catch (Exception e) {
					sTestResult = 0;
					sCpuResult = 0;
					sMemoryResult = 0;
				}

				int sCount = 0;

				sCount = SaveStandardResult.checkPersdStandardTestIdExistOrNot(aTestId, sQueryNum, 1, aConnectType,
						aScale, aItem, sInterface, nodeId, 0);

				// The insert passes 0 for execute time, while the update call takes no execute
				// time at all.
				if (sCount <= 0)
					SaveStandardResult.savesdTpchResult(aTestId, aDataCategory, aConnectType, aScale, sQueryNum, 1,
							sInterface, aNumber, aItem, sTestResult, sMemoryResult, sCpuResult, 0, aTestStartTime,
							nodeId);
				else
					SaveStandardResult.updatesdTpchresult(aTestId, aConnectType, aScale, sQueryNum, 1, sInterface,
							sTestResult, aNumber, aItem, sMemoryResult, sCpuResult, nodeId);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// As in every loader here, a failure to close the reader replaces any result with an
			// IllegalArgumentException that names the path.
			if (sFileBuf != null) {
				try {
					sFileBuf.close();
				} catch (IOException e) {
					throw new IllegalArgumentException("Failed to load log file  : Can't close [ " + aLogPath + " ] file.");
				}
			}
		}
	}
}
