package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

/**
 * <p>
 * This class contains the tag values from the TIFF version 6.0 specification. These hold the values associated with the
 * IFD entries for a TIFF v6.0 header.
 * </p>
 *
 * <table summary="TIFF v6.0 image file directory assignments %">
 * <caption>TIFF v6.0 image file directory assignments</caption>
 * <thead>
 * <tr>
 * <td>Tag</td>
 * <td>TIFF Tag</td>
 * <td>Name</td>
 * <td>Description</td>
 * </tr>
 * </thead> <tbody>
 * <tbody>
 * <tr class="odd">
 * <td>254</td>
 * <td>NewSubFileTypeTag</td>
 * <td>NewSubFileType</td>
 * <td>FIELD 11: required for baseline TIFF readers</td>
 * </tr>
 * <tr class="odd">
 * <td>256</td>
 * <td>ImageWidth</td>
 * <td>ImageWidth</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="even">
 * <td>257</td>
 * <td>ImageHeight</td>
 * <td>ImageLength</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="odd">
 * <td>258</td>
 * <td>BitsPerSample</td>
 * <td>BitsPerSample</td>
 * <td>Associated element is of type array of u_short</td>
 * </tr>
 * <tr class="even">
 * <td>259</td>
 * <td>CompressionTypeTag</td>
 * <td>Compression</td>
 * <td>Associated element is compression type(u_short)</td>
 * </tr>
 * <tr class="odd">
 * <td>262</td>
 * <td>TAG_PHOTOMETRIC_INTERPRETATION</td>
 * <td>PhotometricInterpretation</td>
 * <td>Associated element is photometric interp. (u_short)</td>
 * </tr>
 * <tr class="even">
 * <td>263</td>
 * <td>TAG_THRESHOLDING</td>
 * <td>Thresholding</td>
 * <td>Associated element is of type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>264</td>
 * <td>TAG_CELL_WIDTH</td>
 * <td>CellWidth</td>
 * <td>Associated element has type u_short</td>
 * </tr>
 * <tr class="even">
 * <td>265</td>
 * <td>TAG_CELL_LENGTH</td>
 * <td>CellLength</td>
 * <td>Associated element has type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>266</td>
 * <td>TAG_FILL_ORDER</td>
 * <td>FillOrder</td>
 * <td>Associated element has type u_short</td>
 * </tr>
 * <tr class="even">
 * <td>269</td>
 * <td>DocumentName</td>
 * <td>DocumentName</td>
 * <td>Associated element has type char[ ]</td>
 * </tr>
 * <tr class="odd">
 * <td>270</td>
 * <td>ImageDescription</td>
 * <td>ImageDescription</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="even">
 * <td>271</td>
 * <td>Make</td>
 * <td>Make</td>
 * <td>Specifies the make of the scanner</td>
 * </tr>
 * <tr class="odd">
 * <td>272</td>
 * <td>Model</td>
 * <td>Model</td>
 * <td>Specifies the model of the scanner</td>
 * </tr>
 * <tr class="even">
 * <td>273</td>
 * <td>StripOffsetsTag</td>
 * <td>StripOffsets</td>
 * <td>Associated element is a pointer to offset value(u_long)</td>
 * </tr>
 * <tr class="odd">
 * <td>274</td>
 * <td>Orientation</td>
 * <td>Orientation</td>
 * <td>Specifies the orientation of the image</td>
 * </tr>
 * <tr class="even">
 * <td>277</td>
 * <td>SamplesPerPixel</td>
 * <td>SamplesPerPixel</td>
 * <td>Associated element has type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>278</td>
 * <td>RowsPerStripTag</td>
 * <td>RowsPerStrip</td>
 * <td>Associated element is i32(single)value in rows</td>
 * </tr>
 * <tr class="even">
 * <td>279</td>
 * <td>StripByteCountsTag</td>
 * <td>StripByteCounts</td>
 * <td>Associated element is i32(single)value</td>
 * </tr>
 * <tr class="odd">
 * <td>280</td>
 * <td>MinSampleValue</td>
 * <td>MinSampleValue</td>
 * <td>Associated element is of type u_short(recommended)</td>
 * </tr>
 * <tr class="even">
 * <td>281</td>
 * <td>MaxSampleValue</td>
 * <td>MaxSampleValue</td>
 * <td>Associated element is of type u_short(recommended)</td>
 * </tr>
 * <tr class="odd">
 * <td>282</td>
 * <td>XResolution</td>
 * <td>XResolution</td>
 * <td>Associated element has type RATIONAL(ld)</td>
 * </tr>
 * <tr class="even">
 * <td>283</td>
 * <td>YResolution</td>
 * <td>YResolution</td>
 * <td>Associated element has type RATIONAL(ld)</td>
 * </tr>
 * <tr class="odd">
 * <td>284</td>
 * <td>PlanarConfiguration</td>
 * <td>PlanarConfiguration</td>
 * <td>Associated element has type u_short(recommended)</td>
 * </tr>
 * <tr class="even">
 * <td>285</td>
 * <td>PageName</td>
 * <td>PageName</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="odd">
 * <td>286</td>
 * <td>XPosition</td>
 * <td>XPosition</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="even">
 * <td>287</td>
 * <td>YPosition</td>
 * <td>YPosition</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="odd">
 * <td>288</td>
 * <td>FreeOffsets</td>
 * <td>FreeOffsets</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="even">
 * <td>289</td>
 * <td>FreeByteCounts</td>
 * <td>FreeByteCounts</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="odd">
 * <td>290</td>
 * <td>GrayResponseUnit</td>
 * <td>GrayResponseUnit</td>
 * <td>Associated element has type u_short(recommended)</td>
 * </tr>
 * <tr class="even">
 * <td>291</td>
 * <td>GrayResponseCurve</td>
 * <td>GrayResponseCurve</td>
 * <td>Associated element is of type us_2darray(gresp_u_shorts)</td>
 * </tr>
 * <tr class="odd">
 * <td>292</td>
 * <td>T4Options</td>
 * <td>T4Options</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="even">
 * <td>293</td>
 * <td>T6Options</td>
 * <td>T6Options</td>
 * <td>Associated element has type u_long</td>
 * </tr>
 * <tr class="odd">
 * <td>296</td>
 * <td>ResolutionUnit</td>
 * <td>ResolutionUnit</td>
 * <td>Associated element is unit of measure (u_short)</td>
 * </tr>
 * <tr class="even">
 * <td>297</td>
 * <td>PageNumber</td>
 * <td>PageNumber</td>
 * <td>Associated element is sequence numbers one - dimension array (u_shorts)</td>
 * </tr>
 * <tr class="odd">
 * <td>301</td>
 * <td>TransferFunction</td>
 * <td>TransferFunction</td>
 * <td>Associated element is an array 3 x(2colors)(colortable)(u_shorts)</td>
 * </tr>
 * <tr class="even">
 * <td>305</td>
 * <td>Software</td>
 * <td>Software</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="odd">
 * <td>306</td>
 * <td>DateTime</td>
 * <td>DateTime</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="even">
 * <td>315</td>
 * <td>Artist</td>
 * <td>Artist</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="odd">
 * <td>316</td>
 * <td>HostComputer</td>
 * <td>HostComputer</td>
 * <td>Associated element has type i32</td>
 * </tr>
 * <tr class="even">
 * <td>317</td>
 * <td>Predictor</td>
 * <td>Predictor</td>
 * <td>Specifies Predictor for LZW compression</td>
 * </tr>
 * <tr class="odd">
 * <td>318</td>
 * <td>WhitePoint</td>
 * <td>WhitePoint</td>
 * <td>Associated element has type RATIONAL(ld)-2 values</td>
 * </tr>
 * <tr class="even">
 * <td>319</td>
 * <td>PrimaryChromaticities</td>
 * <td>PrimaryChromaticities</td>
 * <td>Associated element has type RATIAONAL(ld)
 * </tr>
 * <tr class="odd">
 * <td>320</td>
 * <td>ColorMap</td>
 * <td>ColorMap</td>
 * <td>Associated element is an array 3 x(1 << BitsPerSample)(u_shorts)</td>
 * </tr>
 * <tr class="even">
 * <td>321</td>
 * <td>HalftoneHints</td>
 * <td>HalftoneHints</td>
 * <td>Associated element is of type u_short(recommended)</td>
 * </tr>
 * <tr class="odd">
 * <td>322</td>
 * <td>TileWidthTag</td>
 * <td>Tiling</td>
 * <td>Associated element has type i32</td>
 * </tr>
 * <tr class="even">
 * <td>323</td>
 * <td>TileLengthTag</td>
 * <td>Tiling</td>
 * <td>Associated element has type i32</td>
 * </tr>
 * <tr class="odd">
 * <td>324</td>
 * <td>TileOffsetsTag</td>
 * <td>Tiling</td>
 * <td>Associated element has type i32</td>
 * </tr>
 * <tr class="even">
 * <td>325</td>
 * <td>TileByteCountsTag</td>
 * <td>Tiling</td>
 * <td>Associated element has type i32 (short if less than 16 bits)</td>
 * </tr>
 * <tr class="odd">
 * <td>326</td>
 * <td>BadFaxLines</td>
 * <td>BadFaxLines</td>
 * <td>Associated element is value(u_long)</td>
 * </tr>
 * <tr class="even">
 * <td>327</td>
 * <td>CleanFaxData</td>
 * <td>CleanFaxData</td>
 * <td>Associated element is of type u_short(recommended)</td>
 * </tr>
 * <tr class="odd">
 * <td>328</td>
 * <td>ConsecutiveBadFaxLines</td>
 * <td>ConsecutiveBadFaxLines</td>
 * <td>Associated element is of type u_long(recommended)</td>
 * </tr>
 * <tr class="even">
 * <td>330</td>
 * <td>SubIFDs</td>
 * <td>SubIFDs</td>
 * <td>Associated element is a list of byte-offset&apos;s of child SubIFD&apos;s</td>
 * </tr>
 * <tr class="odd">
 * <td>332</td>
 * <td>InkSet</td>
 * <td>InkSet</td>
 * <td>Specifies the InkSet</td>
 * </tr>
 * <tr class="even">
 * <td>333</td>
 * <td>InkNames</td>
 * <td>InkNames</td>
 * <td>Associated element A series of ASCIZ strings separated by a NUL byte plus one final NUL byte</td>
 * </tr>
 * <tr class="odd">
 * <td>334</td>
 * <td>NumberOfInks</td>
 * <td>NumberOfInks</td>
 * <td>Associated element is of type u_short (count)</td>
 * </tr>
 * <tr class="even">
 * <td>336</td>
 * <td>DotRange</td>
 * <td>Dot Range</td>
 * <td>Associated element is either a single value (u_char) or an array ofvalues (u_short)</td>
 * </tr>
 * <tr class="odd">
 * <td>337</td>
 * <td>TargetPrinter</td>
 * <td>Target Printer</td>
 * <td>Associated element is of type char[ ]</td>
 * </tr>
 * <tr class="even">
 * <td>338</td>
 * <td>ExtraSamples</td>
 * <td>Extra Samples</td>
 * <td>Associated element is of type u_char pointer (short values)</td>
 * </tr>
 * <tr class="odd">
 * <td>339</td>
 * <td>SampleFormat</td>
 * <td>SampleFormat</td>
 * <td>Associated element is of type u_char pointer (short values)</td>
 * </tr>
 * <tr class="even">
 * <td>340</td>
 * <td>SMinSampleValue</td>
 * <td>SMinSampleValue</td>
 * <td>Associated element is of type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>341</td>
 * <td>SMaxSampleValue</td>
 * <td>SMaxSampleValue</td>
 * <td>Associated element is of type u_short</td>
 * </tr>
 * <tr class="even">
 * <td>342</td>
 * <td>TransferRange</td>
 * <td>TransferRange</td>
 * <td>Associated element is an array of 6(u_shorts)</td>
 * </tr>
 * <tr class="odd">
 * <td>343</td>
 * <td>ClipPath</td>
 * <td>Clip Path</td>
 * <td>Associated element has type is u_char pointer</td>
 * </tr>
 * <tr class="even">
 * <td>344</td>
 * <td>XClipPathUnits</td>
 * <td>XClipPathUnits</td>
 * <td>Associated element is of type i32</td>
 * </tr>
 * <tr class="odd">
 * <td>345</td>
 * <td>YClipPathUnits</td>
 * <td>YClipPathUnits</td>
 * <td>Associated element has type i32</td>
 * </tr>
 * <tr class="even">
 * <td>346</td>
 * <td>Indexed</td>
 * <td>Indexed</td>
 * <td>Associated element is of type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>347</td>
 * <td>JPEGTablesTag</td>
 * <td>JPEG Tables</td>
 * <td>Associated element is u_chars pointer</td>
 * </tr>
 * <tr>
 * <td>400</td>
 * <td>GlobalParametersIFD</td>
 * <td>Global Parameters IFD</td>
 * <td>Associated element is i32(Ptr)</td>
 * </tr>
 * <tr>
 * <td>401</td>
 * <td>ProfileType</td>
 * <td>Profile Type</td>
 * <td>Associated element is i32(single)</td>
 * </tr>
 * <tr>
 * <td>402</td>
 * <td>FaxProfile</td>
 * <td>Fax Profile</td>
 * <td>Associated element is u_char(recommended)</td>
 * </tr>
 * <tr>
 * <td>403</td>
 * <td>CodingMethods</td>
 * <td>Coding Methods</td>
 * <td>Associated element is i32(single)</td>
 * </tr>
 * <tr>
 * <td>404</td>
 * <td>VersionYear</td>
 * <td>Version Year</td>
 * <td>Associated element is u_char[4]</td>
 * </tr>
 * <tr>
 * <td>405</td>
 * <td>ModeNumber</td>
 * <td>Mode Number</td>
 * <td>Associated element is u_char</td>
 * </tr>
 * <tr class="even">
 * <td>433</td>
 * <td>Decode</td>
 * <td>Decode</td>
 * <td>Associated element is value(i32)</td>
 * </tr>
 * <tr class="odd">
 * <td>434</td>
 * <td>DefaultImageColor</td>
 * <td>DefaultImageColor</td>
 * <td>Associated element is value(i32)</td>
 * </tr>
 * <tr class="even">
 * <td>512</td>
 * <td>JPEGProc</td>
 * <td>JPEGProc</td>
 * <td>Associated element has type u_short(recommended)</td>
 * </tr>
 * <tr class="odd">
 * <td>513</td>
 * <td>JPEGInterchangeFormat</td>
 * <td>JPEGIFOffset</td>
 * <td>Associated element is of type i32</td>
 * </tr>
 * <tr class="even">
 * <td>514</td>
 * <td>JPEGInterchangeFormatLength</td>
 * <td>JPEGIFByteCount</td>
 * <td>Associated element is single type i32</td>
 * </tr>
 * <tr class="odd">
 * <td>515</td>
 * <td>JPEGRestartInterval</td>
 * <td>JPEGRestartInterval</td>
 * <td>Associated element is of type u_short(recommended)</td>
 * </tr>
 * <tr class="even">
 * <td>517</td>
 * <td>JPEGLosslessPredictors</td>
 * <td>JPEGLosslessPredictors</td>
 * <td>Associated element is u_shorts compontent pointer</td>
 * </tr>
 * <tr class="odd">
 * <td>518</td>
 * <td>JPEGPointTransforms</td>
 * <td>JPEGPointTransforms</td>
 * <td>Associated element is u_shorts compontent pointer</td>
 * </tr>
 * <tr class="even">
 * <td>519</td>
 * <td>JPEGQTables</td>
 * <td>JPEGQTables</td>
 * <td>Associated element is u_shorts compontent pointer</td>
 * </tr>
 * <tr class="odd">
 * <td>520</td>
 * <td>JPEGDCTables</td>
 * <td>JPEGDCTables</td>
 * <td>Associated element is u_shorts compontent pointer</td>
 * </tr>
 * <tr class="even">
 * <td>521</td>
 * <td>JPEGACTables</td>
 * <td>JPEGACTables</td>
 * <td>Associated element is u_shorts compontent pointer</td>
 * </tr>
 * <tr class="odd">
 * <td>529</td>
 * <td>YCbCrCoefficients</td>
 * <td>YCbCr Coefficients</td>
 * <td>Associated element has 3 values of type f</td>
 * </tr>
 * <tr class="even">
 * <td>530</td>
 * <td>YCbCrSubSampling</td>
 * <td>YCbCr Subsampling factors</td>
 * <td>Associated element has 2 values of type u_short</td>
 * </tr>
 * <tr class="odd">
 * <td>531</td>
 * <td>YCbCrPositioning</td>
 * <td>YCbCr Position Control</td>
 * <td>Associated element has type u_short</td>
 * </tr>
 * <tr class="even">
 * <td>532</td>
 * <td>ReferenceBlackWhite</td>
 * <td>Reference Black/White</td>
 * <td>Associated element has ? values of type 2rationals</td>
 * </tr>
 * <tr>
 * <td>559</td>
 * <td>StripRowCounts</td>
 * <td>Rows-per-strip data</td>
 * <td>Associated element is i32(Ptr)</td>
 * </tr>
 * <tr>
 * <td>700</td>
 * <td>XMP</td>
 * <td>XMP</td>
 * <td>Associated element is u_char[4] (Ptr)</td>
 * </tr>
 * <tr class="odd">
 * <td>32781</td>
 * <td>ImageID</td>
 * <td>ImageID</td>
 * <td>Associated element has the form read_them_on.24</td>
 * </tr>
 * <tr class="even">
 * <td>33432</td>
 * <td>Copyright</td>
 * <td>Copyright</td>
 * <td>String identifying the Copyright of the image</td>
 * </tr>
 * <tr>
 * <td>34732</td>
 * <td>ImageLayer</td>
 * <td>ImageLayer</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>33471</td>
 * <td>OLYMPUS_SIS_INIT_METADATA</td>
 * <td>OlympusSisInitMetadata</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>33560</td>
 * <td>OLYMPUS_SIS_OFFSET_METADATA</td>
 * <td>OlympusSisOffsetMetadata</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>34853</td>
 * <td>OLYMPUS_SIS_TAG_2</td>
 * <td>OlympusSisTag2</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65420</td>
 * <td>HAMAMATSU_VERSION</td>
 * <td>HamamatsuVersion</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65421</td>
 * <td>HAMAMATSU_LENS_IMAGE_TYPE</td>
 * <td>HamamatsuLensImageType</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65422</td>
 * <td>HAMAMATSU_PHYSICAL_X</td>
 * <td>HamamatsuPhysicalX</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65423</td>
 * <td>HAMAMATSU_PHYSICAL_Y</td>
 * <td>HamamatsuPhysicalY</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65424</td>
 * <td>HAMAMATSU_PHYSICAL_Z</td>
 * <td>HamamatsuPhysicalZ</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65425</td>
 * <td>HAMAMATSU_TISSUE_INDEX</td>
 * <td>HamamatsuTissueIndex</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * <tr>
 * <td>65427</td>
 * <td>HAMAMATSU_REFERENCE</td>
 * <td>HamamatsuReference</td>
 * <td>Type is u_chars (Ptr)</td>
 * </tr>
 * </tbody>
 *
 * </table>
 */
public interface TIFFTagConstants {
	// New Subfile Type IFD Entries Index
	public static final int NewSubFileTypeTag = 254;

	// Image Width IFD Entry Index
	public static final int ImageWidthTag = 256;

	// Image Length IFD Entry Index
	public static final int ImageLengthTag = 257;

	// Image Height IFD Entry Index - aliased to Image Length
	public static final int ImageHeightTag = 257;

	// Bits Per Sample IFD Entry Index
	public static final int TAG_BITS_PER_SAMPLE = 258;

	// Compression Type IFD Entry Index
	public static final int CompressionTypeTag = 259;

	// No compression, but pack data into bytes as tightly as is possible
	public static final int COMPRESSION_Uncompressed = 1;

	// CCITT Group 3 1-Dimensional Modified Huffman runlength encoding
	public static final int COMPRESSION_CCITT_1D = 2;

	// CCITT Group 3 fax encoding
	public static final int COMPRESSION_Group_3Fax = 3;

	// CCITT Group 4 fax encoding
	public static final int COMPRESSION_Group_4Fax = 4;

	// LZW compression
	public static final int COMPRESSION_LZW = 5;

	// JPEG compression
	public static final int COMPRESSION_JPEG = 6;

	// New JPEG compression
	public static final int COMPRESSION_JPEG_NEW = 7;

	// PackBits compression, a simple byte-oriented run length scheme
	public static final int COMPRESSION_PackBits = 32773;

	// Photometric Interpretation IFD Entry Index
	public static final int TAG_PHOTOMETRIC_INTERPRETATION = 262;

	// Thresholding IFD Entry Index
	public static final int TAG_THRESHOLDING = 263;

	// Cell Width IFD Entry Index
	public static final int TAG_CELL_WIDTH = 264;

	// Cell Length IFD Entry Index
	public static final int TAG_CELL_LENGTH = 265;

	// Cell Height IFD Entry Index - aliased to Cell Length
	public static final int TAG_CELL_HEIGHT = 265;

	// Fill Order IFD Entry Index
	public static final int TAG_FILL_ORDER = 266;

	// Document Name IFD Entry Index
	public static final int DocumentName = 269;

	// Image Description IFD Entry Index
	public static final int ImageDescription = 270;

	// Make IFD Entry Index
	public static final int Make = 271;

	// Model IFD Entry Index
	public static final int Model = 272;

	// Strip offsets IFD Entry Index
	public static final int StripOffsetsTag = 273;

	// Orientation IFD Entry Index
	public static final int Orientation = 274;

	// Samples Per Pixel IFD Entry Index
	public static final int SamplesPerPixel = 277;

	// Rows Per Strip IFD Entry Index
	public static final int RowsPerStripTag = 278;

	// Strip Byte Counts IFD Entry Index
	public static final int StripByteCountsTag = 279;

	// Min Sample Values IFD Entry Index
	public static final int MinSampleValue = 280;

	// Max Sample Values IFD Entry Index
	public static final int MaxSampleValue = 281;

	// X Resolution IFD Entry Index
	public static final int XResolution = 282;

	// Y Resolution IFD Entry Index
	public static final int YResolution = 283;

	// Planar Configuration IFD Entry Index
	public static final int PlanarConfiguration = 284;

	// Page Name IFD Entry Index
	public static final int PageName = 285;

	// X Position IFD Entry Index
	public static final int XPosition = 286;

	// Y Position IFD Entry Index
	public static final int YPosition = 287;

	// Free Offsets IFD Entry Index
	public static final int FreeOffsets = 288;

	// Free Byte Counts IFD Entry Index
	public static final int FreeByteCounts = 289;

	// Gray Response Units IFD Entry Index
	public static final int GrayResponseUnit = 290;

	// Gray Response Curve IFD Entry Index
	public static final int GrayResponseCurve = 291;

	// T4Options IFD Entry Index
	public static final int T4Options = 292;

	// T6Options IFD Entry Index
	public static final int T6Options = 293;

	// Page Number IFD Entry Index
	public static final int PageNumber = 297;

	// ResolutionUnit IFD Entry Index
	public static final int ResolutionUnit = 296;

	// Transfer Function IFD Entry Index
	public static final int TransferFunction = 301;

	// Software IFD Entry Index
	public static final int Software = 305;

	// Date Time IFD Entry Index
	public static final int DateTime = 306;

	// Artist IFD Entry Index
	public static final int Artist = 315;

	// Host Computer IFD Entry Index
	public static final int HostComputer = 316;

	// Predictor IFD Entry Index
	public static final int Predictor = 317;

	// White Point IFD Entry Index
	public static final int WhitePoint = 318;

	// Primary Chromaticities IFD Entry Index
	public static final int PrimaryChromaticities = 319;

	// Color Map IFD Entry Index
	public static final int ColorMap = 320;

	// Extra Samples IFD Entry Index
	public static final int ExtraSamples = 338;

	// Halftone Hints IFD Entry Index
	public static final int HalftoneHints = 321;

	// Tile Width IFD Entry Index
	public static final int TileWidthTag = 322;

	// Tile Length IFD Entry Index
	public static final int TileLengthTag = 323;

	// Tile Height IFD Entry Index - aliased to Tile Length
	public static final int TileHeightTag = 323;

	// Tile Offsets IFD Entry Index
	public static final int TileOffsetsTag = 324;

	// Tile Byte Counts IFD Entry Index
	public static final int TileByteCountsTag = 325;

	// Bad Fax Lines IFD Entry Index
	public static final int BadFaxLines = 326;

	// Clean Fax Data IFD Entry Index
	public static final int CleanFaxData = 327;

	// Consecutive Bad Fax Lines IFD Entry Index
	public static final int ConsecutiveBadFaxLines = 328;

	// Sub IFDs IFD Entry Index
	public static final int SubIFDs = 330;

	// Ink Set IFD Entry Index
	public static final int InkSet = 332;

	// Ink Names IFD Entry Index
	public static final int InkNames = 333;

	// Number of Inks IFD Entry Index
	public static final int NumberOfInks = 334;

	// Dot Range IFD Entry Index
	public static final int DotRange = 336;

	// Target Printer IFD Entry Index
	public static final int TargetPrinter = 337;

	// Sample Format IFD Entry Index
	public static final int SampleFormat = 339;

	// SMin Sample Values IFD Entry Index
	public static final int SMinSampleValue = 340;

	// SMax Sample Values IFD Entry Index
	public static final int SMaxSampleValue = 341;

	// Transfer Range IFD Entry Index
	public static final int TransferRange = 342;

	// Clip Path IFD Entry Index
	public static final int ClipPath = 343;

	// XClipPath Units IFD Entry Index
	public static final int XClipPathUnits = 344;

	// YClipPath Units IFD Entry Index
	public static final int YClipPathUnits = 345;

	// Indexed IFD Entry Index
	public static final int Indexed = 346;

	// JPEG Tables IFD Entry Index
	public static final int JPEGTablesTag = 347;

	// OPIProxy IFD Entry Index
	public static final int OPIProxy = 351;

	// Global Parameters IFD Entry Index
	public static final int GlobalParametersIFD = 400;

	// Profile Type IFD Entry Index
	public static final int ProfileType = 401;

	// Fax Profile IFD Entry Index
	public static final int FaxProfile = 402;

	// Coding Methods IFD Entry Index
	public static final int CodingMethods = 403;

	// Version Year IFD Entry Index
	public static final int VersionYear = 404;

	// Mode Number IFD Entry Index
	public static final int ModeNumber = 405;

	// Decode IFD Entry Index
	public static final int Decode = 433;

	// Default Image Color IFD Entry Index
	public static final int DefaultImageColor = 434;

	// JPEG Proc IFD Entry Index
	public static final int JPEGProc = 512;

	// JPEG Interchange Format IFD Entry Index
	public static final int JPEGInterchangeFormat = 513;

	// JPEG Interchange Format Length IFD Entry Index
	public static final int JPEGInterchangeFormatLength = 514;

	// JPEG Restart Interval IFD Entry Index
	public static final int JPEGRestartInterval = 515;

	// JPEG Lossless Predictors IFD Entry Index
	public static final int JPEGLosslessPredictors = 517;

	// JPEG Point Transforms IFD Entry Index
	public static final int JPEGPointTransforms = 518;

	// JPEG QTables IFD Entry Index
	public static final int JPEGQTables = 519;

	// JPEG DC Tables IFD Entry Index
	public static final int JPEGDCTables = 520;

	// JPEG AC Tables IFD Entry Index
	public static final int JPEGACTables = 521;

	// YCbCr Coefficients IFD Entry Index
	public static final int YCbCrCoefficients = 529;

	// YCbCr Sub Sampling IFD Entry Index
	public static final int YCbCrSubSampling = 530;

	// YCbCr Positioning IFD Entry Index
	public static final int YCbCrPositioning = 531;

	// Reference Black White IFD Entry Index
	public static final int ReferenceBlackWhite = 532;

	// Strip Row Counts IFD Entry Index
	public static final int StripRowCounts = 559;

	// XMP IFD Entry Index
	public static final int XMP = 700;

	// Image ID IFD Entry Index
	public static final int ImageID = 32781;

	// Copyright IFD Entry Index
	public static final int Copyright = 33432;

	// ImageLayer IFD Entry Index
	public static final int ImageLayer = 34732;

	// OLYMPUS_SIS_INIT_METADATA IFD Entry Index
	public static final int OLYMPUS_SIS_INIT_METADATA = 33471;

	// OLYMPUS_SIS_OFFSET_METADATA IFD Entry Index
	public static final int OLYMPUS_SIS_OFFSET_METADATA = 33560;

	// OLYMPUS_SIS_TAG_2 IFD Entry Index
	public static final int OLYMPUS_SIS_TAG_2 = 34853;

	// HAMAMATSU_VERSION IFD Entry Index
	public static final int HAMAMATSU_VERSION = 65420;

	// HAMAMATSU_LENS_IMAGE_TYPE IFD Entry Index
	public static final int HAMAMATSU_LENS_IMAGE_TYPE = 65421;

	// HAMAMATSU_PHYSICAL_X IFD Entry Index
	public static final int HAMAMATSU_PHYSICAL_X = 65422;

	// HAMAMATSU_PHYSICAL_Y IFD Entry Index
	public static final int HAMAMATSU_PHYSICAL_Y = 65423;

	// HAMAMATSU_PHYSICAL_Z IFD Entry Index
	public static final int HAMAMATSU_PHYSICAL_Z = 65424;

	// HAMAMATSU_TISSUE_INDEX IFD Entry Index
	public static final int HAMAMATSU_TISSUE_INDEX = 65425;

	// HAMAMATSU_REFERENCE IFD Entry Index
	public static final int HAMAMATSU_REFERENCE = 65427;

	// TIFF 64 bit data types
	public static final int TIFF_LONG8 = 16;
	/**
	 * These are BigTIFF field type codes (8-byte unsigned, 8-byte signed, 8-byte IFD offset), not
	 * tag numbers. All tags above are 254 or higher, so they cannot clash.
	 */
	public static final int TIFF_SLONG8 = 17;
	/**
	 * Compare against an entry's type field, never its tag.
	 */
	public static final int TIFF_IFD8 = 18;

}
