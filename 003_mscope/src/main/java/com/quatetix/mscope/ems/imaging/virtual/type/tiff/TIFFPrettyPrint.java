/*
 * Builds a map from TIFF tag numbers to constant names by reflecting over the int fields of
 * TIFFTagConstants, then uses it to log a TIFF directory at debug level. dumpTIFFDirectory walks
 * the directory's fields, dumpTIFFField chooses a getter by field type and logs each value through
 * dumpTag, which labels the tag with its name from the map.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.sun.media.jai.codec.TIFFField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TIFFPrettyPrint {

	private static final Logger LOGGER = Logger.getLogger(TIFFPrettyPrint.class);
	
	/**
	 * Built once when the class is initialised, that is on the first call to any of its methods.
	 */
	private static final Map<Integer, String> PRETTY_PRINT_TAG_LOOKUP_MAP = buildMap();
	
	private TIFFPrettyPrint() {}
		
	@SuppressWarnings("boxing")
	private static Map<Integer, String> buildMap() {
		final Map<Integer, String> map = new HashMap<Integer, String>();
		final Field[] fields = TIFFTagConstants.class.getDeclaredFields();
		for (Field field : fields) {
			// Only primitive int fields qualify, so Integer or long constants are skipped. If two
			// constants share a value, the one put last wins, and getDeclaredFields gives no fixed
			// order.
			if (field.getGenericType().equals(Integer.TYPE)) {
				try {
					map.put(field.getInt(null), field.getName());
				} catch (IllegalAccessException e) {
					// A field that cannot be read is logged and skipped, and the rest of the map
					// is still built.
					LOGGER.error("", e);
				}
			}
		}
		return map;
	}
	
	
	/**
	 * Returns null for a tag with no matching constant.
	 */
	public static String get(Integer tag) {
		return PRETTY_PRINT_TAG_LOOKUP_MAP.get(tag);
	}
	
	public static void dumpTIFFDirectory(TIFFDirectory2GB dir){
		final TIFFField[] fields = dir.getFields();
		for( TIFFField field : fields){
			if(field != null)
				dumpTIFFField( field );
			else
				LOGGER.warn("Null field");
		}
	}
	
	/**
	 * Single values get no suffix; for count 5, index 0 gives "[0]/5", so the total shows once,
	 * and index 3 gives "[3]".
	 */
	private static String valueIndex(int index, int length ) {
		return length <= 1 ? "" : (index == 0 ? "[0]/" + length : "[" + index + "]");
	}
	
	
	public static void dumpTIFFField(TIFFField f) {
		int count = f.getCount();
		
		// Field types not listed below produce no output.
		switch (f.getType()) {

		// Unlike the other types, UNDEFINED values are not capped at ten: every byte is logged as
		// an int.
		case TIFFField.TIFF_UNDEFINED:
			for (int i = 0; i < count; i++) {
				dumpTag("UNDEFINED/INT", valueIndex(i, count), f.getAsInt(i), f.getTag());
			}
			return;

		case TIFFField.TIFF_BYTE:
			// At most ten values are logged; with count 25, indexes 0 to 9 appear, the first
			// labelled "[0]/25".
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("BYTE", valueIndex(i, count), f.getAsInt(i), f.getTag());
			}
			return;
			
		case TIFFField.TIFF_SBYTE:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("SBYTE", valueIndex(i, count), f.getAsInt(i), f.getTag());
			}
			return;
			
		case TIFFField.TIFF_ASCII:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag( "ASCII", valueIndex(i, count), f.getAsString(i), f.getTag() );
			}
			return;
		
		case TIFFField.TIFF_SHORT:
			
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag( "SHORT", valueIndex(i, count), f.getAsInt(i), f.getTag() );
			}
			
			return;
		
		case TIFFField.TIFF_SSHORT:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag( "SSHORT", valueIndex(i, count), f.getAsInt(i), f.getTag() );
			}
			return;
			
		case TIFFField.TIFF_LONG:
		
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("LONG", valueIndex(i, count), f.getAsLong(i), f.getTag());
			}
			return;
		
		case TIFFField.TIFF_RATIONAL:
			
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("RATIONAL/DOUBLE", valueIndex(i, count), f.getAsDouble(i), f.getTag());
			}
			break;
		case TIFFField.TIFF_FLOAT:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("FLOAT/DOUBLE", valueIndex(i, count), f.getAsDouble(i), f.getTag());
			}
			return;
			
		case TIFFField.TIFF_DOUBLE:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("DOUBLE", valueIndex(i, count), f.getAsDouble(i), f.getTag());
			}
			return;
			
		case TIFFField.TIFF_SLONG:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("SLONG", valueIndex(i, count), f.getAsInt(i), f.getTag());
			}
			return;
			
		case TIFFField.TIFF_SRATIONAL:
			for (int i = 0; i < count && i < 10; i++) {
				dumpTag("SRATIONAL/DOUBLE", valueIndex(i, count), f.getAsDouble(i), f.getTag());
			}
			return;
		}
	}
	
	public static void dumpTag(String type, String valueIndex, Object valueAsString, int tag) {
		String tagString = get(tag);
		// Tags missing from the map are labelled "-" instead of "null".
		if (tagString == null) {
			tagString = "-";
		}
		LOGGER.debug("Tag: " + tag + "/" + tagString + "\t:"
			+ "Type: " + type + " :"
			+ "Value" + valueIndex + ": " + valueAsString);
	}
}
