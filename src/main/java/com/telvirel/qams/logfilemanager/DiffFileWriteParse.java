/*
 * Worker thread that repeatedly runs a command through Support.runSystemCommandAndWriteToFile,
 * writing its output to the given file. It stops when interrupted or once about 30 milliseconds
 * have passed since run began.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.utility.Support;

import java.io.File;
import java.io.IOException;

public class DiffFileWriteParse extends Thread {
	private String mCommand = "";
	private File mDiffFile;
	volatile boolean stop = false;

    public DiffFileWriteParse(String aCommand, File aDiffFileTempName) {
        // Save the reference to our data
    	mCommand = aCommand;
    	mDiffFile = aDiffFileTempName;
        
    }
    
	@Override
	public void run() {
		try {
			long time = System.currentTimeMillis();
			// Both conditions are checked only between runs, so a command that takes longer still
			// finishes its current iteration first.
			while ((!interrupted() ) && ((System.currentTimeMillis() - time) < 30)) {
				System.out.println("DiffFileWriteParse time" + stop);
				Support.runSystemCommandAndWriteToFile(mCommand, mDiffFile);
			}
			System.out.println("Thread exiting under request...");
		} catch (IOException eo) {
			eo.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
