package com.telvirel.qams;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.sun.net.httpserver.HttpServer;

import stubserver.StandInServer;

/**
 * The place one job test runs the program in: the stand-in database with the schema, an FTP server taking the
 * uploaded logs, svn repositories on file:// (natcd with its TC tree; natc, whose conf is checked out under the
 * test-case root; the product, checked out as the parent of TELVIREL_HOME), the harness's folders, and a stand-in
 * for Jenkins answering the api/xml requests of the merge step.
 */
final class QamsSite implements AutoCloseable {

    static final String SUFFIX = "_A4_64";
    static final String LOG_ROOT = "home/qams/apache-tomcat-7.0.61/webapps/QamsTestLog";

    final File root;
    final File cases;
    final File results;
    final File product;
    final String repo;
    final StandInServer db;
    private final File home;
    private final File ftpRoot;
    private final FtpServer ftp;
    /** The -D settings of every run: this site's servers and repositories, and those a test adds. */
    final List<String> settings = new ArrayList<>();
    private final Map<String, String> jobs = new HashMap<>();
    private HttpServer jenkins;
    private StandInServer altra;
    private Connection conn;

    QamsSite(String aName) throws Exception {
        root = new File("target/it/" + aName).getAbsoluteFile();
        if (root.exists()) {
            try (Stream<Path> sPaths = Files.walk(root.toPath())) {
                sPaths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        cases = new File(root, "natc");
        results = new File(root, "result");
        product = new File(root, "altidev4");
        home = new File(root, "home");
        ftpRoot = new File(root, "ftp");
        new File(results, "work/log").mkdirs();
        home.mkdirs();
        ftpRoot.mkdirs();
        repo = "file://" + root + "/repo";
        AppRunner.exec(root, "svnadmin", "create", "repo");
        svn("mkdir", "--parents", "-m", "layout", repo + "/natcd/trunk/TC", repo + "/natc/trunk/conf",
                repo + "/altidev4/trunk/telvirel_home");
        svn("co", "-q", repo + "/natc/trunk/conf", cases + "/conf");
        svn("co", "-q", repo + "/altidev4/trunk", product.getPath());
        write(new File(product, "src/version.h"), "#define VERSION 7\n");
        AppRunner.exec(product, "svn", "add", "-q", "src");
        AppRunner.exec(product, "svn", "ci", "-q", "-m", "product change");
        AppRunner.exec(product, "svn", "up", "-q");
        write(new File(product, "telvirel_home/trc/server_boot.log"), "server started\n");
        write(new File(results, "work/log/lstout.log"), "");
        write(new File(results, "work/JUMP.ts"), "## jump list\n## case # reason\n" + cases + "/TC/Server/qp/j1.sql # timeout\n");

        db = StandInServer.start(0, "qams", new File("src/main/resources/qams-schema.sql").getAbsolutePath());

        FtpServerFactory sFactory = new FtpServerFactory();
        ListenerFactory sListener = new ListenerFactory();
        sListener.setServerAddress("127.0.0.1");
        sListener.setPort(0);
        sFactory.addListener("default", sListener.createListener());
        BaseUser sUser = new BaseUser();
        sUser.setName("FTP_USER");
        sUser.setPassword("FTP_PASSWORD");
        sUser.setHomeDirectory(ftpRoot.getPath());
        sUser.setAuthorities(List.of(new WritePermission()));
        sFactory.getUserManager().save(sUser);
        ftp = sFactory.createServer();
        ftp.start();
        settings.addAll(List.of("-Duser.home=" + home, "-DQAMS_NATCD_SVN_URL=" + repo + "/natcd/trunk",
                "-DQAMS_FTP_HOST=127.0.0.1", "-DQAMS_FTP_PORT=" + ((DefaultFtpServer) ftp).getListener("default").getPort()));
    }

    /** A test case: the case file and its expected output under ATAF_TEST_CASE, its result (if any) under ATAF_TEST_RESULT. */
    void testCase(String aPath, String aLst, String aOut) throws IOException {
        write(new File(cases, aPath + ".sql"), "select * from t1;\n");
        write(new File(cases, aPath + SUFFIX + ".lst"), aLst);
        if (aOut != null) {
            write(new File(results, aPath + SUFFIX + ".out"), aOut);
        }
    }

    /** Writes work/log/report.log, one line per "RESULT path" given, as the harness writes it. */
    void report(String... aLines) throws IOException {
        StringBuilder sReport = new StringBuilder();
        for (String sLine : aLines) {
            String[] sPart = sLine.split(" ");
            sReport.append("[2026/12/17 10:00:00]|").append(sPart[0]).append('|').append(cases).append('/')
                    .append(sPart[1]).append(".sql|12|qa|qa-host|Server|").append(SUFFIX).append(':').append(SUFFIX).append('\n');
        }
        write(new File(results, "work/log/report.log"), sReport.toString());
    }

    /** Runs the program here, on the stand-in database and servers, with the extra environment given (name, value, ...). */
    AppRunner.Result run(List<String> aEnv, String... aArgs) throws Exception {
        Map<String, String> sEnv = new HashMap<>(Map.of("ATAF_TEST_CASE", cases.getPath(), "ATAF_TEST_RESULT",
                results.getPath(), "TELVIREL_HOME", product + "/telvirel_home", "HOME", home.getPath(),
                "HOSTNAME", "qa-host", "PATH", new File("stubs/diffc").getAbsolutePath() + ":" + System.getenv("PATH")));
        for (int i = 0; i < aEnv.size(); i += 2) {
            sEnv.put(aEnv.get(i), aEnv.get(i + 1));
        }
        List<String> sArgs = new ArrayList<>(List.of(aArgs));
        sArgs.add("--db_name=127.0.0.1:" + db.getPort() + "/qams");
        return AppRunner.run(root, sEnv, settings, sArgs.toArray(new String[0]));
    }

    AppRunner.Result run(String... aArgs) throws Exception {
        return run(List.of(), aArgs);
    }

    /** The rows of a query through the driver: columns joined by '|', rows by '\n'. */
    String q(String aSql) throws Exception {
        StringBuilder sRows = new StringBuilder();
        try (PreparedStatement sStmt = conn().prepareStatement(aSql); ResultSet sRs = sStmt.executeQuery()) {
            int sCols = sRs.getMetaData().getColumnCount();
            while (sRs.next()) {
                for (int i = 1; i <= sCols; i++) {
                    sRows.append(i > 1 ? "|" : sRows.length() > 0 ? "\n" : "").append(sRs.getString(i));
                }
            }
        }
        return sRows.toString();
    }

    void update(String aSql) throws Exception {
        try (PreparedStatement sStmt = conn().prepareStatement(aSql)) {
            sStmt.executeUpdate();
        }
    }

    private Connection conn() throws Exception {
        if (conn == null) {
            Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
            conn = DriverManager.getConnection("jdbc:Telvirel://127.0.0.1:" + db.getPort() + "/qams", "sys", "manager");
        }
        return conn;
    }

    /**
     * The Altra database (svn log entries of the products), at reportdb.example:8801 as the code names it: a second
     * server on that port, the name pointed here by a hosts file. The rows given are inserted.
     */
    void altra(String... aInserts) throws Exception {
        altra = StandInServer.start(8801, "mydb", new File("src/main/resources/qams-schema.sql").getAbsolutePath());
        write(new File(root, "hosts"), "127.0.0.1 reportdb.example\n");
        settings.add("-Djdk.net.hosts.file=" + root + "/hosts");
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
        try (Connection sConn = DriverManager.getConnection("jdbc:Telvirel://127.0.0.1:8801/mydb", "qa2", "x")) {
            for (String sSql : aInserts) {
                try (PreparedStatement sStmt = sConn.prepareStatement(sSql)) {
                    sStmt.executeUpdate();
                }
            }
        }
    }

    /** A file the program uploaded for a test: SUB is atafLog or telvirelLog; null when absent. */
    String uploaded(String aProject, String aTestName, String aTestId, String aSub, String aFile) throws IOException {
        File sFile = new File(ftpRoot, LOG_ROOT + "/" + aProject + "/" + aTestName + "/" + aTestId + "/" + aSub + "/" + aFile);
        return sFile.exists() ? Files.readString(sFile.toPath()) : null;
    }

    String svn(String... aArgs) throws Exception {
        String[] sCmd = new String[aArgs.length + 1];
        sCmd[0] = "svn";
        System.arraycopy(aArgs, 0, sCmd, 1, aArgs.length);
        return AppRunner.exec(root, sCmd);
    }

    /** A job on the Jenkins stand-in; its api/xml answer is built from these fields, as Jenkins lays them out. */
    void jenkinsJob(String aName, String aUpstream, boolean aBuildable, String... aDownstream) throws IOException {
        StringBuilder sXml = new StringBuilder("<freeStyleProject><name>" + aName + "</name><buildable>" + aBuildable
                + "</buildable><concurrentBuild>false</concurrentBuild>");
        for (String sDown : aDownstream) {
            sXml.append("<downstreamProject><name>").append(sDown).append("</name></downstreamProject>");
        }
        sXml.append("<scm></scm>");
        if (aUpstream != null) {
            sXml.append("<upstreamProject><name>").append(aUpstream).append("</name></upstreamProject>");
        }
        jobs.put("/jenkins/job/" + aName + "/api/xml", sXml.append("</freeStyleProject>").toString());
        if (jenkins == null) {
            jenkins = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            jenkins.createContext("/", aExchange -> {
                String sAnswer = jobs.get(aExchange.getRequestURI().getPath());
                byte[] sBody = (sAnswer == null ? "<html>Not found</html>" : sAnswer).getBytes(StandardCharsets.UTF_8);
                aExchange.sendResponseHeaders(sAnswer == null ? 404 : 200, sBody.length);
                aExchange.getResponseBody().write(sBody);
                aExchange.close();
            });
            jenkins.start();
            settings.add("-DQAMS_JENKINS_URL=" + jenkinsUrl());
        }
    }

    String jenkinsUrl() {
        return "http://127.0.0.1:" + jenkins.getAddress().getPort();
    }

    static void write(File aFile, String aText) throws IOException {
        aFile.getParentFile().mkdirs();
        Files.writeString(aFile.toPath(), aText);
    }

    @Override
    public void close() throws Exception {
        if (conn != null) {
            conn.close();
        }
        if (jenkins != null) {
            jenkins.stop(0);
        }
        ftp.stop();
        db.close();
        if (altra != null) {
            altra.close();
        }
    }
}
