package com.quatetix.mscope.common.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * An extension of the java Properties class with additional helper methods.
 *
 */
public class MScopeProperties extends Properties {

    private static final long serialVersionUID = -7276770437114954275L;

    /**
     * Creates an empty property list with no default values.
     */
    public MScopeProperties() {

    }

    /**
     * Creates an empty property list with the specified defaults.
     * @param properties the defaults properties.
     */
    public MScopeProperties(final Properties properties) {
        super((Properties) properties.clone());
    }

    /**
     * Returns an integer value of the property list as a int.
     *
     * @param name
     *            the property to get.
     * @param defaultValue
     *            a default value.
     *
     * @return the int value for the given key or the default if it is missing or not a number.
     */
    public final int getIntProperty(final String name, final int defaultValue) {
        String value = getProperty(name);
        try {
            return (value != null ? Integer.parseInt(value) : defaultValue);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }


    /**
     * Returns a boolean value of the property list.
     *
     * @param name
     *            the property to get.
     * @param defaultValue
     *            a default value.
     *
     * @return the boolean value for the given key or the default if the string value associated is null or empty
     */
    public final boolean getBooleanProperty(final String name, final boolean defaultValue) {
        String value = getProperty(name);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        switch(value.charAt(0)) {
        case '1':
        case 'Y':
        case 'y':
        case 't':
        case 'T':
            return true;
        case '0':
        case 'N':
        case 'n':
        case 'F':
        case 'f':
            return false;
        default:
            return defaultValue;
        }
    }

     /**
     * Writes this property list to the file name
     * filename.
     *
     * @param filename
     *            the output stream.
     * @throws IOException
     */
    public final void store(String filename) throws IOException {
        store(filename, null);
    }

    /**
     * Writes this property list to the file name
     * filename with the header.
     *
     * @param filename
     *            the output stream.
     * @param header
     *            the header
     * @throws IOException
     */
    public final void store(String filename, String header) throws IOException {
        store(new File(filename), header);
    }


    /**
     * Writes this property list to the file file.
     *
     * @param file
     *            the file to write to
     * @throws IOException
     */
    public final void store(File file) throws IOException {
        store(file, null);
    }


    /**
     * Writes this property list to the file file with the header.
     *
     * @param file
     *            the file to write to
     * @param header
     *            the header
     * @throws IOException
     */
    public final void store(File file, String header) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            store(outputStream, header);
        } finally {
            outputStream.close();
        }
    }

    /**
    * Loads this property list from the file represented by the string
    * filename.
    *
    * @param filename string file name
    * @throws IOException
    */
   public final void load(String filename) throws IOException {
       InputStream inputStream = null;
       try{
           if (filename != null) {
               inputStream = new FileInputStream(filename);
               load(inputStream);
           }
       } finally {
           if (inputStream != null) {
               inputStream.close();
           }
       }
   }


   /**
    * Loads this property list from the url url.
    *
    * @param url the url from which to load the property list
    * @throws IOException
    */
   public final void load(URL url) throws IOException {
       InputStream inputStream = null;
       try{
           if (url != null) {
               inputStream = url.openStream();
               load(inputStream);
           }
       } finally {
           if (inputStream != null) {
               inputStream.close();
           }
       }
   }


}
