package com.quatetix.mscope.viewer.localconfig;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.viewer.localconfig.configcategories.MainWindowDisposition;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Models the local configuration. This class has no public constructors and can
 * only be created within this package, e.g. by the {@link LocalConfigConverter}
 * class that converts {@link java.util.Properties} objects to
 * {@link LocalConfig} objects.
 * <p>
 * In case a new local config field is required, follow these steps:
 * <p>
 * 1. Add corresponding Java object in the com.quatetix.mscope.viewer.localconfig.configcategories package;
 * <p>
 * 2. add corresponding property in this class with a setter;
 * <p>
 * 3. Modify {@link LocalConfigConverter} methods {@code toLocalConfig} and
 * {@code fromLocalConfig} to convert from/to the Java Object to/from Properties
 * strings.
 */
class LocalConfig {
    /**
     * Only read here and never set, so this stays 0; the converter writes it as "Global.version"
     * but never reads it back into a loaded config.
     */
    @SuppressWarnings("PMD.UnusedPrivateField")
    private int configVersion = 0;
    /**
     * These defaults are what a config built by the constructor carries, for example when no file
     * exists: no disposition, no ImageJ path and no recent files.
     */
    private MyOptional<MainWindowDisposition> mainWindowDisposition = MyOptional.absent();
    private MyOptional<String> imageJJarFilePath = MyOptional.absent();
    /**
     * A TreeMap keyed by Date iterates oldest first. The converter's indices and the trimming of
     * recent files both rely on this order.
     */
    private Map<Date, Media> recentFiles = new TreeMap<>();

    LocalConfig() {
        // package-level constructor to limit object creation to within package.
    }

    int getConfigVersion() {
        return configVersion;
    }

    MyOptional<MainWindowDisposition> getMainWindowDisposition() {
        return this.mainWindowDisposition;
    }

    void setMainWindowDisposition(MyOptional<MainWindowDisposition> myDisposition) {
        this.mainWindowDisposition = myDisposition;
    }

    public MyOptional<String> getImageJJarFilePath() {
        return imageJJarFilePath;
    }

    public void setImageJJarFilePath(MyOptional<String> imageJPath) {
        this.imageJJarFilePath = imageJPath;
    }

    /**
     * Returns the field itself, so changes made by the caller change this config.
     */
    Map<Date, Media> getRecentFiles() {
        return recentFiles;
    }

    void setRecentFiles(Map<Date, Media> recentFiles) {
        this.recentFiles = recentFiles;
    }

    /**
     * Compares all four fields, including the version, and keep in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalConfig that = (LocalConfig) o;

        if (configVersion != that.configVersion) return false;
        if (mainWindowDisposition != null ? !mainWindowDisposition.equals(that.mainWindowDisposition) : that.mainWindowDisposition != null)
            return false;
        if (imageJJarFilePath != null ? !imageJJarFilePath.equals(that.imageJJarFilePath) : that.imageJJarFilePath != null)
            return false;
        return recentFiles != null ? recentFiles.equals(that.recentFiles) : that.recentFiles == null;
    }

    /**
     * Uses the same fields as equals, combined with the usual factor of 31, so equal configs hash
     * equally.
     */
    @Override
    public int hashCode() {
        int result = configVersion;
        result = 31 * result + (mainWindowDisposition != null ? mainWindowDisposition.hashCode() : 0);
        result = 31 * result + (imageJJarFilePath != null ? imageJJarFilePath.hashCode() : 0);
        result = 31 * result + (recentFiles != null ? recentFiles.hashCode() : 0);
        return result;
    }
}
