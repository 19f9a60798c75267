// Build step run by Maven (exec-maven-plugin, generate-sources): java tools/Gen.java <basedir> <buildDir>
// Does what Android's build does for this project under Robolectric: unpacks the AARs onto the class path,
// runs Debian's aapt for R and the resource table, writes a ViewBinding class per layout and Robolectric's test_config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Runs as a single script with static helpers only; main calls the others in a fixed order, and
 * every path it touches comes from the two arguments or the constants below.
 */
public class Gen {
    /**
     * Package name used three ways: as the package of the generated binding classes, in their
     * references to R, and as android_custom_package in the Robolectric test config.
     */
    static final String PKG = "cn.torretia.newmymvpkotlin";
    /**
     * Framework resource APK given to aapt with -I, so references to android: resources and
     * attributes resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project folder and args[1] the build folder. Steps must stay in this order:
     * AARs are unpacked and patched first, because aapt reads their res folders; gen is emptied
     * before aapt and the bindings write into it.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        Path gen = build.resolve("generated-sources/android"), aarDir = build.resolve("aar");
        // AARs under aars/test that are not also under aars/main go into test-classes and add no
        // resources or R packages.
        Set<String> mainAars = names(build.resolve("aars/main"));
        List<Path> libRes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        try (Stream<Path> s = Files.list(build.resolve("aars/test"))) {
            // Sorting makes the order of the -S folders and of --extra-packages the same on every
            // run.
            for (Path aar : s.sorted().collect(Collectors.toList())) {
                String name = aar.getFileName().toString();
                // For example, aars/test/foo.aar unpacks to aar/foo.
                Path out = aarDir.resolve(name.replace(".aar", ""));
                boolean main = mainAars.contains(name);
                // An existing folder counts as already unpacked and patched, so a later run skips
                // the unzip, jar extraction and patching for that AAR.
                if (!Files.exists(out)) {
                    unzip(aar, out);
                    Path classes = build.resolve(main ? "classes" : "test-classes");
                    // Later jars overwrite classes of the same path, because unzip replaces
                    // existing files.
                    if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes);
                    if (Files.isDirectory(out.resolve("libs")))
                        try (Stream<Path> jars = Files.list(out.resolve("libs"))) {
                            for (Path jar : jars.collect(Collectors.toList())) unzip(jar, classes);
                        }
                    // Patches in place: patchTree rewrites each XML file over itself and skips
                    // copying other files when source and target are the same.
                    if (Files.isDirectory(out.resolve("res"))) patchTree(out.resolve("res"), out.resolve("res"));
                }
                if (!main) continue;
                if (Files.isDirectory(out.resolve("res"))) libRes.add(out.resolve("res"));
                // Takes the first package="..." in the manifest; a package already listed is
                // skipped, so each one reaches --extra-packages once.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path appRes = build.resolve("app-res");
        // The copy is rebuilt from scratch, so a resource deleted from src/main/res does not
        // linger in app-res.
        deleteTree(appRes);
        patchTree(base.resolve("src/main/res"), appRes);
        // Emptying gen removes stale R and binding classes, such as a binding for a deleted
        // layout.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes R.java into package folders under gen, and -F writes the resource
        // table that test_config points at. The app's -S folder comes first, so aapt gives it
        // precedence over the library folders added later; --auto-add-overlay accepts resources
        // that only those later folders define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(), "-S", appRes.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        // aapt also writes an R class into each library package, so library code that refers to
        // its own R compiles.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build log; a nonzero exit stops the build before
        // bindings or the config are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        try (Stream<Path> s = Files.list(base.resolve("src/main/res/layout"))) {
            for (Path layout : s.sorted().collect(Collectors.toList())) binding(layout, gen);
        }

        // Robolectric finds this file on the test class path. The assets line is written even when
        // src/main/assets does not exist.
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + PKG + "\n");
    }

    static Set<String> names(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    /**
     * Each entry is normalized first; one that would land outside the target folder is skipped, as
     * is every directory entry, and parent folders are created per file.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path target = to.resolve(e.getName()).normalize();
                if (!target.startsWith(to) || e.isDirectory()) continue;
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every child ahead of its parent folder, so each folder is
            // already empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    // aapt v1 reads an older resource syntax than the AARs (and Android Studio) write.
    static void patchTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path x : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Mirrors the file's path relative to from under to, e.g. from/values/ids.xml
                // becomes to/values/ids.xml.
                Path target = to.resolve(from.relativize(x).toString());
                Files.createDirectories(target.getParent());
                if (!x.toString().endsWith(".xml")) {
                    if (!x.equals(target)) Files.copy(x, target, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String text = Files.readString(x);
                // For example, <id name="a"/> becomes <item type="id" name="a"/>, and <attr
                // name="android:textColor" format="color"/> loses its format attribute (either
                // attribute order). Each "@id/ becomes "@+id/", so aapt creates an id even where
                // it is referenced before it is declared.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replace("\"@id/", "\"@+id/");
                Files.writeString(target, text);
            }
        }
    }

    /**
     * Drops each underscore and capitalizes the next character: "activity_main" gives
     * "activityMain", "btn__ok" gives "btnOk", and a trailing underscore simply vanishes.
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    /**
     * A tag with a dot is taken as a full class name; any other tag not listed here is assumed to
     * be in android.widget, so "TextView" gives "android.widget.TextView".
     */
    static String viewType(String tag) {
        if (tag.contains(".")) return tag;
        if (Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView").contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    /**
     * For example, "activity_main" gives "ActivityMainBinding".
     */
    static String bindingName(String layout) {
        String c = camel(layout);
        return Character.toUpperCase(c.charAt(0)) + c.substring(1) + "Binding";
    }

    static void binding(Path layout, Path gen) throws Exception {
        String name = layout.getFileName().toString().replace(".xml", "");
        String cls = bindingName(name);
        // The default factory is not namespace-aware, so getAttribute("android:id") below matches
        // the attribute by its literal prefixed name.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout.toFile()).getDocumentElement();
        String rootType = viewType(root.getTagName());
        Map<String, String> fields = new LinkedHashMap<>(), finds = new LinkedHashMap<>();
        List<Element> all = new ArrayList<>(List.of(root));
        NodeList nodes = root.getElementsByTagName("*");
        // getElementsByTagName("*") lists descendants in document order, so fields follow the
        // layout from top to bottom.
        for (int i = 0; i < nodes.getLength(); i++) all.add((Element) nodes.item(i));
        for (Element e : all) {
            String id = e.getAttribute("android:id");
            if (id.isEmpty()) continue;
            // "@+id/title_text" gives idName "title_text" and field "titleText"; an id without a
            // slash is used whole, since indexOf gives -1.
            String idName = id.substring(id.indexOf('/') + 1), field = camel(idName);
            // The first element wins a field name; later ids that camel-case to the same name,
            // such as "a_b" and "aB", get no field.
            if (fields.containsKey(field)) continue;
            // An id on the root element refers to the root itself, so it needs no lookup.
            String find = e == root ? "rootView" : "rootView.findViewById(" + PKG + ".R.id." + idName + ")";
            // An include with an id becomes a field of the included layout's binding type, built
            // by that binding's bind on the view found by the include's id.
            if (e.getTagName().equals("include")) {
                String inc = bindingName(e.getAttribute("layout").replace("@layout/", ""));
                fields.put(field, inc);
                finds.put(field, inc + ".bind(" + find + ")");
            } else {
                String type = viewType(e.getTagName());
                fields.put(field, type);
                finds.put(field, "(" + type + ") " + find);
            }
        }
        StringBuilder b = new StringBuilder("package " + PKG + ".databinding;\n\n")
                .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
                .append("  private final ").append(rootType).append(" rootView;\n");
        fields.forEach((f, t) -> b.append("  public final ").append(t).append(" ").append(f).append(";\n"));
        b.append("\n  private ").append(cls).append("(android.view.View rootView) {\n")
                .append("    this.rootView = (").append(rootType).append(") rootView;\n");
        finds.forEach((f, v) -> b.append("    this.").append(f).append(" = ").append(v).append(";\n"));
        // The one-argument inflate passes a null parent. The three-argument form always inflates
        // unattached and adds the view to the parent only when asked. The constructor does every
        // lookup with no null check, so a field whose id is missing from the inflated view stays
        // null.
        b.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n")
                .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n")
                .append("    return inflate(inflater, null, false);\n  }\n\n")
                .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                .append("    android.view.View root = inflater.inflate(").append(PKG).append(".R.layout.").append(name).append(", parent, false);\n")
                .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n")
                .append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n")
                .append("    return new ").append(cls).append("(rootView);\n  }\n}\n");
        // For example, gen/cn/torretia/newmymvpkotlin/databinding/ActivityMainBinding.java.
        Path out = gen.resolve(PKG.replace('.', '/') + "/databinding/" + cls + ".java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, b.toString());
    }
}
