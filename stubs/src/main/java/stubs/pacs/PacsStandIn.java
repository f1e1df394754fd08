// Stand-in PACS (a DICOM query/retrieve SCP) for the project's PACS client (emapiclient.pacs), on
// 127.0.0.1 over the stand-in associations of org.dcm4che2.net: no PACS can be had here. It serves
// the DICOM Part-10 files under a folder, read again at each request. A C-FIND at PATIENT, STUDY,
// SERIES or IMAGE level answers one data set per matching entity at that level (by patient ID,
// study, series or SOP instance UID) with the keys asked: the values of the entity's first file,
// and for a study its numbers of series and instances. A key with a value must equal the file's.
// A C-MOVE sends each matching instance by C-STORE to the port given for the destination AE.
//
//     java stubs.pacs.PacsStandIn PORT AE FOLDER [DEST-AE=PORT ...]
package stubs.pacs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.Status;

public class PacsStandIn implements Association.Service {

    private static final List<String> LEVELS = Arrays.asList("PATIENT", "STUDY", "SERIES", "IMAGE");
    private static final int[] LEVEL_KEYS = { Tag.PatientID, Tag.StudyInstanceUID, Tag.SeriesInstanceUID, Tag.SOPInstanceUID };

    private final String aeTitle;
    private final File folder;
    private final Map<String, Integer> destinations;
    private final ServerSocket server;

    /** Listens on 127.0.0.1:port as aeTitle; destinations are the AE titles a C-MOVE may name, with their ports. */
    public PacsStandIn(int port, String aeTitle, File folder, Map<String, Integer> destinations) throws IOException {
        this.aeTitle = aeTitle;
        this.folder = folder;
        this.destinations = destinations;
        server = Association.listen("127.0.0.1", port, aeTitle, this);
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        Map<String, Integer> destinations = new HashMap<String, Integer>();
        for (int i = 3; i < args.length; i++) {
            destinations.put(args[i].split("=")[0], Integer.valueOf(args[i].split("=")[1]));
        }
        new PacsStandIn(Integer.parseInt(args[0]), args[1], new File(args[2]), destinations);
        System.out.println("PACS " + args[1] + " on 127.0.0.1:" + args[0] + " serving " + args[2]);
        Thread.currentThread().join();
    }

    @Override
    public void serve(Association as, DicomObject command) throws IOException {
        DicomObject keys = as.readDataset();
        String level = keys.getString(Tag.QueryRetrieveLevel);
        Map<File, DicomObject> matches = matches(keys);
        if (command.getInt(Tag.CommandField) == Association.C_MOVE_RQ) {
            System.out.println(aeTitle + " C-MOVE " + level + " to " + command.getString(Tag.MoveDestination) + ": "
                    + matches.size() + " instance(s)");
            as.send(Association.command(Tag.Status, move(command.getString(Tag.MoveDestination), matches.keySet())), null);
            return;
        }
        Map<String, List<DicomObject>> entities = new LinkedHashMap<String, List<DicomObject>>();
        for (DicomObject file : matches.values()) {
            entities.computeIfAbsent(file.getString(LEVEL_KEYS[LEVELS.indexOf(level)]), k -> new ArrayList<DicomObject>()).add(file);
        }
        System.out.println(aeTitle + " C-FIND " + level + ": " + entities.size() + " answer(s)");
        for (List<DicomObject> entity : entities.values()) {
            as.send(Association.command(Tag.Status, Status.Pending), answer(keys, entity));
        }
        as.send(Association.command(Tag.Status, Status.Success), null);
    }

    /** The Part-10 files under the folder, read up to their pixel data, whose values equal those of the keys that have one. */
    private Map<File, DicomObject> matches(DicomObject keys) throws IOException {
        Map<File, DicomObject> matches = new TreeMap<File, DicomObject>();
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            for (Iterator<Path> it = paths.filter(Files::isRegularFile).iterator(); it.hasNext();) {
                File file = it.next().toFile();
                DicomObject data = isPart10(file) ? read(file, true) : null;
                if (data != null && matches(keys, data)) {
                    matches.put(file, data);
                }
            }
        }
        return matches;
    }

    private static boolean matches(DicomObject keys, DicomObject data) {
        for (Iterator<DicomElement> it = keys.datasetIterator(); it.hasNext();) {
            DicomElement key = it.next();
            String value = key.getString(null, false);
            if (key.tag() != Tag.QueryRetrieveLevel && !value.isEmpty() && !value.equals(data.getString(key.tag()))) {
                return false;
            }
        }
        return true;
    }

    /** The answer for one entity: the keys asked, with the values of its first file, or the counts asked for. */
    private static DicomObject answer(DicomObject keys, List<DicomObject> files) {
        BasicDicomObject answer = new BasicDicomObject();
        for (Iterator<DicomElement> it = keys.datasetIterator(); it.hasNext();) {
            DicomElement key = it.next();
            DicomElement value = files.get(0).get(key.tag());
            if (key.tag() == Tag.NumberOfStudyRelatedSeries) {
                answer.putString(key.tag(), "IS", String.valueOf(files.stream().map(f -> f.getString(Tag.SeriesInstanceUID)).distinct().count()));
            } else if (key.tag() == Tag.NumberOfStudyRelatedInstances) {
                answer.putString(key.tag(), "IS", String.valueOf(files.size()));
            } else {
                answer.add(value == null ? key : value);
            }
        }
        return answer;
    }

    /** Sends the files by C-STORE to the destination AE; returns the C-MOVE's status. */
    private int move(String destination, Collection<File> files) {
        Integer port = destinations.get(destination);
        if (port == null) {
            return Status.MoveDestinationUnknown;
        }
        Association store = null;
        try {
            store = Association.connect("127.0.0.1", port, aeTitle, destination);
            for (File file : files) {
                DicomObject data = read(file, false);
                BasicDicomObject rq = Association.command(Tag.CommandField, Association.C_STORE_RQ);
                rq.putString(Tag.AffectedSOPClassUID, "UI", data.getString(Tag.SOPClassUID));
                rq.putString(Tag.AffectedSOPInstanceUID, "UI", data.getString(Tag.SOPInstanceUID));
                store.send(rq, data);
                int status = store.readCommand().getInt(Tag.Status);
                store.readData();
                if (status != Status.Success) {
                    return status;
                }
            }
            return Status.Success;
        } catch (IOException e) {
            System.out.println(aeTitle + " C-STORE to " + destination + ": " + e);
            return Status.ProcessingFailure;
        } finally {
            if (store != null) {
                store.release();
            }
        }
    }

    private static boolean isPart10(File file) throws IOException {
        byte[] head = new byte[132];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.readNBytes(head, 0, head.length) == head.length
                    && "DICM".equals(new String(head, 128, 4, StandardCharsets.US_ASCII));
        }
    }

    private static DicomObject read(File file, boolean upToPixelData) throws IOException {
        try (DicomInputStream in = new DicomInputStream(file)) {
            if (upToPixelData) {
                in.setHandler(new StopTagInputHandler(Tag.PixelData));
            }
            return in.readDicomObject();
        }
    }
}
