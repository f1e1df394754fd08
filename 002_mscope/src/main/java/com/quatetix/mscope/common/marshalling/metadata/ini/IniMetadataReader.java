package com.quatetix.mscope.common.marshalling.metadata.ini;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.marshalling.metadata.AbstractMetadataReader;
import com.quatetix.mscope.common.marshalling.metadata.MetadataSet;
import com.quatetix.mscope.common.marshalling.metadata.MutableMetadataSet;
import com.quatetix.mscope.common.marshalling.metadata.SimpleMutableMetadataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class IniMetadataReader
	extends AbstractMetadataReader 
{

	private BufferedReader reader;
	private Map<String, MetadataSet> allMetadataSets;

	protected IniMetadataReader(InputStream inputStream) {
		try {
			// Input is decoded as UTF-8. Malformed bytes are replaced, not rejected.
			this.reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			//  Can't happen  :-)
		}
	}
	

	//
	//  MetadataReader INTERFACE IMPLEMENTATION
	//
	public void close() throws IOException {
		this.reader.close();
		// With the cache cleared, a later read re-parses from the closed reader.
		this.allMetadataSets = null;
	}


	public MetadataSet readMetadataSet(String path) throws MScopeMarshallingFormatException, IOException {
		// The path is checked before any input is read, so an invalid path throws even on empty
		// input. A valid path with no section returns null.
		if (!IniHelper.isSectionHeader(path)) {
			throw new MScopeMarshallingFormatException("Not a valid path: " + path);
		}
		
		// The whole input is parsed once, on the first request, and cached. Later calls do not
		// touch the stream.
		if (this.allMetadataSets == null) {
			doReadAllMetadataSets();
		}
		
		return this.allMetadataSets.get(path);
	}


	public Map<String, MetadataSet> readAllMetadataSets() throws IOException, MScopeMarshallingFormatException {
		if (this.allMetadataSets == null) {
			doReadAllMetadataSets();
		}
		
		// A read-only view, so callers cannot alter the cache that readMetadataSet uses.
		return Collections.unmodifiableMap(allMetadataSets);
	}


	/**
	 * The stream is consumed to the end, so this can produce data only once per reader.
	 */
	private void doReadAllMetadataSets() throws IOException, MScopeMarshallingFormatException {
		Map<String, MetadataSet> sets = new HashMap<String, MetadataSet>();
		Map<String, MutableMetadataSet> allMetadataSetsMutable = new HashMap<String, MutableMetadataSet>();
		MutableMetadataSet currentMetadataSet = null;
	
		String line;
		Matcher matcher;
		while ((line = this.reader.readLine()) != null) {
			//  ignore comments
			matcher = IniHelper.COMMENT_LINE_PATTERN.matcher(line);
			// Checked first, so "# a = b" is a comment, not a pair. Only a lead-in in the first
			// column counts. An indented "  # a = b" falls through to the pair check.
			if (matcher.matches()) {
				continue;
			}
			
			//  process new section
			matcher = IniHelper.SECTION_HEADER_LINE_PATTERN.matcher(line);
			if (matcher.matches()) {
				String section = matcher.group(1).trim();
				//  New section may or may not be a previously seen section.  If seen previously,
				//  then merge matching sections.  Two or more sections with the same path is 
				//  considered a configuration error, but we attempt to read it anyway by merging
				//  the key-value pairs of the duplicated paths.
				if (sets.containsKey(section)) {
					//  do nothing other than set currentMetadataSet to the previously visitied
					//  metadata set so that any key-value pairs we find following this section
					//  get merged into this metadata set.
					currentMetadataSet = allMetadataSetsMutable.get(section);
				}
				else {
					currentMetadataSet = new SimpleMutableMetadataSet(section);
					sets.put(section, currentMetadataSet);
					allMetadataSetsMutable.put(section, currentMetadataSet);
				}
				continue;
			}
			
			//  grab attributes out; unrecognized lines are skipped
			matcher = IniHelper.NAME_VALUE_LINE_PATTERN.matcher(line);
			if (matcher.matches()) {
				if (currentMetadataSet == null) {
					// A pair before any section header is a format error.
					throw new MScopeMarshallingFormatException("Error while passing attributes");
				}
				// Both parts are trimmed, so "  key  =  v  " stores "key" and "v". An empty right
				// side stores "".
				currentMetadataSet.add(matcher.group(1).trim(), matcher.group(2).trim());
			}
		}
		this.allMetadataSets = sets;
	}
}
