/*
 * Picks a ThumbnailProvider for a file and delegates thumbnail creation to it. A static map,
 * filled once in the class initialiser, keys providers either by file extension or by whole
 * lowercase file name. Lookup tries the extension first, then the lowercased name, and otherwise
 * uses DefaultThumbnailProvider. The ndpi, ndpis and cciti.xml keys share one
 * MacroImageThumbnailProvider, which itself falls back to the default provider. The map is only
 * written during class initialisation and only read afterwards, so every instance and thread sees
 * the same complete mapping.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail;

import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.BacusThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.BioviewThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.DefaultThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.DicomWsiThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.IdexxFsThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.JPEG2KThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.MacroImageThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.MikroscanThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.OlympusVSIThumbnailProvider;
import com.quatetix.mscope.commonviewer.component.thumbnail.providers.ThumbnailProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 各种模态缩略图制造者
 */
public class UniversalThumbnailGenerator {

    /**
     * Bioview 影像的档案扩展名
     */
    private static final String BIOVIEW_FILE_EXTENSION = "tsk";
    /**
     * Hamamatsu 影像的档案扩展名
     */
    private static final String HAMAMATSU_FILE_EXTENSION = "ndpi";
    /**
     * Hamamatsu NDPIS 影像的档案扩展名
     */
    private static final String HAMAMATSU_NDPIS_FILE_EXTENSION = "ndpis";
    /**
     * Olympus 虚拟影像的档案扩展名
     */
    private static final String OLYMPUS_VSI_FILE_EXTENSION = "vsi";
    /**
     * Mikroscan 影像的档案扩展名
     */
    private static final String MIKROSCAN_FILE_EXTENSION = "sws";
    /**
     * BACUS影像的档案名称
     */
    private static final String BACUS_FILENAME = "finalscan.ini";
    /**
     * IDEXX FasScan 影像的档案名称
     */
    private static final String IDEXX_FS_FILENAME = "tiles.dat";
    /**
     * JPEG2000 影像的档案扩展名
     */
    private static final String JPEG2K_FILE_EXTENSION = "jp2";
    /**
     * CCITI影像的档案名称
     */
    private static final String CCITI_FILENAME = "cciti.xml";
    /**
     * DICOM主指数档案的档案扩展名
     */
    private static final String DICOM_WSI_FILENAME = "dcmindex";
    /**
     * 预设缩略图处理器
     */
    public static final ThumbnailProvider DEFAULT_THUMBNAIL_PROVIDER = new DefaultThumbnailProvider();

    /**
     * 档案扩展名或档名到缩略图供应商的映射
     */
    private static final Map<String, ThumbnailProvider> providers = new HashMap<String, ThumbnailProvider>();

    /**
     * All state is static, so every instance behaves the same.
     */
    public UniversalThumbnailGenerator() {
    }

    /**
     * Generates a thumbnail for the given file
     *
     * @param file the file
     * @return the generated thumbnail
     * @throws Exception if there is an error while generating the thumbnail
     */
    public BufferedImage provideThumbnail(File file) throws Exception {
        // Exceptions from the chosen provider propagate unchanged to the caller.
        return getThumbnailProvider(file).provideThumbnail(file);
    }

    private ThumbnailProvider getThumbnailProvider(File file) {
        // The extension from FileUtil.getFileExtension must match a key exactly. For example, a
        // file named slide.dcmindex whose extension comes back as dcmindex reaches the DICOM
        // provider here, even though that key is declared as a file name.
        ThumbnailProvider thumbnailProvider = providers.get(FileUtil.getFileExtension(file));
        if (thumbnailProvider != null) {
            return thumbnailProvider;
        }
        // Whole-name keys are matched after lowercasing, so FinalScan.ini finds the finalscan.ini
        // key once its ini extension has missed.
        thumbnailProvider = providers.get(file.getName().toLowerCase());
        if (thumbnailProvider != null) {
            return thumbnailProvider;
        }
        // Any file matched by neither lookup, such as an unlisted extension, gets the default
        // virtual-image provider.
        return DEFAULT_THUMBNAIL_PROVIDER;
    }

    static {
        // A single macro-image provider instance is shared by three keys, with the default
        // provider as its fallback.
        ThumbnailProvider macroImageThumbnailProvider = new MacroImageThumbnailProvider(DEFAULT_THUMBNAIL_PROVIDER);
        providers.put(OLYMPUS_VSI_FILE_EXTENSION, new OlympusVSIThumbnailProvider());
        providers.put(HAMAMATSU_FILE_EXTENSION, macroImageThumbnailProvider);
        providers.put(HAMAMATSU_NDPIS_FILE_EXTENSION, macroImageThumbnailProvider);
        providers.put(BIOVIEW_FILE_EXTENSION, new BioviewThumbnailProvider());
        providers.put(MIKROSCAN_FILE_EXTENSION, new MikroscanThumbnailProvider());
        providers.put(BACUS_FILENAME, new BacusThumbnailProvider());
        providers.put(JPEG2K_FILE_EXTENSION, new JPEG2KThumbnailProvider());
        providers.put(IDEXX_FS_FILENAME, new IdexxFsThumbnailProvider());
        providers.put(CCITI_FILENAME, macroImageThumbnailProvider);
        providers.put(DICOM_WSI_FILENAME, new DicomWsiThumbnailProvider());
    }
}
