package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public interface ManagedMetaData extends OpenAndClosable {
    /**
     * Shared empty implementation for callers with no metadata. Reads, saves and readData throw;
     * getValues is empty; deletes, moves and writeData do nothing, so a caller cannot tell they
     * were ignored.
     */
    ManagedMetaData EMPTY_MANAGED_META_DATA = new ManagedMetaData() {
        @Override
        public <I, R> R readMetaData(MetaDataReader<I, R> reader, I input) throws MScopeJarException {
            throw new MScopeJarException("Cannot read meta data from a null managedmetadata");
        }

        @Override
        public <I, R> R writeMetaData(MetaDataWriter<I, R> writer, I input) throws MScopeJarException {
            throw new MScopeJarException("Cannot write meta data to a null managedmetadata");
        }

        @Override
        public <I extends HasId> Iterable<I> getValues(MetaDataParameter<I> parameter) throws MScopeJarException {
            // An empty result rather than an error, so iterating an absent store simply yields
            // nothing.
            return Collections.emptyList();
        }

        @Override
        public <I extends HasId> Integer save(MetaDataParameter<I> parameter, I item) throws MScopeJarException {
            throw new MScopeJarException("Cannot save item to an empty managedmetadata");
        }

        // Deleting or moving here is a no-op, matching getValues showing no items.
        @Override
        public <I extends HasId> void delete(MetaDataParameter<I> typed, Integer itemId)
                throws MScopeJarException {
        }

        @Override
        public <I extends HasId> void delete(MetaDataParameter<I> typed, I item) throws MScopeJarException {
        }

        @Override
        public <I extends HasId> void move(MetaDataParameter<I> typed, Integer itemId, int moveToIndex)
                throws MScopeJarException {
        }

        @Override
        public <I extends HasId> void move(MetaDataParameter<I> typed, I item, int moveToIndex)
                throws MScopeJarException {
        }

        // Writes are dropped without error, unlike save, which throws.
        @Override
        public <I extends HasId> void writeData(List<TaggedData<I>> dataToWrite) throws MScopeJarException {
        }

        @Override
        public byte[] readData(int dataId, MetaDataFactory.MetaData metaData) throws MScopeJarException {
            throw new MScopeJarException("Cannot read data from empty managed metadata");
        }

        // No file backs this instance, so callers must handle a null identifier.
        @Override
        public MetaDataFileIdentifier getIdentifier() { return null; }

        // Always zero, and checkout and checkIn do nothing, so no count is kept.
        @Override
        public int getActiveClientCount() { return 0; }

        @Override
        public void checkout() {

        }

        @Override
        public void checkIn() {

        }

        // Stays false even after open, since open does nothing here.
        @Override
        public boolean isOpen() { return false; }

        @Override
        public void open() throws MScopeException, IOException { }

        @Override
        public void close() throws IOException { }
    };

    /**
     * Read meta data from the managed meta data implementation.
     * @param reader The reader that will process the data.
     * @param input The input to the reader.
     * @param <I> The type of input.
     * @param <R> The type of result.
     * @return The result read from the reader.
     * @throws MScopeJarException if there was an error reading the meta data
     */
    <I, R> R readMetaData(MetaDataReader<I, R> reader, I input) throws MScopeJarException;

    /**
     * Write meta data to implementation.
     * @param writer The writer that will perform the write
     * @param <I> The type of input.
     * @param <R> The type of result.
     * @param input The input to write
     * @return The result of write
     * @throws MScopeJarException if there was an error writing the data..
     */
    <I, R> R writeMetaData(MetaDataWriter<I, R> writer, I input) throws MScopeJarException;

    /**
     * The empty implementation throws for any id.
     */
    byte[] readData(int dataId, MetaDataFactory.MetaData metaData) throws MScopeJarException;

    <I extends HasId> void writeData(List<TaggedData<I>> dataToWrite) throws MScopeJarException;
    
    MetaDataFileIdentifier getIdentifier();
    
    int getActiveClientCount();
    
    void checkout();
    
    void checkIn();

    /**
     * Get all values for this meta data parameter 
     * @param parameter The parameter type.
     * @return The values for the parameter.
     */
    <I extends HasId> Iterable<I> getValues(MetaDataParameter<I> parameter) throws MScopeJarException;

    /**
     * Save a new item to the managed meta data.  Returns the new id for the
     * new element that was save.  If there was an error saving the element an
     * exception is thrown.
     * @param parameter The parameter type.
     * @param item The item to save.
     * @return The new Id of the item.
     */
    <I extends HasId> Integer save(MetaDataParameter<I> parameter, I item) throws MScopeJarException;

    /**
     * Delete the element from the managed metadata. If there was an error deleting
     * the element an exception is thrown.
     * @param parameter The parameter type
     * @param itemId the id of the item to delete.
     */
    <I extends HasId> void delete(MetaDataParameter<I> parameter, Integer itemId) throws MScopeJarException;

    /**
     * Delete the item from the managed metadata.  If the item does not have an
     * Id then this method throws an exception.  If there is an error deleting the
     * item an exception is thrown.
     * @param parameter The parameter type
     * @param item The item to delete.
     */
    <I extends HasId> void delete(MetaDataParameter<I> parameter, I item) throws MScopeJarException;
    
    /**
     * move the item with the supplied id to the supplied index. If there was
     * an error moving the item an exception is thrown.
     * @param parameter The parameter type
     * @param itemId The id of the item to move.
     * @param targetIndex The index to move the item to.
     */
    <I extends HasId> void move(MetaDataParameter<I> parameter, Integer itemId, int targetIndex) throws MScopeJarException;

    /**
     * move the supplied item to the supplied index.  If the item does not have
     * an id then this method throws an exception.  If there was an error moving
     * the item in the managed metadata an exception is thrown.
     * @param parameter The parameter type
     * @param item The item to move
     * @param targetIndex The index to move the item to
     */
    <I extends HasId> void move(MetaDataParameter<I> parameter, I item, int targetIndex) throws MScopeJarException;
}
