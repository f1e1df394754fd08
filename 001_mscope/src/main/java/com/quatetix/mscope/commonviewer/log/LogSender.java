package com.quatetix.mscope.commonviewer.log;

import com.quatetix.mscope.common.util.ArchiveUtil;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.TextProvider;
import com.quatetix.mscope.commonviewer.workstation.MScopeInfoGatherer;
import com.quatetix.mscope.commonviewer.workstation.WorkstationInfoGatherer;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the log prefix, application name and texts. This class gathers the matching
 * logs from java.io.tmpdir and two info files into one zip.
 */
public abstract class LogSender {

    private static final Logger LOGGER = Logger.getLogger(LogSender.class);

    /**
     * Minute resolution: two runs within the same minute build the same zip name in the same
     * destination.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH'h'mm");

    private static final String WORKSTATION_INFO_FILENAME = "workstationInfos.txt";

    private static final String MSCOPE_INFO_FILENAME = "mscopeInfos.txt";

    private final File workingDir = new File(getOSTempDir(), "Aurora_Working");

    protected LogSender() {
        super();
    }

    /**
     * Display the dialog to send logs.
     * 
     * @param parent
     *            the parent component
     */
    public void displaySendLogsDialog(Component parent) {
        LogSenderDialog dialog = new LogSenderDialog(parent, this, getTextProvider());
        dialog.showDialog();
    }

    /**
     * Called by the dialog when the user clicks "Execute".<br />
     * Collect and zip all available logs at the given location.
     * 
     * @param parent
     *            the parent component
     * @param destinationDirZip
     *            the destination location
     */
    boolean executeSendLogs(Component parent, File destinationDirZip) {
        // The destination must already exist; it is never created here.
        if (!destinationDirZip.exists() || !destinationDirZip.isDirectory()) {
            String message = getMessage("sendlog.ui.error_dialog.no_such_directory",
                    destinationDirZip.getAbsolutePath());
            displayError(parent, message);
            return false;
        }

        // The working directory is wiped at the start of zipAllFiles and deleted after archiving,
        // so a zip written into it would be deleted with it.
        if (FileUtil.isSameFile(destinationDirZip, workingDir)) {
            String message = getMessage("sendlog.ui.error_dialog_invalid_directory",
                    destinationDirZip.getAbsolutePath());
            displayError(parent, message);
            return false;
        }

        try {
            List<File> logsLocation = getLogsLocation();
            File zippedFile = zipAllFiles(destinationDirZip, logsLocation);
            displaySuccess(parent, zippedFile);
            return true;
        } catch (Throwable e) {
            LOGGER.error("Error while preparing to send logs.", e);
            displayError(parent, e.getMessage());
            return false;
        }
    }

    private void displayError(Component parent, String message) {
        String title = getMessage("sendlog.ui.error_dialog.title");
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private void displaySuccess(Component parent, File zippedFile) {
        LogSenderSuccessDialog dialog = new LogSenderSuccessDialog(parent, getTextProvider(), zippedFile);
        dialog.showDialog();
    }

    /**
     * Archive, aka compress to zip, all files.
     * 
     * @param destinationDirZip
     *            the directory in which to save the zip file
     * @param logsLocation
     *            the list of files and/or directories to archive
     * @return the zipped file
     * @throws Exception
     *             if the files cannot be archived for any reason
     */
    private File zipAllFiles(File destinationDirZip, List<File> logsLocation) throws Exception {

        // Order matters: the working directory is first recreated empty so files from an earlier
        // run are not archived. Logs are copied next and the two info files last, so an info file
        // replaces any copied log of the same name.
        createWorkingdir();
        copyFilesToTempLocation(workingDir, logsLocation);
        writeWorkstationInfosToFile(workingDir);
        writeMScopeInfoFile(workingDir);

        List<File> fileList = getFilesInDir(workingDir);
        File archiveFile = generateArchiveFileName(destinationDirZip);
        // If archiving throws, the deletion below is skipped. The leftover directory is removed by
        // createWorkingdir on the next run.
        ArchiveUtil.archive(workingDir, fileList, archiveFile, null);

        // clean
        FileUtil.deleteDirectory(workingDir);

        return archiveFile;
    }

    /**
     * Write workstation information into the given directory.
     * 
     * @param dir
     *            the target directory
     */
    private void writeWorkstationInfosToFile(File dir) {
        Path file = Paths.get(dir.getAbsolutePath(), WORKSTATION_INFO_FILENAME);
        List<String> list = WorkstationInfoGatherer.collectInfo();
        writeListToFile(file, list);
    }

    /**
     * Write mScope information into the given directory.
     * 
     * @param dir
     *            the target directory
     */
    private void writeMScopeInfoFile(File dir) {
        Path file = Paths.get(dir.getAbsolutePath(), MSCOPE_INFO_FILENAME);
        List<String> list = MScopeInfoGatherer.collectInfo();
        writeListToFile(file, list);
    }

    /**
     * Write the given list of strings to file.
     * 
     * @param file
     *            the path to the file
     * @param list
     *            the list of strings to write in the file
     */
    private void writeListToFile(Path file, List<String> list) {
        try {
            // Creates the file, or truncates an existing one, before writing one line per list
            // entry.
            Files.write(file, list, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // only warn, the remaining files are still sent
            LOGGER.warn("Error while writing to file (" + file + ").", e);
        }
    }

    /**
     * Returns all files of the directory.
     * 
     * @param workingDir
     *            the directory of interest
     * @throws Exception
     *             if the directory is empty or does not exist
     */
    private List<File> getFilesInDir(File workingDir) throws Exception {
        File[] files = workingDir.listFiles();
        // Null means the directory is missing or unreadable. Either case aborts rather than
        // producing an empty zip.
        if (files == null || files.length == 0) {
            String message = getMessage("sendlog.zip.no_file_to_zip", workingDir.getAbsolutePath());
            throw new Exception(message);
        }
        return Arrays.asList(files);
    }

    /**
     * Copy files to a temp location.
     * 
     * @param workingDir
     *            the target directory
     * @param logsLocation
     *            the list of files to copy
     * @throws IOException
     */
    private void copyFilesToTempLocation(File workingDir, List<File> logsLocation) throws IOException {
        for (File file : logsLocation) {
            // Entries are placed flat in the working directory under their own name, without their
            // parent path.
            File newLocation = new File(workingDir, file.getName());
            FileUtil.copy(file, newLocation);
        }
    }

    private File generateArchiveFileName(File logTempDir) {
        Date now = new Date();
        String dateName = dateFormat.format(now);
        // Built as "Logs-" + application name + "-" + timestamp + ".zip", so the application name
        // must be usable in a file name.
        return new File(logTempDir, "Logs-" + getApplicationName() + "-" + dateName + ".zip");
    }

    private void createWorkingdir() {
        if (workingDir.exists()) {
            FileUtil.deleteDirectory(workingDir);
        }
        workingDir.mkdirs();
    }

    private File getOSTempDir() {
        String tempDirProperty = "java.io.tmpdir";
        String tempDirString = System.getProperty(tempDirProperty);
        return new File(tempDirString);
    }

    /**
     * List all the logs to include in the zip file.
     * 
     * @return a list of files and directories
     * @throws Exception
     *             if the temp directory does not exist, or there are no logs
     *             at the temp location
     */
    private List<File> getLogsLocation() throws Exception {
        String tempDirProperty = "java.io.tmpdir";
        String tempDirString = System.getProperty(tempDirProperty);
        File baseDir = new File(tempDirString);
        if (!baseDir.exists()) {
            // The message names the property, not its value.
            String message = getMessage("sendlog.zip.no_temp_dir", tempDirProperty);
            throw new Exception(message);
        }

        // LIST LOGS

        File[] listFiles = baseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only direct entries of java.io.tmpdir are matched, by case-sensitive prefix.
                // Matching directories are returned too.
                return name.startsWith(getLogFileNamePrefix());
            }
        });

        if (listFiles == null || listFiles.length == 0) {
            String message = getMessage("sendlog.zip.no_log_in_dir", baseDir.getAbsolutePath());
            throw new Exception(message);
        }

        return Arrays.asList(listFiles);
    }

    private String getMessage(String key, Object... args) {
        return getTextProvider().getMessage(key, args);
    }

    /**
     * Returns the prefix of log files. This is used to list log files based on their prefix.
     * 
     * @return a nonnull string
     */
    protected abstract String getLogFileNamePrefix();

    /**
     * Returns the name of the application. The name must not contain spaces or special characters. This name is part of
     * the zip file name.
     * 
     * @return a nonnull non empty string
     */
    protected abstract String getApplicationName();

    protected abstract TextProvider getTextProvider();
}
