package com.quatetix.mscope.emapiclient.jpip.bin;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

class MessageParser {
    private final static Logger LOGGER = Logger.getLogger(MessageParser.class);
    private static final int FIRST_BIT = 0x80;
    private static final int LAST_SEVEN_BITS = 0x7F;
    private int lastClass = 0;
    private long lastCodeStreamIndex = 0;

    public BinMessage readMessage(InputStream stream)
            throws IOException {
        int in = stream.read();
        if (in < 0) {
            throw new RuntimeException("Unexpected end of data reading message: todo what do we do? " + in);
        }

        BinMessage result;
        if (in == 0) {
            result = readEOR(stream);
        } else {
            result = readDataBin(in, stream);
        }
        return result;
    }

    private BinMessage readDataBin(int in, InputStream stream)
            throws IOException {
        DataBinMessage dataBinMessage = readDataBinHeader(in, stream);
        if (dataBinMessage.binId.classPresent) {
            long classRaw = readVBAS(stream);
            dataBinMessage.classBin = (int) classRaw;
            lastClass = dataBinMessage.classBin;
        } else {
            dataBinMessage.classBin = lastClass;
        }
        if (dataBinMessage.binId.cSnPresent) {
            dataBinMessage.cSnBin = readVBAS(stream);
            lastCodeStreamIndex = dataBinMessage.cSnBin;
        } else {
            dataBinMessage.cSnBin = lastCodeStreamIndex;
        }
        // If the value MskBin is equal to 1, then the message body contains parts of a data-bin. Two fields are in the message header to indicate which parts of the data-bin are present in the message. The first field indicates the offset of the message-body data with respect to the beginning of the data-bin. It appears as a VBAS-encoded value. The value MOFFSET-BIN indicates the offset in bytes of the beginning of the message data with respect to the data-bins beginning (i.e., offset = 0).

        long offsetRaw = readVBAS(stream);
        if (offsetRaw < 0 || offsetRaw > Integer.MAX_VALUE) {
            throw new RuntimeException("Invalid message offset: " + offsetRaw);
        }
        dataBinMessage.messageOffset = (int) offsetRaw;
        // The second field is a VBAS-encoded value that indicates the length of the message body. The value MLEN-BIN indicates the byte length of the message body.
        long lengthRaw = readVBAS(stream);
        if (lengthRaw < 0 || offsetRaw + lengthRaw > Integer.MAX_VALUE) {
            throw new RuntimeException("Invalid message length: " + lengthRaw);
        }
        dataBinMessage.messageLength = (int) lengthRaw;
        if (dataBinMessage.binId.classPresent && (dataBinMessage.classBin % 2 == 1)) {
            dataBinMessage.auxBin = readVBAS(stream);
        }
        dataBinMessage.data = new byte[dataBinMessage.messageLength];
        int read;
        int readCount = 0;
        do {
            read = stream.read(dataBinMessage.data, readCount, dataBinMessage.messageLength - readCount);
            if (read < 0) {
                LOGGER.warn("Unexpected end of data - TODO");
                throw new RuntimeException("Unexpected end of data reading message body: todo what do we do?");
            }
            readCount += read;
        } while (readCount < dataBinMessage.messageLength);
        return dataBinMessage;
    }

    private static long readVBAS(InputStream is)
            throws IOException {
        long result = 0;
        int in;
        do {
            in = is.read();
            if (in < 0) {
                LOGGER.warn("Unexpected end of data - TODO");
                throw new RuntimeException("Unexpected end of data reading VBAS: todo what do we do?");
            }
            result = (result << 7) | (in & LAST_SEVEN_BITS);
        } while ((in & FIRST_BIT) != 0);
        return result;
    }


    private static BinMessage readEOR(InputStream is)
            throws IOException {
        EORBinMessage bin = new EORBinMessage();
        bin.code = is.read();
        bin.length = readVBAS(is);
        return bin;
    }

    private static DataBinMessage readDataBinHeader(int in, InputStream stream) throws IOException {
        int count = 0;
        long result = 0;
        DataBinMessage dataMessage = new DataBinMessage(new BINIDStructure());
        do {
            if (count == 0) {
                if ((PROHIBITED_1 & in) == 0) {
                    throw new RuntimeException("Prohibited: todo what do we do?");
                }
                if ((PROHIBITED_1 & in) == JPIP_CNEW) {
                    dataMessage.binId.classPresent = false;
                    dataMessage.binId.cSnPresent = false;
                } else {
                    dataMessage.binId.classPresent = true;
                    dataMessage.binId.cSnPresent = ((MORE_FLAG_MASK & in) == INCLUDED_IN_THIS_MESSAGE);
                }
                dataMessage.binId.messageBinComplete = ((LAST_BIN_MASK & in) == LAST_MESSAGE_FOR_BIN);
                result = (in & IN_CLASS_ID_FIRST_PART_MASK);
            } else {
                in = stream.read();
                if (in < 0) {
                    LOGGER.warn("Unexpected end of data - TODO");
                    break;
                }
                result = (result << 7) | (in & LAST_SEVEN_BITS);
            }
            count++;
        } while ((in & FIRST_BIT) != 0);
        dataMessage.binId.inClassIdentifier = result;
        return dataMessage;
    }


    private static final int PROHIBITED_1 = 0x60;
    private static final int JPIP_CNEW = 0x20;
    private static final int INCLUDED_IN_THIS_MESSAGE = 0x20;
    private static final int IN_CLASS_ID_FIRST_PART_MASK = 0xF;
    private static final int LAST_BIN_MASK = 0x10;
    private static final int LAST_MESSAGE_FOR_BIN = 0x10;
    private static final int MORE_FLAG_MASK = 0x20;

}
