/*
 * Interactive console tool that scans a user-chosen folder for MScopeJar files and copies each
 * jar's annotations into managed metadata for the slide file derived from the jar's name. main
 * loops on a menu read from standard input; choosing 1 runs one batch, in which getJarListFromUser
 * asks for the folder, opens a log file there and asks for confirmation, then convertJars converts
 * each jar and closes that log. Progress goes through LOGGER to the console and, during a batch,
 * to the log file.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJar;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarFileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Simple(ish) command line launched application to allow users to convert MScopeJars
 * into MetaDataJars from the command line.
 * 
 *
 */
public class MScopeJarConverter {
    private static final Logger LOGGER = Logger.getLogger(MScopeJarConverter.class);
    /**
     * Appender for the current batch's log file; null before the first batch.
     */
    private WriterAppender logAppender;
    private final ConsoleAppender consoleAppender = new ConsoleAppender(new PatternLayout("%m%n"));
    // One reader for all answers: a reader per answer would lose the lines it buffered ahead.
    private final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
    
    public static void main(String[] args) {
        MScopeJarConverter converter = new MScopeJarConverter();
        // Additivity is off so that messages reach only these appenders and not also the root
        // logger's.
        LOGGER.addAppender(converter.consoleAppender);
        LOGGER.setAdditivity(false);
        LOGGER.setLevel(Level.INFO);
        String choice = "";
        // Exits on choice 2 or when standard input ends, since readInput then returns null; any
        // other text just shows the menu again.
        while (choice != null && !"2".equals(choice)) {
            LOGGER.info("");
            LOGGER.info("MScopeJar to MetaDataJar Converter V1.0");
            LOGGER.info("---------------------------------------");
            LOGGER.info("1) Convert MScopeJars");
            LOGGER.info("2) Exit");
            choice = converter.readInput();
            converter.performChoice(choice);
        }
    }
    
    public void convertJar(File mScopeJarFile) {
        try {
            MScopeJar mScopeJar = new MScopeJar(mScopeJarFile);
            // The jar is closed in finally even if conversion fails, and any exception is logged
            // so the remaining jars in the batch still convert.
            mScopeJar.open();
            try {
                File slideFile = new File(MScopeJarFileUtil.extractSourceFileName(mScopeJarFile));
                convertAnnotations(mScopeJar.getAnnotations(), slideFile);
            } finally { 
                mScopeJar.close();
            }
        } catch (Exception e) {
            LOGGER.error("Error converting the jar file: " + mScopeJarFile.toString(), e);
        }
    }
    
    private void convertJars() {
        List<File> jarsToConvert = getJarListFromUser();
        for (File jar : jarsToConvert) {
            convertJar(jar);
        }
        // Closes the batch log after all jars, so a later batch opens a fresh file through
        // prepareLOGGER.
        if (logAppender != null) {
            logAppender.close();
            LOGGER.removeAppender(logAppender);
        }
    }
    
    private void convertAnnotations(Annotation[] annotations, File slideFile) throws IOException, MScopeJarException {
        LOGGER.info("Converting the annotation for slide: " + slideFile.toString());
        // doWithManagedMetaData hands the annotation list to the task as its input, and the task
        // saves each annotation under the annotation parameter.
        MetaDataManager.doWithManagedMetaData(new MetaDataFileIdentifier(slideFile), new 
                ManagedMetaDataTask<Iterable<Annotation>, Object>() {
            @Override
            public Object execute(ManagedMetaData managedMetaData, Iterable<Annotation> input) throws Exception {
                for (Annotation annotation : input) {
                    managedMetaData.save(MetaDataFactory.ANNOTATION_PARAMETER, annotation);
                }
                return null;
            }
        }, Arrays.asList(annotations), true);
        LOGGER.info(annotations.length +" annotations where converted for media: " + slideFile.getName()); 
    }
    
    private void prepareLOGGER(File folder) throws IOException {
        LOGGER.removeAppender(logAppender); //will work even if it's null.
        // Each batch gets its own file named with the current millisecond time, so repeated runs
        // into the same folder keep earlier logs.
        logAppender  = new WriterAppender(new PatternLayout("%m%n")
            , new FileWriter(new File(folder, "Convert_log_" + System.currentTimeMillis())));
        LOGGER.addAppender(logAppender);
    }
    
    private List<File> getJarListFromUser() {
        LOGGER.info("Please specify a folder to scan for MScopeJars:");
        String path = readInput();
        // Null means standard input has ended, so nothing is converted.
        if (path == null) {
            return Collections.emptyList();
        }
        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            try {
                // The log file is opened before scanning, so it exists even when no jars are found
                // or the user cancels.
                prepareLOGGER(folder);
                LOGGER.info("Scanning path: " + path + " for mScopeJar files");
                List<File> filesToConvert = new LinkedList<File>();
                for (File file : folder.listFiles()) {
                    if (MScopeJarFileUtil.isMScopeJar(file)) {
                        filesToConvert.add(file);
                    }
                }

                if (filesToConvert.size() > 0) {
                    LOGGER.info("The following files will be converted:");
                    displayFiles(filesToConvert, 5);
                    
                    String shouldContinue = "";
                    // Asks again until Y or N, case ignored, or until input ends; both N and end
                    // of input fall through to the empty list.
                    while (shouldContinue != null && !"N".equalsIgnoreCase(shouldContinue) && !"Y".equalsIgnoreCase(shouldContinue)) {
                        System.out.println("\nDo you wish to continue and convert these MScopeJars to MetaDataJars (Y/N):");
                        shouldContinue = readInput();
                        if ("Y".equalsIgnoreCase(shouldContinue)) {
                            return filesToConvert;
                        } else if ("N".equalsIgnoreCase(shouldContinue)) {
                            System.out.println("Conversion cancelled, no MScopeJars have been converted.");
                        }
                    }
                } else {
                    LOGGER.error("There were no MScopeJar files found in the path: " + path + "\n");
                }
            } catch (IOException e) {
                LOGGER.error("Could not create log file in path: " + path 
                        + " conversion process terminated.",e);
            }
        } else {
            System.out.println("The folder specified by: " + path 
                    + " could not be found or is not a directory, please verify and try again.\n");
        }
        
        return Collections.emptyList();
    }
    
    private void displayFiles(List<File> filesToConvert, int filesPerLine) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < filesToConvert.size(); i++) {
            sb.append(filesToConvert.get(i).getName()).append(" ");
            // With 7 files and 5 per line, index 4 gives (4+1)%5==0 and prints the first five
            // names, and the last two are printed after the loop. The i>0 test matters only when
            // filesPerLine is 1, where the first line then holds two names.
            if (i >0 && ( i + 1) % filesPerLine == 0) {
                LOGGER.info(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            LOGGER.info(sb.toString());
        }
    }
    
    private void performChoice(String choice) {
        if ("1".equals(choice)) {
            convertJars();
        }
    }
    
    /**
     * Returns null on end of input or on a read error, which ends the menu loop, the folder prompt
     * and the confirmation loop.
     */
    private String readInput() {
        String value = null;
        try {
            value = input.readLine();
        } catch (IOException ioe) {
            LOGGER.error("IO error trying to read input value.", ioe);
        }
        
        return value;
    }
}
