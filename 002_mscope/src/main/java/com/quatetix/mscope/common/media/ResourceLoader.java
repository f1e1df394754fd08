package com.quatetix.mscope.common.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /**
     * Same search, but a resource that is not found throws instead of returning null.
     */
    public static InputStream getResourceAsStream(String name) throws MScopeException {
        return getResourceAsStream(name, true);
    }
    /**
     * Retrieves the named resource as an InputStream. Resources may be files
     * or files in the ClassPath. It looks in the following places for the
     * resource:
     *
     * <ol>
     * <li>A file in the current working directory.</li>
     * <li>A file in the directory specified by the mscope.resource.dir
     * property, if defined.</li>
     * <li>A resource of the system class loader.</li>
     * <li>A resource of the Thread's context class loader.</li>
     * <li>The named file as a classpath relative resource as defined by the
     * ResourceLoader class itself.</li>
     * </ol>
     *
     * @param resourceName The name of the resource
     * @param mustFind     If true then an exception is thrown if the resource cannot be found.
     *                     Otherwise null is returned in that case.
     *
     * @return An InputStream for the requested resource.
     *
     * @throws MScopeException If the requested resource cannot be found or cannot be opened.
     */
    public static InputStream getResourceAsStream(String resourceName, boolean mustFind)
            throws MScopeException {
        // The first location that has the resource wins, so a file in the working directory
        // shadows a classpath copy of the same name.
        try {
            //
            // Attempt to load the resource as a file in the current working directory
            //
            File file = new File(resourceName);
            if (file.exists()) {
                return new FileInputStream(file);
            } else {
                // The resource directory is consulted only when no file of that name exists in the
                // working directory.
                String resourceDir = System.getProperty("mscope.resource.dir");
                if (resourceDir != null) {
                    file = new File(resourceDir, resourceName);
                    if (file.exists()) {
                        return new FileInputStream(file);
                    }
                }
            }

            //
            // Attempt to load the resource from the system class loader
            //
            InputStream is = ClassLoader.getSystemResourceAsStream(resourceName);
            if (is != null) {
                return is;
            }

            //
            // Attempt to load the resource from the context class loader
            //
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
            if (is != null) {
                return is;
            }

            //
            // Attempt to load the given file as a class path resource.  Starting from
            // the ResourceLoader location
            //
            URL tempUrl = ResourceLoader.class.getResource(resourceName);
            // Class.getResource resolves a relative name against this class's package, and a name
            // with a leading slash against the classpath root.
            if (tempUrl != null) {
                InputStream urlStream = tempUrl.openStream();
                if (urlStream != null) {
                    return urlStream;
                }
            }

        } catch (Throwable e) {
            // Any failure on the way, such as an I/O error opening a file, is wrapped here. So
            // mustFind false still throws on errors; it only suppresses the not-found case.
            throw new MScopeException(e);
        }

        if (mustFind) {
            throw new MScopeException("Could not get resource " + resourceName);
        } else {
            return null;
        }
    }

    /**
     * Retrieves the named resource as a String. The resource is looked up as
     * in {@link #getResourceAsStream(String, boolean)}. If the loader cannot find
     * the resource then an MScopeException is thrown.
     *
     * If the resource is a String or text resource, this method can be used
     * to reduce the complexity of resource handling. All of the underlying
     * I/O is handled in this method.
     *
     * @param resource The name of the resource
     *
     * @return  The content of the requested resource as a String.
     *
     * @throws MScopeException If the requested resource cannot be found or
     *                         if any I/O errors occur.
     */
    public static String getStringResource(String resource) throws MScopeException {
        try {
            InputStream inputStream = ResourceLoader.getResourceAsStream(resource, true);
            try {
                // No charset is given, so the bytes are decoded with the platform default charset.
                Reader reader = new InputStreamReader(inputStream);

                StringBuffer text = new StringBuffer();
                char[] buffer = new char[65536];
                int charactersRead;
                // read returns -1 at end of stream, which ends the loop.
                while ((charactersRead = reader.read(buffer, 0, buffer.length)) > 0) {
                    text.append(buffer, 0, charactersRead);
                }

                return text.toString();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Throwable throwable) {
            // Also catches the MScopeException thrown for a missing resource, so that one arrives
            // wrapped inside another.
            throw new MScopeException(throwable);
        }
    }

    /**
     * Loads the properties file from the resource location.
     *
     * @param name the name of the properties file to load.
     *
     * @return the loaded properties object.
     *
     * @throws MScopeException if any errors occur during loading the resource.
     */
    public static Properties getProperties(String name) throws MScopeException {
        try {
            InputStream inputStream = getResourceAsStream(name, true);

            try {
                Properties properties = new Properties();
                // Properties.load(InputStream) reads ISO 8859-1 text with backslash escapes.
                properties.load(inputStream);
                return properties;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Throwable throwable) {
            throw new MScopeException("Could not load properties from '" + name + "'",
                                      throwable);
        }

    }

     
    /**
     * Saves the properties object to the given file.
     *
     * @param properties   the properties to save
     * @param name         the name of the properties file
     * @throws MScopeException if there are any errors saving the properties
     */
    static public void saveProperties(Properties properties, String name)
            throws MScopeException {
        try {
            // Writes straight to the path given, replacing any existing file. The resource search
            // is not used, so this need not be where getProperties read from.
            OutputStream outputStream = new FileOutputStream(name);
            try {
                // Even with a null comment, store writes a timestamp comment line before the
                // entries.
                properties.store(outputStream, null);
            } finally {
                outputStream.close();
            }
        } catch (Throwable throwable) {
            throw new MScopeException("Could not save properties to '" + name +
                                      "'", throwable);
        }
    }

    /**
     * Retrieves the named resource as a URL, looking in the same places as
     * {@link #getResourceAsStream(String, boolean)}. If the named resource
     * cannot be found or any error occurs then NULL is returned. The use of
     * the non-exception based return value makes this useful in constructor
     * calls, etc.
     *
     * @param resourceName The name of the resource.
     *
     * @return A URL that points to the requested resource or NULL if the
     *         resource does not exist.
     */
    public static URL getResource(String resourceName) {
        // Follows the same search order as getResourceAsStream but never throws: not-found and
        // errors both give null.
        try {
            //
            // Attempt to load the resource as a file in the current working directory
            //
            File file = new File(resourceName);
            if (file.exists()) {
                return file.toURL();
            } else {
                String resourceDir = System.getProperty("mscope.resource.dir");
                if (resourceDir != null) {
                    file = new File(resourceDir, resourceName);
                    if (file.exists()) {
                        return file.toURL();
                    }
                }
            }

            //
            // Attempt to load the given file as a system classpath resource if
            // it exists.
            //
            URL url = ClassLoader.getSystemResource(resourceName);
            if (url != null) {
                return url;
            }

            //
            // Attempt to load the given file as a context classpath resource if
            // it exists.
            //
            url = Thread.currentThread().getContextClassLoader().getResource(resourceName);
            if (url != null) {
                return url;
            }

            //
            // Attempt to load the given file as a class path resource.  Starting from
            // the ResourceLoader location
            //
            URL tempUrl = ResourceLoader.class.getResource(resourceName);
            if (tempUrl == null) {
                return null;
            } else {
                return tempUrl;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

}
