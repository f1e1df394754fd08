/*
 * One parsed JPIP data-bin message: a header identifier structure plus class, codestream index,
 * offset, length, auxiliary value and body bytes. The fields are package-visible and filled in by
 * the parser after construction. The -1 defaults mark values that were not set.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import java.io.Serializable;

class DataBinMessage implements BinMessage, Serializable {
    final BINIDStructure binId;
    int classBin = -1;
    long cSnBin = -1;
    int messageOffset = 0;
    int messageLength = 0;
    long auxBin = -1;
    byte[] data;

    public DataBinMessage(BINIDStructure binidStructure) {
        binId = binidStructure;
    }

    final public BINIDStructure getBinId() {
        return this.binId;
    }

    final public int getMessageOffset() {
        return messageOffset;
    }

    final public int getMessageLength() {
        return messageLength;
    }

    final public long getCSnBin() {
        return cSnBin;
    }

    final public int getClassBin() {
        return classBin;
    }

    /**
     * The in-class id comes from the identifier structure, not from a field of this message.
     */
    final public long getInClassID() {
        return binId.inClassIdentifier;
    }

    final public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DataBinMessage{" +
                "binId=" + binId +
                ", classBin=" + classBin +
                ", cSnBin=" + cSnBin +
                ", messageOffset=" + messageOffset +
                ", messageLength=" + messageLength +
                ", auxBin=" + auxBin +
                ", data=" + data +
                '}';
    }
}
