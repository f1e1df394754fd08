/*
 * Maps metadata types to their classes and file names, builds the metadata directory paths next to
 * a media file, and creates readers and writers for raw per-type data. For each type, raw data
 * lives in two files in that directory: an index of fixed 20-byte entries and a data file of
 * concatenated byte blocks. DataWriterImpl appends an index entry and then the bytes.
 * DataReaderImpl scans the index from the start for an id and reads the block that entry points
 * to. Both keep their pair of RandomAccessFiles open until close.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.analysis.api.dto.AnalysisDto;
import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MetaDataFactory {
    private final static String DIR_EXTENSION = ".metaDataDir";
    private final static String INDEX_FILE_EXTENSION = ".idx";
    private final static String DATA_FILE_EXTENSION = ".data";
    /**
     * Entry n starts at byte n*20, so the third entry starts at byte 40.
     */
    private static final int INDEX_ENTRY_SIZE = 20; // Each index entry is a 4 byte int used as the key, a 8 byte long for the offset, and a 8 byte long for the length of the data hence the 20 byte magic number

    /**
     * The key names the per-type raw data files, for example annotations.idx and annotations.data.
     */
    public enum MetaData implements MetaDataField {
        ANNOTATION(Annotation.class, "annotations", "annotation", 1),
        ANALYSIS(AnalysisDto.class, "analyses", "analysis", 0);

        private final Class clazz;
        private final String key;
        private final String pathPrefix;
        private final int startIndex;

        private MetaData(Class clazz, String key, String pathPrefix, int startIndex) {
            this.clazz = clazz;
            this.key = key;
            this.pathPrefix = pathPrefix;
            this.startIndex = startIndex;
        }

        @Override
        public Class getClazz() {
            return clazz;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getPathPrefix() {
            return pathPrefix;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * Compares classes with ==, so only the exact registered class matches; a subclass or an
         * unlisted class yields null.
         */
        public static MetaData getMetaDataForClass(Class _class) {
            for (MetaData metaData : MetaData.values()) {
                if (metaData.getClazz() == _class) {
                    return metaData;
                }
            }
            return null;
        }
    }

    /**
     * Every jar that ManagedMetaDataImpl creates is built with these two parameters, which decide
     * the tables it holds.
     */
    public static MetaDataParameter<AnalysisDto> ANALYSIS_PARAMETER = new MetaDataParameter<>(MetaData.ANALYSIS);
    public static MetaDataParameter<Annotation> ANNOTATION_PARAMETER = new MetaDataParameter<>(MetaData.ANNOTATION);

    /**
     * Example: /s/a.svs with name annotations and extension .idx gives
     * /s/a.svs.metaDataDir/annotations.idx.
     */
    public static File getMetaDataDirFile(File slideFile, String nameWithoutExtension, String extension, boolean shouldCreate) throws MScopeJarException {
        File metaDataDir = getMetaDataDir(slideFile, shouldCreate);
        return new File(metaDataDir, nameWithoutExtension + extension);
    }

    /**
     * The directory sits beside the media file, named by appending .metaDataDir to the media
     * file's full name. When shouldCreate is false the path is returned whether or not it exists.
     * When it is true, mkdirs runs, and the method fails unless a directory is present afterwards,
     * which also accepts one that already existed.
     */
    public static File getMetaDataDir(File slideFile, boolean shouldCreate) throws MScopeJarException {
        File slideDir = slideFile.getParentFile();
        StringBuilder sb = new StringBuilder(slideDir.getPath());
        sb.append(File.separator).append(slideFile.getName()).append(DIR_EXTENSION);
        File metaDataDir = new File(sb.toString());
        if (shouldCreate) {
            metaDataDir.mkdirs();
            if (!metaDataDir.exists() || !metaDataDir.isDirectory()) {
                throw new MScopeJarException("Could not create meta data dir for slide: " + slideFile.getName());
            }
        }
        return metaDataDir;
    }

    /**
     * Opens both files in rws mode, where each update to content or metadata is written
     * synchronously to the storage device; the directory is created if missing. If the data file
     * cannot be opened, the already-open index file is closed before rethrowing.
     */
    public static <I extends HasId> DataWriter<I> getMetaDataDataWriter(I item, File slideFile) throws MScopeJarException, FileNotFoundException {
        MetaData metaData = MetaData.getMetaDataForClass(item.getClass());
        RandomAccessFile indexFile = new RandomAccessFile(getMetaDataDirFile(slideFile, metaData.getKey(), INDEX_FILE_EXTENSION, true), "rws");
        try {
            return new DataWriterImpl<>(indexFile, new RandomAccessFile(getMetaDataDirFile(slideFile, metaData.getKey(), DATA_FILE_EXTENSION, true), "rws"));
        } catch (FileNotFoundException e) {
            IOUtil.close(indexFile);
            throw e;
        }
    }

    /**
     * Uses the same pair of files as the writer but does not create the directory. In rws mode, an
     * empty index or data file is still created when the directory exists and the file does not.
     */
    public static DataReader getMetaDataDataReader(MetaData metaData, File slideFile) throws MScopeJarException, FileNotFoundException {
        File indexFile = getMetaDataDirFile(slideFile, metaData.getKey(), INDEX_FILE_EXTENSION, false);
        File dataFile = getMetaDataDirFile(slideFile, metaData.getKey(), DATA_FILE_EXTENSION, false);
        RandomAccessFile indexRandomAccessFile = new RandomAccessFile(indexFile, "rws");
        try {
            return new DataReaderImpl(indexRandomAccessFile, new RandomAccessFile(dataFile, "rws"));
        } catch (FileNotFoundException e) {
            IOUtil.close(indexRandomAccessFile);
            throw e;
        }
    }

    /**
     * Append-only. Each item adds one index entry and its bytes at the end of the data file.
     * Both files stay open until close.
     */
    private static class DataWriterImpl<I extends HasId> implements DataWriter<I> {
        private final RandomAccessFile indexFile;
        private final RandomAccessFile dataFile;

        private DataWriterImpl(RandomAccessFile indexFile, RandomAccessFile dataFile) throws MScopeJarException, FileNotFoundException {
            this.indexFile = indexFile;
            this.dataFile = dataFile;
        }

        /**
         * The recorded offset is the data file's length before the append. Example: a 100-byte
         * data file and a 30-byte item give the entry (id, 100, 30) and leave a 130-byte data
         * file. The index entry is written before the bytes, and ids are not checked, so one id
         * may get several entries.
         */
        @Override
        public void writeData(TaggedData<I> taggedData) throws MScopeJarException {
            try {
                byte[] bytes = taggedData.getData();
                indexFile.seek(indexFile.length());
                indexFile.writeInt(taggedData.getItem().getId());
                indexFile.writeLong(dataFile.length());
                indexFile.writeLong(bytes.length);

                dataFile.seek(dataFile.length());
                dataFile.write(bytes);
            } catch (IOException e) {
                throw new MScopeJarException("Could not write data");
            }
        }

        @Override
        public void close() throws IOException {
            IOUtil.close(indexFile);
            IOUtil.close(dataFile);
        }
    }

    /**
     * Both files stay open until close.
     */
    private static class DataReaderImpl implements DataReader {
        private final RandomAccessFile indexFile;
        private final RandomAccessFile dataFile;

        private DataReaderImpl(RandomAccessFile indexFile, RandomAccessFile dataFile) {
            this.indexFile = indexFile;
            this.dataFile = dataFile;
        }

        /**
         * Scans index entries linearly from offset 0 and stops at the first entry whose key equals
         * id, so with duplicate ids the earliest entry wins. Example: id 7 in the third entry is
         * found after the keys at 0 and 20 are checked; at seekIndex 40 the key matches and the
         * offset and length are read.
         */
        @Override
        public byte[] readData(int id) throws MScopeJarException {
            int seekIndex = 0;
            Long dataFileOffset = null;
            Long dataByteLength = null;
            try {
                while ((indexFile.length() - seekIndex + 1) >= INDEX_ENTRY_SIZE) {
                    indexFile.seek(seekIndex);
                    if (indexFile.readInt() == id) {
                        dataFileOffset = indexFile.readLong();
                        dataByteLength = indexFile.readLong();
                        break;
                    }
                    seekIndex += INDEX_ENTRY_SIZE;
                }
                // Throws when no entry matched, or when the recorded block would run past the end
                // of the data file.
                if (dataFileOffset != null && dataByteLength != null && (dataFile.length() >= (dataFileOffset + dataByteLength))) {
                    dataFile.seek(dataFileOffset);
                    // The length is narrowed to int for the array, so a block must fit in a single
                    // array.
                    byte[] bytes = new byte[dataByteLength.intValue()];
                    dataFile.read(bytes);
                    return bytes;
                } else {
                    throw new MScopeJarException("Could not read the data");
                }
            } catch (IOException e) {
                throw new MScopeJarException("Could not read data", e);
            }
        }

        @Override
        public void close() throws IOException {
            IOUtil.close(indexFile);
            IOUtil.close(dataFile);
        }
    }
}
