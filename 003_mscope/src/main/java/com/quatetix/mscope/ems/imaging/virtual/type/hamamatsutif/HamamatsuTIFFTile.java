/*
 * Builds one JPEG byte stream for a tile. It concatenates a JPEG table with the strip data read
 * from the layer stream, writes a restart marker over the last byte of each strip, and ends with
 * an end-of-image marker. getRawData first cuts the table down to the part from the first
 * quantization table onward and puts a start-of-image marker in front of it. getImageAsBytes
 * copies the table whole.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

public class HamamatsuTIFFTile extends TIFFTile {

	 /**
	  * positions and lengths are parallel lists with one entry per strip, and go unchanged to
	  * TIFFTile together with the table.
	  */
	 public HamamatsuTIFFTile(Rectangle rect, List<Long> positions, List<Long> lengths,
			 									 TileId tileId, byte[] _jpgTable, TIFFDirectory2GB tiffDir, SeekableStream tiffStream) {
		 			 		 
		 super(rect, positions, lengths, tileId, _jpgTable, tiffDir, tiffStream);
	 }
	
	 public byte[] getRawData() throws IOException, MScopeException {
	
	        // The strip lengths are summed to size the scan data; for example, three strips of
	        // 1000, 1200 and 900 bytes give 3100.
	        int length = 0;
	        for (Long dataLength : dataLengths) {
	        	length += dataLength;
	        }
	        
	        // Drop everything before the first quantization table (DQT)
	        // and put a start-of-image marker in front of it.
	        int jfifLocation = -1;
	        byte[] jpegTableWithoutJFIF;
	        final byte[] eoi = new byte[]{(byte) 0xFF, (byte) 0xD9};
	        for (int i = 0; i < jpgTable.length; i++) {
	        	if (jpgTable[i] == (byte) 0xFF && jpgTable[i + 1] == (byte) 0xDB && jfifLocation == -1) {
	        		jfifLocation = i;
	        		break;        		        	        	
	        	}
	        }
	        // Holds two bytes for the start-of-image marker plus the table from the DQT onward;
	        // for example, a 600-byte table with its DQT at index 20 gives 2 + 580 = 582 bytes.
	        jpegTableWithoutJFIF = new byte[jpgTable.length + 2 - jfifLocation ];
	        // -1 and -40 are the bytes 0xFF and 0xD8, the start-of-image marker.
	        jpegTableWithoutJFIF[0] = -1;
	        jpegTableWithoutJFIF[1] = -40;
	        System.arraycopy(jpgTable, jfifLocation, jpegTableWithoutJFIF, 2, jpgTable.length - jfifLocation);
	        
	        // The last byte of each strip is overwritten with the next
	        // restart marker in the sequence RST0..RST7.
	        final byte[] datax = new byte[length + jpegTableWithoutJFIF.length + eoi.length];
	        System.arraycopy(jpegTableWithoutJFIF, 0, datax, 0, jpegTableWithoutJFIF.length);
	        // counter is the next write position in datax, so strips land right after the header.
	        int counter = jpegTableWithoutJFIF.length;
	        
	        byte restartInterval = (byte) 0xD0;
	        
	        // Seek and read run together under the stream's lock, so no other thread can move the
	        // position between them.
	        synchronized (layerSS) {
		        for (int i = 0; i < dataLengths.size(); i++) {
		        	
		        	layerSS.seek(dataPositions.get(i));
		        	layerSS.readFully(datax, counter, dataLengths.get(i).intValue());
		        	counter += dataLengths.get(i);
		        	// counter now points past the strip just read, so counter-1 is that strip's
		        	// last byte.
		        	datax[counter-1] = restartInterval;
		        	
		    		// Cycles D0 through D7 and wraps, so ten strips get D0 to D7, then D0 and D1.
		    		switch (restartInterval) {
		    		case (byte) 0xD0: restartInterval = (byte) 0xD1;
		    						  break;
		    		case (byte) 0xD1: restartInterval = (byte) 0xD2;
		    						  break;
		    		case (byte) 0xD2: restartInterval = (byte) 0xD3;
		    						  break;
		    		case (byte) 0xD3: restartInterval = (byte) 0xD4;
		    						  break;
		    		case (byte) 0xD4: restartInterval = (byte) 0xD5;
		    						  break;
		    		case (byte) 0xD5: restartInterval = (byte) 0xD6;
		    		break;
		    		case (byte) 0xD6: restartInterval = (byte) 0xD7;
		    		break;
		    		case (byte) 0xD7: restartInterval = (byte) 0xD0;
		    		break;		    		
		    		
		    		default: restartInterval = (byte) 0xD0;
		    		}
		    			    	
		        }	        
	        }
	        	        
	        // These last two bytes were reserved by eoi.length in the array size and now get the
	        // end-of-image marker.
	        datax[datax.length-2] = (byte) 0xFF;
	        datax[datax.length-1] = (byte) 0xD9;

	        return datax;
	    }

	    public byte[] getImageAsBytes() throws IOException {

	        int dataLength = 0;
	        for (Long length : dataLengths) {
	            dataLength += length;
	        }
	        byte restartInterval = (byte) 0xD0;
	        
	        // The two extra bytes are reserved for the end-of-image marker written after the loop.
	        final byte[] datax = new byte[jpgTable.length + dataLength + 2];
	        System.arraycopy(jpgTable, 0, datax, 0, jpgTable.length);
	        int counter = jpgTable.length;
	        
	        synchronized (layerSS) {
		        for (int i = 0; i < dataLengths.size(); i++) {
		        	
		        	layerSS.seek(dataPositions.get(i));
		        	layerSS.readFully(datax, counter, dataLengths.get(i).intValue());
		        	counter += dataLengths.get(i);
		        	datax[counter-1] = restartInterval;
		        	
		    		switch (restartInterval) {
		    		case (byte) 0xD0: restartInterval = (byte) 0xD1;
		    						  break;
		    		case (byte) 0xD1: restartInterval = (byte) 0xD2;
		    						  break;
		    		case (byte) 0xD2: restartInterval = (byte) 0xD3;
		    						  break;
		    		case (byte) 0xD3: restartInterval = (byte) 0xD4;
		    						  break;
		    		case (byte) 0xD4: restartInterval = (byte) 0xD5;
		    						  break;
		    		case (byte) 0xD5: restartInterval = (byte) 0xD6;
		    		break;
		    		case (byte) 0xD6: restartInterval = (byte) 0xD7;
		    		break;
		    		case (byte) 0xD7: restartInterval = (byte) 0xD0;
		    		break;		    		
		    		
		    		default: restartInterval = (byte) 0xD0;
		    		}        	
		        }
		    	        
	        }
	        
	        datax[datax.length-2] = (byte) 0xFF;
	        datax[datax.length-1] = (byte) 0xD9;
	        
	        return datax;
	    }
}
