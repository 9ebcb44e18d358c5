package com.telvirel.qams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs the packaged program as its users do: java [-Dsetting=value ...] -jar target/qams-connector.jar args. */
public final class AppRunner {

    public static final File JAR = new File("target/qams-connector.jar").getAbsoluteFile();

    public record Result(int code, String out) { }

    public static Result run(File aDir, Map<String, String> aEnv, List<String> aSettings, String... aArgs) throws Exception {
        List<String> sCmd = new ArrayList<>();
        sCmd.add(System.getProperty("java.home") + "/bin/java");
        sCmd.addAll(aSettings);
        sCmd.add("-jar");
        sCmd.add(JAR.getPath());
        sCmd.addAll(List.of(aArgs));
        // the output goes to a file, so a run that never ends is stopped after five minutes
        File sLog = File.createTempFile("run", ".log");
        ProcessBuilder sBuilder = new ProcessBuilder(sCmd).directory(aDir).redirectErrorStream(true).redirectOutput(sLog);
        sBuilder.environment().putAll(aEnv);
        Process sProcess = sBuilder.start();
        if (!sProcess.waitFor(5, TimeUnit.MINUTES)) {
            sProcess.destroyForcibly().waitFor();
        }
        String sOut = new String(Files.readAllBytes(sLog.toPath()), StandardCharsets.UTF_8);
        sLog.delete();
        return new Result(sProcess.exitValue(), sOut);
    }

    /** Runs a tool the tests set up with (svn, svnadmin) and returns its output; a non-zero exit fails. */
    public static String exec(File aDir, String... aCmd) throws Exception {
        Process sProcess = new ProcessBuilder(aCmd).directory(aDir).redirectErrorStream(true).start();
        String sOut = new String(sProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (sProcess.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", aCmd) + ": " + sOut);
        }
        return sOut;
    }
}
