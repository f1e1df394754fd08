/*
 * Locates bundled ImageMagick convert and compare executables under a server base directory and
 * runs them as external processes, capturing standard output and standard error as lines. The
 * static initializer guesses the base directory from system properties, or by probing parent
 * folders of the working directory. setSystemBaseDir replaces that guess and clears the cached
 * paths, which are otherwise resolved lazily and reused. execute runs one command, scans its
 * output for usage errors, collects the exit value and logs failures. compare, convert and
 * verifyImage are built on it, and verifyImage writes a temporary image and reads back the count
 * of differing pixels.
 */
package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.IOUtil;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageMagick
{
    private static final Logger LOGGER = Logger.getLogger( ImageMagick.class );

    /**
     * The parts are colon-separated so they can be joined with the platform separator later;
     * getExecutablePath replaces each colon with File.separator.
     */
    public static final String CONVERT_EXECUTABLE_RELATIVE_BASE_DIR =
            "bin" + ":" + "thirdparty" + ":" + "imagemagick";
    public static final String IMAGE_MAGICK_DEBUG_ENV_VAR = "MAGICK_DEBUG";
    /**
     * execute matches every standard output line against these four patterns. A full match on any
     * of them marks the run as failed with exit value -1, and the process exit code is then not
     * waited for.
     */
    public static final Pattern USAGE_ERROR_INDICATOR_PATTERN = Pattern.compile(
            "^Usage: (convert|compare).*" );
    public static final Pattern USAGE_ERROR2_INDICATOR_PATTERN = Pattern.compile(
            "^(convert|compare).*: unrecognized option.*" );
    public static final Pattern USAGE_ERROR3_INDICATOR_PATTERN = Pattern.compile(
            "^(convert|compare).*: unable to open image.*" );
    public static final Pattern USAGE_ERROR4_INDICATOR_PATTERN = Pattern.compile(
            "^(convert|compare).*: no decode delegate for this image format.*" );
    /**
     * Matches a line that starts with two spaces and ends in a path whose last element is magick-
     * followed by letters or digits. Group 1 is that path.
     */
    public static final Pattern RESOURCE_PATTERN = Pattern.compile(
            "^  (.*[\\\\//]magick-[a-zA-Z0-9]+)$" );

    /**
     * Null or empty means no base directory is known, and getExecutable then throws.
     */
    private static String systemBaseDir;

    /**
     * These three are lazily filled caches, and null means not yet resolved. They are reset
     * whenever the base directory changes, so stale paths are not reused.
     */
    private static String executablePath;
    private static String compareExecutable;
    private static String convertExecutable;

    static
    {
        // Try to auto detect the base directory of the default system.
        systemBaseDir = System.getProperty( "jboss.home.dir" );
        // Falls back to catalina.home only when jboss.home.dir is unset or empty.
        if (StringUtils.isEmpty( systemBaseDir ))
        {
            systemBaseDir = System.getProperty( "catalina.home" );
        }

        // The cwd could be nested below the base directory, so try scanning
        // up to five nesting levels for thirdparty/wildfly8.
        for (int depth = 0; depth < 5 && StringUtils.isEmpty( systemBaseDir ); ++depth)
        {
            // Depth 0 probes user.dir/thirdparty/wildfly8, depth 1 probes
            // user.dir/../thirdparty/wildfly8, and so on up to four levels up. The loop condition
            // stops at the first directory that exists.
            StringBuilder sb = new StringBuilder();
            sb.append( System.getProperty( "user.dir" ) ).append( File.separator );
            for (int i = 0; i < depth; ++i)
            {
                sb.append( ".." ).append( File.separator );
            }
            String wildflyPath = sb.append( "thirdparty" ).append( File.separator ).append( "wildfly8" ).toString();
            if (new File( wildflyPath ).exists())
            {
                // Detected WildFly Directory
                systemBaseDir = wildflyPath;
            }
        }
        // Logs null when neither property nor probe produced a directory.
        LOGGER.info( "Detected WildFly Directory " + systemBaseDir );

        executablePath = null;
        compareExecutable = null;
        convertExecutable = null;
    }

    /**
     * Set the base directory to the one appropriate for the web container in use.
     */
    public static void setSystemBaseDir( String dir )
    {
        // Clearing all three caches forces the next call to resolve paths again against the new
        // directory.
        systemBaseDir = dir;
        executablePath = null;
        compareExecutable = null;
        convertExecutable = null;
    }

    /**
     * Builds base/bin/thirdparty/imagemagick/<os> and caches it only after confirming the
     * directory exists. With no base directory it returns null without caching, so a later call
     * tries again.
     */
    private static String getExecutablePath() throws MScopeException
    {
        // Cache the executable path
        if (executablePath == null)
        {
            String os = System.getProperty( "os.name" ).toLowerCase();
            if (!StringUtils.isEmpty( systemBaseDir ))
            {
                // Always ends with a separator, so for example a base of /srv gives
                // /srv/bin/thirdparty/imagemagick/ before the platform folder name is appended.
                String candidatePath = systemBaseDir + File.separator + CONVERT_EXECUTABLE_RELATIVE_BASE_DIR.replace( ":", File.separator ) + File.separator;

                // The order of checks matters: the first of win, mac or nix/nux contained in the
                // lower-cased os.name picks the folder.
                if (os.contains( "win" ))
                {
                    candidatePath += "win";
                }
                else if (os.contains( "mac" ))
                {
                    candidatePath += "mac";
                }
                else if (os.contains( "nix" ) || os.contains( "nux" ))
                {
                    candidatePath += "linux";
                }
                else
                {
                    // Unsupported systems throw, and nothing is cached.
                    throw new MScopeException( "Operating system " + os + " is not supported by this plugin" );
                }

                File executablesDir = new File( candidatePath );
                if (!executablesDir.exists())
                {
                    throw new MScopeException(
                            "Cannot find ImageMagick executables at " + executablesDir.getAbsolutePath() +
                                    ", cwd is " + System.getProperty(
                                    "user.dir" ) );
                }

                executablePath = candidatePath;
            }
        }
        return executablePath;
    }

    /**
     * Appends the tool name, plus .exe on Windows, to the platform directory, for example
     * .../win/compare.exe. It throws if that file is missing or if no base directory is known.
     */
    private static String getExecutable( String exec ) throws MScopeException
    {
        String path = getExecutablePath();

        if (!StringUtils.isEmpty( path ))
        {
            String os = System.getProperty( "os.name" ).toLowerCase();
            path = path + File.separator + exec;
            if (os.contains( "win" ))
            {
                path += ".exe";
            }

            File executableFile = new File( path );
            if (executableFile.exists())
            {
                return path;
            }
            else
            {
                throw new MScopeException(
                        "Cannot find " + exec + " executable at " + executableFile.getAbsolutePath() +
                                ", cwd is " + System.getProperty(
                                "user.dir" ) );
            }
        }
        else
        {
            throw new MScopeException( "Cannot determine base directory for " + exec + " executable." );
        }
    }

    /**
     * The path is resolved once and kept. A failed lookup throws and leaves the cache null, so the
     * next call retries.
     */
    private static String getCompareExecutable() throws MScopeException
    {
        if (compareExecutable == null)
        {
            compareExecutable = getExecutable( "compare" );
        }
        return compareExecutable;
    }

    private static String getConvertExecutable() throws MScopeException
    {
        if (convertExecutable == null)
        {
            convertExecutable = getExecutable( "convert" );
        }
        return convertExecutable;
    }

    /**
     * Reads lines until end of stream using the platform default charset. An empty stream yields
     * the shared immutable empty list, so callers must not add to the result.
     */
    private static List<String> readAll( InputStream input )
            throws IOException
    {
        List<String> strings = null;
        String line;
        BufferedReader reader = new BufferedReader( new InputStreamReader( input ) );
        // Read output
        for (line = reader.readLine(); line != null; line = reader.readLine())
        {
            if (strings == null)
            {
                strings = new LinkedList<String>();
            }

            strings.add( line );
        }
        return strings != null ? strings : Collections.<String>emptyList();
    }

    private static enum ImageMagickCmd
    {
        CONVERT, COMPARE
    }

    /**
     * Runs the tool directly, without a shell, and returns the exit value, the stdout lines and
     * the stderr lines.
     */
    private static Tuple3<Integer, List<String>, List<String>> execute(
            ImageMagickCmd imageMagickCmd, String command, String... options
    )
            throws InterruptedException, IOException, MScopeException
    {
        // The command goes first and the options follow in order. For example, compare with
        // options -metric AE gives the array [compare, -metric, AE].
        String[] cmdline = new String[options.length + 1];
        cmdline[0] = command;
        System.arraycopy( options, 0, cmdline, 1, options.length );
        int exitVal = 0;

        Process process = Runtime.getRuntime().exec( cmdline );
        List<String> out;
        List<String> err;
        try
        {
            // Closing the child's standard input tells the tool that no input will come, so it
            // cannot block waiting for any.
            process.getOutputStream().close();
            // The error stream is read on its own thread while standard output is read here.
            final InputStream errorStream = process.getErrorStream();
            FutureTask<List<String>> errTask = new FutureTask<List<String>>( new Callable<List<String>>()
            {
                @Override
                public List<String> call() throws IOException
                {
                    return readAll( errorStream );
                }
            } );
            // Reading stderr on its own thread while stdout is read here keeps either pipe from
            // filling and stalling the child. The thread is a daemon, so it never keeps the JVM
            // alive.
            Thread errThread = new Thread( errTask, "ImageMagick stderr reader" );
            errThread.setDaemon( true );
            errThread.start();
            out = readAll( process.getInputStream() );
            try
            {
                // Blocks until stderr reaches end of stream. A read failure inside the task
                // arrives as ExecutionException and is rethrown as an IOException carrying the
                // original cause.
                err = errTask.get();
            }
            catch (ExecutionException e)
            {
                throw new IOException( e.getCause() );
            }

            // do we have errors with this usage?
            for (String l : out)
            {
                // Only stdout is scanned for usage errors; stderr is not checked here.
                if (USAGE_ERROR_INDICATOR_PATTERN.matcher( l ).matches() ||
                        USAGE_ERROR2_INDICATOR_PATTERN.matcher( l ).matches() ||
                        USAGE_ERROR3_INDICATOR_PATTERN.matcher( l ).matches() ||
                        USAGE_ERROR4_INDICATOR_PATTERN.matcher( l ).matches())
                {
                    // -1 is the usage-error marker, and isExitStatusSuccess treats it as failure
                    // for both tools.
                    exitVal = -1;
                    break;
                }
            }

            // only query the exit value if no usage error was detected
            if (exitVal == 0)
            {
                // the process is waited for on every platform before its exit value is used
                exitVal = process.waitFor();
            }
        }
        finally
        {
            // Runs on every path, including exceptions thrown while reading, so the process is
            // always handed to releaseProcess.
            IOUtil.releaseProcess( process );
        }

        // A failure is reported to the log and to System.err, but nothing is thrown. The caller
        // must inspect the exit value in the result.
        if (!isExitStatusSuccess( imageMagickCmd, exitVal ))
        {
            LOGGER.error( "ImageMagick command failed with code " + exitVal + ": " +
                    CollectionUtil.elementsToString( Arrays.asList( cmdline ),
                            " " ) + "\n        output: " +
                    CollectionUtil.elementsToString( out,
                            "\n                " ) + "\n        errors: " +
                    CollectionUtil.elementsToString( err, "\n                " ) );
            System.err.println(
                    "ImageMagick command failed with code " + exitVal + ": " + CollectionUtil.elementsToString(
                            Arrays.asList( cmdline ), " " ) + "\n        output: " + CollectionUtil.elementsToString(
                            out, "\n                " ) + "\n        errors: " + CollectionUtil.elementsToString(
                            err, "\n                " ) );
        }

        // _1 is the exit value, or -1 for a usage error; _2 holds the stdout lines and _3 the
        // stderr lines.
        return new Tuple3<Integer, List<String>, List<String>>( exitVal, out, err );
    }

    /**
     * Run the ImageMagick compare utility with the provided arguments,
     * and return the output (output, error stream) as a list of Strings.
     */
    public static Tuple3<Integer, List<String>, List<String>> compare( String... options )
            throws InterruptedException, IOException, MScopeException
    {
        return execute( ImageMagickCmd.COMPARE, getCompareExecutable(), options );
    }

    /**
     * Convenience method for verifying that a buffered image matches the provided reference image.
     *
     * @param image         image <code>BufferedImage</code> that we create to compare with the
     *                      reference image on disk
     * @param referenceFile a <code>File</code> object representing the reference image to test against
     * @param fuzz          is a floating-point percentage
     * @return out.0 is number of off pixels
     * @return out.1 is the created image
     * @return out.2 is the diff image
     */
    public static Tuple3<Integer, String, String> verifyImage( BufferedImage image,
                                                               File referenceFile,
                                                               double fuzz,
                                                               boolean keepTempIfFailed )
            throws IOException, MScopeException, InterruptedException
    {
        // The reference image must already exist, otherwise the method fails before any temporary
        // file is created.
        if (!referenceFile.exists())
        {
            throw new IllegalArgumentException( "Reference file " + referenceFile + " does not exist." );
        }

        // The temporary file's suffix follows the reference name. Names ending in bmp get .bmp and
        // everything else gets .jpg, and the write below uses the matching ImageIO format.
        File imgFile = File.createTempFile( "imgvrfy-", referenceFile.getName().endsWith( "bmp" ) ? ".bmp" : ".jpg" );
        // The diff image is always written as PNG.
        File diffFile = File.createTempFile( "imgvrfy-", ".png" );

        // Stays at -1 when compare fails or prints nothing on stderr. Callers can then tell a
        // comparison that did not run apart from an exact match, which gives 0.
        int offPixels = -1;
        try
        {
            ImageIO.write( image, referenceFile.getName().endsWith( "bmp" ) ? "BMP" : "JPEG", imgFile );
            // With -metric AE the first stderr line is read as the number of differing pixels. The
            // fuzz tolerance is passed as a percentage, so a fuzz of 2.5 becomes the argument
            // 2.5%.
            Tuple3<Integer, List<String>, List<String>> ret =
                    compare( "-metric", "AE", "-fuzz", fuzz + "%", imgFile.getAbsolutePath(),
                            referenceFile.getAbsolutePath(), diffFile.getAbsolutePath()
                    );

            // A metric is parsed only for exit values 0 and 1; any other exit code leaves
            // offPixels at -1.
            if ((ret._1 == 0 || ret._1 == 1) && !ret._3.isEmpty())
            {
                offPixels = getOffPixels( ret._3.get( 0 ).trim() );
            }
        }
        finally
        {
            // Temporary files survive only when keepTempIfFailed is set and the match was not
            // exact, including the -1 case. Otherwise both files are deleted and their paths come
            // back as null.
            if (!keepTempIfFailed || offPixels == 0)
            {
                imgFile.delete();
                imgFile = null;
                diffFile.delete();
                diffFile = null;
            }
        }

        return new Tuple3<Integer, String, String>( offPixels,
                imgFile != null ? imgFile.getAbsolutePath() : null,
                diffFile != null ? diffFile.getAbsolutePath() : null
        );
    }

    /**
     * Run the ImageMagick convert utility with the provided arguments,
     * and return the output (console log, error stream) as a list of Strings.
     */
    public static Tuple3<Integer, List<String>, List<String>> convert( String... options )
            throws InterruptedException, IOException, MScopeException
    {
        // Starts as null so the finally block can tell whether execute returned or threw.
        Tuple3<Integer, List<String>, List<String>> result = null;
        try
        {
            result = execute( ImageMagickCmd.CONVERT, getConvertExecutable(), options );
            return result;
        }
        finally
        {
            // Placed in finally so the scan runs after the return value is fixed. It runs only if
            // MAGICK_DEBUG is set and non-empty, and it is skipped when execute threw.
            if (result != null && !StringUtils.isEmpty( System.getenv( IMAGE_MAGICK_DEBUG_ENV_VAR ) ))
            {
                parseImageMagickOutputForResources( result._2 );
                parseImageMagickOutputForResources( result._3 );
            }
        }
    }

    /**
     * Logs every matched temporary path that still exists on disk. Paths that no longer exist, and
     * lines that do not match, are ignored.
     */
    private static void parseImageMagickOutputForResources( Iterable<String> output )
    {
        // in debug mode report temp files that ImageMagick left behind
        for (String e : output)
        {
            Matcher m = RESOURCE_PATTERN.matcher( e );
            if (!m.matches())
            {
                continue;
            }

            final String r = m.group( 1 );
            if (new File( r ).exists())
            {
                LOGGER.info( "Temp file created by ImageMagick has not been properly deleted: " + r );
            }
        }
    }

    /**
     * Handles counts written in scientific notation. For example, 1.23e+06 parses to 1230000.0 and
     * rounds to 1230000, while plain integers go through parseInt. Any other form, such as 12.5,
     * throws NumberFormatException.
     */
    private static int getOffPixels( String offPixels )
    {
        if (offPixels.contains( "e" ))
        {
            return (int)Math.round( Double.parseDouble( offPixels ) );
        }

        return Integer.parseInt( offPixels );
    }

    /**
     * For example, an exit value of -1 fails for both tools and 0 succeeds for both. convert
     * exiting with 1 fails, while compare exiting with 1 passes.
     */
    private static boolean isExitStatusSuccess( ImageMagickCmd imageMagickCmd, int exitVal )
    {
        if (exitVal == -1)
        {
            return false;
        }
        else if (exitVal == 0)
        {
            return true;
        }
        else if (imageMagickCmd == ImageMagickCmd.COMPARE)
        {
            // compare also counts exit status 1 as success
            if (exitVal == 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
