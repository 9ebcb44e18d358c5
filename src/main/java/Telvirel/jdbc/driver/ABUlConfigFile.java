/*
 * Loads named data-source sections from a text config file once, when the class is loaded, into a
 * map from section name to ABDataSource; callers then look sections up through the single shared
 * instance. Loading searches a fixed list of paths, opens the first readable file and parses it
 * line by line: a bracketed header starts a section, and the "key=value" lines after it fill that
 * data source's Properties. Nothing reloads the map after construction.
 */
package Telvirel.jdbc.driver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Telvirel Configuration file Reader
 */

public final class ABUlConfigFile
{
    /**
     * Built eagerly, so the file is read the first time this class is used, and only then.
     */
    private static ABUlConfigFile mULConfigFile = new ABUlConfigFile();
    private HashMap mDataSourceHash = new HashMap();
    
    public static ABUlConfigFile getInstance() { return mULConfigFile; }
        
    /**
     * Returns null for any name no section defined, including when no file was found.
     */
    public ABDataSource getDataSource(String aDataSource)
    {
        return (ABDataSource)mDataSourceHash.get(aDataSource);
    }
    
    private ABUlConfigFile()
    {
        // Any failure while loading is swallowed here, leaving whatever sections were parsed
        // before it, possibly none.
        try
        {
            loadUlConfigFile();
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Writes each data source name followed by its properties to standard output, in HashMap
     * order, which is unspecified.
     */
    public void printDataSources()
    {
        String sKey = null;
        ABDataSource sDataSource = null;
        Properties sProperties = null;
        Iterator sIterator = mDataSourceHash.keySet().iterator();
        
        while (sIterator.hasNext())
        {
            sKey = (String)sIterator.next();
            sDataSource = (ABDataSource)mDataSourceHash.get(sKey);
            sProperties = sDataSource.getProperties();
            System.out.println(" DataSource:" + sKey);
            
            Enumeration sEnum = sProperties.propertyNames();
            String sPropName = null;
            while (sEnum.hasMoreElements())
            {
                sPropName = (String)sEnum.nextElement();
                System.out.println(sPropName + "=" + sProperties.getProperty(sPropName));
            }
        }
    }
    
    private void loadUlConfigFile() throws Exception
    {
        FileReader sFileReader = null;
        BufferedReader sBufferedReader = null;
        String sString = null;
        String sCommentLine = "#";
        String sTokenSperator = "=";
        String sDataSourceBeginSperator = "[";
        char sDataSourceEndSperator = ']';
        String sCurDataSourceName = null;
        Properties sProperties = null;
        Properties sEnvProperties = null;
        ABDataSource sDataSource = null;
        String sULConfigFileName = "telvirel_cli.ini";
        ArrayList sConfigFileList = new ArrayList(3);
        
        // Candidate paths are built from environment values, so a missing variable just drops that
        // candidate rather than failing.
        sEnvProperties = ABOSEnvironment.get();
        /*
         * Find config file
         * priority 1. $(TELVIREL_HOME)/conf/telvirel_cli.ini
         * priority 2. $(HOME)/telvirel_cli.ini
         * priority 3. telvirel_cli.ini in current directory  
         */
        String sEnvStr = sEnvProperties.getProperty("TELVIREL_HOME");

        if (sEnvStr != null)
        {
            sConfigFileList.add(new String(sEnvStr + "/conf/" + sULConfigFileName));
        }

        sEnvStr = sEnvProperties.getProperty("HOME");
        
        if (sEnvStr != null)
        {
            sConfigFileList.add(new String(sEnvStr + "/" + sULConfigFileName));
        }
        
        // The current directory is always tried last, so the list has one to three entries.
        sConfigFileList.add(new String("./" + sULConfigFileName));

        Iterator sIterator = sConfigFileList.iterator();
        
        // The first path that FileReader can open wins; a file that cannot be opened raises an
        // IOException and the next candidate is tried.
        while (sIterator.hasNext())
        {
            sULConfigFileName = (String)sIterator.next();
            
            try
            {
                sFileReader = new FileReader(sULConfigFileName);
            }
            catch (IOException e)
            {
                continue;
            }
            break;
        }
    
        // If no candidate opened, the map stays empty and no error is reported.
        if (sFileReader != null)
        {
            try
            {
                sBufferedReader = new BufferedReader(sFileReader);
                
                while(true)
                {                    
                    sString = sBufferedReader.readLine();
                    
                    if (sString == null)
                    {
                        break;
                    }
                    
                    sString = sString.trim();
                    
                    // A line counts as a comment only when '#' is its first character after
                    // trimming; trailing comments are handled for values below.
                    if (sString.startsWith(sCommentLine) || sString.length() == 0)
                    {
                        continue;
                    }
                    
                    if (sString.startsWith(sDataSourceBeginSperator))
                    {
                        // The name is the text between '[' and the last ']', trimmed. For example,
                        // "[ dsn1 ] " gives "dsn1". A header with no ']' is ignored, and its keys
                        // with it until the next header.
                        int sDataSourceNameEndPosition = sString.lastIndexOf(sDataSourceEndSperator);
                        
                        if (sDataSourceNameEndPosition == -1)
                        {
                            sCurDataSourceName = null;
                            continue;
                        }
                        
                        sCurDataSourceName = sString.substring(1, sDataSourceNameEndPosition);
                        sCurDataSourceName = sCurDataSourceName.trim();
                        
                        // A repeated section name clears the current section, so the second
                        // block's keys are dropped and the first block's values stand.
                        if (!mDataSourceHash.containsKey(sCurDataSourceName))
                        {
                            mDataSourceHash.put(sCurDataSourceName, new ABDataSource(sCurDataSourceName));
                        }
                        else
                        {
                            sCurDataSourceName = null;
                        }
                    }
                    else if (sCurDataSourceName != null)
                    {
                        // Lines before the first valid header never reach here, because the
                        // current section name starts as null.
                        sDataSource = (ABDataSource)mDataSourceHash.get(sCurDataSourceName);
                        sProperties = sDataSource.getProperties();
                        int sAssignOpPosition = sString.indexOf(sTokenSperator);
                        
                        // A line without '=' inside a section is skipped silently.
                        if (sAssignOpPosition == -1)
                        {
                            continue;
                        }
                        
                        // The key is split at the first '=' and lowercased, so "Port" and "PORT"
                        // are the same key, and a later duplicate overwrites the earlier value.
                        String sAttr = sString.substring(0, sAssignOpPosition);
                        sAttr = sAttr.trim();
                        sAttr = sAttr.toLowerCase();
                        String sValue = sString.substring(sAssignOpPosition+1, sString.length());
                        // comment processing 
                        int sValueEndPosition = sValue.lastIndexOf("#");
                        // The value is cut at the last '#', so "a#b # note" gives "a#b", but a
                        // value that itself ends with "#x" loses that part too.
                        if (sValueEndPosition != -1)
                        {
                            sValue = sValue.substring(0, sValueEndPosition);
                        }
                        sValue = sValue.trim();
                        sProperties.setProperty(sAttr, sValue);
                    }
                }
            }
            catch (IOException e)
            {
                // A read error stops parsing; sections already stored stay in the map.
                e.printStackTrace();
            }
            finally
            {
                // An exception from close here propagates to the constructor, which swallows it.
                if (sFileReader != null)
                {
                    sFileReader.close();
                }
                if (sBufferedReader != null)
                {
                    sBufferedReader.close();
                }
            }

        } // if (sFileReader != null)
    } // loadUlConfigFile()
}
