/*
 * Maps a fixed list of tags to a value representation and a name, parsed once at class load from
 * ENTRIES strings of eight hex digits, VR and keyword; an unlisted tag gives "UN" and getUnkown().
 */
package org.dcm4che2.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for dcm4che2's ElementDictionary, which no registry serves; written from the project's
 * calls. Knows the value representation and name of the attributes in Tag (DICOM PS3.6), which
 * the reader needs for implicit-VR files; other tags are named getUnkown().
 */
public class ElementDictionary {

    private static final String UNKNOWN = "Unknown Element";

    /**
     * Only these attributes are known, whereas dcm4che2's dictionary covers the whole standard, so
     * vrOf gives UN for any other tag.
     */
    private static final String[] ENTRIES = {
        "00000002 UI AffectedSOPClassUID",
        "00000100 US CommandField",
        "00000120 US MessageIDBeingRespondedTo",
        "00000600 AE MoveDestination",
        "00000800 US CommandDataSetType",
        "00000900 US Status",
        "00001000 UI AffectedSOPInstanceUID",
        "00020000 UL FileMetaInformationGroupLength",
        "00020001 OB FileMetaInformationVersion",
        "00020002 UI MediaStorageSOPClassUID",
        "00020003 UI MediaStorageSOPInstanceUID",
        "00020010 UI TransferSyntaxUID",
        "00020012 UI ImplementationClassUID",
        "00020013 SH ImplementationVersionName",
        "00020016 AE SourceApplicationEntityTitle",
        "00080005 CS SpecificCharacterSet",
        "00080008 CS ImageType",
        "00080012 DA InstanceCreationDate",
        "00080013 TM InstanceCreationTime",
        "00080016 UI SOPClassUID",
        "00080018 UI SOPInstanceUID",
        "00080020 DA StudyDate",
        "00080021 DA SeriesDate",
        "00080023 DA ContentDate",
        "00080030 TM StudyTime",
        "00080031 TM SeriesTime",
        "00080033 TM ContentTime",
        "00080050 SH AccessionNumber",
        "00080052 CS QueryRetrieveLevel",
        "00080060 CS Modality",
        "00080070 LO Manufacturer",
        "00080080 LO InstitutionName",
        "00080090 PN ReferringPhysicianName",
        "00081030 LO StudyDescription",
        "0008103E LO SeriesDescription",
        "00081090 LO ManufacturerModelName",
        "00100010 PN PatientName",
        "00100020 LO PatientID",
        "00100030 DA PatientBirthDate",
        "00100040 CS PatientSex",
        "00181000 LO DeviceSerialNumber",
        "00181020 LO SoftwareVersions",
        "0020000D UI StudyInstanceUID",
        "0020000E UI SeriesInstanceUID",
        "00200010 SH StudyID",
        "00200011 IS SeriesNumber",
        "00200013 IS InstanceNumber",
        "00200052 UI FrameOfReferenceUID",
        "00201206 IS NumberOfStudyRelatedSeries",
        "00201208 IS NumberOfStudyRelatedInstances",
        "00209111 SQ FrameContentSequence",
        "00209157 UL DimensionIndexValues",
        "00280002 US SamplesPerPixel",
        "00280004 CS PhotometricInterpretation",
        "00280006 US PlanarConfiguration",
        "00280008 IS NumberOfFrames",
        "00280010 US Rows",
        "00280011 US Columns",
        "00280030 DS PixelSpacing",
        "00280100 US BitsAllocated",
        "00280101 US BitsStored",
        "00280102 US HighBit",
        "00280103 US PixelRepresentation",
        "00282110 CS LossyImageCompression",
        "00287FE0 UR PixelDataProviderURL",
        "00289110 SQ PixelMeasuresSequence",
        "0040072A DS XOffsetInSlideCoordinateSystem",
        "0040073A DS YOffsetInSlideCoordinateSystem",
        "0040074A DS ZOffsetInSlideCoordinateSystem",
        "00400512 LO ContainerIdentifier",
        "00480001 FL ImagedVolumeWidth",
        "00480002 FL ImagedVolumeHeight",
        "00480003 FL ImagedVolumeDepth",
        "00480006 UL TotalPixelMatrixColumns",
        "00480007 UL TotalPixelMatrixRows",
        "00480010 CS SpecimenLabelInImage",
        "00480011 CS FocusMethod",
        "00480012 CS ExtendedDepthOfField",
        "0048021A SQ PlanePositionSlideSequence",
        "0048021E SL ColumnPositionInTotalImagePixelMatrix",
        "0048021F SL RowPositionInTotalImagePixelMatrix",
        "52009229 SQ SharedFunctionalGroupsSequence",
        "52009230 SQ PerFrameFunctionalGroupsSequence",
        "7FE00010 OB PixelData",
    };

    private static final Map<Integer, String> VRS = new HashMap<Integer, String>();
    private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

    static {
        // Names come from keywords, so short words stay capitalized ("NumberOfFrames" gives
        // "Number Of Frames"), where the standard reads "Number of Frames".
        for (String entry : ENTRIES) {
            String[] parts = entry.split(" ");
            int tag = (int) Long.parseLong(parts[0], 16);
            VRS.put(tag, parts[1]);
            // "SOPClassUID" is named "SOP Class UID"
            NAMES.put(tag, parts[2].replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " "));
        }
    }

    private ElementDictionary() {
    }

    /** The name given to tags this dictionary doesn't know. */
    public static String getUnkown() {
        return UNKNOWN;
    }

    static String nameOf(int tag) {
        String name = NAMES.get(tag);
        return name == null ? UNKNOWN : name;
    }

    /** The value representation of a known tag, else "UN". */
    public static String vrOf(int tag) {
        String vr = VRS.get(tag);
        return vr == null ? "UN" : vr;
    }
}
