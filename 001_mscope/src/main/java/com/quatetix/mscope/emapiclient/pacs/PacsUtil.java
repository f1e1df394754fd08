package com.quatetix.mscope.emapiclient.pacs;

import com.quatetix.mscope.common.util.MutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.util.TagUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PacsUtil
{
    private static final Logger LOGGER = Logger.getLogger(PacsUtil.class);

    /**
     * Decodes the image within the PACS image and sets the buffered image
     * if the image was successfully decoded. If the image is not decoded
     * successfully an error is logged and the PACS image is left unchanged.
     *
     * @param pacsImage the image to decode
     */
    public static void decodeImage(final PacsImage pacsImage)
    {
        BufferedImage image = ImageDecoder.decode(pacsImage.getActualImage());
        if(image != null)
        {
            pacsImage.setBufferedImage(image);
        }
        else
        {
            LOGGER.error("Error decoding PACS image");
        }
    }

    /**
     * Sorts the pacs images by their corresponding series information.
     *
     * @param images
     *            the images to be sorted.
     *
     * @return a mapping between the series and their associated images.
     */
    public static Map<PacsSerie, List<PacsImage>> sortBySerie(List<PacsImage> images)
    {
        // HashMap keys give no order across series; within one series, images keep the order of
        // the input list.
        Map<PacsSerie, List<PacsImage>> seriesMap = new HashMap<PacsSerie, List<PacsImage>>();

        for (PacsImage image : images)
        {
            // A new PacsSerie is built for each image. Images join the same list only if PacsSerie
            // instances from the same series are equal under equals/hashCode; otherwise each image
            // gets its own entry.
            PacsSerie serie = new PacsSerie(image.getDicomObject());
            List<PacsImage> seriesImages = seriesMap.get(serie);
            if (seriesImages == null)
            {
                seriesImages = new ArrayList<PacsImage>();
                seriesMap.put(serie, seriesImages);
            }
            seriesImages.add(image);
        }

        return seriesMap;
    }

    /**
     * Builds dicomDir/studyID/seriesNumber/instanceId.dcm, e.g. ("/d", "S1", "3", "7") gives
     * /d/S1/3/7.dcm with a "/" separator. A null studyID becomes "unknown-study". Other null
     * arguments are concatenated as the text "null".
     */
    public static File getDicomImageFile(String dicomDir, String studyID, String seriesNumber,
            String instanceId)
    {
        return new File(dicomDir + File.separator + (studyID == null ? "unknown-study" : studyID)
                        + File.separator + seriesNumber + File.separator + instanceId+".dcm");
    }

    /**
     * Builds a list of name/value pairs from the elements of the Dicom header
     * that have no nested items.
     *
     * @param pacsImage the image from which to retrieve the attributes.
     * @return the list of attributes.
     */
    public static List<NameValuePair> getStaticAttributesFromBytes(PacsImage pacsImage)
    {
        List<NameValuePair> attributes = new ArrayList<NameValuePair>();

        DicomObject dicomObject = pacsImage.getDicomObject();

        for (Iterator iter = dicomObject.datasetIterator(); iter.hasNext();)
        {
            DicomElement element = (DicomElement) iter.next();
            // Elements with nested items are skipped, so the content of sequences never shows up
            // in the result.
            if (!element.hasItems())
            {
                // Use the Dicom tag as the pair name
                StringBuffer sb = new StringBuffer();
                // The pair name is the formatted tag number, not a descriptive attribute name.
                TagUtils.toStringBuffer(element.tag(), sb);
                attributes.add(new MutableNameValuePair(sb.toString(), element.getString(null, false)));
            }
        }

        return attributes;
    }

    /**
     * Collects the name/value pairs found in the metadata hierarchy
     * under the specified node.
     *
     * @param node the node to extract.
     * @return the list of corresponding name/value pairs.
     */
    public static List<NameValuePair> extractMetadata(Node node)
    {
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
        extractMetadata(node, nameValues);
        return nameValues;
    }

    /**
     * Walks the tree depth-first. A node with a "name" attribute is a leaf: its value is the
     * "data" attribute of its first child. The pair is added only when both are present. The
     * children of a named node are never visited. Unnamed nodes recurse into every child in
     * document order.
     */
    static void extractMetadata(Node node, List<NameValuePair> nameValues)
    {
        String name = getAttribute(node.getAttributes(), "name");
        if (name != null)
        {
            Node firstChild = node.getFirstChild();
            String value = firstChild == null ? null : getAttribute(firstChild.getAttributes(), "data");
            if (value != null)
            {
                nameValues.add(new MutableNameValuePair(name, value));
            }
        }
        else
        {
            Node child = node.getFirstChild();
            if (child != null)
            {
                for (; child != null; child = child.getNextSibling())
                {
                    extractMetadata(child, nameValues);
                }
            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches ignoring case, or null.
     * DOM returns a null map for non-element nodes such as text, which is why null is handled
     * here.
     */
    private static String getAttribute(NamedNodeMap map, String nodeName)
    {
        if (map == null)
        {
            return null;
        }
        int length = map.getLength();
        for (int i = 0; i < length; i++)
        {
            Node attr = map.item(i);
            if (nodeName.equalsIgnoreCase(attr.getNodeName()))
            {
                return attr.getNodeValue().trim();
            }
        }
        return null;
    }
}
