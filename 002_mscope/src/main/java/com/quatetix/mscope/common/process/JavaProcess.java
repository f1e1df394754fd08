package com.quatetix.mscope.common.process;

import com.quatetix.mscope.common.OS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Support class for process creation.
 * 
 */
public final class JavaProcess {

	private static final Logger LOGGER = Logger.getLogger(JavaProcess.class);

	/**
	 * Private constructor to prevent instantiations.
	 */
	private JavaProcess() {
	}

	/**
	 * <p>Executes Java code in external process (call main method of a class).</p>
	 * 
	 * @param javaHome The absolute path to the JRE
	 * @param classPath The class path of the class that run external
	 * @param className The name of the class that run external
	 * @param javaArguments The arguments apply on java
	 * @param cmdArguments The argument of the class method main
	 * @param waitProcess If we should wait for the execution to terminate
	 * @param console use the javaw executable where the OS provides it
	 * 
	 * @return The exit code of the process
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static int exec(final String javaHome, final String classPath, final String className, final String[] javaArguments, final String[] cmdArguments, final boolean waitProcess, final boolean console) throws IOException, InterruptedException {

		final List<String> cmdList = new ArrayList<String>();

		// console=true selects javaw only on Windows. On other systems, and when console is false,
		// java is run.
		String javaExe = "java";
		if (console) {
			javaExe = getJavawExe();
		}

		// For example, javaHome /opt/jre gives /opt/jre/bin/java on Unix. javaHome must be the JRE
		// root directory.
		cmdList.add(javaHome + File.separator + "bin" + File.separator + javaExe); // java/javaw
		cmdList.add("-cp"); // option for set class path
		cmdList.add(classPath); // add class path

		// The order matters: JVM options must come before the class name and program arguments
		// after it. A null argument array throws NullPointerException here.
		for (final String javaArgument : javaArguments) {
			cmdList.add(javaArgument);
		}

		cmdList.add(className); // The class to run

		for (final String cmdArgument : cmdArguments) {
			cmdList.add(cmdArgument); // Argument of the main method
		}

		LOGGER.debug("Starting command: " + Arrays.toString(cmdList.toArray()));
		// Each list entry reaches the process as one argument with no shell parsing, so paths
		// containing spaces need no quoting.
		final ProcessBuilder builder = new ProcessBuilder(cmdList);
		// Nothing reads the child's output, so it is discarded; unread pipes would fill and stop it.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		final Process process = builder.start();

		// Blocks until the child exits and can throw InterruptedException.
		if (waitProcess) {
			process.waitFor();
			return process.exitValue();
		} else {
			// Returns 0 at once when not waiting. This value carries no exit status.
			return 0;
		}
	}

	/**
	 * <p>Executes Java code in external process (call main method of a class).</p>
	 * 
	 * @param javaHome The absolute path to the JRE
	 * @param classPath The class path of the class that run external
	 * @param className The name of the class that run external
	 * @param javaArguments The arguments apply on java
	 * @param cmdArguments The argument of the class method main
	 * @param waitProcess If we should wait for the execution to terminate
	 * 
	 * @return The exit code of the process
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static int exec(final String javaHome, final String classPath, final String className, final String[] javaArguments, final String[] cmdArguments, final boolean waitProcess) throws IOException, InterruptedException {
		return exec(javaHome, classPath, className, javaArguments, cmdArguments, waitProcess, false);
	}

	/**
	 * Gets an executable for the current OS.
	 * 
	 * @return the executable
	 */
	private static String getJavawExe() {
		if (OS.getCurrentOS() == OS.WINDOWS) {
			return "javaw";
		}
		return "java";
	}
}
