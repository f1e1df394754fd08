/*
 * Extracts slide metadata from the XML header at the start of an iSyntax file. readMetaData finds
 * the offset of the end-of-table marker and parses the bytes before it as a DOM document through
 * PartialFileInputStream. It then fills an IsyntaxMetaData with microns-per-pixel values from
 * UFSImageDimension objects and base64 image data from DPScannedImage objects. The document and
 * metadata stay in fields, so readMetaData must be called before
 * getBufferedImageFromSecondaryImageType, which decodes stored data into a new image on each call.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.type.isyntax.isyntaxmetadataxml.UfsImageDimension;
import com.quatetix.mscope.ems.imaging.virtual.util.jpeg.JPEGUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.XmlUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.riversun.bigdoc.bin.BigFileSearcher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IsyntaxXmlParser {

    private static final Logger LOGGER = Logger.getLogger(IsyntaxXmlParser.class);

    public static final String LABEL_IMAGE_TYPE = "LABELIMAGE";
    public static final String MACRO_IMAGE_TYPE = "MACROIMAGE";

    /**
     * Byte sequence searched for in the file; only the bytes before the offset where it is found
     * are parsed as XML.
     */
    public static final byte[] ISYNTAX_END_OF_TABLE = new byte[]{(byte) 0X0D, (byte) 0x0A, (byte) 0x04};

    private final File mainFile;
    private IsyntaxMetaData metaData = null;
    private Document document;

    /**
     * Constructor IsyntaxXmlParser
     *
     * @param mainFile File
     */

    public IsyntaxXmlParser(File mainFile) {
        this.mainFile = mainFile;
    }

    /**
     * Method readMetaData
     *
     * @return IsyntaxMetaData
     * @throws MScopeException
     */
    public IsyntaxMetaData readMetaData() throws MScopeException {
        // Each call starts from fresh metadata, so a second call rereads the file and replaces
        // what the previous call gathered.
        metaData = new IsyntaxMetaData();
        Long eotIndex = getEotIndex(mainFile);

        // The resolution step runs before the image step, and both query the document field set
        // here.
        document = getXmlDocument(eotIndex);
        readMppValue();
        readSecondaryImageData();
        return metaData;
    }

    /**
     * Method getBufferedImageFromSecondaryImageType
     *
     * @param identifier SubImageType
     * @return BufferedImage
     */


    public BufferedImage getBufferedImageFromSecondaryImageType(SubImageType identifier) {
        // Guards against use before readMetaData, since the image data lives only in the metadata
        // object.
        if (metaData == null) {
            throw new UnsupportedOperationException("Metadata has not been read yet.");
        }
        String data;
        switch (identifier) {
            case MACRO:
                data = metaData.getMacroImageData();
                break;
            case LABEL:
                data = metaData.getLabelImageData();
                break;
            default:
                throw new IllegalArgumentException("Invalid subimage type: " + identifier);
        }

        // A sub-image absent from the XML yields null, and so does data that fails to convert; the
        // conversion error is logged rather than thrown.
        if (data == null) {
            return null;
        } else {
            try {
                return getBufferedImageFromImageData(data);

            } catch (IOException e) {
                LOGGER.error("An error occured while converting the image data to a BufferedImage.", e);
                return null;
            }
        }
    }


    /**
     * Method getBufferedImageFromImageData
     *
     * @param data String
     * @return BufferedImage
     * @throws IOException
     */
    private BufferedImage getBufferedImageFromImageData(String data) throws IOException {

        // Image data is stored as base64 text in the XML; the decoded bytes are handed to
        // JPEGUtils as a JPEG stream.
        byte[] bytesFromDecode = Base64.decodeBase64(data);
        BufferedImage image = JPEGUtils.convertByteArrayToBufferedImage(bytesFromDecode);

        return image;
    }

    /**
     * Method readSecondaryImageData
     */
    private void readSecondaryImageData() {

        // Only DataObject elements whose ObjectType is DPScannedImage carry macro and label
        // images. getElementsByTagName walks all descendant Attribute elements, so nested
        // attributes with a matching Name are read too, and the last match wins.
        List<Node> scannedImageList = XmlUtil.getNodesWithTagAndAttribute(document, "DataObject",
                "ObjectType", "DPScannedImage");

        // read the secondary information
        for (Node node : scannedImageList) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String imageType = null;
            String data = null;
            Element element = (Element) node;
            NodeList attributesNodeList = element.getElementsByTagName("Attribute");
            for (int j = 0; j < attributesNodeList.getLength(); j++) {
                Node attributeNode = attributesNodeList.item(j);
                if (XmlUtil.isNodeContainingAttribute(attributeNode, "Name", "PIM_DP_IMAGE_TYPE")) {
                    Node firstChild = attributeNode.getFirstChild();
                    String nodeValue = firstChild.getNodeValue();
                    imageType = nodeValue;
                } else if (XmlUtil.isNodeContainingAttribute(attributeNode, "Name", "PIM_DP_IMAGE_DATA")) {
                    Node firstChild = attributeNode.getFirstChild();
                    data = firstChild.getNodeValue();
                }
            }
            // Objects without data are skipped, and so are objects whose type is neither
            // LABELIMAGE nor MACROIMAGE (compared case-insensitively). A later object of the same
            // type overwrites an earlier one.
            if (data != null) {
                if (LABEL_IMAGE_TYPE.equalsIgnoreCase(imageType)) {
                    metaData.setLabelImageData(data);
                } else if (MACRO_IMAGE_TYPE.equalsIgnoreCase(imageType)) {
                    metaData.setMacroImageData(data);
                }
            }
        }
    }

    /**
     * Method readMppValue
     */
    private void readMppValue() {
        // Each UFSImageDimension object describes one axis: names x and y, in any case, map to the
        // X and Y resolutions, other names are ignored, and a dimension without a scale factor is
        // skipped.
        List<Node> ufsImageDimensionList = XmlUtil.getNodesWithTagAndAttribute(document, "DataObject",
                "ObjectType", "UFSImageDimension");
        List<UfsImageDimension> imageDimensionList = readImageDimensionList(ufsImageDimensionList);
        for (UfsImageDimension ufsImageDimension : imageDimensionList) {
            if ("x".equalsIgnoreCase(ufsImageDimension.getName())) {
                Double scaleFactor = ufsImageDimension.getScaleFactor();
                if (scaleFactor != null) {
                    metaData.setMicronsPerPixelX(scaleFactor);
                }
            } else if ("y".equalsIgnoreCase(ufsImageDimension.getName())) {
                Double scaleFactor = ufsImageDimension.getScaleFactor();
                if (scaleFactor != null) {
                    metaData.setMicronsPerPixelY(scaleFactor);
                }
            }
        }

        checkPresenceOfMppValues();
    }

    /**
     * Method checkPresenceOfMppValues
     */
    private void checkPresenceOfMppValues() {
        // Zero marks a missing value. When only one axis is known it is copied to the other, e.g.
        // X 0 and Y 0.25 give 0.25 for both; when both are zero they stay zero and only a warning
        // is logged.
        if (metaData.getMicronsPerPixelX() == 0 && metaData.getMicronsPerPixelY() == 0) {
            //If there are no mpp values, both are left at 0 even though 0 isn't a meaningful value.
            LOGGER.warn("No mpp values found.");
        } else if (metaData.getMicronsPerPixelX() == 0) {
            LOGGER.warn("No X dimension found for mpp. Copying Y value into X");
            metaData.setMicronsPerPixelX(metaData.getMicronsPerPixelY());
        } else if (metaData.getMicronsPerPixelY() == 0) {
            LOGGER.warn("No Y dimension found for mpp. Copying X value into Y");
            metaData.setMicronsPerPixelY(metaData.getMicronsPerPixelX());
        }
    }

    /**
     * Method readImageDimensionList
     *
     * @param ufsImageDimensionList List<Node>
     * @return List<UfsImageDimension>
     */
    private List<UfsImageDimension> readImageDimensionList(List<Node> ufsImageDimensionList) {
        List<UfsImageDimension> imageDimensionList = new ArrayList<UfsImageDimension>();
        for (Node node : ufsImageDimensionList) {
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            UfsImageDimension imageDimension = new UfsImageDimension();

            Element element = (Element) node;
            NodeList attributesNodeList = element.getElementsByTagName("Attribute");
            for (int j = 0; j < attributesNodeList.getLength(); j++) {
                Node attributeNode = attributesNodeList.item(j);
                if (XmlUtil.isNodeContainingAttribute(attributeNode, "Name", "UFS_IMAGE_DIMENSION_NAME")) {
                    Node firstChild = attributeNode.getFirstChild();
                    String nodeValue = firstChild.getNodeValue();
                    imageDimension.setName(nodeValue);
                } else if (XmlUtil.isNodeContainingAttribute(attributeNode, "Name", "UFS_IMAGE_DIMENSION_UNIT")) {
                    Node firstChild = attributeNode.getFirstChild();
                    String nodeValue = firstChild.getNodeValue();
                    // Any unit other than MicroMeter (in any case) aborts the whole parse with an
                    // unchecked exception, because scale factors are stored directly as microns
                    // per pixel.
                    if (!nodeValue.equalsIgnoreCase("MicroMeter")) {
                        throw new UnsupportedOperationException("We only supports MicroMeter units in the isyntax xml");
                    }
                } else if (XmlUtil.isNodeContainingAttribute(attributeNode, "Name", "UFS_IMAGE_DIMENSION_SCALE_FACTOR")) {
                    Node firstChild = attributeNode.getFirstChild();
                    String nodeValue = firstChild.getNodeValue();
                    try {
                        // A scale factor that is not a valid double, such as "0,25", aborts with
                        // IllegalArgumentException. A dimension with no scale factor attribute is
                        // still added, with a null value.
                        Double scale = Double.valueOf(nodeValue);
                        imageDimension.setScaleFactor(scale);
                    } catch (NumberFormatException e) {
                        //NOSONAR
                        throw new IllegalArgumentException("Value '" + nodeValue + "' cannot be converted to a double.");
                    }
                }
            }
            imageDimensionList.add(imageDimension);
        }
        return imageDimensionList;
    }

    /**
     * Method getXmlDocument
     *
     * @param eotIndex Long
     * @return Document
     * @throws MScopeException
     */
    private Document getXmlDocument(Long eotIndex) throws MScopeException {

        FileChannel fileChannel = null;
        try {
            // The channel is closed in finally only after XmlUtil has returned the parsed
            // document.
            fileChannel = FileChannel.open(mainFile.toPath(), StandardOpenOption.READ);
            // Reads from offset 0 up to but not including eotIndex, so the parser sees the header
            // only.
            InputStream inputStream = new PartialFileInputStream(fileChannel, 0, eotIndex);

            return XmlUtil.getXMLDocument(inputStream);
        } catch (final IOException e) {
            // Read and parse failures are logged with the file path and rethrown as
            // MScopeException.
            LOGGER.error("Error while reading " + mainFile.getAbsolutePath(), e);
            throw new MScopeException(e);
        } catch (final ParserConfigurationException | SAXException e) {
            LOGGER.error("Error while parsing " + mainFile.getAbsolutePath(), e);
            throw new MScopeException(e);
        } finally {
            closeInput(fileChannel);
        }
    }

    /**
     * Method closeInput.
     *
     * @param channel Channel
     */
    private void closeInput(Channel channel) {
        // Close failures are logged and swallowed so they cannot replace the document or exception
        // coming out of getXmlDocument.
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (final IOException e) {
            LOGGER.error("Unable to close file for " + mainFile.getAbsolutePath());
        }
    }

    /**
     * Method getEotIndex
     *
     * @param file File
     * @return Long
     * @throws MScopeException
     */
    private Long getEotIndex(File file) throws MScopeException {
        BigFileSearcher bigFileSearcher = new BigFileSearcher();
        // The searcher returns -1 when the marker bytes are absent, and that is reported as a file
        // that is probably not iSyntax.
        Long eotIndex = bigFileSearcher.indexOf(file, ISYNTAX_END_OF_TABLE);

        if (eotIndex.equals(-1L)) {
            String filePath = file.getAbsolutePath();
            throw new MScopeException("Unable to find EOT marker, is this an iSyntax file? " + filePath);
        }
        LOGGER.debug("Found EOT position at " + eotIndex);

        return eotIndex;
    }
}
