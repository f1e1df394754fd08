/*
 * Works out where the .mscopejar companion of a slide file lives, and maps such a companion back
 * to its slide path. A companion is looked for first in a _mscope_data_ folder beside the slide
 * and then directly next to it, and both doesMScopeJarExist and getMScopeJarFile follow that
 * order.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import java.io.File;

public class MScopeJarFileUtil
{
    private static final String INTERNAL_EXT = ".mscopejar";
    private final static String INTERNAL_SUBDIR = File.separator + "_mscope_data_" + File.separator;

    public static boolean isMScopeJar(File file)
    {
        return file.getName().endsWith(INTERNAL_EXT);
    }

    public static String extractSourceFileName(File file)
    {
        // Strips the extension and folds the subfolder back out, so with / as separator
        // /s/_mscope_data_/a.svs.mscopejar becomes /s/a.svs.
        return file.getAbsolutePath().replace(INTERNAL_EXT, "").replace(INTERNAL_SUBDIR, File.separator);
    }

    public static boolean doesMScopeJarExist(File rootPath)
    {
        File newLocFile = getMScopeFileNewLoc(rootPath);
        // && binds tighter than ||, so this is true when the new-location file exists, or else
        // when the old-location file exists; a root with no parent is only checked at the old
        // location.
        return newLocFile != null && newLocFile.exists() || getMScopeFileOldLoc(rootPath).exists();
    }

    public static File getMScopeJarFile(File rootPath)
    {
        File newLocFile = getMScopeFileNewLoc(rootPath);
        if (newLocFile != null && newLocFile.exists())
        {
            return newLocFile;
        }

        //If not in the new location, check the old location
        File oldLocFile = getMScopeFileOldLoc(rootPath);
        if (oldLocFile.exists())
        {
            return oldLocFile;
        }

        //If not in either location, just return whatever location we think should have it.
        return newLocFile;
    }

    private static File getMScopeFileNewLoc(File rootPath)
    {
        File parent = rootPath.getParentFile();
        if (parent == null)
        {
            return null;
        }

        String parentDir = parent.getAbsolutePath();
        String fileName = rootPath.getName();

        return new File(parentDir + INTERNAL_SUBDIR + fileName + INTERNAL_EXT);
    }

    private static File getMScopeFileOldLoc(File rootPath)
    {
        return new File(rootPath.getAbsolutePath() + INTERNAL_EXT);
    }
}
