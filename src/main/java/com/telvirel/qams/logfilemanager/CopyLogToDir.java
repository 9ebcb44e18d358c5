/*
 * Uploads a test's log files to an FTP server using Apache Commons Net. copyLogToDir chooses the
 * host and base path, logs in once on the shared static ftpClient, and then handles each log set
 * in turn. For each set it builds a remote directory tree, which leaves that directory as the
 * working directory, and then uploads the matching local files into it. The order matters:
 * storeFile writes into the current remote directory, so each createXxxLogDir call must come
 * before its doFtpProcess. All state is static, including the paths, the client and the result
 * flag, so overlapping calls would share it.
 */
package com.telvirel.qams.logfilemanager;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.utility.Support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class CopyLogToDir {

    static FTPClient FTPClient = null;

    static String sRemoteAtafLogDir = null;
    static String sRemoteAltiLogDir = null;
    private static int returnCode;
    static String sFtpIp = "";
    static String sSeverPath = "";
    static String sFtpId = "FTP_USER";
    static String sFtpPwd = "FTP_PASSWORD";
    /**
     * The port comes from the QAMS_FTP_PORT system property and defaults to 21. A non-numeric
     * value throws NumberFormatException while the class initializes.
     */
    static int port = Integer.parseInt(System.getProperty("QAMS_FTP_PORT", "21"));
    
    static String sLocalAltiLogDir = null;
    /**
     * Both local directories are fixed when the class loads, from Support.getAtafTestResult(). The
     * .log files come from work/log and the .ts files come from work itself.
     */
    static String sLocalAtafLogDir = Support.convertPath(Support.getAtafTestResult() + "/work/log");
    static String sLocalAtafJumpLogDir = Support.convertPath(Support.getAtafTestResult() + "/work");
    static FTPClient ftpClient = new FTPClient();
    private static boolean result = false;

    /**
     * Every exception from the upload steps is caught and its stack trace printed, so
     * upload failures do not reach the caller. The finally block logs out and disconnects whenever
     * the client is still connected.
     */
    public static void copyLogToDir(String aProjectName, int aTestId, String aTestName) throws Exception {
        
        try {
            String dbName = ParseArgument.getDbName();
            // A non-empty database name selects the host from the QAMS_FTP_HOST property and one
            // base path. An empty name selects the other host and path.
            if (!dbName.equals("")) {
                sFtpIp = System.getProperty("QAMS_FTP_HOST", "192.168.1.18");
                sSeverPath = "home/qams/apache-tomcat-7.0.61/webapps/QamsTestLog";
            } else {
                sFtpIp = "logserver.example";
                sSeverPath = "qa/qams/apache-tomcat-7.0.61/webapps/QamsTestLog";
            }
            TestInfoWriter.writeDebugToFile("ftp login!" + sFtpIp);
            ftpLogin();
            /* ataf log ftp upload */
            createAtafLogDir(aProjectName, aTestId, aTestName);
            TestInfoWriter.writeDebugToFile("upload ataf log directory to server!" + sLocalAtafLogDir);
            doFtpProcess(sLocalAtafLogDir,".log");   
            
            // The .ts files go into the same atafLog remote directory as the .log files, because
            // no directory change happens between the two uploads.
            doFtpProcess(sLocalAtafJumpLogDir,".ts");
            
            /* telvirel log ftp upload */
            createAltiLogDir(aProjectName, aTestId, aTestName);
            String sProductName = Support.getProductName();
            if (sProductName.equals("altixdb")) {
                sLocalAltiLogDir = System.getenv("TELVIREL_XDB_HOME");
            } else if (sProductName.equals("altidev4")) {
                sLocalAltiLogDir = System.getenv("TELVIREL_HOME");
            }
            sLocalAltiLogDir += Support.convertPath("/trc");
            TestInfoWriter.writeDebugToFile("upload telvirel log directory =" + sLocalAltiLogDir);
            TestInfoWriter.writeDebugToFile("upload telvirel log directory to server!");
            doFtpProcess(sLocalAltiLogDir, ".log");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                TestInfoWriter.writeQamsErrorToFile("ftp process ioexception " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Connects and logs in. A non-2xx connect reply disconnects the client, and a failed login
     * leaves it connected. Both cases only record an error and return normally, so copyLogToDir
     * continues with its upload steps either way.
     */
    public static void ftpLogin() throws Exception {
        // Connect to the server
        ftpClient.connect(sFtpIp, port);
        showServerReply(ftpClient);

        // Is the reply code ok?
        int replyCode = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)) {
            ftpClient.disconnect();
            TestInfoWriter.writeQamsErrorToFile("ftp connect Operation failed. Server reply code: " + replyCode);
            return;
        }
        boolean success = ftpClient.login(sFtpId, sFtpPwd);
        showServerReply(ftpClient);
        if (!success) {
            TestInfoWriter.writeQamsErrorToFile("ftp Could not login to the server");
            return;
        }
    }

    /**
     * Walks the path one segment at a time and changes into each directory, creating it first when
     * missing, so on return the working directory is the full path. For example, "a/b" visits "/a"
     * and then "/a/b". Because each step prefixes "/", the path is taken from the server root.
     */
    public static void ftpCreateDirectoryTree(String aRemotePath) throws Exception {
        // check server directory and create directory
        if (ftpClient == null) {
            return;
        }

        String[] item = aRemotePath.split("/");
        String currentPath = "";
        for (int i = 0; i < item.length; i++) {
            currentPath += "/" + item[i];

            boolean exist = checkDirectoryExists(currentPath);
            if (exist) {
                changeWorkingDirectory(currentPath);
            } else {
                ftpClient.makeDirectory(currentPath);
                changeWorkingDirectory(currentPath);
            }
        }
    }

    /**
     * The IOException is caught and logged here, so a failed change does not stop the directory
     * walk in ftpCreateDirectoryTree.
     */
    public static void changeWorkingDirectory(String aFileDir) throws Exception {
        try {
            ftpClient.changeWorkingDirectory(aFileDir);
        } catch (IOException ioe) {
            TestInfoWriter.writeQamsErrorToFile("ftp changeWorking Directory " + aFileDir + " IOException happend");
            ioe.printStackTrace();
        }
    }

    /**
     * Probes a directory by trying to change into it, so a true result also leaves the working
     * directory there. Only a 550 reply counts as missing; every other reply returns true. The
     * reply code is also kept in the static returnCode.
     */
    public static boolean checkDirectoryExists(String dirPath) throws IOException {

        ftpClient.changeWorkingDirectory(dirPath);
        returnCode = ftpClient.getReplyCode();
        if (returnCode == FTPReply.FILE_UNAVAILABLE) { // 550 : there is no directory
            return false;
        }

        return true;
    }

    public static void createAtafLogDir(String aProjectName, int aTestId, String aTestName) throws Exception {
        // The remote layout is base/project/test/testId/atafLog. For project P, test T and id 7
        // this gives base/P/T/7/atafLog.
        sRemoteAtafLogDir = sSeverPath + "/" + aProjectName + "/" + aTestName + "/" + aTestId + "/atafLog";
        TestInfoWriter.writeDebugToFile("create ataf log directory in server!" + sRemoteAtafLogDir);
        ftpCreateDirectoryTree(sRemoteAtafLogDir);
    }

    public static void createAltiLogDir(String aProjectName, int aTestId, String aTestName) throws Exception {
        sRemoteAltiLogDir = sSeverPath + "/" + aProjectName + "/" + aTestName + "/" + aTestId + "/telvirelLog";
        TestInfoWriter.writeDebugToFile("create telvirel log directory in server!!" + sRemoteAltiLogDir);
        ftpCreateDirectoryTree(sRemoteAltiLogDir);
    }

    /**
     * When the directory exists, sets the user.dir property to its absolute path. It returns true
     * only if user.dir already had a value, and it overwrites the shared result flag.
     */
    public static boolean setCurrentDirectory(String aLocalDirectoryName) {
        result = false;
        File directory = new File(aLocalDirectoryName).getAbsoluteFile();
        if (directory.exists()) {
            result = (System.setProperty("user.dir", directory.getAbsolutePath()) != null);
        }

        return result;
    }

    // postfix = ".log"
    // atafJumpLog = ".ts"
    public static boolean doFtpProcess(String aLocalDir, String postfix) throws Exception{
        // Lists aLocalDir, keeps the files whose names end with postfix, and uploads each one by
        // name into the current remote directory. It returns false when the directory is empty,
        // cannot be listed, or has no match. It returns true once every upload has been attempted,
        // and result then holds only the last upload's outcome.
        result = false;
        try {
            // set current work directory to get local files
            setCurrentDirectory(aLocalDir);

            File[] localFile = new File(aLocalDir).listFiles();

            if (localFile == null || localFile.length < 1) {
                doLog(" stop : cause - file not existed!!!");
                return false;
            } else {
                // 파일 이름 배열
                ArrayList<String> targetList = new ArrayList<String>();
                String tmpFileName = null;

                for (int i = 0; i < localFile.length; i++) {
                    if (localFile[i] != null) {
                        tmpFileName = localFile[i].getName();
                        // 해당파일중 포스트 픽스로 끝나는것만
                        if (tmpFileName.toLowerCase().endsWith(postfix)) {
                            targetList.add(tmpFileName);
                            doLog("---> " + tmpFileName);
                        }
                    }
                }
                if (targetList.size() < 1) {
                    doLog(" stop : cause - Target File not existed!!!");
                    return false;
                } else {
                    for (int j = 0; j < targetList.size(); j++) {
                        String strFileName = targetList.get(j);
                        result = uploadFile(aLocalDir, strFileName);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            doLog("GetFTPFiles Exception :");
            TestInfoWriter.writeQamsErrorToFile("get ftp file Exception happend");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets passive mode and stream transfer before each store, and builds the local path with the
     * platform separator. The file is stored under its bare name, so it lands in whatever remote
     * directory is current.
     */
    public static boolean uploadFile(String aLocalDir, String aNewFileName) throws Exception {
        result = true;
        InputStream input = null;
        String sLocalDir = null;
        File localFile =null;
        try {
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

            if (Support.isWindows()) {
                sLocalDir = aLocalDir + '\\' + aNewFileName;
            } else {
                sLocalDir = aLocalDir + '/' + aNewFileName;
            }
            localFile = new File(sLocalDir);
            input = new FileInputStream(localFile);
            result = ftpClient.storeFile(aNewFileName, input);

            showServerReply(ftpClient);
            input.close();

        } catch (Exception e) {
            TestInfoWriter.writeQamsErrorToFile("uploadFile Exception happend");
            doLog("uploadFile Exception :");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    public static void doLog(Object message) {
    }

    /**
     * Formats the current local time with the pattern yyyyMMddHHmmss, giving a 14-digit string.
     */
    public static String CURRENT_DATETIME() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date currentdate = cal.getTime();
        return formatter.format(currentdate);
    }

    private static void showServerReply(FTPClient ftpClient) {
        String[] replies = ftpClient.getReplyStrings();
        if (replies != null && replies.length > 0) {
            for (String reply : replies) {
            }
        }
    }
}
