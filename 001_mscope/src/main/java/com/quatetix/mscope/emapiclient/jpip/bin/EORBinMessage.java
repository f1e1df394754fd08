/*
 * End-of-response message: the reason code byte and the VBAS-encoded length that follows it.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import java.io.Serializable;

class EORBinMessage implements BinMessage, Serializable {
    public int code;
    public long length;

    @Override
    public String toString() {
        return "EORBinMessage{" +
                "code=" + code +
                ", length=" + length +
                '}';
    }
}
