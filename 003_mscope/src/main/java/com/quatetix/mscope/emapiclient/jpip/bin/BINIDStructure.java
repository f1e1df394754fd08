/*
 * Holds the parsed header of a bin as plain values: presence and completion flags, an in-class
 * identifier and a public EOR flag, all printed by toString.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import java.io.Serializable;

/**
 * The message header of bin data
 *
 */
public class BINIDStructure implements Serializable{

    /**
     * Package-private and starting false, so only code in this package sets them.
     */
    boolean classPresent = false;
    boolean cSnPresent = false;
    boolean messageBinComplete = false;
    long    inClassIdentifier;

    public boolean EOR = false;

    @Override
    public String toString() {
        return "BINIDStructure{" +
                "classPresent=" + classPresent +
                ", cSnPresent=" + cSnPresent +
                ", messageBinComplete=" + messageBinComplete +
                ", inClassIdentifier=" + inClassIdentifier +
                ", EOR=" + EOR +
                '}';
    }
}
