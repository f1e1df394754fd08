/*
 * Declares the listed attributes' tags as int constants, group in the upper 16 bits and element in
 * the lower, and turns text into tags. toTag takes exactly eight hex digits as a number, else
 * reads the public static int field of that name by reflection; toTagPath splits at "/" and
 * resolves each trimmed part, so "SharedFunctionalGroupsSequence/PixelMeasuresSequence" gives
 * {0x52009229, 0x00289110}.
 */
package org.dcm4che2.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for dcm4che2's Tag, which no registry serves; written from the project's calls. Holds
 * the tags of the attributes the project reads (numbers as in the DICOM standard, PS3.6) and turns
 * a keyword ("SeriesNumber") or hex text ("0020000E") into a tag.
 */
public class Tag {

    /**
     * Only these constants exist, whereas dcm4che2's Tag declares one for every attribute of the
     * standard, so toTag throws for any other keyword unless it comes as eight hex digits.
     */
    public static final int AffectedSOPClassUID = 0x00000002;
    public static final int CommandField = 0x00000100;
    public static final int MessageIDBeingRespondedTo = 0x00000120;
    public static final int MoveDestination = 0x00000600;
    public static final int CommandDataSetType = 0x00000800;
    public static final int Status = 0x00000900;
    public static final int AffectedSOPInstanceUID = 0x00001000;
    public static final int FileMetaInformationGroupLength = 0x00020000;
    public static final int FileMetaInformationVersion = 0x00020001;
    public static final int MediaStorageSOPClassUID = 0x00020002;
    public static final int MediaStorageSOPInstanceUID = 0x00020003;
    public static final int TransferSyntaxUID = 0x00020010;
    public static final int ImplementationClassUID = 0x00020012;
    public static final int ImplementationVersionName = 0x00020013;
    public static final int SourceApplicationEntityTitle = 0x00020016;
    public static final int SpecificCharacterSet = 0x00080005;
    public static final int ImageType = 0x00080008;
    public static final int InstanceCreationDate = 0x00080012;
    public static final int InstanceCreationTime = 0x00080013;
    public static final int SOPClassUID = 0x00080016;
    public static final int SOPInstanceUID = 0x00080018;
    public static final int StudyDate = 0x00080020;
    public static final int SeriesDate = 0x00080021;
    public static final int ContentDate = 0x00080023;
    public static final int StudyTime = 0x00080030;
    public static final int SeriesTime = 0x00080031;
    public static final int ContentTime = 0x00080033;
    public static final int AccessionNumber = 0x00080050;
    public static final int QueryRetrieveLevel = 0x00080052;
    public static final int Modality = 0x00080060;
    public static final int Manufacturer = 0x00080070;
    public static final int InstitutionName = 0x00080080;
    public static final int ReferringPhysicianName = 0x00080090;
    public static final int StudyDescription = 0x00081030;
    public static final int SeriesDescription = 0x0008103E;
    public static final int ManufacturerModelName = 0x00081090;
    public static final int PatientName = 0x00100010;
    public static final int PatientID = 0x00100020;
    public static final int PatientBirthDate = 0x00100030;
    public static final int PatientSex = 0x00100040;
    public static final int DeviceSerialNumber = 0x00181000;
    public static final int SoftwareVersions = 0x00181020;
    public static final int StudyInstanceUID = 0x0020000D;
    public static final int SeriesInstanceUID = 0x0020000E;
    public static final int StudyID = 0x00200010;
    public static final int SeriesNumber = 0x00200011;
    public static final int InstanceNumber = 0x00200013;
    public static final int FrameOfReferenceUID = 0x00200052;
    public static final int NumberOfStudyRelatedSeries = 0x00201206;
    public static final int NumberOfStudyRelatedInstances = 0x00201208;
    public static final int FrameContentSequence = 0x00209111;
    public static final int DimensionIndexValues = 0x00209157;
    public static final int SamplesPerPixel = 0x00280002;
    public static final int PhotometricInterpretation = 0x00280004;
    public static final int PlanarConfiguration = 0x00280006;
    public static final int NumberOfFrames = 0x00280008;
    public static final int Rows = 0x00280010;
    public static final int Columns = 0x00280011;
    public static final int PixelSpacing = 0x00280030;
    public static final int BitsAllocated = 0x00280100;
    public static final int BitsStored = 0x00280101;
    public static final int HighBit = 0x00280102;
    public static final int PixelRepresentation = 0x00280103;
    public static final int LossyImageCompression = 0x00282110;
    public static final int PixelDataProviderURL = 0x00287FE0;
    public static final int PixelMeasuresSequence = 0x00289110;
    public static final int XOffsetInSlideCoordinateSystem = 0x0040072A;
    public static final int YOffsetInSlideCoordinateSystem = 0x0040073A;
    public static final int ZOffsetInSlideCoordinateSystem = 0x0040074A;
    public static final int ContainerIdentifier = 0x00400512;
    public static final int ImagedVolumeWidth = 0x00480001;
    public static final int ImagedVolumeHeight = 0x00480002;
    public static final int ImagedVolumeDepth = 0x00480003;
    public static final int TotalPixelMatrixColumns = 0x00480006;
    public static final int TotalPixelMatrixRows = 0x00480007;
    public static final int SpecimenLabelInImage = 0x00480010;
    public static final int FocusMethod = 0x00480011;
    public static final int ExtendedDepthOfField = 0x00480012;
    public static final int PlanePositionSlideSequence = 0x0048021A;
    public static final int ColumnPositionInTotalImagePixelMatrix = 0x0048021E;
    public static final int RowPositionInTotalImagePixelMatrix = 0x0048021F;
    public static final int SharedFunctionalGroupsSequence = 0x52009229;
    public static final int PerFrameFunctionalGroupsSequence = 0x52009230;
    public static final int PixelData = 0x7FE00010;

    private Tag() {
    }

    /**
     * @param name a keyword of this class, or 8 hex digits
     * @throws IllegalArgumentException if name is neither
     */
    public static int toTag(String name) {
        if (name.matches("[0-9A-Fa-f]{8}")) {
            return (int) Long.parseLong(name, 16);
        }
        try {
            Field field = Tag.class.getField(name);
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                return field.getInt(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("Unknown tag: " + name);
    }

    /**
     * @param path tags as for toTag, separated by "/" (a sequence, then the attribute in its items)
     */
    public static int[] toTagPath(String path) {
        String[] names = path.split("/");
        int[] tags = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            tags[i] = toTag(names[i].trim());
        }
        return tags;
    }
}
