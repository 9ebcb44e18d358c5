/*
 * Accepts any file whose lower-cased name ends with "diff", with no dot required, so both "a.diff"
 * and "xdiff" pass.
 */
package com.telvirel.qams.logfilemanager;

import java.io.File;
import java.io.FileFilter;

public class DiffFileFilter implements FileFilter {
	 
    // Add extensions that should be accepted. 
    private final String[] okFileExtensions = 
      new String[] {"diff"};
 
    @Override
    public boolean accept(File file) {
      for (String extension : okFileExtensions) {
        if (file.getName().toLowerCase().endsWith(extension)) {
            return true;
        }
      }
      return false;
    }
  }
