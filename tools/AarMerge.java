/*
 * Works in a single pass. Every AAR in the first folder whose name is not listed in the skip
 * folder has its jars expanded into the class folder. When an R folder is given, each AAR's R.txt
 * rows are gathered into one sorted table keyed by manifest package, resource type and name, with
 * ids numbered from one counter across all AARs. Only after all AARs are read is one R.java
 * written per package, so several AARs with the same package merge into one class.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: Maven puts no AAR on a class path. Unpacks each AAR's classes.jar and libs/*.jar
 * into a class folder and, when asked, writes an R class per AAR package from its R.txt.
 * Usage: java AarMerge.java AAR_DIR CLASS_DIR [R_SOURCE_DIR | -] [AAR_DIR_TO_SKIP]
 */
public class AarMerge {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        // A first argument that is not a readable folder gives null, and the run ends having
        // written nothing.
        if (aars == null) return;
        Path out = Paths.get(args[1]);
        Path rOut = args.length > 2 && !args[2].equals("-") ? Paths.get(args[2]) : null;
        Set<String> skip = new HashSet<>();
        if (args.length > 3 && new File(args[3]).list() != null) skip.addAll(Arrays.asList(new File(args[3]).list()));
        // Keyed by type/name across all AARs, so one resource named in two packages gets one id;
        // the first new key gets 1, the next 2.
        Map<String, Integer> ids = new HashMap<>();
        Map<String, TreeMap<String, TreeMap<String, String>>> rClasses = new TreeMap<>();
        for (File aar : aars) {
            if (skip.contains(aar.getName())) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpack(zip.getInputStream(e), out);
                    }
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (rOut == null || rTxt == null || manifest == null) continue;
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifest));
                if (!m.find()) continue;
                TreeMap<String, TreeMap<String, String>> types = rClasses.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String line : read(zip, rTxt).split("\n")) {
                    // A row such as "int string app_name 0x7f0b0001" splits into Java type,
                    // resource type, name and value, the value keeping its inner spaces; shorter
                    // rows are skipped.
                    String[] p = line.trim().split(" ", 4);
                    if (p.length < 4) continue;
                    String value;
                    if (p[0].equals("int[]")) {
                        // Only the element count survives: "{ 0x7f010001, 0x7f010002 }" gives new
                        // int[2], and "{ }" gives new int[0].
                        int count = p[3].replace("{", "").replace("}", "").trim().isEmpty() ? 0 : p[3].split(",").length;
                        value = "new int[" + count + "]";
                    } else if (p[1].equals("styleable")) {
                        value = p[3];
                    } else {
                        // The R.txt value is dropped; with id 1 this gives 0x7f000001.
                        value = "0x" + Integer.toHexString(0x7f000000 + ids.computeIfAbsent(p[1] + "/" + p[2], k -> ids.size() + 1));
                    }
                    // A later AAR with the same package, type and name replaces this line; fields
                    // are written static but not final, so they are not compile-time constants.
                    types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[0] + " " + p[2] + " = " + value);
                }
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> pkg : rClasses.entrySet()) {
            StringBuilder src = new StringBuilder("package " + pkg.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> type : pkg.getValue().entrySet()) {
                src.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String field : type.getValue().values()) src.append("    public static ").append(field).append(";\n");
                src.append("  }\n");
            }
            // rOut is non-null here, since rClasses is only filled when an R folder was given.
            Path file = rOut.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, src.append("}\n").toString().getBytes("UTF-8"));
        }
    }

    private static String read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static void unpack(InputStream jar, Path out) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // Folders come from each file's parent instead, and each jar's manifest is left out; a
            // class found in two jars ends as the last one copied, and listFiles gives the AARs in
            // no set order.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path target = out.resolve(e.getName());
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
